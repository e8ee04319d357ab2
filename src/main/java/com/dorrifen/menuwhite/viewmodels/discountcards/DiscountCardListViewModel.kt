/*
 * Drives the discount card list screen from state held in the core module. initData posts the
 * sorted cards or, when there are none, the active card types with explanatory notes. It also
 * decides whether to show the add button or the limit warning. Picking a type stores it as the
 * core module's selected type, which the details view model clones for a new card, and then
 * triggers navigation to adding. Picking a card sends its hashCode as the id for the details
 * screen.
 */
package com.dorrifen.menuwhite.viewmodels.discountcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.models.discountcards.DiscountCardType
import com.dorrifen.sdk.modules.MenuCoreModule

class DiscountCardListViewModel(private val coreModule: MenuCoreModule) : ViewModel() {

    private val _discountCardTypes: MutableLiveData<List<DiscountCardType>> = MutableLiveData()
    val discountCardTypes: LiveData<List<DiscountCardType>> = _discountCardTypes

    private val _discountCards: MutableLiveData<List<DiscountCardType>> = MutableLiveData()
    val discountCards: LiveData<List<DiscountCardType>> = _discountCards

    private val _cardTypesNotesVisible: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val cardTypesNotesVisible: LiveData<Boolean> = _cardTypesNotesVisible

    private val _addCardButtonVisible: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val addCardButtonVisible: LiveData<Boolean> = _addCardButtonVisible

    private val _limitWarningVisible: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val limitWarningVisible: LiveData<Boolean> = _limitWarningVisible

    private val _goToAddDiscountCard: SingleLiveEvent<Void> = SingleLiveEvent()
    val goToAddDiscountCard: LiveData<Void> = _goToAddDiscountCard

    private val _goToDiscountCardDetails: SingleLiveEvent<Int> = SingleLiveEvent()
    val goToDiscountCardDetails: LiveData<Int> = _goToDiscountCardDetails

    fun initData() {

        val discountCardsSorted = coreModule.discountCardsSorted
        val hasCards = discountCardsSorted.isNotEmpty()

        // Only one of the two lists is posted per call, depending on whether any cards exist.
        if (hasCards) _discountCards.postValue(discountCardsSorted)
        else _discountCardTypes.postValue(coreModule.activeDiscountCardTypes)

        _cardTypesNotesVisible.postValue(!hasCards)

        // More cards may be added while the selected type's limit is not reached
        val showAddCard = coreModule.selectedDiscountCardType?.let {
            // A null limit means unlimited. With a limit of 3, two cards give true and three give
            // false. With no selected type, the result is false.
            it.maxNumberInCart == null ||
            (it.maxNumberInCart ?: 0) > discountCardsSorted.size
        } ?: false

        // Both require existing cards, so with no cards neither shows, and with cards exactly one
        // shows.
        _addCardButtonVisible.postValue(hasCards && showAddCard)
        _limitWarningVisible.postValue(hasCards && !showAddCard)
    }

    fun onDiscountCardTypeSelected(type: DiscountCardType) {
        coreModule.selectedDiscountCardType = type
        _goToAddDiscountCard.call()
    }

    fun onDiscountCardSelected(card: DiscountCardType) {
        _goToDiscountCardDetails.postValue(card.hashCode())
    }

    fun onAddCardClicked() {
        // Relies on the type already stored in selectedDiscountCardType rather than setting one.
        _goToAddDiscountCard.call()
    }
}
