/*
 * Builds the discount card screen once in onCreateView and then lets the view model drive it.
 * onViewCreated subscribes to the view model's LiveData after initView has set every lateinit
 * view, since each observer writes to those views. One list view shows either card types or saved
 * cards, depending on which list was posted, while three flags show or hide the notes, the limit
 * warning and the add button. Taps on cards, types and the add button go to the view model, which
 * answers through the navigation LiveData that calls discountCardsCoordinator. Each resume clears
 * the toolbar title and reloads the data.
 */
package com.dorrifen.menuwhite.fragments.discounts.discountcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.adapters.discounts.discountcards.DiscountCardTypesAdapter
import com.dorrifen.menuwhite.adapters.discounts.discountcards.DiscountCardsAdapter
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.discountcards.DiscountCardListViewModel
import com.dorrifen.menuwhite.viewmodels.discountcards.DiscountCardListViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuScrollView
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView

/**
 * The user's saved discount cards, or, while there are none, the card types to add one from.
 */
class DiscountCardListFragment : BaseFragment() {

    /**
     * Created on first use and kept by this fragment's ViewModelProvider, so coreModule is read
     * only then.
     */
    private val viewModel: DiscountCardListViewModel by lazy {
        ViewModelProvider(this, DiscountCardListViewModelFactory(coreModule))
            .get(DiscountCardListViewModel::class.java)
    }

    /**
     * Holds whichever adapter was set last, the types adapter or the cards adapter.
     */
    private lateinit var listView: RecyclerView
    private lateinit var typesAdapter: DiscountCardTypesAdapter
    private lateinit var cardsAdapter: DiscountCardsAdapter
    private lateinit var notesView: ParagraphView
    private lateinit var limitWarningView: ParagraphView
    private lateinit var addCardButton: MenuButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initView fills in the inflated layout and returns the same view.
        return initView(inflater.inflate(R.layout.fragment_discount_card_list, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    override fun onResume() {
        super.onResume()
        discountCardsCoordinator.setToolbarTitle("")
        // Runs on every resume, so the list is current after returning from the details screen.
        viewModel.initData()
    }

    private fun initView(view: View): View {
        view.findViewById<View>(R.id.layout_view).setBackgroundColor(
            ResourceManager.getBackgroundDefault(context)
        )
        view.findViewById<DefaultHeadingView>(R.id.heading).apply {
            setTitle(getString("discount_cards"))
            setDescription(getString("discount_cards_description"))
            setDividerStyle(2)
        }
        notesView = view.findViewById<ParagraphView>(R.id.notes).apply {
            setTitle(getString("discount_card_types_notes"))
            setTitleContentDescription(AccessibilityHandler.get().callback.discountCardTypesParagraphText)
        }
        limitWarningView = view.findViewById<ParagraphView>(R.id.limit_warning).apply {
            setTitle(getString("discount_cards_limit_reached"))
            setLayoutContentDescription(AccessibilityHandler.get().callback.discountCardsListParagraphCell)
            setTitleContentDescription(AccessibilityHandler.get().callback.discountCardsListParagraphText)
        }
        // Adapter taps only notify the view model; navigation happens when it posts to
        // goToDiscountCardDetails.
        typesAdapter = DiscountCardTypesAdapter { viewModel.onDiscountCardTypeSelected(it) }
        cardsAdapter = DiscountCardsAdapter { viewModel.onDiscountCardSelected(it) }
        listView = view.findViewById(R.id.cards)
        addCardButton = view.findViewById<MenuButton>(R.id.add_card).apply {
            setTitle(getString("add_discount_card"))
            setButtonContentDescription(AccessibilityHandler.get().callback.discountCardsListAddCardButton)
            setOnClickListener { viewModel.onAddCardClicked() }
        }
        view.findViewById<MenuScrollView>(R.id.scroll_view)
            .animateHeadingViewToActionBar(activity as BaseActivity, discountCardsCoordinator)
        return view
    }

    private fun observeData() {
        // Every observer is tied to viewLifecycleOwner, so observers of a destroyed view are
        // dropped and are not added twice when the view is made again.
        with(viewModel) {
            // Only one of the two lists is posted, and the list shows whichever came.
            discountCardTypes.observe(viewLifecycleOwner) {
                typesAdapter.discountCardTypes = it
                // The new list is given to the adapter before it is attached, so the first layout
                // already shows it.
                listView.adapter = typesAdapter
            }

            discountCards.observe(viewLifecycleOwner) {
                cardsAdapter.discountCards = it
                listView.adapter = cardsAdapter
            }

            cardTypesNotesVisible.observe(viewLifecycleOwner) {
                // GONE removes the view from the layout, so a hidden part leaves no gap.
                notesView.visibility = if (it) View.VISIBLE else View.GONE
            }

            addCardButtonVisible.observe(viewLifecycleOwner) {
                addCardButton.visibility = if (it) View.VISIBLE else View.GONE
            }

            limitWarningVisible.observe(viewLifecycleOwner) {
                limitWarningView.visibility = if (it) View.VISIBLE else View.GONE
            }

            // The posted value is not used; any post opens the details screen with no card, to add
            // a new one.
            goToAddDiscountCard.observe(viewLifecycleOwner) {
                discountCardsCoordinator.goToCardDetails()
            }

            goToDiscountCardDetails.observe(viewLifecycleOwner) {
                // Opens the details of the card that was posted.
                discountCardsCoordinator.goToCardDetails(it)
            }
        }
    }
}
