/*
 * Declares the typed binding for the view_language_item row built around a CheckBox. It holds
 * three bindable values (the checked state, the language label and the click listener) and offers
 * getters for them plus a static inflate. The concrete subclass provides the setters and writes
 * the values onto the box.
 */
package com.velrifen.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velrifen.helper.R;

public abstract class ViewLanguageItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @Bindable
  protected boolean mChecked;

  @Bindable
  protected String mLanguage;

  @Bindable
  protected View.OnClickListener mCheckListener;

  protected ViewLanguageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind instead of writing to the
   * box at once.
   */
  public abstract void setChecked(boolean checked);

  public boolean getChecked() {
    return mChecked;
  }

  public abstract void setLanguage(@Nullable String language);

  @Nullable
  public String getLanguage() {
    return mLanguage;
  }

  public abstract void setCheckListener(@Nullable View.OnClickListener checkListener);

  @Nullable
  public View.OnClickListener getCheckListener() {
    return mCheckListener;
  }

  @NonNull
  public static ViewLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates view_language_item with the default component; the library returns the concrete
    // binding for that layout.
    return ViewDataBinding.<ViewLanguageItemBinding>inflateInternal(inflater, R.layout.view_language_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
