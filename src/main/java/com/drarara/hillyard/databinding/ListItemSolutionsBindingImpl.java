package com.drarara.hillyard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * list_item_solutions binds the same views and variables (item, clickListener) as list_item_markets.
 */
public class ListItemSolutionsBindingImpl extends ListItemMarketsBindingImpl {
    public ListItemSolutionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
