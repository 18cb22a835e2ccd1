/*
 * Binds a ContentFileListFragmentPresenter to a RecyclerView and an empty-state text. Three
 * sources mark the binding dirty: setPresenter, a change to the presenter's showTagsError (watched
 * as local field 0), and an onChanged call from the adapter it registers on. executeBindings takes
 * and clears the flags. It reattaches the adapter observer and the list setup only when the
 * presenter changed, then works out again whether the empty text shows.
 */
package com.velrifen.helper.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.BR;
import com.velrifen.helper.products.contentfile.ContentFileListFragmentPresenter;

public class FragmentContentFileListBindingImpl extends FragmentContentFileListBinding {

    @NonNull
    private final RecyclerView mboundView1;
    @NonNull
    private final TextView mboundView2;
    // The empty text shows while the presenter's adapter holds no file (or showTagsError is set)
    private RecyclerView.Adapter<?> mObservedAdapter;
    /**
     * Only onChanged is overridden, so the empty check reruns after notifyDataSetChanged but not
     * after item-range notifications.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            synchronized(FragmentContentFileListBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };

    public FragmentContentFileListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private FragmentContentFileListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: presenter.showTagsError is observed as local field 0.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone satisfies both masks in executeBindings, so once a presenter exists
                // the first pass does everything.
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
        if (BR.presenter == variableId) {
            setPresenter((ContentFileListFragmentPresenter) variable);
            return true;
        }
        return false;
    }

    public void setPresenter(@Nullable ContentFileListFragmentPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableBoolean changes arrive with BR._all and set 0x1; returning true lets the base
        // class schedule the rebind.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ContentFileListFragmentPresenter presenter = mPresenter;
        ObservableBoolean presenterShowTagsError = null;
        if (presenter != null) {
            // read presenter.showTagsError
            presenterShowTagsError = presenter.getShowTagsError();
        }
        // This runs on every pass and moves the watch to the current presenter's
        // ObservableBoolean; with a null presenter nothing is watched.
        updateRegistration(0, presenterShowTagsError);
        // Mask 0xa means presenter (0x2) or rebind-all (0x8). For example, setPresenter leaves
        // 0x2, and 0x2 & 0xa = 0x2 enters this block.
        if ((dirtyFlags & 0xaL) != 0 && presenter != null) {
            // presenter.adapter, presenter.itemDecoration and the empty view's click
            if (mObservedAdapter != null) {
                // Detaching from the earlier adapter stops its changes from dirtying this binding.
                mObservedAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            }
            mObservedAdapter = presenter.getAdapter();
            mObservedAdapter.registerAdapterDataObserver(mAdapterObserver);
            this.mboundView1.setAdapter(mObservedAdapter);
            if (this.mboundView1.getItemDecorationCount() > 0) {
                this.mboundView1.removeItemDecorationAt(0);
            }
            this.mboundView1.addItemDecoration(presenter.getItemDecoration());
            // The lambda captures this pass's presenter, so clicks reach the presenter bound here.
            this.mboundView2.setOnClickListener(v -> presenter.emptyClick());
        }
        // Mask 0xf matches any bit. For example, a showTagsError change gives 0x1, which skips the
        // block above but still recomputes visibility here.
        if ((dirtyFlags & 0xfL) != 0 && presenter != null) {
            // For example, an adapter with 0 items shows the text even while showTagsError is
            // false; with 5 items the text shows only while the flag is true.
            boolean empty = mObservedAdapter.getItemCount() == 0 || presenterShowTagsError.get();
            this.mboundView2.setVisibility(empty ? View.VISIBLE : View.GONE);
            // The text is set only when shown, so a hidden view keeps its previous text.
            if (empty) {
                this.mboundView2.setText(presenter.emptyText());
            }
        }
    }
    // 0x1L: presenter.showTagsError, 0x2L: presenter, 0x4L: presenter.adapter contents, 0x8L: rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
