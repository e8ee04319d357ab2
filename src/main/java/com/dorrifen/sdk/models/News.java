/*
 * Holds a news item or announcement: id, brand, title, article, state, attached coupons, image,
 * translations and announcement type, all filled by Gson from JSON. The title, article and image
 * getters prefer values from the nested translations object. Equality compares the id, plus the
 * title and article as those getters return them, ignoring case. The Parcelable methods write the
 * raw fields in a fixed order that the Parcel constructor reads back by position.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class News implements Parcelable {

    //region Instance Fields

    private long id;
    @SerializedName("brand_id") private long brandId;
    private String title;
    private String article;
    private State state;
    private ArrayList<Coupon> discounts;
    private Images image;
    private NewsTranslations translations;
    /**
     * Gson fills these from is_announcement and announcement_type, and neither has a setter.
     */
    @SerializedName("is_announcement") private boolean isAnnouncement;
    @SerializedName("announcement_type") private AnnouncementType announcementType;

    //endregion

    //region Setters and Getters

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    /**
     * Returns the translated title when it is non-null and non-empty, else the raw title.
     */
    public String getTitle() {
        if ((this.translations != null) &&
            (this.translations.getTitle() != null) &&
            (!this.translations.getTitle().isEmpty())) {
            return this.translations.getTitle();
        }else{
            return title;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same fallback as getTitle, applied to the article.
     */
    public String getArticle() {
        if ((this.translations != null) &&
            (this.translations.getArticle() != null) &&
            (!this.translations.getArticle().isEmpty())) {
            return this.translations.getArticle();
        }else{
            return article;
        }
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public ArrayList<Coupon> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<Coupon> discounts) {
        this.discounts = discounts;
    }

    /**
     * Unlike the text getters, this only checks the translated image for null, so any non-null
     * translated image wins.
     */
    public Images getImage() {
        if ((this.translations != null) &&
            (this.translations.getImage() != null)) {
            return this.translations.getImage();
        }else{
            return image;
        }
    }

    public void setImage(Images image) {
        this.image = image;
    }

    /**
     * A null state counts as inactive.
     */
    public boolean isActive() {
        return state == State.ACTIVE;
    }

    public NewsTranslations getTranslations() {
        return translations;
    }

    public void setTranslations(NewsTranslations translations) {
        this.translations = translations;
    }

    public boolean isAnnouncement() {
        return isAnnouncement;
    }

    public AnnouncementType getAnnouncementType() {
        return announcementType;
    }

    //endregion

    //region Constructors

    public News() {
    }

    //endregion

    //region Public Methods

    @Override
    public boolean equals(Object obj) {
        // Any argument that is not a News, including null, gives false before the typed comparison
        // runs.
        return obj instanceof News && equals((News) obj);
    }

    //endregion

    //region Implement Parcelable Methods

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion

    private boolean equals(News item) {
        // Compares ids and, ignoring case, the getter values for title and article, so translated
        // text is compared when present; for example, titles "Sale" and "SALE" with equal ids and
        // null articles are equal.
        return item.getId() == getId() &&
            (item.getTitle() == null ? getTitle() == null : item.getTitle().equalsIgnoreCase(getTitle())) &&
            (item.getArticle() == null ? getArticle() == null : item.getArticle().equalsIgnoreCase(getArticle()));
    }

    //region Implement Parcelable Methods

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.brandId);
        dest.writeString(this.title);
        dest.writeString(this.article);
        // Enums are stored as ordinals with -1 for null, so reordering the State or
        // AnnouncementType constants changes what Parcels written earlier decode to.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        // Paired with createTypedArrayList(Coupon.CREATOR) on the read side.
        dest.writeTypedList(this.discounts);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.translations, flags);
        dest.writeByte(this.isAnnouncement ? (byte) 1 : (byte) 0);
        dest.writeInt(this.announcementType != null ? this.announcementType.ordinal() : -1);
    }

    /**
     * Reads in the order of writeToParcel, looks each ordinal up in values(), and turns -1 into
     * null.
     */
    protected News(Parcel in) {
        this.id = in.readLong();
        this.brandId = in.readLong();
        this.title = in.readString();
        this.article = in.readString();
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : State.values()[tmpState];
        this.discounts = in.createTypedArrayList(Coupon.CREATOR);
        this.image = in.readParcelable(Images.class.getClassLoader());
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.isAnnouncement = in.readByte() != 0;
        int announcementTypeTmp = in.readInt();
        this.announcementType = announcementTypeTmp == -1 ? null : AnnouncementType.values()[announcementTypeTmp];
    }

    //endregion

}
