/*
 * Abstract binding for the content-category list layout that holds a
 * ContentCategoryFragmentPresenter. The Impl implements setPresenter and turns the presenter into
 * the RecyclerView's adapter and item decoration. inflate creates it through
 * ViewDataBinding.inflateInternal with the default component.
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
import com.velrifen.helper.products.contentcategory.ContentCategoryFragmentPresenter;

public abstract class FragmentContentCategoryListBinding extends ViewDataBinding {
  @Bindable
  protected ContentCategoryFragmentPresenter mPresenter;

  protected FragmentContentCategoryListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setPresenter(@Nullable ContentCategoryFragmentPresenter presenter);

  @Nullable
  public ContentCategoryFragmentPresenter getPresenter() {
    // Returns null until setPresenter has been called.
    return mPresenter;
  }

  @NonNull
  public static FragmentContentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<FragmentContentCategoryListBinding>inflateInternal(inflater, R.layout.fragment_content_category_list, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
