/*
 * Puts the presenter's adapter and item decoration on the list's RecyclerView. setPresenter sets
 * bit 0x1 and requests a rebind. When a presenter change or a full rebind is pending,
 * executeBindings takes and clears the flags and swaps in the adapter and decoration. A null
 * presenter leaves whatever the list already shows.
 */
package com.velrifen.helper.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.BR;

public class FragmentContentCategoryListBindingImpl extends FragmentContentCategoryListBinding {

    @NonNull
    private final RecyclerView mboundView1;

    public FragmentContentCategoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 2 slots, found by their binding tags: the root and the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private FragmentContentCategoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 makes the first pass bind everything as soon as a presenter is present.
                mDirtyFlags = 0x2L;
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
        // Only BR.presenter is accepted; any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((com.velrifen.helper.products.contentcategory.ContentCategoryFragmentPresenter) variable);
            return true;
        }
        return false;
    }

    public void setPresenter(@Nullable com.velrifen.helper.products.contentcategory.ContentCategoryFragmentPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // For example, 0x1 & 0x3 = 0x1 on the next pass, so the new presenter's adapter goes
            // in.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velrifen.helper.products.contentcategory.ContentCategoryFragmentPresenter presenter = mPresenter;
        if ((dirtyFlags & 0x3L) != 0 && presenter != null) {
            // presenter.adapter and presenter.itemDecoration; the decoration of an earlier
            // presenter is dropped so they do not stack
            this.mboundView1.setAdapter(presenter.getAdapter());
            // On the first pass the count is 0 and nothing is removed; after that, the decoration
            // at index 0 is the one replaced.
            if (this.mboundView1.getItemDecorationCount() > 0) {
                this.mboundView1.removeItemDecorationAt(0);
            }
            this.mboundView1.addItemDecoration(presenter.getItemDecoration());
        }
    }
    // 0x1L: presenter, 0x2L: rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
