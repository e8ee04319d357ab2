/*
 * Shows the combo choices offered for one restricted item and reports the chosen item to a
 * subclass through onFinished. The constructor inflates the layout and asks a
 * ComboOverlayViewModel to load options for restrictedItem. Observers on the view model's
 * itemsData and selectedItem are registered only in onAttachedToWindow, bound to the view tree's
 * lifecycle owner. When items arrive, a list with exactly one entry is finished at once with no
 * UI. Otherwise the items fill a RecyclerView of heading and item rows, and onMaxHeightUpdate runs
 * after the first layout.
 */
package com.dorrifen.menuwhite.overlay

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ComboOverlayAdapterItem
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.menu.ComboOverlayViewModel
import com.dorrifen.menuwhite.views.MenuProgressBar
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.subcategory.SubcategoryView
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

/**
 * restrictedItem picks the header title in initViews and is the item the view model loads combo
 * options for.
 */
abstract class ComboMealOverlayView(context: Context, private var restrictedItem: ItemInterface) : LinearLayout(context) {
    private val resources: StringResourceManager

    private val viewModel: ComboOverlayViewModel

    private lateinit var progressBar: MenuProgressBar
    private lateinit var recyclerView: RecyclerView

    /**
     * Set to false when the single-option path finishes without showing the list; subclasses read
     * it.
     */
    protected var shouldLog = true
    /**
     * Holds the adapter index of the last tapped row and is written before onFinished runs.
     */
    protected var positionInList = 0

    /**
     * Remembers which lifecycle owner holds the observers, so a re-attach does not register them a
     * second time.
     */
    private var observedOwner: LifecycleOwner? = null

    abstract fun onFinished(item: ItemInterface?)
    abstract fun onMaxHeightUpdate()

    /**
     * resources must be assigned before initViews, because initViews reads strings from it for the
     * header title.
     */
    init {
        resources = StringResourceManager.get()

        initViews()

        // Both casts use the application context, so construction throws ClassCastException unless
        // the Application also implements AnalyticsCallback.
        viewModel =
            ComboOverlayViewModel(context.applicationContext as Application,
                    MenuCoreModule.get(),
                    context.applicationContext as AnalyticsCallback,
                    MenuController(MenuCoreModule.get()),
                    resources)

        // Loading starts before any observer exists; its results reach this view only once
        // onAttachedToWindow subscribes.
        viewModel.loadItems(restrictedItem)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val viewTreeLifecycleOwner = ViewTreeLifecycleOwner.get(this)
        // Nothing is observed when the tree has no lifecycle owner, and re-attaching under the
        // same owner leaves the existing observers in place.
        if (viewTreeLifecycleOwner != null && viewTreeLifecycleOwner != observedOwner) {
            // Observers on the previous owner are dropped so that two owners cannot both drive
            // onItemsChange.
            observedOwner?.let {
                viewModel.itemsData.removeObservers(it)
                viewModel.selectedItem.removeObservers(it)
            }
            observedOwner = viewTreeLifecycleOwner
            viewModel.itemsData.observe(viewTreeLifecycleOwner) { items ->
                onItemsChange(items)
            }

            viewModel.selectedItem.observe(viewTreeLifecycleOwner) { item ->
                onItemSelected(item)
            }
        }
    }


    private fun initViews() {
        // Passing this as the parent attaches the inflated layout directly to this LinearLayout.
        val root = inflate(context, R.layout.overlay_combo_meal, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val headerView = root.findViewById<DefaultHeadingView>(R.id.view_heading_title)
        progressBar = root.findViewById(R.id.progress_bar)
        recyclerView = root.findViewById(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        // A plain Item gets the make-it-a-combo title, and any other ItemInterface gets the
        // choose-combo title.
        headerView.setTitle(if (restrictedItem is Item) resources.getString("make_it_a_combo") else resources.getString("choose_combo"))
        headerView.setDescription("")
    }

    private fun onItemSelected(selectedItem: ItemInterface?) {
        onFinished(selectedItem)
    }

    private fun onItemsChange(items: List<ComboOverlayAdapterItem>) {
        progressBar.visibility = GONE
        recyclerView.visibility = VISIBLE

        // With one entry, the root view is hidden and that entry's item is passed straight to
        // onFinished. If that item is null, nothing is finished. An empty list falls through and
        // gets an empty adapter.
        if (items.size == 1) {
            this.rootView.visibility = GONE
            shouldLog = false
            items[0].item?.let {
                onFinished(it)
            }
            return
        }

        // A new adapter is built on every itemsData emission instead of updating the old one.
        recyclerView.adapter = ComboItemAdapter(items)

        val vto = recyclerView.viewTreeObserver
        // The listener removes itself on its first call, so onMaxHeightUpdate runs once per
        // emission, after the rows have been laid out.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                onMaxHeightUpdate()
            }
        })
    }

    /**
     * Changes the existing params in place and requests no layout here; the new height applies on
     * the next layout pass.
     */
    fun setHeight(height: Int) {
        layoutParams?.height = height
    }

    companion object {
        /**
         * These values must match ComboOverlayAdapterItem.type, which getItemViewType returns
         * unchanged.
         */
        const val HEADER_TYPE = 0
        const val ITEM_TYPE = 1
    }

    private inner class ComboItemAdapter(private val items: List<ComboOverlayAdapterItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            return when (type) {
                HEADER_TYPE -> {
                    HeadingViewHolder(DefaultHeadingView(viewGroup.context))
                }
                ITEM_TYPE -> {
                    ItemViewHolder(SubcategoryView(viewGroup.context))
                }
                else -> {
                    // Any other type from the data stops the list at row creation.
                    throw RuntimeException("ViewType must implement ViewHolder method")
                }
            }
        }

        override fun onBindViewHolder(recyclerViewHolder: RecyclerView.ViewHolder, position: Int) {
            when (recyclerViewHolder.itemViewType) {
                HEADER_TYPE -> {
                    val headerViewHolder = recyclerViewHolder as HeadingViewHolder
                    headerViewHolder.onBind(items[position])
                }
                ITEM_TYPE -> {
                    val itemViewHolder = recyclerViewHolder as ItemViewHolder
                    itemViewHolder.onBind(position, items[position])
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        private inner class HeadingViewHolder(private val headingView: DefaultHeadingView) : RecyclerView.ViewHolder(headingView) {
            init {
                headingView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                headingView.setBackgroundColor(ResourceManager.getBackgroundDefault(itemView.context))
                // Each heading row's styling is set once when its holder is created, not on every
                // bind.
                headingView.setDividerStyle(2)
            }

            fun onBind(adapterItem: ComboOverlayAdapterItem) {
                headingView.setTitle(adapterItem.name)
            }
        }

        private inner class ItemViewHolder(private val view: SubcategoryView) : RecyclerView.ViewHolder(view) {
            init {
                // Accessibility labels are applied once per holder because they do not depend on
                // the bound row.
                view.contentDescription = AccessibilityHandler.get().callback.comboOverlayCell
                view.setTitleContentDescription(AccessibilityHandler.get().callback.comboOverlayNameLabel)
                view.setDescriptionContentDescription(AccessibilityHandler.get().callback.comboOverlayPriceLabel)
            }

            fun onBind(index: Int, adapterItem: ComboOverlayAdapterItem) {
                view.setTitle(adapterItem.name)
                view.setDescription(adapterItem.description)
                view.setImageUrl(adapterItem.imageUrl)
                // The context here is the outer overlay's context, since both classes are inner.
                view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context))
                // The listener is replaced on each bind and captures that bind's index. A row
                // whose item is null still records its position but does not finish.
                view.setOnClickListener {
                    this@ComboMealOverlayView.positionInList = index
                    adapterItem.item?.let {
                        this@ComboMealOverlayView.onFinished(it)
                    }
                }
            }
        }
    }
}
