package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Forwards construction to LayoutOnlyBinding; setVariable therefore reports false for every id and
 * nothing is bound.
 */
public class FragmentSlidableProductBindingImpl extends LayoutOnlyBinding {
    public FragmentSlidableProductBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
