/*
 * Backs the screen that shows, saves or deletes one discount card, with every result sent to the
 * view through LiveData and one-shot events. initData must run first because it sets the lateinit
 * card and the isNewCard flag that the other calls depend on. It takes the card either from the
 * selected card type in the core module (for a new card) or from an existing card looked up by id,
 * then posts the name, description, fields and delete-button visibility. onSaveCard validates the
 * edited fields and then either stores them and navigates back to the list, or posts them with
 * their errors. onDeleteCard removes the card and then ends the flow or returns to the list.
 */
package com.dorrifen.menuwhite.viewmodels.discountcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.DiscountCardFieldsData
import com.dorrifen.sdk.models.discountcards.DiscountCardField
import com.dorrifen.sdk.models.discountcards.DiscountCardType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class DiscountCardDetailsViewModel(private val coreModule: MenuCoreModule) : ViewModel() {

    private val _discountCardName: MutableLiveData<String> = MutableLiveData()
    val discountCardName: LiveData<String> = _discountCardName

    private val _discountCardDescription: MutableLiveData<String> = MutableLiveData()
    val discountCardDescription: LiveData<String> = _discountCardDescription

    private val _discountCardFieldsInit: MutableLiveData<DiscountCardFieldsData> = MutableLiveData()
    val discountCardFieldsInit: LiveData<DiscountCardFieldsData> = _discountCardFieldsInit

    private val _showValidationErrors: SingleLiveEvent<List<DiscountCardField>> = SingleLiveEvent()
    val showValidationErrors: LiveData<List<DiscountCardField>> = _showValidationErrors

    private val _deleteButtonVisible: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val deleteButtonVisible: LiveData<Boolean> = _deleteButtonVisible


    private val _onGoToCardsList: SingleLiveEvent<Void> = SingleLiveEvent()
    val onGoToCardsList: LiveData<Void> = _onGoToCardsList

    private val _onFinishDiscountCardsFlow: SingleLiveEvent<Void> = SingleLiveEvent()
    val onFinishDiscountCardsFlow: LiveData<Void> = _onFinishDiscountCardsFlow

    private var isNewCard = false
    /**
     * Set only in initData, so calling onSaveCard or onDeleteCard before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var discountCard: DiscountCardType

    fun initData(discountCardId: Int) {
        // An id of 0 means a new card is being created from the selected card type
        isNewCard = discountCardId == 0

        discountCard = if (isNewCard) {
            coreModule.selectedDiscountCardType.clone()
        } else {
            coreModule.getDiscountCard(discountCardId)
        }

        _discountCardName.postValue(discountCard.name)
        _discountCardDescription.postValue(discountCard.description)

        // getFilteredFields may return null, so the view always receives a list, empty in that
        // case, together with the new-card flag.
        _discountCardFieldsInit.postValue(
            DiscountCardFieldsData(discountCard.getFilteredFields()
                ?: emptyList(), isNewCard)
        )

        // Existing cards can be deleted, but a card that is still being created cannot.
        _deleteButtonVisible.postValue(!isNewCard)
    }

    fun onSaveCard(fields: List<DiscountCardField>) {
        if (isValid(fields)) {
            // An existing card is only updated in place, and only a new card is handed to
            // addDiscountCard.
            discountCard.fields = fields
            if (isNewCard) coreModule.addDiscountCard(discountCard)
            _onGoToCardsList.call()
        } else _showValidationErrors.postValue(fields)
    }

    /**
     * Sets validationError on every field before checking any of them, so errors from an earlier
     * save are cleared or replaced. For example, a required field with value "  " gets the
     * "field_required" text, while a blank field whose isRequired is null or false gets null. An
     * empty list returns true.
     */
    private fun isValid(discountCardFields: List<DiscountCardField>): Boolean {

        discountCardFields.forEach { discountCardField ->
            discountCardField.validationError =
                if (discountCardField.value.isNullOrBlank() && discountCardField.isRequired == true)
                    StringResourceManager.get().getString("field_required") else null
        }

        return discountCardFields.all { discountCardField ->
            discountCardField.isValid
        }
    }

    fun onDeleteCard() {
        coreModule.deleteDiscountCard(discountCard)

        // Deleting the last remaining card ends the discount-card flow instead of showing an empty
        // list.
        if (!coreModule.hasDiscountCards()) _onFinishDiscountCardsFlow.call()
        else _onGoToCardsList.call()
    }
}
