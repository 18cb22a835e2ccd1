/*
 * Resolves Android data binding classes for this package's layouts. getDataBinder takes a
 * framework layout resource id and maps it through INTERNAL_LAYOUT_ID_LOOKUP to a small local
 * constant. It then checks the root view's tag against the one expected string for that layout
 * before building the matching binding class. getLayoutId runs the other way, from a tag string
 * back to a resource id. convertBrIdToString turns a numeric binding-variable id into its name.
 * Both of those read static tables held in nested classes, and collectDependencies hands back one
 * extra mapper from the androidx base adapters library.
 */
package com.velrifen.helper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrifen.helper.databinding.ActivityMainBindingImpl;
import com.velrifen.helper.databinding.ActivityNewHierarchyBindingImpl;
import com.velrifen.helper.databinding.DialogLanguageSelectionBindingImpl;
import com.velrifen.helper.databinding.DialogSearchBindingImpl;
import com.velrifen.helper.databinding.FragmentContentCategoryListBindingImpl;
import com.velrifen.helper.databinding.FragmentContentFileListBindingImpl;
import com.velrifen.helper.databinding.FragmentHierarchyContainerBindingImpl;
import com.velrifen.helper.databinding.FragmentHierarchyListBindingImpl;
import com.velrifen.helper.databinding.FragmentProductContainerFragmentBindingImpl;
import com.velrifen.helper.databinding.FragmentSlidableHierarchyBindingImpl;
import com.velrifen.helper.databinding.FragmentSlidableProductBindingImpl;
import com.velrifen.helper.databinding.IncludeSsdialogSyncBindingImpl;
import com.velrifen.helper.databinding.VelrifenDialogBindingImpl;
import com.velrifen.helper.databinding.TagHolderBindingImpl;
import com.velrifen.helper.databinding.ViewContentItemBindingImpl;
import com.velrifen.helper.databinding.ViewFilteringEnabledBindingImpl;
import com.velrifen.helper.databinding.ViewLanguageItemBindingImpl;
import com.velrifen.helper.databinding.ViewLanguageItemSingleChoiceBindingImpl;
import com.velrifen.helper.databinding.ViewSlidableHierarchyItemBindingImpl;
import com.velrifen.helper.databinding.ViewSlidableProductContentCategoryItemBindingImpl;
import com.velrifen.helper.databinding.ViewSlidableProductContentFileItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static, so any number of instances share the same
 * lookups and return the same results.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 21 with no gaps. Starting at 1 matters because
   * SparseIntArray.get returns 0 for a missing key, so 0 has to stay free to mean "not one of this
   * package's layouts".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYNEWHIERARCHY = 2;

  private static final int LAYOUT_DIALOGLANGUAGESELECTION = 3;

  private static final int LAYOUT_DIALOGSEARCH = 4;

  private static final int LAYOUT_FRAGMENTCONTENTCATEGORYLIST = 5;

  private static final int LAYOUT_FRAGMENTCONTENTFILELIST = 6;

  private static final int LAYOUT_FRAGMENTHIERARCHYCONTAINER = 7;

  private static final int LAYOUT_FRAGMENTHIERARCHYLIST = 8;

  private static final int LAYOUT_FRAGMENTPRODUCTCONTAINERFRAGMENT = 9;

  private static final int LAYOUT_FRAGMENTSLIDABLEHIERARCHY = 10;

  private static final int LAYOUT_FRAGMENTSLIDABLEPRODUCT = 11;

  private static final int LAYOUT_INCLUDESSDIALOGSYNC = 12;

  private static final int LAYOUT_STORYSLABDIALOG = 13;

  private static final int LAYOUT_TAGHOLDER = 14;

  private static final int LAYOUT_VIEWCONTENTITEM = 15;

  private static final int LAYOUT_VIEWFILTERINGENABLED = 16;

  private static final int LAYOUT_VIEWLANGUAGEITEM = 17;

  private static final int LAYOUT_VIEWLANGUAGEITEMSINGLECHOICE = 18;

  private static final int LAYOUT_VIEWSLIDABLEHIERARCHYITEM = 19;

  private static final int LAYOUT_VIEWSLIDABLEPRODUCTCONTENTCATEGORYITEM = 20;

  private static final int LAYOUT_VIEWSLIDABLEPRODUCTCONTENTFILEITEM = 21;

  /**
   * Maps R.layout ids to the local constants above. The capacity of 21 equals the number of
   * entries put below, so filling it needs no resize.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each put pairs one layout resource with its local constant. A new layout needs an entry
    // here, a switch case in getDataBinder and a tag entry in InnerLayoutIdLookup, or it will not
    // resolve.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_hierarchy, LAYOUT_ACTIVITYNEWHIERARCHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_language_selection, LAYOUT_DIALOGLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search, LAYOUT_DIALOGSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content_category_list, LAYOUT_FRAGMENTCONTENTCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content_file_list, LAYOUT_FRAGMENTCONTENTFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hierarchy_container, LAYOUT_FRAGMENTHIERARCHYCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hierarchy_list, LAYOUT_FRAGMENTHIERARCHYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product_container_fragment, LAYOUT_FRAGMENTPRODUCTCONTAINERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slidable_hierarchy, LAYOUT_FRAGMENTSLIDABLEHIERARCHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slidable_product, LAYOUT_FRAGMENTSLIDABLEPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_ssdialog_sync, LAYOUT_INCLUDESSDIALOGSYNC);
    // The constant name does not match the layout name here. The link that counts is the value 13,
    // which the switch case at LAYOUT_STORYSLABDIALOG pairs with the velrifen_dialog tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.velrifen_dialog, LAYOUT_STORYSLABDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tag_holder, LAYOUT_TAGHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_content_item, LAYOUT_VIEWCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_filtering_enabled, LAYOUT_VIEWFILTERINGENABLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_language_item, LAYOUT_VIEWLANGUAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_language_item_single_choice, LAYOUT_VIEWLANGUAGEITEMSINGLECHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_slidable_hierarchy_item, LAYOUT_VIEWSLIDABLEHIERARCHYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_slidable_product_content_category_item, LAYOUT_VIEWSLIDABLEPRODUCTCONTENTCATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_slidable_product_content_file_item, LAYOUT_VIEWSLIDABLEPRODUCTCONTENTFILEITEM);
  }

  /**
   * Returns a binding for a single root view, or null when layoutId is not in the lookup table.
   * Any known layout whose view has a missing or mismatched tag throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, because that is the default SparseIntArray returns for a
    // missing key.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown ids skip the whole block and fall through to the final return null. No tag is read
    // for them, so a view without a tag only causes trouble for layouts listed here.
    if(localizedLayoutId > 0) {
      // The tag has to be present and must equal the layout's expected string. That guards against
      // binding a view inflated from a different layout that happens to be passed with this id.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with exactly one string, then either constructs the binding or
      // throws IllegalArgumentException with the received tag. No case falls through to another.
      switch(localizedLayoutId) {
        // For example, layoutId R.layout.activity_main gives local id 1. A tag of
        // "layout/activity_main_0" then returns a new ActivityMainBindingImpl, while any other
        // non-null tag throws with that tag in the message.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWHIERARCHY: {
          if ("layout/activity_new_hierarchy_0".equals(tag)) {
            return new ActivityNewHierarchyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_hierarchy is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLANGUAGESELECTION: {
          if ("layout/dialog_language_selection_0".equals(tag)) {
            return new DialogLanguageSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_language_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSEARCH: {
          if ("layout/dialog_search_0".equals(tag)) {
            return new DialogSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTCATEGORYLIST: {
          if ("layout/fragment_content_category_list_0".equals(tag)) {
            return new FragmentContentCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTFILELIST: {
          if ("layout/fragment_content_file_list_0".equals(tag)) {
            return new FragmentContentFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_file_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHIERARCHYCONTAINER: {
          if ("layout/fragment_hierarchy_container_0".equals(tag)) {
            return new FragmentHierarchyContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hierarchy_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHIERARCHYLIST: {
          if ("layout/fragment_hierarchy_list_0".equals(tag)) {
            return new FragmentHierarchyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hierarchy_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTCONTAINERFRAGMENT: {
          if ("layout/fragment_product_container_fragment_0".equals(tag)) {
            return new FragmentProductContainerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_container_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLIDABLEHIERARCHY: {
          if ("layout/fragment_slidable_hierarchy_0".equals(tag)) {
            return new FragmentSlidableHierarchyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_slidable_hierarchy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLIDABLEPRODUCT: {
          if ("layout/fragment_slidable_product_0".equals(tag)) {
            return new FragmentSlidableProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_slidable_product is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESSDIALOGSYNC: {
          if ("layout/include_ssdialog_sync_0".equals(tag)) {
            return new IncludeSsdialogSyncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_ssdialog_sync is invalid. Received: " + tag);
        }
        // The tag checked here is velrifen_dialog's, matching the pairing made in the static block
        // above.
        case  LAYOUT_STORYSLABDIALOG: {
          if ("layout/velrifen_dialog_0".equals(tag)) {
            return new VelrifenDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for velrifen_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGHOLDER: {
          if ("layout/tag_holder_0".equals(tag)) {
            return new TagHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tag_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTENTITEM: {
          if ("layout/view_content_item_0".equals(tag)) {
            return new ViewContentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERINGENABLED: {
          if ("layout/view_filtering_enabled_0".equals(tag)) {
            return new ViewFilteringEnabledBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filtering_enabled is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLANGUAGEITEM: {
          if ("layout/view_language_item_0".equals(tag)) {
            return new ViewLanguageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_language_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLANGUAGEITEMSINGLECHOICE: {
          if ("layout/view_language_item_single_choice_0".equals(tag)) {
            return new ViewLanguageItemSingleChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_language_item_single_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSLIDABLEHIERARCHYITEM: {
          if ("layout/view_slidable_hierarchy_item_0".equals(tag)) {
            return new ViewSlidableHierarchyItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_slidable_hierarchy_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSLIDABLEPRODUCTCONTENTCATEGORYITEM: {
          if ("layout/view_slidable_product_content_category_item_0".equals(tag)) {
            return new ViewSlidableProductContentCategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_slidable_product_content_category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSLIDABLEPRODUCTCONTENTFILEITEM: {
          if ("layout/view_slidable_product_content_file_item_0".equals(tag)) {
            return new ViewSlidableProductContentFileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_slidable_product_content_file_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case in the
    // switch either returns or throws.
    return null;
  }

  /**
   * The multi-view variant returns null for every input. Before that, for a known layoutId, it
   * throws if the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null at once, which also keeps views[0] below from being read
    // out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id-to-local-id lookup as the single-view method, with 0 again meaning
    // an unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and only to check that it is non-null. Its value is
      // never compared against any string.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for known layouts with a tagged first view, and for every unknown layout alike.
    return null;
  }

  /**
   * Reverses the tag check: it gives the R.layout id for a tag string such as
   * "layout/tag_holder_0", or 0 when nothing matches.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away rather than being passed to the HashMap lookup.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here is the first use of that nested class, so its static
    // block runs and fills the map on the first call, not when this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes only a non-null value. An unknown tag gives null from HashMap.get and maps to 0, the
    // same result as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable name by its numeric id. The result is null when the id is not in
   * the table.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key. For example, 5 gives "clickListener", 10
    // gives "presenter", and 11 or any negative id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh list on each call, holding one new instance of the base adapters mapper, so
   * bindings from that library are reachable through this mapper's dependency list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 fits the single mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the name table is built on first access by convertBrIdToString, per
   * Java's class initialization rules.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 11 matches the ids 0 through 10 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // The ids are dense and ascending from 0. The entry at 0, "_all", sits alongside the ten
      // named variables that follow it.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "backgroundImage");
      sKeys.put(3, "checkListener");
      sKeys.put(4, "checked");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "emptyText");
      sKeys.put(7, "image");
      sKeys.put(8, "isVisible");
      sKeys.put(9, "language");
      sKeys.put(10, "presenter");
    }
  }

  /**
   * A nested holder for the tag-to-layout map used only by getLayoutId. Like InnerBrLookup, it is
   * filled on first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Asking for capacity 21 gives a backing table of 32 slots, resize threshold 24 at the default
     * 0.75 load factor, so the 21 entries below fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // Each key is the exact string that getDataBinder compares against the view tag for the same
      // layout. Changing a key on one side only would make getLayoutId and getDataBinder disagree.
      sKeys.put("layout/activity_main_0", com.velrifen.helper.R.layout.activity_main);
      sKeys.put("layout/activity_new_hierarchy_0", com.velrifen.helper.R.layout.activity_new_hierarchy);
      sKeys.put("layout/dialog_language_selection_0", com.velrifen.helper.R.layout.dialog_language_selection);
      sKeys.put("layout/dialog_search_0", com.velrifen.helper.R.layout.dialog_search);
      sKeys.put("layout/fragment_content_category_list_0", com.velrifen.helper.R.layout.fragment_content_category_list);
      sKeys.put("layout/fragment_content_file_list_0", com.velrifen.helper.R.layout.fragment_content_file_list);
      sKeys.put("layout/fragment_hierarchy_container_0", com.velrifen.helper.R.layout.fragment_hierarchy_container);
      sKeys.put("layout/fragment_hierarchy_list_0", com.velrifen.helper.R.layout.fragment_hierarchy_list);
      sKeys.put("layout/fragment_product_container_fragment_0", com.velrifen.helper.R.layout.fragment_product_container_fragment);
      sKeys.put("layout/fragment_slidable_hierarchy_0", com.velrifen.helper.R.layout.fragment_slidable_hierarchy);
      sKeys.put("layout/fragment_slidable_product_0", com.velrifen.helper.R.layout.fragment_slidable_product);
      sKeys.put("layout/include_ssdialog_sync_0", com.velrifen.helper.R.layout.include_ssdialog_sync);
      sKeys.put("layout/velrifen_dialog_0", com.velrifen.helper.R.layout.velrifen_dialog);
      sKeys.put("layout/tag_holder_0", com.velrifen.helper.R.layout.tag_holder);
      sKeys.put("layout/view_content_item_0", com.velrifen.helper.R.layout.view_content_item);
      sKeys.put("layout/view_filtering_enabled_0", com.velrifen.helper.R.layout.view_filtering_enabled);
      sKeys.put("layout/view_language_item_0", com.velrifen.helper.R.layout.view_language_item);
      sKeys.put("layout/view_language_item_single_choice_0", com.velrifen.helper.R.layout.view_language_item_single_choice);
      sKeys.put("layout/view_slidable_hierarchy_item_0", com.velrifen.helper.R.layout.view_slidable_hierarchy_item);
      sKeys.put("layout/view_slidable_product_content_category_item_0", com.velrifen.helper.R.layout.view_slidable_product_content_category_item);
      sKeys.put("layout/view_slidable_product_content_file_item_0", com.velrifen.helper.R.layout.view_slidable_product_content_file_item);
    }
  }
}
