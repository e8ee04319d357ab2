/*
 * Shows one discount card for editing: a heading with the card's name and description, a list of
 * input fields, a delete entry and a save button. The view model is keyed by the card id from the
 * fragment arguments. It pushes name, description, fields, delete visibility, validation results
 * and navigation events through LiveData that observeData renders, and user actions go back
 * through onSaveCard and onDeleteCard. A layout listener and the adapter's focus callback both
 * scroll a focused input clear of the save button. initView runs in onCreateView before
 * observeData because the observers write to the lateinit views.
 */
package com.dorrifen.menuwhite.fragments.discounts.discountcards

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.adapters.discounts.discountcards.DiscountCardFieldView
import com.dorrifen.menuwhite.adapters.discounts.discountcards.DiscountCardFieldsAdapter
import com.dorrifen.menuwhite.data.DiscountCardFieldsData
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.discountcards.DiscountCardDetailsViewModel
import com.dorrifen.menuwhite.viewmodels.discountcards.DiscountCardDetailsViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuScrollView
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import kotlin.math.abs

class DiscountCardDetailsFragment : BaseFragment() {

    /**
     * Created on first access, so the factory receives coreModule only once the fragment is
     * attached and first touches the view model (in onResume or an observer setup).
     */
    private val viewModel: DiscountCardDetailsViewModel by lazy {
        ViewModelProvider(this, DiscountCardDetailsViewModelFactory(coreModule))
            .get(DiscountCardDetailsViewModel::class.java)
    }

    private lateinit var headingView: DefaultHeadingView
    private lateinit var fieldsAdapter: DiscountCardFieldsAdapter
    private lateinit var fieldsView: RecyclerView
    private lateinit var deleteButton: MenuTextView
    private lateinit var saveButton: MenuButton
    private lateinit var scrollView: NestedScrollView
    /**
     * Root view height minus scroll view height, refreshed on every global layout pass; it grows
     * when the scroll view is squeezed, and it is passed to the visibility check before scrolling
     * a focused input.
     */
    private var scrollHeightDiff: Int = 0
    /**
     * Assigned in initScrollView during onCreateView, so it is initialised whenever onDestroyView
     * runs after a created view.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    companion object {
        private const val BUNDLE_DISCOUNT_CARD = "BUNDLE_DISCOUNT_CARD"

        @JvmStatic
        fun newInstance(discountCardId: Int = -1): DiscountCardDetailsFragment {
            return DiscountCardDetailsFragment().apply {
                arguments = bundleOf(
                    BUNDLE_DISCOUNT_CARD to discountCardId
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_discout_card_details, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    override fun onResume() {
        super.onResume()
        discountCardsCoordinator.setToolbarTitle("")
        // Runs on every resume, so the card data is requested again each time the fragment returns
        // to the foreground. The 0 fallback applies only when arguments is null; a missing key
        // also yields 0 from getInt.
        viewModel.initData(arguments?.getInt(BUNDLE_DISCOUNT_CARD) ?: 0)
    }

    private fun initView(view: View): View {
        view.findViewById<View>(R.id.layout_view).setBackgroundColor(
            ResourceManager.getBackgroundPoop(context)
        )
        initHeadingView(view)
        initFieldsView(view)
        initDeleteButton(view)
        initSaveButton(view)
        initScrollView(view)
        return view
    }

    private fun initHeadingView(view: View) {
        headingView = view.findViewById<DefaultHeadingView>(R.id.heading).apply {
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setDividerStyle(2)
            contentDescription = AccessibilityHandler.get().callback.discountCardHeadingCell
            setTitleContentDescription(AccessibilityHandler.get().callback.discountCardHeadingCellTitle)
            setDescriptionContentDescription(AccessibilityHandler.get().callback.discountCardHeadingCellDescription)
        }
    }

    private fun initFieldsView(view: View) {
        fieldsView = view.findViewById(R.id.fields)
        // The callback gets the input view that gained focus; if it is not visible given the
        // current scrollHeightDiff, a scroll is posted 100 ms later, and scrollToPosition itself
        // checks isAdded in case the fragment is detached by then.
        fieldsAdapter = DiscountCardFieldsAdapter {
            if (!Utils.isVisibleWhileSoftKeyboardShowing(it, scrollHeightDiff)) {
                it.postDelayed({ scrollToPosition(it) }, 100)
            }
        }
        fieldsView.adapter = fieldsAdapter
    }

    private fun initDeleteButton(view: View) {
        deleteButton = view.findViewById<MenuTextView>(R.id.delete_card).apply {
            text = getString("delete_card")
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            contentDescription = AccessibilityHandler.get().callback.discountCardDeleteButton
            setOnClickListener {
                showDeleteDialog()
            }
        }
    }

    private fun initSaveButton(view: View) {
        saveButton = view.findViewById<MenuButton>(R.id.save_button).apply {
            setTitle(getString("save"))
            contentDescription = AccessibilityHandler.get().callback.discountCardSaveButton
            setOnClickListener {
                // Sends the adapter's current field list, including the user's edits, to the view
                // model; validation feedback comes back through showValidationErrors.
                viewModel.onSaveCard(fieldsAdapter.discountCardFields)
            }
        }
    }

    private fun initScrollView(view: View) {
        scrollView = view.findViewById<MenuScrollView>(R.id.scroll_view).apply {
            // The unchecked cast requires the host activity to be a BaseActivity, otherwise it
            // throws ClassCastException.
            animateHeadingViewToActionBar(
                activity as BaseActivity,
                discountCardsCoordinator
            )
            // Each layout pass, including the resize when the soft keyboard opens, recomputes the
            // height difference and re-checks the currently focused input, if any.
            globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                scrollHeightDiff = rootView.height - height
                fieldsAdapter.focusedInputView?.let {
                    if (!Utils.isVisibleWhileSoftKeyboardShowing(it, scrollHeightDiff)) {
                        it.postDelayed({ scrollToPosition(it) }, 100)
                    }
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Scrolls only when the save button is visible and the input sits too close to it. Example:
     * save button top at y=1200, input top at y=1250, margin resolving to 144 px gives shift =
     * 1200 - 1250 - 144 = -194, so the view scrolls down 194 px. A shift of zero or more means
     * there is already enough room, and nothing happens.
     */
    private fun scrollToPosition(inputView: View) {
        if (isAdded) {
            if (saveButton.visibility == View.VISIBLE) {
                val bottomMargin = resources.getDimension(R.dimen.margin_48).toInt()
                val inputViewCoordinates = IntArray(2)
                var saveButtonCoords = IntArray(2)
                inputView.getLocationOnScreen(inputViewCoordinates)
                saveButton.getLocationOnScreen(saveButtonCoords)

                val shift = saveButtonCoords[1] - inputViewCoordinates[1] - bottomMargin
                if (shift < 0) {
                    scrollView.scrollBy(0, abs(shift))
                }
            }
        }
    }

    private fun observeData() {
        with(viewModel) {
            // All observers are bound to viewLifecycleOwner, so they stop when the view is
            // destroyed and are registered anew for each new view.
            discountCardName.observe(viewLifecycleOwner) {
                headingView.setTitle(it)
            }

            discountCardDescription.observe(viewLifecycleOwner) {
                headingView.setDescription(it)
            }

            discountCardFieldsInit.observe(viewLifecycleOwner) {
                setupCardFields(it)
            }

            deleteButtonVisible.observe(viewLifecycleOwner) {
                deleteButton.visibility = if (it) View.VISIBLE else View.GONE
            }

            showValidationErrors.observe(viewLifecycleOwner) {
                // Validation results replace the adapter's whole field list, which is how error
                // states reach the rows.
                fieldsAdapter.discountCardFields = it
            }

            onGoToCardsList.observe(viewLifecycleOwner) {
                discountCardsCoordinator.goToCardList()
            }

            onFinishDiscountCardsFlow.observe(viewLifecycleOwner) {
                discountCardsCoordinator.finishActivity()
            }
        }
    }

    private fun setupCardFields(fieldsData: DiscountCardFieldsData) {
        // The fields are always shown, but only a new card gets auto-focus, 300 ms later on the
        // main thread.
        fieldsAdapter.discountCardFields = fieldsData.fields

        if (fieldsData.isNewCard) {
            Handler(Looper.getMainLooper()).postDelayed({
                focusFirstField()
            }, 300)
        }
    }

    /**
     * Uses the RecyclerView's first attached child. If no row is laid out yet, or its holder is
     * not a DiscountCardFieldView, no focus or keyboard is requested.
     */
    private fun focusFirstField() {
        val firstView = fieldsView.getChildAt(0)
        val viewHolder = if (firstView != null) fieldsView.getChildViewHolder(firstView) else null

        if (viewHolder is DiscountCardFieldView) {
            val inputView = viewHolder.fieldInputView.inputMenu
            inputView.requestFocus()
            Utils.showKeyboard(context, inputView)
        }
    }

    private fun showDeleteDialog() {
        // The trailing lambda is handed to the dialog helper and asks the view model to delete the
        // card; the resulting navigation arrives through onGoToCardsList or
        // onFinishDiscountCardsFlow.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            context,
            getString("delete_discount_card"),
            null,
            getString("delete"),
            getString("cancel")
        ) {
            viewModel.onDeleteCard()
        }
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }

    override fun onPause() {
        // Hides the keyboard before the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        Utils.hideKeyboard(activity)
        super.onPause()
    }

}
