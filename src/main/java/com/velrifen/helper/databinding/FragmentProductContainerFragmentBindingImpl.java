package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * A variable-free layout binding whose constructor just forwards to LayoutOnlyBinding, so it never
 * rebinds anything.
 */
public class FragmentProductContainerFragmentBindingImpl extends LayoutOnlyBinding {
    public FragmentProductContainerFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
