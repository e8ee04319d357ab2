/*
 * Heading block that adds info, link and description text, a slot for one extra view and a primary
 * discount tag under the title supplied by HeadingView. Each constructor inflates
 * default_heading_view through initViews. After that, the text setters show a field only when
 * given non-empty text and hide it otherwise. setHtmlDescription turns HTML into spans and matches
 * each link span against the anchor tags Jsoup finds in the same HTML. It routes qualifying links
 * to a LinkClickListener and strips the underline from every link.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.discount.PrimaryDiscountTagView;
import com.dorrifen.sdk.models.DiscountTag;

import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DefaultHeadingView extends HeadingView {

    private MenuTextView textviewInfo;
    private ViewGroup textviewAdditionalInfo;
    private MenuTextView textviewLink;
    private MenuTextView textviewDescription;
    private ViewGroup container;
    private PrimaryDiscountTagView primaryDiscountTagView;

    public DefaultHeadingView(Context context) {
        super(context);
        initViews(R.layout.default_heading_view);
    }

    public DefaultHeadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.default_heading_view);
    }

    public DefaultHeadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.default_heading_view);
    }

    protected void initViews(int layoutid) {
        // The superclass call must come first: it inflates the layout and sets root, which every
        // lookup below reads.
        super.initViews(layoutid);
        container = root.findViewById(R.id.heading_container);
        textviewInfo =  root.findViewById(R.id.text_view_info);
        textviewAdditionalInfo =  root.findViewById(R.id.text_view_additional_info);
        textviewLink =  root.findViewById(R.id.text_view_link);
        primaryDiscountTagView = root.findViewById(R.id.primary_discount_tag);
        textviewDescription =  root.findViewById(R.id.text_view_description);
        // Description direction follows the configuration's layout direction instead of being
        // inferred from its text.
        textviewDescription.setTextDirection(isRTL() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    public void setInfo(String text){
        // Null and empty both hide the view; setText still runs, so getInfo returns the stored
        // text either way.
        textviewInfo.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(text);
    }

    public void setHeadingGravity(int gravity) {
        ((LinearLayout) container).setGravity(gravity);
    }

    public void setInfo(SpannableString text){
        textviewInfo.setVisibility(text != null && !text.toString().isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(text);
    }

    public void setInfo(CharSequence text){
        textviewInfo.setVisibility(text != null && !text.toString().isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(text);
    }

    public void setInfoContentDescription(String text) {
        textviewInfo.setContentDescription(text);
    }

    public CharSequence getInfo(){
        return textviewInfo.getText();
    }

    public void setAdditionalInfo(View view) {
        // Only one extra view is kept: any earlier one is removed before the new one is added.
        textviewAdditionalInfo.removeAllViews();
        textviewAdditionalInfo.addView(view);
        textviewAdditionalInfo.setVisibility(VISIBLE);
    }

    public void removeAdditionalInfo() {
        textviewAdditionalInfo.removeAllViews();
        textviewAdditionalInfo.setVisibility(GONE);
    }

    public void setPrimaryTag(DiscountTag tag) {
        primaryDiscountTagView.setVisibility(VISIBLE);
        primaryDiscountTagView.setPrimaryTag(tag);
    }

    public void removePrimaryTag() {
        primaryDiscountTagView.setVisibility(GONE);
    }

    public void setLink(String text){
        textviewLink.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
        textviewLink.setText(text);
    }

    public void setLink(CharSequence text){
        textviewLink.setVisibility(text != null && !text.toString().isEmpty() ? VISIBLE : GONE);
        textviewLink.setText(text);
    }

    public void setLinkContentDescription(String text) {
        textviewLink.setContentDescription(text);
    }

    public CharSequence getLink(){
        return textviewLink.getText();
    }

    public void setDescription(String text){
        textviewDescription.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
        textviewDescription.setText(text);
    }

    public void setDescription(CharSequence text){
        textviewDescription.setVisibility(text != null && !text.toString().isEmpty() ? VISIBLE : GONE);
        textviewDescription.setText(text);
    }

    public void setDescriptionContentDescription(String text) {
        textviewDescription.setContentDescription(text);
    }

    public void setHtmlDescription(String htmlText, LinkClickListener onLinkClicked){
        // Visibility is decided on the raw HTML, so markup that renders to no visible text still
        // shows the view.
        textviewDescription.setVisibility(htmlText != null && htmlText.length() > 0 ? VISIBLE : GONE);
        // This plain text is replaced by the styled spans set below.
        textviewDescription.setText(htmlText);

        Spannable sequence = fromHtml(htmlText);
        textviewDescription.setLinkTextColor(ResourceManager.getAccentDefault(getContext()));

        Elements urls = null;
        if(htmlText != null && !htmlText.isEmpty()){
            Document document = Jsoup.parse(htmlText);
            // Jsoup supplies each anchor's href, title and target attributes, which a URLSpan does
            // not carry.
            urls = document.getElementsByTag("a");
        }

        // Null or empty input leaves no anchors, so processURLs only strips underlines.
        if(urls == null){
            urls = new Elements(0);
        }

        Spannable strBuilder = processURLs(sequence, urls, onLinkClicked);

        textviewDescription.setText(strBuilder);
        // LinkMovementMethod is needed for taps on the spans to reach their onClick.
        textviewDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Info and description fade to 40% opacity when disabled; the title is dimmed by
        // HeadingView.
        textviewDescription.setAlpha(enabled ? 1.0f : 0.4f);
        textviewInfo.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public CharSequence getDescription(){
        return textviewDescription.getText();
    }

    /**
     * Link span that keeps URLSpan's URL and click behaviour but draws without an underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * For each link span, every anchor whose href equals the span's URL, has no target attribute
     * and does not contain mailto: adds a ClickableSpan over the same range. For example, an
     * anchor with a title and no target gets one passing its href and title, while one with a
     * target or a mailto: href gets none. Every span, matched or not, is then swapped for an
     * underline-free copy.
     */
    private Spannable processURLs(Spannable sequence, Elements urls, LinkClickListener onLinkClicked) {
        URLSpan[] spans = sequence.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : Arrays.asList(spans)) {
            for(Element url : urls){
                String urlString = url.attributes().get("href");

                if(span.getURL().equals(urlString) && (!url.attributes().hasKey("target")) && !urlString.contains("mailto:")){
                    handleClick(sequence, span, url.attributes().hasKey("title") ? url.attributes().get("title") : "", onLinkClicked);
                }
            }

            removeUnderlines(sequence, span);
        }
        return sequence;
    }

    private void removeUnderlines(Spannable sequence, URLSpan span) {
        // The range is read before removal because getSpanStart returns -1 for a span that is no
        // longer attached.
        int start = sequence.getSpanStart(span);
        int end = sequence.getSpanEnd(span);
        sequence.removeSpan(span);
        span = new URLSpanNoUnderline(span.getURL());
        sequence.setSpan(span, start, end, 0);
    }

    private void handleClick(Spannable sequence, URLSpan span, String title, LinkClickListener onLinkClicked) {
        int start = sequence.getSpanStart(span);
        int end = sequence.getSpanEnd(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                if(onLinkClicked != null){
                    // The URL comes from the original span captured here, and the title is empty
                    // when the anchor had none.
                    onLinkClicked.onLinkClicked(span.getURL(), title);
                }
            }
        };
        sequence.setSpan(clickable, start, end, 0);
    }

    private Spannable fromHtml(String html){
        if(html == null){
            // return an empty spannable if the html is null
            return new SpannableString("");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            return (Spannable) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return (Spannable) Html.fromHtml(html);
        }
    }

    /**
     * Uses the configuration direction, matching the text direction choice in initViews.
     */
    protected boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Receives the href and title, empty when absent, of a link that passed the checks in
     * processURLs.
     */
    public interface LinkClickListener {
        void onLinkClicked(String url, String title);
    }

}
