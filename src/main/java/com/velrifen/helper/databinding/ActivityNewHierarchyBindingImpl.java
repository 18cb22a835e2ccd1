/*
 * Variable-free binding whose whole behaviour comes from LayoutOnlyBinding, which receives the
 * same component and root.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityNewHierarchyBindingImpl extends LayoutOnlyBinding {
    public ActivityNewHierarchyBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
