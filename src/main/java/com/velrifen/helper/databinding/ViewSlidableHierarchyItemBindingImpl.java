/*
 * Binds nothing of its own; the constructor only forwards to LayoutOnlyBinding, whose overrides
 * are all no-ops.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ViewSlidableHierarchyItemBindingImpl extends LayoutOnlyBinding {
    public ViewSlidableHierarchyItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
