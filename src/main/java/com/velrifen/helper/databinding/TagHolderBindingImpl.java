package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Thin binding that relies on LayoutOnlyBinding for setup and for its empty binding pass.
 */
public class TagHolderBindingImpl extends LayoutOnlyBinding {
    public TagHolderBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
