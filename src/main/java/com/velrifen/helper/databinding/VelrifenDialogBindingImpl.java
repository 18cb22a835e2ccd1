package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Layout binding without variables; LayoutOnlyBinding does the setup and every later bind call is
 * a no-op.
 */
public class VelrifenDialogBindingImpl extends LayoutOnlyBinding {
    public VelrifenDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
