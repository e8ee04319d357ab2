/*
 * Holds the environment's feature settings as deserialized by Gson, one nested block per JSON key,
 * and leaves the custom tab to subclasses because its JSON form differs between them. Callers read
 * each block through a getter. A block absent from the JSON stays null, so callers have to check
 * it before reading its flags.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;

import java.util.List;

/**
 * This class represents an object that sets the features for this environment.
 * These features include:
 * - Ordering
 * - Receipts
 * - Payments
 * - Show VAT
 * - Powered By
 * - Custom Tab Title
 */

public abstract class EnabledFeatures {

    /**
     * The Java names differ from the JSON keys, so only the annotation values tie these fields to
     * the JSON.
     */
    @SerializedName("ordering")
    private OrderEnabledFeature orderEnabledFeature;
    @SerializedName("receipts")
    private ReceiptsEnabledFeature receiptsEnabledFeature;
    @SerializedName("payments")
    private PaymentsEnabledFeature paymentsEnabledFeature;
    @SerializedName("show_vat")
    private ShowVatEnabledFeature showVat;
    @SerializedName("powered_by_menu")
    private PoweredByMenuEnabledFeature poweredByMenu;
    /**
     * Has no SerializedName, so Gson matches it to the JSON key "about".
     */
    private About about;
    @SerializedName("profile")
    private ProfileEnabledFeatures profileEnabledFeatures;
    @SerializedName("offers_title")
    private CouponTitleFeature couponTitleEnabledFeature;
    @SerializedName("expandable_groups")
    private ExpandableGroupsEnabledFeature expandableGroupsEnabledFeature;
    /**
     * This list, the campaign URL and the expandable groups block have getters but no setters, so
     * only deserialization fills them.
     */
    @SerializedName("social_networks")
    private List<SocialNetwork> socialNetworks;
    @SerializedName("marketing_campaign_url")
    private String marketingCampaignUrl;
    @SerializedName("heading_uppercased")
    private HeadingUppercaseFeature headingUpperCasedEnabledFeature;

    /**
     * Getters return the stored objects themselves, so a change made through a returned block is
     * seen by every holder of this instance.
     */
    public OrderEnabledFeature getOrderEnabledFeature() {
        return orderEnabledFeature;
    }

    /**
     * Setters replace the whole block; there is no merging with an earlier value.
     */
    public void setOrderEnabledFeature(OrderEnabledFeature orderEnabledFeature) {
        this.orderEnabledFeature = orderEnabledFeature;
    }

    public ReceiptsEnabledFeature getReceiptsEnabledFeature() {
        return receiptsEnabledFeature;
    }

    public void setReceiptsEnabledFeature(ReceiptsEnabledFeature receiptsEnabledFeature) {
        this.receiptsEnabledFeature = receiptsEnabledFeature;
    }

    public PaymentsEnabledFeature getPaymentsEnabledFeature() {
        return paymentsEnabledFeature;
    }

    public void setPaymentsEnabledFeature(PaymentsEnabledFeature paymentsEnabledFeature) {
        this.paymentsEnabledFeature = paymentsEnabledFeature;
    }

    public ShowVatEnabledFeature getShowVat() {
        return showVat;
    }

    public void setShowVat(ShowVatEnabledFeature showVat) {
        this.showVat = showVat;
    }

    public PoweredByMenuEnabledFeature getPoweredByMenu() {
        return poweredByMenu;
    }

    public void setPoweredByMenu(PoweredByMenuEnabledFeature poweredByMenu) {
        this.poweredByMenu = poweredByMenu;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public ProfileEnabledFeatures getProfileEnabledFeatures() {
        return profileEnabledFeatures;
    }

    public void setProfileEnabledFeatures(ProfileEnabledFeatures profileEnabledFeatures) {
        this.profileEnabledFeatures = profileEnabledFeatures;
    }

    public CouponTitleFeature getCouponTitleEnabledFeature() {
        return couponTitleEnabledFeature;
    }

    public void setCouponTitleEnabledFeature(CouponTitleFeature couponTitleEnabledFeature) {
        this.couponTitleEnabledFeature = couponTitleEnabledFeature;
    }

    public HeadingUppercaseFeature getHeadingUpperCasedEnabledFeature() {
        return headingUpperCasedEnabledFeature;
    }

    public void setHeadingUpperCasedEnabledFeature(HeadingUppercaseFeature headingUpperCasedEnabledFeature) {
        this.headingUpperCasedEnabledFeature = headingUpperCasedEnabledFeature;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public String getMarketingCampaignUrl() {
        return marketingCampaignUrl;
    }

    public ExpandableGroupsEnabledFeature getExpandableGroupsEnabledFeature() {
        return expandableGroupsEnabledFeature;
    }

    /**
     * Implementations read the "custom_tab" key in their own shape: a per-language map gives text
     * for the language, while a single link object ignores the language and may return null.
     */
    public abstract String getCustomTab(String language);
}
