/*
 * Holds a title, a message and a finishFlow boolean flag.
 */
package com.dorrifen.menuwhite.data

data class WrongCodeError(
    val title: String,
    val message: String,
    val finishFlow: Boolean
)
