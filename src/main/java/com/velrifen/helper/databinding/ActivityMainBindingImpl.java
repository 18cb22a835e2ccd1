/*
 * Binding with no variables; it hands the component and root straight to LayoutOnlyBinding.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityMainBindingImpl extends LayoutOnlyBinding {
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
