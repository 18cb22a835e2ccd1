package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding with no variables of its own; every call after construction uses LayoutOnlyBinding's
 * no-op overrides.
 */
public class FragmentSlidableHierarchyBindingImpl extends LayoutOnlyBinding {
    public FragmentSlidableHierarchyBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
