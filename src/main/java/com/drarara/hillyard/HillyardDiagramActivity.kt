/*
 * Runs a diagram screen. The activity hosts one fragment, forwards room-menu taps to it, and opens
 * tapped content files in a viewer. The fragment stacks background images from a content category
 * and cross-fades them on a ten-second handler loop. It fills a RecyclerView from one of four
 * section lists, chosen by the tapped button's tag and held in the view model's displayList. A
 * slide-down menu opens or closes depending on its visibility, and back navigation empties a shown
 * list before handing control to the base class.
 */
package com.drarara.hillyard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarara.hillyard.databinding.FragmentHillyardDiagramBinding
import com.drarara.hillyard.utils.MainAppBar
import com.velrifen.helper.Activities.VelriFenDiagramActivity
import com.velrifen.helper.Activities.VelriFenDiagramFragment
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileCategoryDAO
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.dbagents.RoomDAO
import com.velrifen.helper.fileviewer.ContentFileViewer

import kotlin.random.Random

class HillyardDiagramActivity : VelriFenDiagramActivity() {
    companion object {
        /**
         * Builds an explicit intent for this activity; callers need only a context.
         */
        fun newIntent(context: Context) : Intent {
            return Intent(context, HillyardDiagramActivity::class.java)
        }
    }

    /**
     * The fragment is added only on a fresh start; on recreation the fragment manager restores the
     * fragment it already holds, and adding again would put a second copy in R.id.container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hillyard_diagram)
        // The same section value that the fragment passes to MainAppBar.
        sectionId = 639
        needsActionBar = false

        if (savedInstanceState == null) {
            liveFragment = HillyardDiagramFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, liveFragment)
                .commit()
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler; it needs liveFragment to have been
     * set in onCreate.
     */
    fun onRoomMenuClicked(v : View) {
        liveFragment.onRoomClicked(v)
    }

    /**
     * Base handling runs first. A null view, or a view with no tag, stops at the elvis return, so
     * only a tagged view reaches the file viewer.
     */
    override fun onContentFileClicked(v : View?) {
        super.onContentFileClicked(v)
        Log.d(TAG, "ContentFile CLICKED: ${v?.tag}")
        v?.tag ?: return
        ContentFileViewer.openFile(this, v?.tag as String)
    }

    // HillyardDiagramFragment class
    class HillyardDiagramFragment : VelriFenDiagramFragment() {

        private var mainAppBar_2: MainAppBar? = null
        private var recyclerView: RecyclerView? = null
        /**
         * Null before the first rotation, so indexOf returns -1 and the first rotation picks index
         * 0.
         */
        private var selectedImageView: ImageView? = null

        private val BACKGROUND_IMAGE_CONTENT_ID = "6627" // Dynamic content ID where images are set as bg for diagram
        /**
         * One view per background file, in the files' order value; rotateBGImage steps through
         * this list by index.
         */
        private var bgImageViewArray: ArrayList<ImageView> = ArrayList()

        private val viewModel = DiagramViewModel()
        /**
         * Schedules the ten-second background rotation; onDestroyView clears it.
         */
        private val handler = Handler()

        /**
         * Each adapter answers an item tap by building the left-hand list for that item's room id;
         * the partner list also uses this adapter.
         */
        val productAdapter = ProductAdapter(ItemClickListener { sectionItem ->
            buildListWithRoomID(sectionItem.roomId, LIST_SIDE.LEFT, null)
        })

        val solutionsAdapter = SolutionsAdapter(ItemClickListener { sectionItem ->
            buildListWithRoomID(sectionItem.roomId, LIST_SIDE.LEFT, null)
        })

        val marketAdapter = MarketAdapter(ItemClickListener { sectionItem ->
            buildListWithRoomID(sectionItem.roomId, LIST_SIDE.LEFT, null)
        })

        /**
         * Empty until onViewCreated loads it from the room table.
         */
        private var solutionsArray = ArrayList<SectionItem>()

        /**
         * Each entry pairs a room id, a drawable and a label; a tap passes the room id to
         * buildListWithRoomID.
         */
        private var marketArray = arrayListOf(
            SectionItem("6511", R.drawable.app175_markets_educational,  "Educational Systems"),
            SectionItem("6512", R.drawable.app175_markets_healthcare,   "Healthcare Providers"),
            SectionItem("6513", R.drawable.app175_markets_building,     "Building Service Contractors"),
            SectionItem("6514", R.drawable.app175_markets_industrial,   "Industrial"),
            SectionItem("6515", R.drawable.app175_markets_convenience,  "Convenience Stores")
        )

        private var productArray = arrayListOf(
            SectionItem("6521", R.drawable.app175_systems_affinity,             "Affinity Skin Care"),
            SectionItem("6522", R.drawable.app175_systems_arsenal,              "Arsenal One"),
            SectionItem("6523", R.drawable.app175_systems_biological,           "Biological Solutions"),
            SectionItem("6525", R.drawable.app175_systems_cleaning,             "Cleaning Companion"),
            SectionItem("6526", R.drawable.app175_systems_concrete,             "Concrete Defense"),
            SectionItem("6528", R.drawable.app175_systems_def,                  "Defcon-2D"),
            SectionItem("6529", R.drawable.app175_systems_gator,                "Gator Matting"),
            SectionItem("6530", R.drawable.app175_systems_hand,                 "Hand Defense"),
            SectionItem("6531", R.drawable.app175_systems_above,                "Laundry & Warewash"),
            SectionItem("6532", R.drawable.app175_systems_multi,                "Multi-Flo XP"),
            SectionItem("6533", R.drawable.app175_systems_recon,                "Recon-Micro"),
            SectionItem("6534", R.drawable.app175_systems_surefoot,             "SureFoot Game Day Mop"),
            SectionItem("6535", R.drawable.app175_systems_trident_microfiber,   "Trident Microfiber"),
            SectionItem("6610", R.drawable.app175_systems_trident_equipment,    "Trident Better Equipment"),
            SectionItem("6537", R.drawable.app175_systems_trophy2,              "Trophy H2O"),
        )

        private var partnerVendorArray = arrayListOf(
            SectionItem("6542", R.drawable.app175_partner_3m,           "3m"),
            SectionItem("6543", R.drawable.app175_partner_americo,      "americo"),
            SectionItem("6544", R.drawable.app175_partner_berry,        "Berry"),
            SectionItem("6550", R.drawable.app175_partner_claire,       "Claire"),
            SectionItem("6545", R.drawable.app175_partner_essity,       "essity"),
            SectionItem("6553", R.drawable.app175_partner_fresh,        "Fresh Products"),
            SectionItem("6554", R.drawable.app175_partner_karcher,      "KAR"),
            SectionItem("6555", R.drawable.app175_partner_proteam,      "ProTeam"),
            SectionItem("6546", R.drawable.app175_partner_rubbermaid,   "Rubbermaid"),
            SectionItem("6724", R.drawable.app175_partner_tradex,       "TradeX"),
        )

        /**
         * The view model and lifecycle owner are set on the binding so layout bindings follow the
         * LiveData. mainAppBar stays null when the fragment has no fragment manager or context.
         * setupDrawers runs on the root before it is returned.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

            return FragmentHillyardDiagramBinding.inflate(inflater, container, false)
                .apply {
                    this.viewModel = this@HillyardDiagramFragment.viewModel
                    this.lifecycleOwner = this@HillyardDiagramFragment
                    this@HillyardDiagramFragment.mainAppBar = if(fragmentManager != null && context != null) MainAppBar(context!!, root, 639, fragmentManager!!) else null
                    setupDrawers(root)
                }.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Runs here rather than in onCreateView because setupBackgroundImages finds its
            // container through view, which is set only after onCreateView returns.
            solutionsArray = fetchBestSolutions()
            setupBackgroundImages(BACKGROUND_IMAGE_CONTENT_ID)

            recyclerView = view.findViewById(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // The tag on each button chooses the list that displayList shows.
            view.findViewById<Button>(R.id.diagram_focus_product_button).setOnClickListener { v -> displayList(v) }
            view.findViewById<Button>(R.id.diagram_best_practice_button).setOnClickListener { v -> displayList(v) }
            view.findViewById<Button>(R.id.diagram_markets_button).setOnClickListener { v -> displayList(v) }
            // This button also toggles the menu before it shows the partner list.
            view.findViewById<Button>(R.id.vendor_partners).setOnClickListener { v ->
                displayMenu()
                displayList(v)
            }
            view.findViewById<ImageView>(R.id.menu_button).setOnClickListener { v -> displayMenu() }
        }

        /**
         * Back clears a non-empty list and consumes the event; when the list is already empty, the
         * base class decides. displayList must hold a value here, because its size is forced
         * non-null.
         */
        override fun didHandleBackNav(): Boolean {
            val listSize = viewModel.displayList.value?.size
            if(listSize!! > 0) {
                viewModel.displayList.setValue(ArrayList())
                return true
            } else {
                return super.didHandleBackNav()
            }
        }

        /**
         * Resolves the category, then its file ids, then the content files sorted by order. If any
         * step gives null, no image is added. Each file becomes a full-size, center-cropped,
         * invisible ImageView stacked in the container, so later files sit on top.
         */
        fun setupBackgroundImages(catID : String) {
            val category = ContentCategoryDAO.getCategoryForId(context, catID)
            val fileIDArray = category?.let { ContentFileCategoryDAO.getCategoryFileIDs(context, it.id) }
            val allImageFiles    = fileIDArray?.let { ContentFileDAO.getContentFileForIDs(context, it) }
                ?.sortedBy { it.order }
            val rootLayout = view?.findViewById<RelativeLayout>(R.id.imageview_container)

            allImageFiles?.let {
                for(i in 0 until allImageFiles.size) {
                    val newImageView = ImageView(context)
                    newImageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    newImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Starts fully transparent; rotateBGImage raises one view at a time to full
                    // alpha.
                    newImageView.alpha = 0F
                    newImageView.setBackgroundColor(Color.TRANSPARENT)

                    context?.let {
                        newImageView.setImageBitmap(allImageFiles[i].getBitmapFull(it))
                    }
                    rootLayout?.addView(newImageView)
                    bgImageViewArray.add(newImageView)
                }
            }

            // Called even when no image was added, because rotateBGImage returns at once on an
            // empty list.
            rotateBGImage(false)
        }

        /**
         * Fades the next image in and the current one out over two seconds each. With three images
         * and the second one showing, indexOf gives 1 and nextIndex is (1+1)%3 = 2; from the
         * third, (2+1)%3 = 0 wraps back. The method schedules itself again only when there are at
         * least two images, and scheduled calls always pass random=false.
         */
        fun rotateBGImage(random : Boolean) {
            if(bgImageViewArray.size == 0) return
            var nextIndex = (bgImageViewArray.indexOf(selectedImageView) + 1) % bgImageViewArray.size
            if(random) nextIndex = Random.nextInt(bgImageViewArray.size-1)
            bgImageViewArray[nextIndex].animate().alpha(1F).setDuration(2000).setListener(null)
            selectedImageView?.animate()?.alpha(0F)?.setDuration(2000)?.setListener(BGImageFadeListener())
            // Stored after both fades start, so the next call works out its index from this view.
            selectedImageView = bgImageViewArray[nextIndex]

            if(bgImageViewArray.size > 1) {
                handler.postDelayed({ rotateBGImage(random = false) }, 10000)
            }
        }

        // The rotation ends with the view; onViewCreated starts it again.
        override fun onDestroyView() {
            // Removes every pending rotation; without this, a posted call would go on animating
            // views of the destroyed layout.
            handler.removeCallbacksAndMessages(null)
            // Emptied so that the next onViewCreated does not append to views from the old layout.
            bgImageViewArray.clear()
            selectedImageView = null
            super.onDestroyView()
        }

        /**
         * Collects rooms whose names start with the given prefix, in the order RoomDAO returns
         * them. These items have no drawable, so their image is null.
         */
        fun fetchBestSolutions() : ArrayList<SectionItem> {
            val rooms : ArrayList<SectionItem> = ArrayList()

            val bestSolutionRooms = RoomDAO.getRoomsWithNamePrefix(context, "Best Practice Solutions - ", true)
            for(room in bestSolutionRooms) {
                rooms.add(SectionItem(room.id, null, room.displayName))
            }

            return rooms
        }

        /**
         * Any other tag, or no tag, leaves both the adapter and the list unchanged. Tag "4" uses
         * productAdapter, so partner taps behave like product taps.
         */
        fun displayList(v : View) {
            // v.tag selects the list:
            // ==> "1" == products, "2" == solutions, "3" == markets, "4" == partners/vendors
            if(v.tag == "1") {
                recyclerView?.adapter = productAdapter
                viewModel.displayList.setValue(productArray)
            }
            else if(v.tag == "2") {
                recyclerView?.adapter = solutionsAdapter
                viewModel.displayList.setValue(solutionsArray)
            }
            else if(v.tag == "3") {
                recyclerView?.adapter = marketAdapter
                viewModel.displayList.setValue(marketArray)
            }
            else if(v.tag == "4") {
                recyclerView?.adapter = productAdapter
                viewModel.displayList.setValue(partnerVendorArray)
            }
        }

        /**
         * Only INVISIBLE counts as closed. Any other state, including a missing layout, runs the
         * slide-up branch, which hands both views to SlideUpAnimationListener.
         */
        fun displayMenu() {
            val slideDownLayout = view?.findViewById<LinearLayout>(R.id.slide_down_menu)
            val shadeView = view?.findViewById<View>(R.id.shadeView)

            if(slideDownLayout?.visibility == View.INVISIBLE) {
                val slideDownAnimationListener =  object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // Visibility changes only when the animation starts, so until then the
                        // menu stays INVISIBLE and a second tap still takes the slide-down branch.
                        slideDownLayout?.visibility = View.VISIBLE
                        shadeView?.visibility = View.VISIBLE
                        // The shade fades to fully opaque over 500 ms at a steady rate.
                        shadeView?.animate()?.apply {
                            interpolator = LinearInterpolator()
                            duration = 500
                            alpha(1F)
                            start()
                        }
                    }

                    override fun onAnimationEnd(animation: Animation?) {}

                    override fun onAnimationRepeat(animation: Animation?) {}
                }
                val slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
                slideDownAnimation.setAnimationListener(slideDownAnimationListener)
                slideDownLayout?.startAnimation(slideDownAnimation)
            } else {
                val slideUpAnimationListener =  SlideUpAnimationListener(shadeView, slideDownLayout)
                val slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                slideUpAnimation.setAnimationListener(slideUpAnimationListener)
                slideDownLayout?.startAnimation(slideUpAnimation)
            }
        }

        /**
         * Toggles the menu, then builds the right-hand list from the tapped view.
         */
        override fun onRoomClicked(v: View) {
            displayMenu()
            buildListOnRight(v)
        }
    }
}
