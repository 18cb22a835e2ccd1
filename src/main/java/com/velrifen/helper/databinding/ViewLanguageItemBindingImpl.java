/*
 * Copies the checked flag, language text and click listener onto the row's CheckBox. Each setter
 * stores its value, ORs its own bit into mDirtyFlags under the lock, notifies observers and
 * requests a rebind. executeBindings then takes and clears the flags and writes only the box
 * properties whose own bit, or the rebind-all bit, is set.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrifen.helper.BR;

public class ViewLanguageItemBindingImpl extends ViewLanguageItemBinding {

    public ViewLanguageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's tagged views into two slots; slot 1 becomes the
        // checkbox field through the superclass constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private ViewLanguageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            );
        this.checkbox.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the rebind-all bit and is part of every mask in executeBindings, so all
                // three properties are written on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.checked == variableId) {
            // The cast unboxes a Boolean, so a null variable throws NullPointerException and
            // another type throws ClassCastException.
            setChecked((Boolean) variable);
        }
        else if (BR.language == variableId) {
            setLanguage((String) variable);
        }
        else if (BR.checkListener == variableId) {
            setCheckListener((View.OnClickListener) variable);
        }
        else {
            // Unknown ids leave every field untouched and report false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            // Example: flags 0x0 become 0x1; 0x1 & 0x9 is non-zero, so the next pass rewrites the
            // checked state only.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    public void setLanguage(@Nullable String Language) {
        this.mLanguage = Language;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.language);
        super.requestRebind();
    }

    public void setCheckListener(@Nullable View.OnClickListener CheckListener) {
        this.mCheckListener = CheckListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.checkListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared in one locked step, so a setter called during the pass sets a
            // fresh bit and triggers its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x9 is checked (0x1) plus rebind all (0x8). After only setLanguage the flags are 0x2:
        // 0x2 & 0x9 is 0, so the checked state is not rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
            this.checkbox.setChecked(mChecked);
        }
        // 0xa is language (0x2) plus rebind all (0x8); a null language is passed to setText as is.
        if ((dirtyFlags & 0xaL) != 0) {
            this.checkbox.setText(mLanguage);
        }
        // 0xc is checkListener (0x4) plus rebind all (0x8); a null listener is passed through and
        // removes the one on the box.
        if ((dirtyFlags & 0xcL) != 0) {
            this.checkbox.setOnClickListener(mCheckListener);
        }
    }
    // 0x1L: checked, 0x2L: language, 0x4L: checkListener, 0x8L: rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
