package com.dorrifen.menuwhite.common.customization

/**
 * Enum class helps to choose type of menu item image.
 */
enum class ImageStyle {
    /**
     * STANDARD is the default choice; LARGE shows a bigger item image.
     */
    STANDARD,
    LARGE
}
