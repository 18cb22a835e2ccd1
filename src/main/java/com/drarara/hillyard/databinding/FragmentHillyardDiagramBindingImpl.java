/*
 * Binds DiagramViewModel's displayList to the diagram screen. When the list has items, the three
 * diagram buttons are hidden and the container in slot 4 is shown; when the list is empty or
 * absent, the buttons show and the container hides. Setters and LiveData callbacks only set bits
 * in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * lock, then applies visibility and the RecyclerView data in one pass. The LiveData is registered
 * again on each rebind, so swapping the view model or its list moves the observer along.
 */
package com.drarara.hillyard.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.drarara.hillyard.BR;
import com.drarara.hillyard.R;

public class FragmentHillyardDiagramBindingImpl extends FragmentHillyardDiagramBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have an id but no binding expression. The numbers are their slots in the
        // bindings array, after slots 0 to 5, which hold the expression-bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 6);
        sViewsWithIds.put(R.id.header, 7);
        sViewsWithIds.put(R.id.menu_button, 8);
        sViewsWithIds.put(R.id.drawer_layout, 9);
        sViewsWithIds.put(R.id.framelayout_content, 10);
        sViewsWithIds.put(R.id.imageview_container, 11);
        sViewsWithIds.put(R.id.shadeView, 12);
        sViewsWithIds.put(R.id.slide_down_menu, 13);
        sViewsWithIds.put(R.id.vendor_partners, 14);
        sViewsWithIds.put(R.id.left_drawer, 15);
        sViewsWithIds.put(R.id.right_drawer, 16);
        sViewsWithIds.put(R.id.snapshotSuperview, 17);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;

    public FragmentHillyardDiagramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into 18 slots: 0 to 5 from the layout's binding tags and
        // 6 to 17 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentHillyardDiagramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable local field, the displayList LiveData at local id 0. Slot 1 is
        // the focus product button and slot 2 the best practice button, so these two casts appear
        // in swapped order to fit the alphabetical constructor parameters.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.view.View) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.Button) bindings[14]
            );
        // Fixed string tags are written on the three buttons, while the other expression-bound
        // views have their tags cleared after mapping.
        this.diagramBestPracticeButton.setTag("2");
        this.diagramFocusProductButton.setTag("1");
        this.diagramMarketsButton.setTag("3");
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.recyclerView.setTag(null);
        // Associates this binding with the root view, then invalidateAll schedules the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones starting value with only the
                // rebind-all bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted and any other id returns false. A value that is not a
        // DiagramViewModel throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.drarara.hillyard.DiagramViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.drarara.hillyard.DiagramViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Notifies property-change listeners of the new view model. requestRebind then defers the
        // view updates to executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the slot passed to updateLiveDataRegistration in executeBindings.
                // Changes on any other id are ignored.
                return onChangeViewModelDisplayList((androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.drarara.hillyard.SectionItem>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDisplayList(androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.drarara.hillyard.SectionItem>> ViewModelDisplayList, int fieldId) {
        // A LiveData value change arrives as BR._all. Setting bit 0x1 and returning true marks the
        // binding dirty so that the list is rebound.
        if (fieldId == BR._all) {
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
            // Copying and clearing under the lock means a change arriving during the bind sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelDisplayListSize = 0;
        int viewModelDisplayListIsEmptyDiagramFocusProductButtonAndroidVisibilityInt8 = 0;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.drarara.hillyard.SectionItem>> viewModelDisplayList = null;
        int viewModelDisplayListIsEmptyMboundView4AndroidVisibilityInt8 = 0;
        java.util.ArrayList<com.drarara.hillyard.SectionItem> viewModelDisplayListValue = null;
        boolean viewModelDisplayListNotEmpty = false;
        com.drarara.hillyard.DiagramViewModel viewModel = mViewModel;

        // 0x7 covers all three input bits, so any change re-reads the whole chain of viewModel,
        // displayList, its value and its size.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.displayList
                    viewModelDisplayList = viewModel.getDisplayList();
                }
                // Passing null when there is no view model drops any earlier observer.
                updateLiveDataRegistration(0, viewModelDisplayList);


                if (viewModelDisplayList != null) {
                    // read viewModel.displayList.getValue()
                    viewModelDisplayListValue = viewModelDisplayList.getValue();
                }


                if (viewModelDisplayListValue != null) {
                    // read viewModel.displayList.getValue().size()
                    viewModelDisplayListSize = viewModelDisplayListValue.size();
                }


                // read viewModel.displayList.getValue().size() > 0
                viewModelDisplayListNotEmpty = (viewModelDisplayListSize) > (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelDisplayListNotEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read viewModel.displayList.getValue().isEmpty() ? View.VISIBLE : View.GONE
                viewModelDisplayListIsEmptyDiagramFocusProductButtonAndroidVisibilityInt8 = ((viewModelDisplayListNotEmpty) ? (View.GONE) : (View.VISIBLE));
                // read viewModel.displayList.getValue().isEmpty() ? View.GONE : View.VISIBLE
                viewModelDisplayListIsEmptyMboundView4AndroidVisibilityInt8 = ((viewModelDisplayListNotEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: a list of 3 items gives size 3, so notEmpty is true, the buttons get GONE and
        // mboundView4 gets VISIBLE. A null view model, list or value leaves size at 0 and gives
        // the opposite visibilities.
        if ((dirtyFlags & 0x7L) != 0) {

            // All three buttons share one visibility value, always the inverse of mboundView4's.
            this.diagramBestPracticeButton.setVisibility(viewModelDisplayListIsEmptyDiagramFocusProductButtonAndroidVisibilityInt8);
            this.diagramFocusProductButton.setVisibility(viewModelDisplayListIsEmptyDiagramFocusProductButtonAndroidVisibilityInt8);
            this.diagramMarketsButton.setVisibility(viewModelDisplayListIsEmptyDiagramFocusProductButtonAndroidVisibilityInt8);
            this.mboundView4.setVisibility(viewModelDisplayListIsEmptyMboundView4AndroidVisibilityInt8);
            // The list value, possibly null, is handed to setRecyclerViewProperties on every pass,
            // including when only the view model changed.
            com.drarara.hillyard.utils.BinderAdaptersKt.setRecyclerViewProperties(this.recyclerView, viewModelDisplayListValue);
        }
    }
    // 0x1L: viewModel.displayList, 0x2L: viewModel, 0x4L: rebind all;
    // 0x8L-0x40L record which visibility branch was taken
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
