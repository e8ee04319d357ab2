/*
 * Declares an empty class with no members or supertype.
 */
package com.dorrifen.menuwhite.fragments.menufragments

class PunchDiscountItemFragment
