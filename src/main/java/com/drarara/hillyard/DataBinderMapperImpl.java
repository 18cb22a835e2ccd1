/*
 * Turns a root view plus its layout resource id into the matching binding object for this module's
 * four layouts, and answers the reverse lookups from tag string to layout id and from property id
 * to name. Layout ids are first mapped to local constants 1 to 4, then the root view's tag is
 * checked against the expected "layout/<name>_0" string before the binding class is built.
 * Property ids mirror BR, and the mappers of two other libraries are listed so that their layouts
 * can be resolved as well.
 */
package com.drarara.hillyard;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drarara.hillyard.databinding.FragmentHillyardDiagramBindingImpl;
import com.drarara.hillyard.databinding.ListItemMarketsBindingImpl;
import com.drarara.hillyard.databinding.ListItemProductsBindingImpl;
import com.drarara.hillyard.databinding.ListItemSolutionsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTHILLYARDDIAGRAM = 1;

  private static final int LAYOUT_LISTITEMMARKETS = 2;

  private static final int LAYOUT_LISTITEMPRODUCTS = 3;

  private static final int LAYOUT_LISTITEMSOLUTIONS = 4;

  /**
   * Keyed by R.layout id. An unregistered id reads back as 0 from SparseIntArray, which is why
   * callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drarara.hillyard.R.layout.fragment_hillyard_diagram, LAYOUT_FRAGMENTHILLYARDDIAGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drarara.hillyard.R.layout.list_item_markets, LAYOUT_LISTITEMMARKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drarara.hillyard.R.layout.list_item_products, LAYOUT_LISTITEMPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drarara.hillyard.R.layout.list_item_solutions, LAYOUT_LISTITEMSOLUTIONS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.list_item_markets maps to 2 and selects the markets case, while any
    // layout not in the table yields 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag cannot be checked, so it is rejected with a
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTHILLYARDDIAGRAM: {
          if ("layout/fragment_hillyard_diagram_0".equals(tag)) {
            return new FragmentHillyardDiagramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hillyard_diagram is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMARKETS: {
          if ("layout/list_item_markets_0".equals(tag)) {
            return new ListItemMarketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_markets is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPRODUCTS: {
          if ("layout/list_item_products_0".equals(tag)) {
            return new ListItemProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_products is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSOLUTIONS: {
          if ("layout/list_item_solutions_0".equals(tag)) {
            return new ListItemSolutionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_solutions is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. Otherwise only the first view's tag is
    // examined, and a missing tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the tag check in getDataBinder: "layout/list_item_products_0" gives
    // R.layout.list_item_products, while a null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 12.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper and a second library mapper, so that bindings and property
    // names from those libraries are handled alongside this module's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.velrifen.helper.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Must stay in step with BR. For example, index 12 must read "viewModel" so that
     * convertBrIdToString(BR.viewModel) returns that name. This nested holder class is initialized
     * on first use.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "backgroundImage");
      sKeys.put(3, "checkListener");
      sKeys.put(4, "checked");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "emptyText");
      sKeys.put(7, "image");
      sKeys.put(8, "isVisible");
      sKeys.put(9, "item");
      sKeys.put(10, "language");
      sKeys.put(11, "presenter");
      sKeys.put(12, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_hillyard_diagram_0", com.drarara.hillyard.R.layout.fragment_hillyard_diagram);
      sKeys.put("layout/list_item_markets_0", com.drarara.hillyard.R.layout.list_item_markets);
      sKeys.put("layout/list_item_products_0", com.drarara.hillyard.R.layout.list_item_products);
      sKeys.put("layout/list_item_solutions_0", com.drarara.hillyard.R.layout.list_item_solutions);
    }
  }
}
