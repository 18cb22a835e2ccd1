/*
 * Holds typed references to the named views of the fragment_hillyard_diagram layout plus its
 * DiagramViewModel, and offers static factories that inflate or attach that layout. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_hillyard_diagram. The
 * bind overloads go through the mapper, whose tag check decides whether a view is accepted. The
 * concrete subclass fills the view fields and implements setViewModel.
 */
package com.drarara.hillyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drarara.hillyard.DiagramViewModel;
import com.drarara.hillyard.R;

public abstract class FragmentHillyardDiagramBinding extends ViewDataBinding {
  @NonNull
  public final View appBar;

  @NonNull
  public final Button diagramBestPracticeButton;

  @NonNull
  public final Button diagramFocusProductButton;

  @NonNull
  public final Button diagramMarketsButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout framelayoutContent;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RelativeLayout imageviewContainer;

  @NonNull
  public final RecyclerView leftDrawer;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rightDrawer;

  @NonNull
  public final View shadeView;

  @NonNull
  public final LinearLayout slideDownMenu;

  @NonNull
  public final RelativeLayout snapshotSuperview;

  @NonNull
  public final Button vendorPartners;

  /**
   * Read by getViewModel and by the subclass when it rebinds. It stays null until setViewModel is
   * called.
   */
  @Bindable
  protected DiagramViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The view arguments
   * come in alphabetical order, not layout order, so the subclass must pass them to match this
   * signature.
   */
  protected FragmentHillyardDiagramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appBar, Button diagramBestPracticeButton, Button diagramFocusProductButton,
      Button diagramMarketsButton, DrawerLayout drawerLayout, FrameLayout framelayoutContent,
      RelativeLayout header, RelativeLayout imageviewContainer, RecyclerView leftDrawer,
      ImageView menuButton, RecyclerView recyclerView, RecyclerView rightDrawer, View shadeView,
      LinearLayout slideDownMenu, RelativeLayout snapshotSuperview, Button vendorPartners) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.diagramBestPracticeButton = diagramBestPracticeButton;
    this.diagramFocusProductButton = diagramFocusProductButton;
    this.diagramMarketsButton = diagramMarketsButton;
    this.drawerLayout = drawerLayout;
    this.framelayoutContent = framelayoutContent;
    this.header = header;
    this.imageviewContainer = imageviewContainer;
    this.leftDrawer = leftDrawer;
    this.menuButton = menuButton;
    this.recyclerView = recyclerView;
    this.rightDrawer = rightDrawer;
    this.shadeView = shadeView;
    this.slideDownMenu = slideDownMenu;
    this.snapshotSuperview = snapshotSuperview;
    this.vendorPartners = vendorPartners;
  }

  public abstract void setViewModel(@Nullable DiagramViewModel viewModel);

  @Nullable
  public DiagramViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentHillyardDiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default DataBindingComponent. With attachToParent false, the parent
    // only supplies layout parameters and the root is not added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHillyardDiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentHillyardDiagramBinding>inflateInternal(inflater, R.layout.fragment_hillyard_diagram, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentHillyardDiagramBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHillyardDiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHillyardDiagramBinding>inflateInternal(inflater, R.layout.fragment_hillyard_diagram, null, false, component);
  }

  public static FragmentHillyardDiagramBinding bind(@NonNull View view) {
    // Expects view to be the root of this layout. A root whose tag is not
    // "layout/fragment_hillyard_diagram_0" makes the mapper throw IllegalArgumentException.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHillyardDiagramBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is unchecked at compile time. It holds because the mapper returns
    // FragmentHillyardDiagramBindingImpl for this layout id.
    return (FragmentHillyardDiagramBinding)bind(component, view, R.layout.fragment_hillyard_diagram);
  }
}
