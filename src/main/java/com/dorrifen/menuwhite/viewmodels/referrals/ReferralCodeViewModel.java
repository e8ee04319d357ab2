/*
 * Prepares the share-your-referral-code screen. setupData fetches the account's referral code and
 * builds the heading and body text, and each result is published through LiveData. The wording
 * depends on whether the referrer's benefit program type equals "LoyaltyPoints", ignoring case.
 * The body ends with a terms phrase that is clickable, coloured and bold; tapping it fires
 * openTermsLink for the view to handle. One ClickableSpan is made in the constructor and reused
 * every time the body is rebuilt.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ReferralType;
import com.dorrifen.sdk.models.ReferralsCode;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class ReferralCodeViewModel extends AndroidViewModel {

    protected final StringResourceManager resources = StringResourceManager.get();

    private final SingleLiveEvent _hideProgressBar = new SingleLiveEvent();
    private final SingleLiveEvent _openTermsLink = new SingleLiveEvent();
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<ReferralsCode> _referralCode = new MutableLiveData<>();
    private final MutableLiveData<String> _headingText = new MutableLiveData<>();
    private final MutableLiveData<SpannableString> _bodyText = new MutableLiveData<>();

    public final LiveData hideProgressBar = _hideProgressBar;
    public final LiveData openTermsLink = _openTermsLink;
    public final MutableLiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final MutableLiveData<ReferralsCode> referralCode = _referralCode;
    public final MutableLiveData<String> headingText = _headingText;
    public final MutableLiveData<SpannableString> bodyText = _bodyText;

    private MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;
    private final int fontDefaultColor;
    private final ClickableSpan clickableSpan;

    public ReferralCodeViewModel(Application application, MenuCoreModule coreModule, int fontDefaultColor) {
        super(application);
        // The application object itself must implement AnalyticsCallback; if it does not, this
        // cast throws ClassCastException at construction.
        analyticsCallback = (AnalyticsCallback) application;
        this.coreModule = coreModule;
        // Field initializers have already run at this point, so the _openTermsLink event that the
        // span fires exists when the span is built.
        this.clickableSpan = getPrivacyPolicySpan();
        this.fontDefaultColor = fontDefaultColor;
    }

    /**
     * Only the code fetch waits on the network. The heading and body are computed and posted
     * straight away.
     */
    public void setupData() {
        getReferralsCode();
        getHeadingStrings();
        prepareBodyTextSpan(clickableSpan, fontDefaultColor);
    }

    private void getReferralsCode(){
        // The request is keyed by the current account's id, so an account must be present. The
        // progress bar is hidden on both success and error so it never stays up after the request
        // ends.
        coreModule.getReferralCode(coreModule.getAccount().getId(), (getReferralCodeResponse) -> {
                    _referralCode.postValue(getReferralCodeResponse.getReferralCode());
                    _hideProgressBar.call();
                },
                (error) -> {
                    handleErrorMessage(error);
                    _hideProgressBar.call();
                });
    }

    private void handleErrorMessage(VolleyError error) {
        _showResponseErrorMessage.postValue(error);
    }

    public void logCopyCodeEvent(){
        analyticsCallback.logEventData(new EventData.Builder(ReferralType.COPY_REFERRAL_CODE)
                .build());
    }

    public void logShareCodeEvent(){
        analyticsCallback.logEventData(new EventData.Builder(ReferralType.SHARE_REFERRAL)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.ENTER_REFERRAL_CODE.value(getApplication()))
                .build());
    }

    private void getHeadingStrings(){
        // The comparison ignores case. Any other program type falls through to the offer wording.
        if(coreModule.getReferralBenefitProgramTypeForReferer().equalsIgnoreCase("LoyaltyPoints")){
            // The "points" placeholder in the heading is filled with the plural word for points
            // taken from resources.
            String heading = resources.getString("share_code_points_heading", new StringResourceParameter("points", resources.getString("points_plural")));
            _headingText.postValue(heading);
        }else{
            String heading = resources.getString("share_code_offer_heading");
            _headingText.postValue(heading);
        }
    }

    private void prepareBodyTextSpan(ClickableSpan clickableSpan, int currentFontColor){
        String text;
        if(coreModule.getReferralBenefitProgramTypeForReferer().equalsIgnoreCase("LoyaltyPoints")){
            text = resources.getString("share_code_points_paragraph",
                    new StringResourceParameter("number", coreModule.getReferralBenefitAmountString()),
                    new StringResourceParameter("points", resources.getString("points_plural")));
        }else{
            text = resources.getString("share_code_offer_paragraph");
        }

        String termsText = resources.getString("terms_apply");
        // Worked example: with text "Earn 100 points." (16 chars) and terms "Terms apply" (11
        // chars), fullBodyText is "Earn 100 points. Terms apply", startSpan is 17 and the spans
        // cover 17 to 28.
        String fullBodyText = text + " " + termsText;

        SpannableString spannableString = new SpannableString(fullBodyText);

        // indexOf returns the first occurrence, so if the terms phrase also appears inside the
        // paragraph, the spans land on that earlier copy.
        int startSpan = fullBodyText.indexOf(termsText);

        // Three spans share the same range: the click, the colour and the bold style. With
        // EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range is not covered by them.
        spannableString.setSpan(clickableSpan, startSpan,termsText.length() + startSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(currentFontColor), startSpan, termsText.length() + startSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startSpan, termsText.length() + startSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        _bodyText.postValue(spannableString);
    }

    private ClickableSpan getPrivacyPolicySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                _openTermsLink.call();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the default link styling first. Only the underline is then switched
                // off, and the colour still comes from the ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Rebuilds only the body, using the current resources and program type with the span and
     * colour set at construction. The heading is not refreshed here.
     */
    public void updateBodyText() {
        prepareBodyTextSpan(clickableSpan, fontDefaultColor);
    }
}
