// Stand-in for Adyen checkout's DetectedCardType with the 8-argument constructor the code calls;
// it shadows the served card 4.8.0 class, and keeps the two getters that the served
// CardValidationUtils.validateSecurityCode reads.
package com.adyen.checkout.card.data;

import com.adyen.checkout.card.api.model.Brand;

public class DetectedCardType {

    private final CardBrand cardBrand;
    private final Brand.FieldPolicy cvcPolicy;

    /**
     * Keeps only brand and CVC policy; Adyen's class keeps all eight.
     */
    public DetectedCardType(CardBrand cardBrand, boolean isReliable, boolean enableLuhnCheck, Brand.FieldPolicy cvcPolicy,
                            Brand.FieldPolicy expiryDatePolicy, boolean isSupported, Integer panLength, boolean isSelected) {
        this.cardBrand = cardBrand;
        this.cvcPolicy = cvcPolicy;
    }

    public CardType getCardType() {
        return cardBrand.cardType;
    }

    public Brand.FieldPolicy getCvcPolicy() {
        return cvcPolicy;
    }
}
