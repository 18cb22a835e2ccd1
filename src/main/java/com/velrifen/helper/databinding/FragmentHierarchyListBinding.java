/*
 * Declares the typed binding for the fragment_hierarchy_list layout. It holds the presenter
 * variable and offers a static inflate through the data-binding library, while the concrete
 * subclass supplies setPresenter and does the actual view updates.
 */
package com.velrifen.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velrifen.helper.R;
import com.velrifen.helper.hierarchy.list.HierarchyListFragmentPresenter;

public abstract class FragmentHierarchyListBinding extends ViewDataBinding {
  @Bindable
  protected HierarchyListFragmentPresenter mPresenter;

  protected FragmentHierarchyListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the presenter, mark it dirty and schedule a rebind rather than touching
   * views at once.
   */
  public abstract void setPresenter(@Nullable HierarchyListFragmentPresenter presenter);

  @Nullable
  public HierarchyListFragmentPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static FragmentHierarchyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates fragment_hierarchy_list with the default component; the library picks the concrete
    // binding class for that layout.
    return ViewDataBinding.<FragmentHierarchyListBinding>inflateInternal(inflater, R.layout.fragment_hierarchy_list, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
