/*
 * Builds a ConstraintLayout card with four text fields: a title and description, plus a program
 * title and program description. Each setter passes a string straight to one of these fields. No
 * styling or colours are applied here, so the text takes its look from the inflated layout.
 */
package com.dorrifen.menuwhite.views.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class LoyaltyCardSurpriseAndDelight : ConstraintLayout {

    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var tvProgramTitle: MenuTextView
    private lateinit var tvProgramDescription: MenuTextView

    /**
     * Each of the three constructors inflates the same layout and binds the same four views.
     * Because of this, the setters work whether the view is created in code or from XML.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loyalty_card_surprise_and_delight, this, true)
        tvTitle = this.findViewById(R.id.tvTitle)
        tvDescription = this.findViewById(R.id.tvDescription)
        tvProgramTitle = this.findViewById(R.id.tvProgramTitle)
        tvProgramDescription = this.findViewById(R.id.tvProgramDescription)
    }

    /**
     * This constructor receives the XML attributes when the view is inflated from a layout, so it
     * must bind the children just as the Context-only one does.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_loyalty_card_surprise_and_delight, this, true)
        tvTitle = this.findViewById(R.id.tvTitle)
        tvDescription = this.findViewById(R.id.tvDescription)
        tvProgramTitle = this.findViewById(R.id.tvProgramTitle)
        tvProgramDescription = this.findViewById(R.id.tvProgramDescription)
    }

    /**
     * Here defStyle is passed on to ConstraintLayout before the same inflation and binding take
     * place.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_loyalty_card_surprise_and_delight, this, true)
        tvTitle = this.findViewById(R.id.tvTitle)
        tvDescription = this.findViewById(R.id.tvDescription)
        tvProgramTitle = this.findViewById(R.id.tvProgramTitle)
        tvProgramDescription = this.findViewById(R.id.tvProgramDescription)
    }

    /**
     * Like the other setters, this one needs construction to have finished, since it uses a
     * lateinit field assigned there.
     */
    fun setTitle(title: String) {
        tvTitle.setText(title)
    }

    fun setDescription(description: String) {
        tvDescription.setText(description)
    }

    fun setProgramTitle(programTitle: String) {
        tvProgramTitle.setText(programTitle)
    }

    fun setProgramDescription(programDescription: String) {
        tvProgramDescription.setText(programDescription)
    }
}
