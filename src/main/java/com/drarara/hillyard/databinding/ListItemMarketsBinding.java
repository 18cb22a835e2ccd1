/*
 * Base class for the list_item_markets row binding. It holds the row's SectionItem and
 * ItemClickListener, whose setters a concrete subclass implements, and static factories that
 * inflate or bind that layout. It declares no view fields, so callers reach the row's views only
 * through getRoot().
 */
package com.drarara.hillyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drarara.hillyard.ItemClickListener;
import com.drarara.hillyard.R;
import com.drarara.hillyard.SectionItem;

public abstract class ListItemMarketsBinding extends ViewDataBinding {
  /**
   * Both fields stay null until the subclass setters run, and the getters return them as stored.
   */
  @Bindable
  protected SectionItem mItem;

  @Bindable
  protected ItemClickListener mClickListener;

  protected ListItemMarketsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable SectionItem item);

  @Nullable
  public SectionItem getItem() {
    return mItem;
  }

  public abstract void setClickListener(@Nullable ItemClickListener clickListener);

  @Nullable
  public ItemClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static ListItemMarketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Defaults to the process-wide DataBindingComponent and inflates R.layout.list_item_markets,
    // which the mapper resolves through its LAYOUT_LISTITEMMARKETS case.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemMarketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ListItemMarketsBinding>inflateInternal(inflater, R.layout.list_item_markets, parent, attachToParent, component);
  }

  @NonNull
  public static ListItemMarketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemMarketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemMarketsBinding>inflateInternal(inflater, R.layout.list_item_markets, null, false, component);
  }

  public static ListItemMarketsBinding bind(@NonNull View view) {
    // The view must be a list_item_markets root tagged "layout/list_item_markets_0". Any other tag
    // makes the mapper throw IllegalArgumentException.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMarketsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemMarketsBinding)bind(component, view, R.layout.list_item_markets);
  }
}
