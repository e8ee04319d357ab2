// Stand-in for Adyen checkout's CardBrand, which the served card 4.8.0 lacks: a card brand
// naming one of the served CardType values.
package com.adyen.checkout.card.data;

public class CardBrand {

    final CardType cardType;

    public CardBrand(CardType cardType) {
        this.cardType = cardType;
    }
}
