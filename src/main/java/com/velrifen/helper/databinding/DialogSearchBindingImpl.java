package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class DialogSearchBindingImpl extends LayoutOnlyBinding {
    public DialogSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
