/*
 * Runs a diagram screen whose DrawerLayout holds up to two RecyclerView drawers, kept locked
 * closed until a product list is shown. A tagged view or a room ID leads to that room's products
 * from RoomDAO. No products gives a toast and one product opens it directly. Several products open
 * a list activity in portrait, or fill and unlock one drawer otherwise. While that drawer slides,
 * slideView and a layer of bitmap copies of the touched view move and fade with it. Closing the
 * drawer relocks it and drops the copies. snapshotParentView stays null unless assigned elsewhere,
 * and then no copies are made.
 */
package com.velrifen.helper.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.RoomDAO;
import com.velrifen.helper.hierarchy.NewHierarchyActivity;
import com.velrifen.helper.hierarchy.list.HierarchyListAdapter;
import com.velrifen.helper.models.Product;
import com.velrifen.helper.recyclerview.decorations.ContentItemDividerDecoration;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.HomebrewAnalyticsAgent;
import com.velrifen.helper.utilities.VelriFenMainAppBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * onCreateView needs a VelriFenBaseActivity host, but building a list casts requireActivity() to
 * VelriFenDiagramActivity, so list building needs that narrower host.
 */
public class VelriFenDiagramFragment extends Fragment {

    String TAG = "SSDiagramFragment";

    public VelriFenMainAppBar mainAppBar;

    public ViewGroup contentFrame;
    public DrawerLayout drawerLayout;

    public RecyclerView leftDrawerRecycler;
    public RecyclerView rightDrawerRecycler;
    /**
     * Last DrawerLayout state passed to onDrawerStateChanged; nothing in this class reads it.
     */
    public int drawerState;

    /**
     * Set in onAttach, which runs before onCreateView, so the app bar and the drawers' layout
     * managers get a non-null context.
     */
    public Context mContext;

    /**
     * Read only by the Runnable posted from setupDrawers, so it must be true before that runs for
     * the drawers to be widened. List building checks the R.bool.portrait_mode resource instead.
     */
    public boolean isPortraitMode = false;
    public View slideView = null; // view to translate along with the drawer
    public RelativeLayout snapshotParentView = null; // a relative layout in which to put snapshot of button clicked
    /**
     * Holds the touched button's text color, captured when the button is turned white for its
     * snapshot, so the color can be put back afterwards.
     */
    public int viewTextColor = Color.BLACK;
    /**
     * ImageView copies made by addViewToSnapshots, attached by addAllSnapshotViews, and removed
     * and cleared when a drawer closes.
     */
    public ArrayList<View> snapshotViews = new ArrayList<>();

    /**
     * NONE matches neither drawer, so a landscape list requested with NONE logs an error and opens
     * nothing.
     */
    public enum LIST_SIDE {
        LEFT,
        RIGHT,
        NONE
    };

    /**
     * May be set to null through registerDelegate; each use then falls back to the two-argument
     * handleProductSelection or a fresh DefaultHierarchyDelegate.
     */
    private HelperUtil.HelperUtilHierarchyDelegate hierarchyDelegate = new HelperUtil.DefaultHierarchyDelegate();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mainActivityLayout = inflater.inflate(R.layout.fragment_diagram, container, false);

        // The host must be a VelriFenBaseActivity. requireNonNull throws if the fragment is not
        // attached.
        int sectionId = ((VelriFenBaseActivity) Objects.requireNonNull(getActivity())).getSectionId();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        mainAppBar = new VelriFenMainAppBar(mContext, mainActivityLayout, sectionId, fragmentManager);

        setupDrawers(mainActivityLayout);

        contentFrame = mainActivityLayout.findViewById(R.id.framelayout_content);

        return mainActivityLayout;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The adapter callback reads this field at click time, so a delegate registered while a list
     * is open applies to that list's later clicks.
     */
    public void registerDelegate(HelperUtil.HelperUtilHierarchyDelegate delegate) {
        hierarchyDelegate = delegate;
    }

    // region recyclerview properties - can be overridden

    public RecyclerView getLeftDrawerRecycler() {
        return leftDrawerRecycler;
    }

    public void setLeftDrawerRecycler(RecyclerView recyclerView) {
        leftDrawerRecycler = recyclerView;
    }

    public RecyclerView getRightDrawerRecycler() {
        return rightDrawerRecycler;
    }

    public void setRightDrawerRecycler(RecyclerView recyclerView) {
        rightDrawerRecycler = recyclerView;
    }

    // endregion recyclerview properties

    public void setupDrawers(View rootView) {

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // Locked closed so no drawer can be swiped open before it has a list;
        // buildListWithTargetView unlocks only the chosen drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        /* IMPORTANT: these views must be static element (RecyclerView) in inherited Fragment layout */
        leftDrawerRecycler = rootView.findViewById(R.id.left_drawer);
        rightDrawerRecycler = rootView.findViewById(R.id.right_drawer);

        contentFrame = rootView.findViewById(R.id.framelayout_content); /* IMPORTANT: this view must be in layout with id "framelayout_content */

        if(leftDrawerRecycler == null && rightDrawerRecycler == null)
            Log.w(TAG, "setupDrawers() : no drawers are defined in layout");

        // Each drawer gets a layout manager now, because RecyclerView shows nothing from the
        // adapter set later without one.
        if(leftDrawerRecycler != null)
            leftDrawerRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        if(rightDrawerRecycler != null)
            rightDrawerRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        if(drawerLayout != null) {

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerOpened(@NonNull View drawerView) { }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    // Relocks both drawers so only a new list request can reopen one.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    // Clears the copies so the next touch starts with an empty snapshot layer.
                    if (snapshotParentView != null && snapshotViews.size() > 0) {
                        for (View view : snapshotViews) {
                            snapshotParentView.removeView(view);
                        }
                        snapshotViews.clear();
                    }
                }

                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                    if (slideView != null) {
                        float direction = 1.0f; // push contents toward right
                        if (drawerView == rightDrawerRecycler) {
                            direction = -1.0f; // push contents toward left
                        }
                        // Example: a 300 px right drawer at offset 0.5 gives 300 × 0.5 × -1 =
                        // -150, moving the content 150 px left. The snapshot layer moves by the
                        // same amount only when slideView is set.
                        slideView.setX(drawerView.getWidth() * slideOffset * direction);
                        if(snapshotParentView != null) {
                            snapshotParentView.setX(drawerView.getWidth() * slideOffset * direction);
                        }
                    }
                    if(snapshotParentView != null && snapshotViews.size() > 0) {
                        // slideOffset runs from 0 when closed to 1 when open, so the copies fade
                        // in as the drawer opens and fade out as it closes.
                        snapshotParentView.setAlpha(Math.abs(slideOffset));
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    drawerState = newState;
                }
            });

            drawerLayout.setScrimColor(Color.argb(180, 66, 66, 66));
        }

        // Posted so it runs after layout, when contentFrame has a real width; before layout
        // getWidth() returns 0. In portrait each drawer is made as wide as the content frame.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                if(isPortraitMode) {
                    if (leftDrawerRecycler != null) {
                        DrawerLayout.LayoutParams layoutParam = (DrawerLayout.LayoutParams) leftDrawerRecycler.getLayoutParams();
                        layoutParam.width = contentFrame.getWidth();
                        leftDrawerRecycler.setLayoutParams(layoutParam);
                    }
                    if (rightDrawerRecycler != null) {
                        DrawerLayout.LayoutParams layoutParam = (DrawerLayout.LayoutParams) rightDrawerRecycler.getLayoutParams();
                        layoutParam.width = contentFrame.getWidth();
                        rightDrawerRecycler.setLayoutParams(layoutParam);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when it closed an open drawer, telling the caller to skip its own back
     * handling.
     */
    public boolean didHandleBackNav() {
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(leftDrawerRecycler) || drawerLayout.isDrawerOpen(rightDrawerRecycler))) {
            drawerLayout.closeDrawers();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty here; a subclass may override these click hooks.
     */
    public void onContentFileClicked(View view) { }
    public void onRoomClicked(View view) { }

    /**
     * The overloads without translationView pass null, so no content view slides with the drawer.
     */
    public void buildListOnLeft(View itemView) {
        buildListOnLeft(itemView, null);
    }

    public void buildListOnLeft(View itemView, View translationView) {
        buildListWithButton(itemView, LIST_SIDE.LEFT, translationView);
    }

    public void buildListOnRight(View itemView) {
        buildListOnRight(itemView, null);
    }

    public void buildListOnRight(View itemView, View translationView) {
        buildListWithButton(itemView, LIST_SIDE.RIGHT, translationView);
    }

    public void buildListWithButton(View itemView, LIST_SIDE side) {
        buildListWithButton(itemView, side, null);
    }

    /**
     * The view's tag is used as the room ID. Untagged views are ignored without logging or
     * analytics. Otherwise the touch is reported before products are fetched.
     */
    public void buildListWithButton(View itemView, LIST_SIDE side, View translationView) {
        if (itemView.getTag() == null) {
            return;
        }
        String tag = itemView.getTag().toString();
        Log.d(TAG, "room clicked for " + tag);

        HomebrewAnalyticsAgent.reportRoomTouch(tag);

        List<Product> data = RoomDAO.getProductForRoom(mContext, tag);
        buildListWithTargetView(itemView, data, side, translationView);
    }

    /**
     * There is no touched view here, so buildListWithTargetView gets null and no snapshot is made.
     */
    public void buildListWithRoomID(String roomID, LIST_SIDE side, View translationView) {
        Log.d(TAG, "room clicked for " + roomID);
        HomebrewAnalyticsAgent.reportRoomTouch(roomID);

        List<Product> data = RoomDAO.getProductForRoom(mContext, roomID);
        buildListWithTargetView(null, data, side, translationView);
    }

    public void buildListWithTargetView(View targetView, List<Product> data, LIST_SIDE side, View translationView) {

        VelriFenDiagramActivity activity = (VelriFenDiagramActivity) requireActivity();
        int diagramId = activity.getSectionId();
        // A section ID of 0 is sent to openProductHierarchy as -1; for example 0 becomes -1 while
        // 5 stays 5.
        if (diagramId == 0) {
            diagramId = -1;
        }

        // Null or empty data only shows a toast; no drawer or activity opens.
        if (data == null || data.size() == 0) {
            Toast.makeText(mContext, "No product available", Toast.LENGTH_LONG).show();
            return;
        }

        // A single product skips the list and goes straight to product selection, through the
        // delegate when one is set.
        if (data.size() == 1) {
            Product content = data.get(0);

            if (hierarchyDelegate != null) {
                HelperUtil.handleProductSelection(mContext, content, hierarchyDelegate);
            }
            else {
                HelperUtil.handleProductSelection(mContext, content);
            }
            return;
        }

        boolean isPortrait = getResources().getBoolean(R.bool.portrait_mode);
        if(isPortrait) {
            // The product list activity gets IDs in RoomDAO's order, because the sort below runs
            // only in the drawer branch.
            Intent mainIntent = NewHierarchyActivity.newProductList(mContext, getProductIds(data));
            startActivity(mainIntent);
        }
        else {
            // There is no fallback to the other side: if the requested drawer is missing, the
            // method logs an error and returns.
            RecyclerView drawer = null;
            if (side == LIST_SIDE.RIGHT && rightDrawerRecycler != null) {
                drawer = rightDrawerRecycler;
            }
            else if (side == LIST_SIDE.LEFT && leftDrawerRecycler != null) {
                drawer = leftDrawerRecycler;
            }

            if (drawer != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawer);
            } else {
                Log.e(TAG, "buildListWithTargetView(): drawer == null ...fragment layout may not contain RecyclerView(s)");
                return;
            }

            // Replaced on every drawer list, even with null, which stops content translation for
            // that list.
            slideView = translationView;
            // Copies the touched view, then attaches the copies at alpha 0 so onDrawerSlide can
            // fade them in.
            addViewToSnapshots(targetView);
            addAllSnapshotViews();

            // Copied to an effectively final local so the adapter lambda can capture it.
            final int lambdaDiagramId = diagramId;

            HierarchyListAdapter adapter = new HierarchyListAdapter(product -> {
                (hierarchyDelegate != null ? hierarchyDelegate : new HelperUtil.DefaultHierarchyDelegate())
                        .openProductHierarchy(requireContext(), product, lambdaDiagramId);
                return false;
            });

            // Sorts the fetched list in place with case-sensitive String.compareTo, so "Zinc"
            // comes before "apple".
            Collections.sort(data, (item0, item1) -> item0.getProductName().compareTo(item1.getProductName()));

            adapter.setContentItems(data);

            // Removes only the first decoration before adding a new divider, so reopening a drawer
            // does not stack dividers from earlier calls.
            if(drawer.getItemDecorationCount() > 0) {
                drawer.removeItemDecorationAt(0);
            }
            drawer.addItemDecoration(new ContentItemDividerDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            drawer.setAdapter(adapter);

            drawerLayout.openDrawer(drawer);
        }
    }

    /**
     * Keeps the products' order, one ID per product.
     */
    private List<String> getProductIds(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.getId());
        }
        return ids;
    }

    private void addViewToSnapshots(View view) {
        // buildListWithRoomID has no touched view to copy.
        if (snapshotParentView == null || view == null) {
            return;
        }

        // The bitmap is taken while a Button is temporarily white, then its color is restored. The
        // view's position is converted from its parent's coordinates into snapshotParentView's, so
        // the copy lands over the original.
        String type = whatIsTheView(view);

        // Returns the same view object, recolored if it is a Button.
        View modifiedView = getModifiedView(view, type);

        ImageView snapshot = new ImageView(mContext);
        Bitmap bmp = HelperUtil.getBitmapFromView(modifiedView);
        snapshot.setImageBitmap(bmp);

        resetView(view, type);

        Point point = HelperUtil.convertPoint(new Point((int)view.getX(), (int)view.getY()), (ViewGroup)view.getParent(), snapshotParentView);

        snapshot.setX(point.x);
        snapshot.setY(point.y);
        snapshotViews.add(snapshot);
    }

    /**
     * Passes the saved color back to the button; that call also overwrites viewTextColor with the
     * white it replaces.
     */
    private void resetView(View view, String type) {
        switch (type) {
            case "unknown":
                Log.d(TAG, "Couldn't determine View Type");
                break;
            case "Button":
                setTextColorForButton(view, viewTextColor);
                break;
        }
    }

    private View getModifiedView(View view, String type) {
        switch (type) {
            case "unknown":
                Log.d(TAG, "Couldn't determine View Type");
                break;
            case "Button":
                view = setTextColorForButton(view, Color.WHITE);
                break;
        }
        return view;
    }

    /**
     * Casts without a check; callers pass only views that whatIsTheView typed as "Button".
     */
    private View setTextColorForButton(View view, int color) {
        Button button = (Button) view;
        viewTextColor = button.getCurrentTextColor();
        button.setTextColor(color);
        return button;
    }

    /**
     * Only Button is recognized. Any other view is typed "unknown", and its snapshot keeps its own
     * look.
     */
    private String whatIsTheView(View view) {
        String type = "unknown";

        if( view instanceof Button ) {
            type = "Button";
        }
        // TODO: more view types and corresponding hightlight style
        return type;
    }

    public void addAllSnapshotViews() {
        if (snapshotParentView == null) {
            return;
        }

        // Starts the layer fully transparent; onDrawerSlide raises its alpha as the drawer opens.
        // It is also non-clickable, so the layer does not take clicks.
        snapshotParentView.setAlpha(0);
        snapshotParentView.setClickable(false);

        for (View view : snapshotViews) {
            // Skips copies already attached, since addView throws for a view that already has a
            // parent.
            if (view.getParent() == null) {
                snapshotParentView.addView(view);
            }
        }
    }

}
