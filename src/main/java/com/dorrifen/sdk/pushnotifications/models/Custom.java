/*
 * Holds the custom data of a push notification. Gson fills the annotated fields from JSON keys
 * such as order_id and deep_link_url, and Parcelable lets the object pass between Android
 * components. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order. A missing event comes back as Event.UNKNOWN, both from the getter and after a parcel
 * round trip.
 */
package com.dorrifen.sdk.pushnotifications.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Custom implements Parcelable {
    @SerializedName("order_id")
    private long orderId;
    /**
     * Has no SerializedName, so Gson maps it under the JSON key "event"; a value that matches no
     * constant leaves it null.
     */
    private Event event;
    private String title;

    /**
     * Has no SerializedName, so Gson uses the field name as the key; the setter is the other way
     * this is filled.
     */
    private int notificationId;

    @SerializedName("feedback_app_url")
    private String feedbackAppUrl;

    private long receivedTimestamp;

    @SerializedName("deep_link_url")
    private String deepLinkUrl;

    @SerializedName("referral_benefit_type")
    private String referralBenefitType;

    public Custom() {
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Event getEvent() {
        // Never returns null, so callers can switch on the result without a null check.
        return event == null ? Event.UNKNOWN : event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getFeedbackAppUrl() {
        return feedbackAppUrl;
    }

    public void setFeedbackAppUrl(String feedbackAppUrl) {
        this.feedbackAppUrl = feedbackAppUrl;
    }

    public long getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(long receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getReferralBenefitType() {
        return referralBenefitType;
    }

    public void setReferralBenefitType(String referralBenefitType) {
        this.referralBenefitType = referralBenefitType;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        // Writes the constant's name, and null becomes UNKNOWN first, so the Event.valueOf call in
        // the Parcel constructor always gets a valid name.
        dest.writeString((this.event == null ? Event.UNKNOWN : this.event).name());
        dest.writeString(this.title);
        dest.writeInt(this.notificationId);
        dest.writeString(this.feedbackAppUrl);
        dest.writeLong(this.receivedTimestamp);
        dest.writeString(this.deepLinkUrl);
        dest.writeString(this.referralBenefitType);
    }

    /**
     * Reads must mirror writeToParcel exactly: long, string, string, int, string, long, string,
     * string. Any change in one method needs the same change in the other, or later fields read
     * shifted data.
     */
    protected Custom(Parcel in) {
        this.orderId = in.readLong();
        this.event = Event.valueOf(in.readString());
        this.title = in.readString();
        this.notificationId = in.readInt();
        this.feedbackAppUrl = in.readString();
        this.receivedTimestamp = in.readLong();
        this.deepLinkUrl = in.readString();
        this.referralBenefitType = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<Custom> CREATOR = new Creator<Custom>() {
        @Override
        public Custom createFromParcel(Parcel source) {
            return new Custom(source);
        }

        @Override
        public Custom[] newArray(int size) {
            return new Custom[size];
        }
    };

    /**
     * Each SerializedName gives the JSON value for its constant. UNKNOWN and PUNCH_NOTIFICATION
     * have none, so Gson matches them by their constant names.
     */
    public enum Event {
        UNKNOWN,
        @SerializedName("pickup")
        PICKUP,
        @SerializedName("cancel")
        CANCELED,
        @SerializedName("refund")
        REFUND,
        @SerializedName("foodspot_delivery_ready")
        FOODSPOT_DELIVERY_READY,
        @SerializedName("delivery_ready")
        DELIVERY_READY,
        @SerializedName("feedback_request")
        ORDER_FEEDBACK,
        @SerializedName("deep_link")
        DEEPLINK,
        @SerializedName("im_here_nudge")
        I_AM_HERE_NUDGE,
        @SerializedName("in_venue")
        IN_VENUE,
        @SerializedName("referral_success")
        REFERRAL_SUCCESS,
        @SerializedName("pos_pickup_code")
        POS_PICKUP_CODE,
        @SerializedName("order_create")
        ORDER_CREATED,
        @SerializedName("order_fail")
        ORDER_FAILED,
        PUNCH_NOTIFICATION,
        @SerializedName("system")
        SYSTEM,
    }
}
