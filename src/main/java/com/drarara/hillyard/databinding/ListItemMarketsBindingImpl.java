/*
 * Binds one SectionItem row: the image and title follow the item, and one click listener on the
 * root forwards to whatever ItemClickListener is set when the click happens. Setters record in
 * mDirtyFlags which variable changed and request a rebind. executeBindings takes and clears those
 * flags under the lock, then updates only the views the set bits cover.
 */
package com.drarara.hillyard.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.drarara.hillyard.BR;
import com.drarara.hillyard.ItemClickListener;
import com.drarara.hillyard.SectionItem;

/**
 * Index 0 is the root (a click calls clickListener.onClick(item)), 1 the item's image (GONE
 * without one), 2 its title.
 */
public class ListItemMarketsBindingImpl extends ListItemMarketsBinding {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    /**
     * The lambda defers to _internalCallbackOnClick, so the root's listener is attached once and
     * never needs replacing when item or clickListener change.
     */
    @NonNull
    private final View.OnClickListener mCallback1 = v -> _internalCallbackOnClick(1, v);

    public ListItemMarketsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 views carrying binding tags into the array the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private ListItemMarketsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each view's binding tag is cleared once the view has been picked up.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills the views and attaches the
        // root's listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment rather than an OR because 0x4 already covers the views of both
            // variables, so any other pending bits add nothing.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.item == variableId) {
            // Unknown ids fall through to return false and leave the binding untouched.
            setItem((SectionItem) variable);
        } else if (BR.clickListener == variableId) {
            setClickListener((ItemClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setItem(@Nullable SectionItem Item) {
        this.mItem = Item;
        // mItem is written before the lock; the lock guards only the flags that executeBindings
        // reads and clears.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setClickListener(@Nullable ItemClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 triggers no view update in executeBindings, because the click callback reads
            // mClickListener at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SectionItem item = mItem;
        // Mask 0x5 means item or rebind-all. For example, setItem then setClickListener gives 0x3;
        // 0x3 & 0x5 = 0x1 rebinds the image and title, while 0x3 & 0x4 = 0 leaves the listener as
        // it is.
        if ((dirtyFlags & 0x5L) != 0) {
            Integer itemImage = item != null ? item.getImage() : null;
            // Without an image the old resource is left in place, and the view is removed from
            // layout with GONE.
            if (itemImage != null) {
                this.mboundView1.setImageResource(itemImage);
            }
            this.mboundView1.setVisibility(itemImage != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getTitle() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ItemClickListener clickListener = mClickListener;
        if (clickListener != null) {
            // Passes the item bound at click time; a null listener makes the click do nothing.
            clickListener.onClick(mItem);
        }
    }
    // 0x1L: item, 0x2L: clickListener, 0x4L: rebind all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
