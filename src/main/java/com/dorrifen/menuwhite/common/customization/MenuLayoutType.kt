/*
 * Names two menu layout variants. Nothing in this file attaches behaviour to them.
 */
package com.dorrifen.menuwhite.common.customization

enum class MenuLayoutType {
    V1, V2
}
