/*
 * Variable-free binding: LayoutOnlyBinding handles the root view, and setVariable rejects every id
 * by returning false.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ViewSlidableProductContentCategoryItemBindingImpl extends LayoutOnlyBinding {
    public ViewSlidableProductContentCategoryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
