/*
 * Constructed through LayoutOnlyBinding alone, so it holds no variables and reports no pending
 * bindings.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ViewSlidableProductContentFileItemBindingImpl extends LayoutOnlyBinding {
    public ViewSlidableProductContentFileItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
