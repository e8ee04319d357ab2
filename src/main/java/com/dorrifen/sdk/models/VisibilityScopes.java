/*
 * Model for one visibility rule: a scope type and a scope id, which Gson maps from JSON strings to
 * enum constants through their SerializedName labels. For parcelling, each enum is reduced to its
 * ordinal, with -1 standing for null. Both readFromParcel and the Parcel constructor decode the
 * same two ints in the order writeToParcel writes them.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisibilityScopes implements Parcelable {
    @SerializedName("scope_type")
    private Type scopeType;
    @SerializedName("scope_id")
    private ScopeId scopeId;

    // region getters

    public Type getScopeType() {
        return scopeType;
    }

    public ScopeId getScopeId() {
        return scopeId;
    }


    // endregion getters

    public enum Type {
        @SerializedName("application-type")
        APPLICATION_TYPE("application-type"),
        @SerializedName("order-type")
        ORDER_TYPE("order-type");

        // attributes
        private final String scopeTypeName;

        Type(String scopeTypeName) {
            this.scopeTypeName = scopeTypeName;
        }

        /**
         * Returns the same text as the constant's SerializedName label.
         */
        public String getScopeName() {
            return this.scopeTypeName;
        }
    }

    public enum ScopeId {
        /**
         * Gson matches the JSON label, not typeId, so each label and the number passed to the
         * constructor are kept equal by hand.
         */
        @SerializedName("1")
        DINEIN(1),
        @SerializedName("4")
        DINEIN_QS(4),
        @SerializedName("6")
        TAKEOUT(6),
        @SerializedName("7")
        DELIVERY(7),
        @SerializedName("8")
        CURBSIDE(8),
        @SerializedName("5")
        MOBILE(5),
        @SerializedName("9")
        FOODSPOT(9);

        // attributes
        private int typeId;

        ScopeId(int typeId) {
            this.typeId = typeId;
        }

        public int getScopeTypeId() {
            return this.typeId;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not typeId, so reordering the constants changes what parcelled data
        // decodes to; DELIVERY writes 3, its position, although its typeId is 7.
        dest.writeInt(this.scopeType == null ? -1 : this.scopeType.ordinal());
        dest.writeInt(this.scopeId == null ? -1 : this.scopeId.ordinal());
    }

    /**
     * Refills an existing instance in place; an int that is neither -1 nor within the length of
     * values() throws ArrayIndexOutOfBoundsException.
     */
    public void readFromParcel(Parcel source) {
        int tmpScopeType = source.readInt();
        this.scopeType = tmpScopeType == -1 ? null : Type.values()[tmpScopeType];
        int tmpScopeId = source.readInt();
        this.scopeId = tmpScopeId == -1 ? null : ScopeId.values()[tmpScopeId];
    }

    public VisibilityScopes() {
    }

    protected VisibilityScopes(Parcel in) {
        int tmpScopeType = in.readInt();
        this.scopeType = tmpScopeType == -1 ? null : Type.values()[tmpScopeType];
        int tmpScopeId = in.readInt();
        this.scopeId = tmpScopeId == -1 ? null : ScopeId.values()[tmpScopeId];
    }

    public static final Parcelable.Creator<VisibilityScopes> CREATOR = new Parcelable.Creator<VisibilityScopes>() {
        @Override
        public VisibilityScopes createFromParcel(Parcel source) {
            return new VisibilityScopes(source);
        }

        @Override
        public VisibilityScopes[] newArray(int size) {
            return new VisibilityScopes[size];
        }
    };
}
