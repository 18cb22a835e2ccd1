/*
 * Abstract binding for the content-file list layout that holds a ContentFileListFragmentPresenter.
 * FragmentContentFileListBindingImpl implements setPresenter and binds the list, its decoration
 * and an empty-state text. inflate goes through ViewDataBinding.inflateInternal with the default
 * component.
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
import com.velrifen.helper.products.contentfile.ContentFileListFragmentPresenter;

public abstract class FragmentContentFileListBinding extends ViewDataBinding {
  /**
   * Bindable, so setting it reports BR.presenter through notifyPropertyChanged.
   */
  @Bindable
  protected ContentFileListFragmentPresenter mPresenter;

  protected FragmentContentFileListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setPresenter(@Nullable ContentFileListFragmentPresenter presenter);

  @Nullable
  public ContentFileListFragmentPresenter getPresenter() {
    // Null until a presenter has been set.
    return mPresenter;
  }

  @NonNull
  public static FragmentContentFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<FragmentContentFileListBinding>inflateInternal(inflater, R.layout.fragment_content_file_list, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
