/*
 * Holds one row of the language list: the MenuLanguage it shows, whether it is checked, and which
 * kind of row it is, all set once from a Builder.
 */
package com.dorrifen.menuwhite.adapters.language;

import com.dorrifen.sdk.models.MenuLanguage;

@SuppressWarnings("WeakerAccess")
class LanguageListAdapterData {
    boolean isSectionAvailableLanguage;
    boolean isLanguageItem;
    /**
     * Starts true only when the language's isDefault is true; setIsSelected overwrites it later.
     */
    boolean isSelected;
    private MenuLanguage menuLanguage;

    public LanguageListAdapterData(Builder builder) {
        menuLanguage = builder.menuLanguage;
        isSelected = (menuLanguage != null && menuLanguage.isDefault());
        // A type other than the two Builder constants leaves both kind flags false.
        isSectionAvailableLanguage = builder.type == Builder.SECTION_AVAILABLE_LANGUAGES;
        isLanguageItem = builder.type == Builder.LANGUAGE_ITEM;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public MenuLanguage getMenuLanguage() {
        return menuLanguage;
    }

    static class Builder {

        final static int SECTION_AVAILABLE_LANGUAGES = 1;
        final static int LANGUAGE_ITEM = 2;
        private MenuLanguage menuLanguage;
        private int type;

        public Builder(@ViewType int type) {
            this.type = type;
        }

        /**
         * Declares no values, so it marks the constructor parameter without restricting which ints
         * can be passed.
         */
        @interface ViewType {
        }

        public Builder setMenuLanguage(MenuLanguage menuLanguage) {
            this.menuLanguage = menuLanguage;
            return this;
        }

        public LanguageListAdapterData build() {
            return new LanguageListAdapterData(this);
        }
    }
}
