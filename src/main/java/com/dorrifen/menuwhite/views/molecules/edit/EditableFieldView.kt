/*
 * Displays a field row with a hint label above a value text, a divider and an edit icon. The
 * public properties read and write straight through to those child views and hold no state of
 * their own. The two shorter constructors delegate to the three-argument one, which inflates the
 * layout and then looks up the children in initView.
 */
package com.dorrifen.menuwhite.views.molecules.edit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.sdk.brandresources.BrandResourceManager

class EditableFieldView : LinearLayout {
    /**
     * Text content
     * */
    var fieldText: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    /**
     * Help text content above the editable value text
     * */
    var hintText: CharSequence
        get() = hintView.text
        set(value) {
            hintView.text = value
        }

    /**
     * The field content description
     * */
    var fieldContentDescription: CharSequence?
        get() = textView.contentDescription
        set(value) {
            textView.contentDescription = value
        }

    /**
     * The hint text content description
     * */
    var hintContentDescription: CharSequence?
        get() = hintView.contentDescription
        set(value) {
            hintView.contentDescription = value
        }

    /**
     * The edit icon content description
     * */
    var editIconContentDescription: CharSequence?
        get() = editIcon.contentDescription
        set(value) {
            editIcon.contentDescription = value
        }

    private lateinit var root: View
    private lateinit var textView: MenuTextView
    private lateinit var hintView: MenuTextView
    private lateinit var editIcon: MenuImageView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // inflate with this as parent returns this view, so root lookups search the children just
        // inflated here.
        root = inflate(context, R.layout.editable_field, this)
        initView()
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * This must run after inflation. Until it has, the properties above would hit uninitialized
     * lateinit fields, which is why the only constructor with a body calls it right after inflate.
     */
    private fun initView() {
        textView = root.findViewById(R.id.value_field)
        hintView = root.findViewById(R.id.hint_top_text)

        // The divider is looked up only to set its color and is not kept in a field.
        root.findViewById<View>(R.id.view_divider)
            .setBackgroundColor(ResourceManager.getInputPassive(context))

        editIcon = root.findViewById(R.id.edit_icon)
        // Both the brand asset found under the key "edit" and the DrawablesUtil edit icon are
        // handed to setImage, which decides what is shown.
        editIcon.setImage(
            BrandResourceManager.get().getAsset(context, "edit"),
            DrawablesUtil.getDrawableIconEdit(context)
        )
    }
}
