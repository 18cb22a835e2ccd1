package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * No variables to bind: construction goes to LayoutOnlyBinding, and there are never pending
 * bindings afterwards.
 */
public class IncludeSsdialogSyncBindingImpl extends LayoutOnlyBinding {
    public IncludeSsdialogSyncBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
