/*
 * Declares the typed binding for the view_language_item_single_choice row, whose checkbox field
 * holds a RadioButton. It keeps three bindable values (checked state, language label and click
 * listener) with getters and a static inflate. The concrete subclass supplies the setters and
 * copies the values onto the button during its binding pass.
 */
package com.velrifen.helper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velrifen.helper.R;

public abstract class ViewLanguageItemSingleChoiceBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton checkbox;

  @Bindable
  protected boolean mChecked;

  @Bindable
  protected String mLanguage;

  @Bindable
  protected View.OnClickListener mCheckListener;

  protected ViewLanguageItemSingleChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton checkbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
  }

  /**
   * Implementations store the value, flag it dirty and schedule a rebind rather than writing to
   * the button at once.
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
  public static ViewLanguageItemSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates view_language_item_single_choice with the default component; the library returns
    // the matching concrete binding.
    return ViewDataBinding.<ViewLanguageItemSingleChoiceBinding>inflateInternal(inflater, R.layout.view_language_item_single_choice, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
