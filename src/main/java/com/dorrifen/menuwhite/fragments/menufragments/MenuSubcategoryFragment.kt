/*
 * Shows one menu subcategory as a scrolling list and keeps the order screen's toolbar, footer
 * order button and status bar in step with it. onCreate reads the subcategory and the reordering
 * flag from the arguments, builds the view model and asks it to fetch data. onViewCreated then
 * subscribes to the view model's LiveData streams, which build or refresh the list, set the title,
 * update the footer button and show or hide the notification. Scrolling passes the first visible
 * position back to the view model for the title. Any activity result sent through the launcher
 * calls onUpdateView, which forwards the fragment's visibility to the view model.
 */
package com.dorrifen.menuwhite.fragments.menufragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.menu.SubcategoryMenuAdapter
import com.dorrifen.menuwhite.data.NotificationVenueData
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.menu.MenuSubcategoryModelFactory
import com.dorrifen.menuwhite.viewmodels.menu.MenuSubcategoryViewModel
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView
import com.dorrifen.sdk.models.Subcategory

class MenuSubcategoryFragment : MenuBaseFragment(), BaseActivity.DeepLinkCallback {

    /**
     * Assigned in onCreate, so the scroll listener and every observer depend on onCreate having
     * run first.
     */
    private lateinit var viewModel: MenuSubcategoryViewModel

    /**
     * Set in initView; while it is null, every position lookup falls back to 0.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until the first subcategoryData emission, so refreshUI and handleEmptyItem do
     * nothing on the adapter before then.
     */
    private var adapter: SubcategoryMenuAdapter? = null
    /**
     * Read once in onCreate and later passed to onGoToOrderSummary.
     */
    private var isReordering = false
    private lateinit var notificationView: NotificationItemView

    /**
     * Intercept changes on scroll
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // If item 3 is the topmost visible row, this calls updateTitle(3). With an empty list,
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1), which is passed
            // on unchanged.
            viewModel.updateTitle(linearLayoutManager?.findFirstVisibleItemPosition() ?: 0)
        }
    }
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. The result itself is ignored, so any result, including a
     * cancelled one, triggers onUpdateView.
     */
    private val updateViewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onUpdateView()
    }

    override fun getScreenName() =  R.string.analytics_subcategory

    /**
     * Lifecycle
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as BaseActivity?)?.setDeepLinkCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or a missing key both give false.
        isReordering = arguments?.getBoolean("bundle_is_reordering_subcategory_flow") ?: false
        val subcategory = arguments?.let {
            // From API 33 the typed getParcelable is used; older versions use the untyped call
            // with a safe cast, so a value of another type becomes null instead of throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("bundle_subcategory", Subcategory::class.java)
            } else {
                it.getParcelable<Parcelable>("bundle_subcategory") as? Subcategory
            }
        }

        val viewModelFactory = MenuSubcategoryModelFactory(
            requireActivity().application,
            coreModule,
            MenuController(coreModule)
        )
        // The view model is scoped to this fragment, so the same instance survives configuration
        // changes. The factory supplies the application, coreModule and a new MenuController.
        viewModel = ViewModelProvider(this, viewModelFactory)[MenuSubcategoryViewModel::class.java]

        // The subcategory is null when there are no arguments or the stored value has the wrong
        // type; the saved state is passed along with it.
        viewModel.fetchSubcategory(savedInstanceState, subcategory)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the fragment's current view if one exists, so initView runs only on a fresh
        // inflation. The layout is inflated with attachToRoot false because the framework attaches
        // the returned view itself.
        var v: View? = view
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_menu_subcategory, container, false)
            v = initView(v)
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every observer is bound to viewLifecycleOwner, so all of them stop when the view is
        // destroyed. Null emissions are skipped through the elvis return.
        viewModel.subcategoryData.observe(viewLifecycleOwner) { item: List<MenuAdapterItem>? -> item ?: return@observe
            this.initData(
                item
            )
        }
        viewModel.titleScreen.observe(viewLifecycleOwner) { title: String? -> title ?: return@observe
            this.updateActionBarTitle(
                title
            )
        }
        viewModel.toMenuScreen.observe(viewLifecycleOwner) { orderCoordinator.onGoBackToMenu() }
        viewModel.toOrderSummaryScreen.observe(viewLifecycleOwner) {
            orderCoordinator.onGoToOrderSummary(
                isReordering
            )
        }
        viewModel.updateOrderButton.observe(viewLifecycleOwner) { info: String? -> info ?: return@observe
            this.updateOrderButton(
                info
            )
        }
        // When the fragment is not visible the emission is dropped, not deferred, so the footer
        // keeps its previous visibility.
        viewModel.updateOrderButtonVisibility.observe(viewLifecycleOwner) { show: Boolean? -> show ?: return@observe
            if (isFragmentVisible) {
                orderCoordinator.setFooterButtonVisibility(if (show) View.VISIBLE else View.GONE)
            }
        }
        viewModel.showNotification.observe(viewLifecycleOwner) { data: NotificationVenueData? -> data ?: return@observe
            this.showNotification(
                data
            )
        }
        viewModel.notificationVisibility.observe(viewLifecycleOwner) { show: Boolean ->
            notificationView.visibility = if (show) View.VISIBLE else View.GONE
        }
        viewModel.refreshUI.observe(viewLifecycleOwner) { item: List<MenuAdapterItem>? -> item ?: return@observe
            this.refreshUI(
                item
            )
        }
    }

    /**
     * Order changes
     */
    override fun updateOrderUI(venueId: String, orderTypeId: String, tableNumber: String) {
        // The venue, order type and table arguments are unused; any order change only asks the
        // view model to reload.
        viewModel.updateData()
    }

    /**
     * Initialize UI views
     */
    private fun initView(view: View): View {
        val recyclerView = view.findViewById<RecyclerView>(R.id.subcategory_recycler_view)
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
        // Removed again in onDestroyView, so each view gets exactly one add/remove pair.
        recyclerView.addOnScrollListener(scrollListener)
        this.recyclerView = recyclerView

        notificationView = view.findViewById(R.id.notification_view)

        val subcategoryLayout = view.findViewById<View>(R.id.menu_subcategory_layout)
        // Only the background colour is set here; toolbar colours are set in updateActionBarTitle.
        subcategoryLayout.setBackgroundColor(ResourceManager.getBackgroundPoop(context))

        return view
    }

    /**
     * Updates the existing adapter in place. The footer click listener is reinstalled on every
     * refresh, and the title is recomputed because the first visible item may now be different.
     */
    private fun refreshUI(item: List<MenuAdapterItem>) {
        adapter?.notifyCustomDataSetChanged(item)

        orderCoordinator.setFooterButtonOnClickListener(View.OnClickListener {
            viewModel.handleOrderButtonClick()
        })

        viewModel.updateTitle(linearLayoutManager?.findFirstVisibleItemPosition() ?: 0)

    }

    /**
     * update the action bar title
     */
    private fun updateActionBarTitle(title: String) {
        if (isFragmentVisible) {
            orderCoordinator.setToolbarTitle(title)
            // An empty title hides the divider with INVISIBLE, so it keeps its layout space; any
            // other title shows it.
            orderCoordinator.setToolbarDividerVisibility(if (TextUtils.isEmpty(title)) View.INVISIBLE else View.VISIBLE)
            orderCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(context))
            orderCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(context))
        }
    }

    /**
     * Set up the list adapter with the items
     */
    private fun initData(subcategoryItems: List<MenuAdapterItem>) {
        adapter = SubcategoryMenuAdapter(subcategoryItems, onItemClick)
        recyclerView.adapter = adapter
    }

    /**
     * Setup the order button with the data
     */
    private fun updateOrderButton(infoButton: String) {
        orderCoordinator.setFooterButtonTitle(this.getString("view_order"))
        orderCoordinator.setFooterButtonInfo(infoButton)
        // The listener runs on the next layout pass, once the footer has a measured height, and
        // removes itself, so it fires once per call. Example: footer GONE and notification VISIBLE
        // at 120px gives handleEmptyItem(true, 120). If neither is visible, it gives (false, 0).
        orderCoordinator.footerButtonView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val view = orderCoordinator.footerButtonView
                view.contentDescription =
                    AccessibilityHandler.get().callback.subcategoryViewCartButton
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val hasBottomView = view.visibility == View.VISIBLE || notificationView.visibility == View.VISIBLE
                val height = when {
                    view.visibility == View.VISIBLE -> view.height
                    notificationView.visibility == View.VISIBLE -> notificationView.height
                    else -> 0
                }
                adapter?.handleEmptyItem(hasBottomView, height)
            }
        })
    }

    /**
     * Show the notification
     * @param data VO to send the data
     */
    private fun showNotification(data: NotificationVenueData) {
        // The boolean result decides the branch. When it is true, the list's bottom padding is
        // set, after layout, to the notification's measured height; for example, a 96px
        // notification gives 96px of bottom padding, and the other sides stay unchanged.
        if (notificationView.showNotification(
                data.venue,
                data.isVenueClosingSoon,
                data.isDeliveringNow,
                data.currentOrderType,
                data.isDeliveryLater,
                data.isFoodspotOpen,
                data.isDisabledDeliveryPromise,
                false
            )
        ) {
            notificationView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    notificationView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    recyclerView.setPadding(
                        recyclerView.paddingLeft,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        notificationView.height
                    )
                }
            })

            // Tells the view model whether the notification ended up shown, in this branch and in
            // the else branch.
            viewModel.handleVisibleNotification()
        } else {
            viewModel.handleNotVisibleNotification()
        }
    }

    override fun onResume() {
        super.onResume()
        // Requested on every resume, so returning to this screen also moves accessibility focus to
        // the back button.
        requestAccessibilityFocus()
    }

    /**
     * request focus for back
     */
    private fun requestAccessibilityFocus() {
        // When the coordinator has no back button, nothing is focused and no delegate is
        // installed.
        val view = activeCoordinator.actionbarBackButton

        if (null != view) {
            view.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            // Each call installs a new delegate that replaces the previous one. setTraversalBefore
            // makes screen readers visit the back button before the list.
            ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.setTraversalBefore(recyclerView)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
    }

    override fun onUpdateView() {
        super.onUpdateView()

        // Passes the current visibility flag, which the view model can use to decide what to
        // re-emit.
        viewModel.onUpdateView(isFragmentVisible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // recyclerView is lateinit and set in initView, so this relies on initView having run for
        // the current view.
        recyclerView.removeOnScrollListener(scrollListener)
    }

    /**
     * Lets the base class start activities whose results come back through updateViewLauncher.
     */
    override fun getResultLauncher(): ActivityResultLauncher<Intent> = updateViewLauncher
}
