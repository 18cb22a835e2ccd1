package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * A binding with no bindable state, built entirely by LayoutOnlyBinding's constructor and empty
 * overrides.
 */
public class ViewFilteringEnabledBindingImpl extends LayoutOnlyBinding {
    public ViewFilteringEnabledBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
