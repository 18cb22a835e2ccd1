/*
 * Abstract binding for the language-selection dialog that exposes its RecyclerView and TextView as
 * typed fields; DialogLanguageSelectionBindingImpl supplies them from the inflated views. inflate
 * builds dialog_language_selection through ViewDataBinding.inflateInternal with the default
 * DataBindingComponent.
 */
package com.velrifen.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.R;

public abstract class DialogLanguageSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listviewContentLanguage;

  @NonNull
  public final TextView tabs;

  /**
   * Subclasses pass their count of observed local fields (0 in the Impl) along with the views they
   * have already found.
   */
  protected DialogLanguageSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listviewContentLanguage, TextView tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listviewContentLanguage = listviewContentLanguage;
    this.tabs = tabs;
  }

  @NonNull
  public static DialogLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<DialogLanguageSelectionBinding>inflateInternal(inflater, R.layout.dialog_language_selection, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
