/*
 * Lays out a summary of name/value pairs as rows, one SummaryItem per pair followed by a divider,
 * and keeps those rows across updates. The style chosen at construction sets the top padding and
 * is passed to every row it creates. setNameAndValue either builds the rows from scratch or, when
 * the count stays the same, rewrites the existing rows in place by matching titles to pair names.
 * Each row also gets spoken descriptions from the accessibility callback, chosen from its title
 * text.
 */
package com.dorrifen.menuwhite.views.molecules.summaryView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.StringUtilsKt;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder view that receives a style number and a list of name/value pairs,
 * and shows one summary item per pair followed by a divider.
 * Style 0 accepts at most one pair, style 1 at most SUMMARY_SUBTOTAL_MAX_SIZE pairs.
 */
public class SummaryView extends LinearLayout {

    @IntDef({SUMMARY_TOTAL_VIEW, SUMMARY_SUBTOTAL_VIEW})
    public @interface SummaryItemStyle {
    }

    public static final int SUMMARY_TOTAL_VIEW = 0;
    public static final int SUMMARY_SUBTOTAL_VIEW = 1;
    public static final int SUMMARY_SUBTOTAL_MAX_SIZE = 6;

    private LinearLayout summaryHolder;

    /**
     * Fixed at construction; it sets both the size limit in setNameAndValue and the style given to
     * each new row.
     */
    private @SummaryItemStyle int summaryViewStyle;

    private View rootView;

    private DividerView dividerView;

    /**
     * The last accepted list; its size is compared with the next list to decide whether the rows
     * are rebuilt.
     */
    private List<Pair<String, String>> values;

    public SummaryView(Context context, int style) {
        super(context);
        summaryViewStyle = style;
        initViews();
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SummaryView);
        summaryViewStyle = a.getInt(R.styleable.SummaryView_styleSummaryView, 0);
        a.recycle();
        initViews();
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SummaryView);
        summaryViewStyle = a.getInt(R.styleable.SummaryView_styleSummaryView, 0);
        a.recycle();
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        rootView = inflater.inflate(R.layout.summery_view, this);

        summaryHolder = rootView.findViewById(R.id.summary_holder);

        // setPadding replaces all four sides, so only a top padding remains: margin_10 for the
        // total style, margin_18 for any other value.
        if (summaryViewStyle == SUMMARY_TOTAL_VIEW) {
            setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_10), 0, 0);
        } else {
            setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_18), 0, 0);
        }
    }

    public void setNameAndValue(List<Pair<String, String>> values) {

        // The holder's description is set before the size check, so even a list rejected below
        // replaces it.
        summaryHolder.setContentDescription(StringUtilsKt.pairListToString(values, " ", "\n"));

        // Too many pairs leave the rows as they are: the total style accepts at most 1 pair
        // (SUMMARY_TOTAL_VIEW + 1), the subtotal style at most 6. Example: 7 pairs on a subtotal
        // view return here with the old rows still shown.
        if (
                ((summaryViewStyle == SUMMARY_TOTAL_VIEW && values.size() > SUMMARY_TOTAL_VIEW + 1)
                        || (summaryViewStyle == SUMMARY_SUBTOTAL_VIEW && values.size() > SUMMARY_SUBTOTAL_MAX_SIZE))
                ) {
            return;
        }

        // A size change clears every row and the divider, so the branch below rebuilds them; with
        // equal sizes the rows are reused. The first call has no previous list and skips this.
        if (this.values != null && this.values.size() != values.size()) {
            summaryHolder.removeAllViews();
        }

        this.values = values;

        // An empty holder means a fresh build; otherwise the existing rows are rewritten in the
        // else branch.
        if(summaryHolder.getChildCount() == 0) {
            for (final Pair<String, String> value : values) {
                final SummaryItem summaryItem = new SummaryItem(getContext(), summaryViewStyle);
                summaryItem.setTitle(value.first);
                setContentDescription(summaryItem, value.first);

                summaryItem.setInfo(value.second);
                summaryHolder.addView(summaryItem);
            }

            // The divider is recreated on each full build and kept in the field, so
            // setDividerStyle reaches the newest one.
            dividerView = new DividerView(getContext(), 1);
            dividerView.setDividerTopAndBottomMargin(18, 0);
            dividerView.setVisibility(VISIBLE);

            summaryHolder.addView(dividerView);
        } else {
            // Pairs shown by a row whose title matches are kept out of the index fallback.
            final List<Pair<String, String>> unmatched = new ArrayList<>(values);
            // Pair equality compares both name and value, so remove drops the exact pair a title
            // lookup returned, leaving only pairs that no row claims by title.
            for (int index = 0; index < summaryHolder.getChildCount(); index++) {
                if (summaryHolder.getChildAt(index) instanceof SummaryItem) {
                    String[] matched = getValueByKey(((SummaryItem) summaryHolder.getChildAt(index)).getTitle(), values);
                    if (matched != null) {
                        unmatched.remove(new Pair<>(matched[0], matched[1]));
                    }
                }
            }
            for (int index = 0; index < summaryHolder.getChildCount(); index++) {
                SummaryItem summaryItem = null;

                if(summaryHolder.getChildAt(index) instanceof SummaryItem) {
                    summaryItem = (SummaryItem) summaryHolder.getChildAt(index);
                }

                if(summaryItem != null) {
                    // The lookup runs again for each row; a found pair overwrites the row, with
                    // null parts shown as empty strings.
                    String[] str = getValueByKey(summaryItem.getTitle(), values);

                    if(str != null) {
                        summaryItem.setTitle(str[0] == null ? "" : str[0]);
                        summaryItem.setInfo(str[1] == null ? "" : str[1]);
                        summaryItem.setVisibility(str != null ? View.VISIBLE : View.GONE);
                        setContentDescription(summaryItem, str[0] == null ? "" : str[0]);
                    } else {
                        // When no title matches, the row falls back to the pair at the same index,
                        // or to the first pair no other row shows if that pair is already shown.
                        // The list has the same size as the child count minus the divider, so the
                        // index stays in range.
                        Pair<String, String> value = values.get(index);
                        // Example: rows A and B with pairs (B, 1) and (C, 2). Row B claims (B, 1)
                        // by title, leaving only (C, 2) unmatched. Row A finds no title,
                        // values.get(0) is (B, 1), which is not unmatched, so it takes (C, 2)
                        // instead and the two rows stay distinct.
                        if (!unmatched.isEmpty() && !unmatched.contains(value)) {
                            value = unmatched.get(0);
                        }
                        // Removing the taken pair stops a later row without a title match from
                        // picking it again.
                        unmatched.remove(value);
                        summaryItem.setTitle(value == null || value.first == null ? "" : (String)value.first);
                        summaryItem.setInfo(value == null || value.second == null ? "" : value.second);
                        summaryItem.setVisibility(value != null ? View.VISIBLE : View.GONE);
                        setContentDescription(summaryItem, value == null || value.first == null ? "" : (String)value.first);
                    }
                }
            }
        }
    }

    /**
     * Picks the row's spoken title and value from the accessibility callback by its shown title; a
     * title that matches no rule keeps whatever descriptions the row already had, which matters
     * for reused rows.
     */
    private void setContentDescription(SummaryItem summaryItem, String value) {
        // Underscores become spaces first, so this tests whether the lower-cased title contains
        // the phrase "fee for orders below".
        if (value.toLowerCase().contains(removeUnderlinesFromString("fee_for_orders_below"))) {
            summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSurcharge());
            summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSurchargeValue());
        } else if (value.equalsIgnoreCase(StringResourceManager.get().getString("vat_exemption"))) {
            summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTaxExemption());
            summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getTaxExemptionValue());
        } else if (value.toLowerCase().contains("vat")) {
            summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTax());
            summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getTaxValue());
        } else if (value.toLowerCase().contains(removeUnderlinesFromString("delivery_fee"))) {
            summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryFee());
            summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getDeliveryFeeValue());
        } else {
            // The remaining titles need an exact, case-insensitive match with one of these words;
            // any other title sets no description.
            switch (value.toLowerCase()){
                case "subtotal":
                    summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSubtotal());
                    summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getSubtotalValue());
                    break;
                case "discount":
                    summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDiscount());
                    summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getDiscountValue());
                    break;
                case "refunded":
                    summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getRefund());
                    summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getRefundValue());
                    break;
                case "tip":
                    summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTip());
                    summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getTipValue());
                    break;
                case "total":
                    summaryItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTotal());
                    summaryItem.setInfoContentDescription(AccessibilityHandler.get().getCallback().getTotalValue());
                    break;
            }
        }
    }

    public void setDividerStyle(@DividerView.DividerStyle int style){
        // No divider exists until the first full build in setNameAndValue, so calls before that do
        // nothing.
        if(dividerView != null){
            dividerView.setDividerStyle(style);
        }
    }

    /**
     * Finds the pair for a row title: an exact name match first, then a fallback on the vat word.
     * The fallback uses the first word of the "vat" string resource, so a row whose title contains
     * that word matches a pair whose name also contains it even when the rest of the text differs,
     * while the exemption label is excluded on both sides. Returns null when neither step matches.
     */
    private String[] getValueByKey(String key, List<Pair<String, String>> values) {
        String str = StringResourceManager.get().getString("vat");
        String exemption  = StringResourceManager.get().getString("vat_exemption");

        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split(" ");
            str = arr[0];
        }

        for (final Pair<String, String> pair : values) {
            if (key.equals(pair.first)) {
                return new String[]{pair.first, pair.second};
            }
        }

        for (final Pair<String, String> pair : values) {
            // A row whose title contains the vat word matches the first such pair in the list,
            // whatever the row's position.
            if (key.contains(str) && !key.equals(exemption) && pair.first.contains(str) && !pair.first.equals(exemption)) {
                return new String[]{pair.first, pair.second};
            }
        }
        return null;
    }

    private String removeUnderlinesFromString(String string) {
        return string.replaceAll("_"," ");
    }
}
