/*
 * Binds a layout that has no variables, handing the component and root view unchanged to
 * LayoutOnlyBinding.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FragmentHierarchyContainerBindingImpl extends LayoutOnlyBinding {
    public FragmentHierarchyContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
