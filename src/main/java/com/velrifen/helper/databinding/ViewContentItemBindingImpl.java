package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Forwards its component and root to LayoutOnlyBinding, so invalidateAll and executeBindings here
 * do nothing.
 */
public class ViewContentItemBindingImpl extends LayoutOnlyBinding {
    public ViewContentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
