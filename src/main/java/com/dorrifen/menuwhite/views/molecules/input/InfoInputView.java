/*
 * Provides a labelled text-entry widget with an optional description or error line and a clear
 * icon. It inflates its layout into itself, then registers itself as both the text watcher and the
 * focus listener of the inner input. The style attribute read at construction decides whether the
 * label and description show. The style is kept in a field because later edits and error clearing
 * consult it. Validity is an external flag set through setValid: while it is false, isValid()
 * shows the error line and every edit clears it again, and focus changes swap the clear icon only
 * while it is true.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class InfoInputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    protected MenuTextView textViewInfo;
    protected MenuTextView textViewOptionalDescription;
    protected MenuImageView imageViewRemoveText;
    protected MenuImageView imageViewIcon;
    protected LinearLayout layoutInputHolder;
    protected MenuInput menuInput;
    private View rootView;

    private int style;
    private boolean isValid;
    private Drawable iconCancelActive;
    private Drawable iconCancelPassive;

    private static final int STYLE_INPUT_INFO_NO_DESCRIPTION = 0;
    private static final int STYLE_INPUT_INFO_DESCRIPTION = 1;
    private static final int STYLE_INPUT_NO_INFO_NO_UNDERLINE = 2;

    public InfoInputView(Context context) {
        super(context);
    }

    public InfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Style defaults to 0, which shows the label and hides the description; the typed array is
        // recycled once the value is read, and only afterwards is setStyle applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoInputView);
        style = typedArray.getInt(R.styleable.InfoInputView_styleMenuInfoMolecule, STYLE_INPUT_INFO_NO_DESCRIPTION);
        typedArray.recycle();
        setStyle(style);
    }

    public InfoInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoInputView);
        style = typedArray.getInt(R.styleable.InfoInputView_styleMenuInfoMolecule, STYLE_INPUT_INFO_NO_DESCRIPTION);
        typedArray.recycle();
        setStyle(style);
    }

    /**
     * Inflates with this view as parent, so rootView is this layout itself; the child views must
     * be looked up before setStyle or the listeners touch them.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.input_info_view, this);
        menuInput = rootView.findViewById(R.id.menu_input_text);
        textViewInfo = rootView.findViewById(R.id.input_molecule_top_text);
        textViewOptionalDescription = rootView.findViewById(R.id.optional_description_text);
        imageViewRemoveText = rootView.findViewById(R.id.input_remove_text_icon);
        imageViewIcon = rootView.findViewById(R.id.input_text_icon);
        layoutInputHolder = rootView.findViewById(R.id.input_holder);

        iconCancelActive = DrawablesUtil.iconClose(getContext());
        // Passive icon is a semi-transparent copy of the close icon
        iconCancelPassive = DrawablesUtil.iconClose(getContext()).mutate();
        // Alpha runs 0 to 255, so 102 gives about 40% opacity.
        iconCancelPassive.setAlpha(102);

        setListeners();
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }

    /**
     * Style 0 shows only the label and style 1 shows label and description; style 2 and any
     * unknown value hide both and the divider as well.
     */
    private void setStyle(int styleValue) {
        switch (styleValue) {
            case STYLE_INPUT_INFO_NO_DESCRIPTION:
                textViewInfo.setVisibility(View.VISIBLE);
                textViewOptionalDescription.setVisibility(View.GONE);
                break;
            case STYLE_INPUT_INFO_DESCRIPTION:
                textViewInfo.setVisibility(View.VISIBLE);
                textViewOptionalDescription.setVisibility(View.VISIBLE);
                break;
            default:
                textViewInfo.setVisibility(View.GONE);
                textViewOptionalDescription.setVisibility(View.GONE);
                setDividerVisibility(View.GONE);
                break;
        }
    }

    private void setListeners() {
        menuInput.setOnFocusChangeListener(this);
        menuInput.addTextChangedListener(this);
        imageViewRemoveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through onTextChanged, which then hides this icon because
                // the length is 0.
                setText("");
            }
        });
    }

    public void setText(final String text) {
        menuInput.setText(text);
    }

    public String getText() {
        return menuInput.getText().toString();
    }

    public void setInfoText(String text) {
        textViewInfo.setText(text);
    }

    public void setDescriptionText(String text) {
        textViewOptionalDescription.setText(text);
    }

    protected void setDividerVisibility(int visibility) {
        // The divider is looked up on each call rather than kept in a field.
        View divider = rootView.findViewById(R.id.view_divider);
        divider.setVisibility(visibility);
    }

    /**
     * The error shares the description view, so this overwrites any description text; setError is
     * still needed to colour it and make it visible.
     */
    public void setErrorText(String text) {
        textViewOptionalDescription.setText(text);
    }

    protected void setError() {
        textViewOptionalDescription.setTextColor(ResourceManager.getSystemError(getContext()));
        textViewOptionalDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Resets colour and empties the text, so a description set earlier is lost too; the line is
     * then hidden for style 0 and made visible for every other style.
     */
    protected void removeError() {
        textViewOptionalDescription.setTextColor(ResourceManager.getFontDefaultColor(getContext()));
        textViewOptionalDescription.setText("");
        textViewOptionalDescription.setVisibility(style == STYLE_INPUT_INFO_NO_DESCRIPTION ? View.GONE : View.VISIBLE);
    }

    public void setHintText(String text) {
        menuInput.setHint(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With style 0 any description line shown by setError disappears as soon as the user
        // edits.
        if (style == STYLE_INPUT_INFO_NO_DESCRIPTION) {
            textViewOptionalDescription.setVisibility(GONE);
        }
        // isValid starts false, so until setValid(true) is called every keystroke runs
        // removeError.
        if (!isValid) {
            removeError();
        }

        // The clear icon tracks the current length, e.g. "a" shows it and deleting back to ""
        // hides it.
        imageViewRemoveText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While the view is marked invalid the clear icon keeps whatever image it had.
        if (isValid) {
            if (hasFocus) {
                // Passes the brand asset looked up by name together with the local drawable built
                // in initViews.
                imageViewRemoveText.setImage(BrandResourceManager.get().getAsset(getContext(), "cancel_active"), iconCancelActive);
            } else {
                imageViewRemoveText.setImage(BrandResourceManager.get().getAsset(getContext(), "cancel_passive"), iconCancelPassive);
            }
        }
    }

    /**
     * These protected helpers act on the inner input; watchers added this way run alongside this
     * view's own watcher rather than replacing it.
     */
    protected void removeTextChangedListener(TextWatcher o) {
        menuInput.removeTextChangedListener(o);
    }

    protected void addTextChangedListener(TextWatcher o) {
        menuInput.addTextChangedListener(o);
    }

    protected void setSelection(int length) {
        menuInput.setSelection(length);
    }

    /**
     * Not a plain getter: a false result also turns the description line into a visible error
     * line.
     */
    public boolean isValid() {
        if (!isValid) {
            setError();
        }
        return isValid;
    }

    @interface Style {
    }

    @interface Visibility {
    }
}
