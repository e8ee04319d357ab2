/*
 * Holds one venue's settings as read from JSON through Gson field mappings, and moves it between
 * Android components as a Parcelable. Localized text getters prefer a non-empty value from the
 * translations object and otherwise fall back to the raw field. The order-type queries filter the
 * raw array by ACTIVE state and sort the survivors into a fixed order. The open and will-open
 * checks read serving times against a venue-local "now" built from the timezone offset and
 * serverDate. writeToParcel and the Parcel constructor must read and write the fields in the same
 * sequence.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Equality and hashing use the id alone, so two instances with different contents but the same id
 * are equal and land in the same hash bucket.
 */
public class Venue implements Parcelable {
    /**
     * Counts hours, not milliseconds: isOpenTime adds or subtracts it through Date.setHours to
     * move a time by one day.
     */
    private static final int ONE_DAY = 24;
    /**
     * Orders serving times by raw start, earliest first. A null start on either side, or equal
     * starts, compare as 0. Collections.sort is stable, so such entries keep their array order.
     */
    private static Comparator<ServingTime> comparator = (servingTime, next) -> {
        Date servingTimeFrom = servingTime.getRawTimeFrom();
        Date nextFrom = next.getRawTimeFrom();
        if (servingTimeFrom == null || nextFrom == null || servingTimeFrom.equals(nextFrom))
            return 0;
        else
            return servingTimeFrom.before(nextFrom) ? -1 : 1;
    };
    @SerializedName("use_pos_order_number")
    private boolean usePosOrderCode = false;
    private int id;
    private String name;
    @SerializedName("country_id")
    private int countryId;
    @SerializedName("currency_id")
    private int currencyId;
    @SerializedName("language_id")
    private int languageId;
    /**
     * Its offset builds the venue-local current time in both open checks, so it must be set before
     * isOpen, isWillOpen or isOpenOrWillBeOpen run.
     */
    private Timezone timezone;
    private String description;
    @SerializedName("welcome_message")
    private String welcomeMessage;
    private String address;
    @SerializedName("allow_item_comments")
    private boolean allowItemComments;
    private State state;
    @SerializedName("is_demo")
    private boolean isDemo;
    private String city;
    private String zip;
    private double latitude;
    private double longitude;
    @SerializedName("tax_number")
    private String taxNumber;
    @SerializedName("order_types")
    private OrderType[] orderTypes;
    /**
     * Source array for the open and will-open checks. Those checks iterate it without a null
     * guard.
     */
    @SerializedName("serving_times")
    private ServingTime[] servingTimes;
    private String phone;
    private String cuisine;
    @SerializedName("tray_charge")
    private float trayCharge;
    @SerializedName("calculation_method")
    private String calculationMethod;
    private Images image;
    @SerializedName("available_payment_methods")
    private AvailablePaymentMethod[] availablePaymentMethods;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    private Country country;
    private Currency currency;
    private Area[] areas;
    @SerializedName("menu_languages")
    private MenuLanguage[] menuLanguages;
    /**
     * Supplies the localized name, description and welcome message. A null or empty translated
     * value makes the getters return the raw field instead.
     */
    private Translation translations;
    private Taxes[] taxes;
    @SerializedName("pickup_time")
    private int pickupTime;
    /**
     * Has no JSON mapping and is filled through setServerDate. It is the reference time the open
     * checks shift by the timezone offset.
     */
    private Date serverDate;
    private String imprint;
    @SerializedName("has_discounts")
    private boolean hasDiscounts;
    @SerializedName("has_loyalty")
    private boolean hasLoyalty;
    @SerializedName("has_promotions")
    private boolean hasPromotions;
    @SerializedName("is_smart_orders_enabled")
    private boolean isSmartOrdersEnabled;
    private String code;
    private boolean isPreorderEnabled;
    /**
     * Has no JSON key and is only carried through the Parcel. The isTakeoutEnabled() method does
     * not read it and instead derives its answer from the active order types.
     */
    private boolean isTakeoutEnabled;
    private Integration integration;
    @SerializedName("has_delivery_integration")
    private boolean hasDeliveryIntegration;
    /**
     * Any positive value enables ordering in advance. Zero or a negative value disables it.
     */
    @SerializedName("days_in_advance")
    private int daysInAdvance;
    @SerializedName("menu_id")
    private int menuId;

    /**
     * Uses instanceof rather than a class comparison, so a subclass instance with the same id also
     * compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Venue))
            return false;
        Venue venue = (Venue) o;
        return getId() == venue.getId();
    }

    /**
     * Hashes only the id so that it agrees with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A translated name that is null or empty falls back to the raw name, which may itself be
     * null.
     */
    public String getName() {
        if (translations != null && translations.getName() != null && !translations.getName().isEmpty()) {
            return  translations.getName();
        } else {
            return name;
        }
    }

    /**
     * Returns the stored array as it is, inactive entries included and unsorted, unlike
     * getOrderTypes.
     */
    public OrderType[] getArrayOfOrderTypes() {
        return orderTypes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public boolean hasDiscounts() {
        return hasDiscounts;
    }

    public void setHasDiscounts(boolean hasDiscounts) {
        this.hasDiscounts = hasDiscounts;
    }

    public boolean hasLoyalty() {
        return hasLoyalty;
    }

    public void setHasLoyalty(boolean hasLoyalty) {
        this.hasLoyalty = hasLoyalty;
    }

    public boolean hasPromotions() {
        return hasPromotions;
    }

    public void setHasPromotions(boolean hasPromotions) {
        this.hasPromotions = hasPromotions;
    }

    public boolean isSmartOrdersEnabled() {
        return isSmartOrdersEnabled;
    }

    public void setSmartOrdersEnabled(boolean smartOrdersEnabled) {
        isSmartOrdersEnabled = smartOrdersEnabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMenuId() {
        return menuId;
    }

    /**
     * Builds a new list on each call: only ACTIVE entries are kept, then they are sorted by their
     * position in the fixed sequence DINEIN, DINEIN_QS, TAKEOUT, CURBSIDE. For example, active
     * entries [CURBSIDE, TAKEOUT, DINEIN] come back as [DINEIN, TAKEOUT, CURBSIDE].
     */
    public List<OrderType> getOrderTypes() {
        List<OrderType> venueOrderTypes = new ArrayList<>();
        List<OrderType.Type> orderTypesOrdered = new ArrayList<>();
        orderTypesOrdered.add(OrderType.Type.DINEIN);
        orderTypesOrdered.add(OrderType.Type.DINEIN_QS);
        orderTypesOrdered.add(OrderType.Type.TAKEOUT);
        orderTypesOrdered.add(OrderType.Type.CURBSIDE);

        // Iterates orderTypes without a null check, so the array must be set before this method or
        // any method built on it is called.
        for (OrderType orderType : orderTypes) {
            if (orderType.getState() == State.ACTIVE) {
                venueOrderTypes.add(orderType);
            }
        }
        // A type missing from the fixed sequence gets index -1 and sorts before every listed type.
        // Entries of the same type keep their array order because the sort is stable.
        Collections.sort(venueOrderTypes, (o1, o2) -> Integer.compare(orderTypesOrdered.indexOf(o1.getType()), orderTypesOrdered.indexOf(o2.getType())));

        return venueOrderTypes;
    }

    /**
     * Goes through getOrderTypes, so an inactive CURBSIDE entry does not count.
     */
    public boolean isCurbsideEnabled() {
        for (OrderType orderType : this.getOrderTypes()) {
            if (orderType.getType() == OrderType.Type.CURBSIDE) return true;
        }
        return false;
    }

    /**
     * Answers from the active order types, not from the isTakeoutEnabled field.
     */
    public boolean isTakeoutEnabled() {
        for (OrderType orderType : this.getOrderTypes()) {
            if (orderType.getType() == OrderType.Type.TAKEOUT) return true;
        }
        return false;
    }

    /**
     * Checks both types in one pass over the active list. It is true only when each of the two
     * appears at least once.
     */
    public boolean isCurbsideAndTakeoutEnabled() {
        boolean hasCurbside = false;
        boolean hasTakeout = false;
        for (OrderType orderType : this.getOrderTypes()) {
            if (orderType.getType() == OrderType.Type.CURBSIDE) {
                hasCurbside = true;
            } else if (orderType.getType() == OrderType.Type.TAKEOUT) {
                hasTakeout = true;
            }
        }
        return hasCurbside && hasTakeout;
    }

    public void setOrderType(OrderType[] orderType) {
        this.orderTypes = orderType;
    }

    public ServingTime[] getServingTimes() {
        return servingTimes;
    }

    public void setServingTimes(ServingTime[] servingTimes) {
        this.servingTimes = servingTimes;
    }

    public void setTimezone(Timezone timezone) {
        this.timezone = timezone;
    }

    public String getDescription() {
        if (translations != null && translations.getDescription() != null && !translations.getDescription().isEmpty()) {
            return translations.getDescription();
        } else {
            return description;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWelcomeMessage() {
        if (translations != null && translations.getWelcomeMessage() != null && !translations.getWelcomeMessage().isEmpty()) {
            return translations.getWelcomeMessage();
        } else {
            return welcomeMessage;
        }
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public State getState() {
        return state;
    }

    /**
     * ORDERING_DISABLED is not one of the two states checked here. A venue in that state reports
     * false here and true from isOrderingDisabled.
     */
    public boolean isDisabled() {
        return this.state == State.DISABLED || this.state == State.AUTO_DISABLED;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getTrayCharge() {
        return trayCharge;
    }

    public void setTrayCharge(float trayCharge) {
        this.trayCharge = trayCharge;
    }

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(String calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    /**
     * For example, daysInAdvance 3 gives true, and 0 gives false.
     */
    public boolean isAvailableOrderingInAdvance() {
        return daysInAdvance > 0;
    }

    public int getDaysInAdvance() {
        return daysInAdvance;
    }

    public void setDaysInAdvance(int daysInAdvance) {
        this.daysInAdvance = daysInAdvance;
    }

    public MenuLanguage[] getMenuLanguages() {
        return menuLanguages;
    }

    public boolean allowItemComments() {
        return allowItemComments;
    }

    /**
     * Counts only ACTIVE menu languages. The loop needs menuLanguages to be non-null.
     */
    public int getLenghtOfEnabledMenuLanguages() {
        int counter = 0;
        for (MenuLanguage menuLanguage : this.getMenuLanguages()) {
            if (menuLanguage.getState() == State.ACTIVE) {
                ++counter;
            }
        }
        return counter;
    }

    public boolean isOrderingDisabled() {
        return state == State.ORDERING_DISABLED;
    }

    public void setMenuLanguages(MenuLanguage[] menuLanguages) {
        this.menuLanguages = menuLanguages;
    }

    /**
     * When no images are stored, a fresh empty Images is returned but not kept, so changes made to
     * it are lost and each call yields a new object.
     */
    public Images getImages() {
        return image == null ? new Images() : image;
    }

    public void setImages(Images images) {
        this.image = images;
    }

    public AvailablePaymentMethod[] getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public void setAvailablePaymentMethods(AvailablePaymentMethod[] availablePaymentMethods) {
        this.availablePaymentMethods = availablePaymentMethods;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Area[] getAreas() {
        return areas;
    }

    public void setAreas(Area[] areas) {
        this.areas = areas;
    }

    public Translation getTranslation() {
        return translations;
    }

    public void setTranslation(Translation translation) {
        this.translations = translation;
    }

    public Taxes[] getTaxes() {
        return taxes;
    }

    public void setTaxes(Taxes[] taxes) {
        this.taxes = taxes;
    }

    /**
     * Recomputes from the current serverDate, timezone and servingTimes on every call. Nothing is
     * cached.
     */
    public boolean isOpen() {
        return calculateIsOpen();
    }

    public Integration getIntegration() {
        return integration;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public String getImprint() {
        return imprint;
    }

    public void setImprint(String imprint) {
        this.imprint = imprint;
    }

    /**
     * Returns the first area, in array order, that lists an order type of the given type, whatever
     * that order type's state. It returns null when areas is unset or nothing matches.
     */
    public Area getAreaByOrderType(OrderType.Type type) {
        if (areas == null) return null;
        for (Area area : areas) {
            for (OrderType orderType : area.getOrderTypes()) {
                if (orderType.getType() == type) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * True when any ACTIVE venue order type matches any of the given types. A null argument, an
     * unset array, or an empty argument list gives false.
     */
    public boolean contains(OrderType.Type... orderType) {
        if (orderType == null || orderTypes == null) return false;
        for (OrderType iterator : orderTypes) {
            for (OrderType.Type type : orderType) {
                if (iterator.getType() == type && iterator.getState() == State.ACTIVE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when every ACTIVE order type is the given type. It is also true when no entry is
     * active, and false when the array is unset.
     */
    public boolean isOnlyOnRestaurantLevel(OrderType.Type type) {
        if (orderTypes == null) return false;
        for (OrderType orderType : orderTypes) {
            if (orderType.getState() == State.ACTIVE && orderType.getType() != type) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches by order type id rather than type, so it finds the area holding that exact entry.
     * The first match in array order wins.
     */
    public Area getAreaByOrderTypeId(OrderType ot) {
        if (areas == null || ot == null) return null;

        for (Area area : areas) {
            for (OrderType orderType : area.getOrderTypes()) {
                if (orderType.getId() == ot.getId()) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Ignores area state, unlike contains(Area.Type), so it can return an inactive area.
     */
    public Area getAreaByAreaType(Area.Type areaType) {
        if (areas == null) return null;

        for (Area area : areas) {
            if (area.getAreaType() == areaType) {
                return area;
            }
        }
        return null;
    }

    /**
     * Requires the matching area to be ACTIVE.
     */
    public boolean contains(Area.Type areaType) {
        if (areas == null) return false;
        for (Area area : areas) {
            if (area.getAreaType() == areaType && area.getState() == State.ACTIVE) {
                return true;
            }
        }
        return false;
    }

    public boolean isWillOpen() {
        return calculateWillOpen();
    }

    /**
     * Evaluates will-open first. Each check computes from scratch, so a venue that will open skips
     * the is-open computation.
     */
    public boolean isOpenOrWillBeOpen() {
        return calculateWillOpen() || calculateIsOpen();
    }

    /**
     * Walks active types in the fixed order DINEIN, DINEIN_QS, TAKEOUT, CURBSIDE. TAKEOUT or
     * DINEIN_QS forces false and stops the loop; DINEIN alone sets true. For example, [DINEIN,
     * CURBSIDE] gives true, [DINEIN, TAKEOUT] gives false and [CURBSIDE] gives false.
     */
    public boolean isVenueVisitOnly() {
        boolean visitOnly = false;
        for (OrderType orderType : this.getOrderTypes()) {
            if (orderType.getType() == OrderType.Type.TAKEOUT || orderType.getType() == OrderType.Type.DINEIN_QS) {
                visitOnly = false;
                break;
            }
            if (orderType.getType() == OrderType.Type.DINEIN) {
                visitOnly = true;
            }
        }
        return visitOnly;
    }

    /**
     * A null or empty array counts as having no order types. Otherwise it relies on each entry's
     * isDisabled rather than the ACTIVE check used elsewhere in this class.
     */
    public boolean noOrderTypes() {
        if (this.orderTypes == null || this.orderTypes.length == 0) {
            return true;
        }
        for (OrderType orderType : this.orderTypes) {
            if (!orderType.isDisabled()) return false;
        }
        return true;
    }

    /**
     * Looks at the raw array, inactive entries included, and requires exactly one entry.
     */
    public boolean hasOnlyOrderType(OrderType.Type type) {
        return !ArrayUtils.isEmpty(orderTypes) && orderTypes.length == 1 && orderTypes[0].getType() == type;
    }

    /**
     * Checks only that the counts are equal and that each stored type is among the arguments. For
     * example, stored [TAKEOUT, TAKEOUT] with arguments (TAKEOUT, DINEIN) gives true.
     */
    public boolean hasOnlyOrderTypes(OrderType.Type... type) {
        return !ArrayUtils.isEmpty(orderTypes) && orderTypes.length == type.length && Arrays.stream(orderTypes).allMatch(orderType -> Arrays.asList(type).contains(orderType.getType()));    }

    public int getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(int pickupTime) {
        this.pickupTime = pickupTime;
    }

    /**
     * Partitions today's serving times into regular and special lists and checks whether now falls
     * in a window of either. Special entries for today replace the regular result. It needs
     * timezone and servingTimes set.
     */
    private boolean calculateIsOpen() {
        Date venueCurrentDate = DateUtils.getDateWithTimezone(timezone.getOffset(), getServerDate());
        boolean isOpenRegularTime = true;
        boolean isOpenSpecialTime = true;
        List<ServingTime> servingTimesDateToday = new ArrayList<>();
        List<ServingTime> specialServingTimesDateToday = new ArrayList<>();
        List<ServingTime> takeoutServingTimes = new ArrayList<>();

        // Collects entries whose type id is 2. This list only feeds the early return below.
        for (ServingTime servingTime : getServingTimes()) {
            if (servingTime.getTypeId() == 2) takeoutServingTimes.add(servingTime);
        }

        // Special entries dated today go to one list. Entries served today that are not special
        // dates go to the other. Special entries for other days are dropped.
        for (ServingTime servingTime : getServingTimes()) {
            if (servingTime.isSpecialDateToday()) {
                specialServingTimesDateToday.add(servingTime);
            } else {
                if (servingTime.isServedToday() && !servingTime.isSpecialDate()) {
                    servingTimesDateToday.add(servingTime);
                }
            }
        }
        // If venue doesn't set up serving time, this venue is always ready to take order
        if (takeoutServingTimes.isEmpty() && specialServingTimesDateToday.isEmpty()) return true;
        // Sorting by start makes the loops below test earlier windows first, so the break stops at
        // the earliest window that covers now.
        Collections.sort(servingTimesDateToday, comparator);
        Collections.sort(specialServingTimesDateToday, comparator);

        // The flag starts true, and isOpenTime passes it back unchanged when an entry has no
        // start. If no window matches, the last entry evaluated decides. For example, with
        // 09:00-12:00 and 14:00-18:00 at 15:00, the first gives false and the second gives true,
        // then the loop breaks.
        for (ServingTime servingTime : servingTimesDateToday) {
            isOpenRegularTime = isOpenTime(venueCurrentDate, isOpenRegularTime, servingTime);
            if (isOpenRegularTime) {
                break;
            }
        }

        // isWorking is checked after the window test. A non-working special entry reached before
        // any match returns false, but one sorted after a matching entry is never reached because
        // of the break.
        for (ServingTime specialServingTime : specialServingTimesDateToday) {
            isOpenSpecialTime = isOpenTime(venueCurrentDate, isOpenSpecialTime, specialServingTime);
            if (!specialServingTime.isWorking()) return false; // If not working - venue closed
            if (isOpenSpecialTime) {
                break;
            }
        }

        // Without regular entries for today, the initial true must be cleared, or an absent
        // schedule would read as open.
        if (servingTimesDateToday.isEmpty()) isOpenRegularTime = false;
        // Special hours for today override the regular ones
        if (specialServingTimesDateToday.isEmpty()) isOpenSpecialTime = false;
        else isOpenRegularTime= false;
        // At most one flag can still be true here, since the special list clears the regular flag
        // whenever it is non-empty.
        return isOpenRegularTime || isOpenSpecialTime;
    }

    /**
     * The returned flag compares the current venue time against the start and end, moved a day
     * apart when the range crosses midnight. When no start time exists, the incoming flag is
     * passed back unchanged.
     */
    private boolean isOpenTime(Date venueCurrentDate, boolean isOpenRegularTime, ServingTime servingTime) {
        // getTimeFrom is called with an empty string each time. Hours and minutes are copied from
        // fresh calls onto the first returned Date.
        if (servingTime.getTimeFrom("") != null) {
            Date rawFrom = servingTime.getTimeFrom("");
            rawFrom.setHours(servingTime.getTimeFrom("").getHours());
            rawFrom.setMinutes(servingTime.getTimeFrom("").getMinutes());
            // The end starts as a copy of the start's date, so both share a day before the end's
            // hours and minutes are set.
            Date rawTo = new Date(rawFrom.getTime());
            rawTo.setHours(servingTime.getTimeTo("").getHours());
            rawTo.setMinutes(servingTime.getTimeTo("").getMinutes());
            // An end earlier than the start marks a range that crosses midnight, e.g. 22:00 to
            // 02:00. The adjustment moves one end by a day depending on whether the start is
            // before or after the venue's current time.
            if (rawFrom.getTime() > rawTo.getTime()) {
                // For example, with a 22:00 to 02:00 range at 23:00, the start is not after now,
                // so the end moves to 02:00 the next day and 23:00 falls inside.
                if (rawFrom.getTime() <= venueCurrentDate.getTime()) {
                    // Setting hours to end hour plus 24 relies on Date rolling over into the
                    // next day. For example, 2 + 24 = 26 hours gives 02:00 the following day.
                    rawTo.setHours(rawTo.getHours() + ONE_DAY);
                }
                // For example, with a 22:00 to 02:00 range at 01:00, the start lies after now, so
                // it moves back to 22:00 the previous day and 01:00 falls inside.
                if (rawFrom.getTime() > venueCurrentDate.getTime()) {
                    rawFrom.setHours(rawFrom.getHours() - ONE_DAY);
                }
            }

            // Both bounds are inclusive, so a time exactly at the start or the end counts as open.
            isOpenRegularTime = !venueCurrentDate.before(rawFrom)
                    && !venueCurrentDate.after(rawTo);

        }
        return isOpenRegularTime;
    }

    /**
     * Uses the same partition of today's regular and special entries as calculateIsOpen, but both
     * flags start false and there is no early return for an empty schedule.
     */
    private boolean calculateWillOpen() {
        Date venueCurrentDate = DateUtils.getDateWithTimezone(timezone.getOffset(), getServerDate());
        boolean willOpenRegularTime = false;
        boolean willOpenSpecialTime = false;
        List<ServingTime> servingTimesDateToday = new ArrayList<>();
        List<ServingTime> specialServingTimesDateToday = new ArrayList<>();

        for (ServingTime servingTime : getServingTimes()) {
            if (servingTime.isSpecialDateToday()) {
                specialServingTimesDateToday.add(servingTime);
            } else if (servingTime.isServedToday() && !servingTime.isSpecialDate()) {
                servingTimesDateToday.add(servingTime);
            }
        }
        Collections.sort(servingTimesDateToday, comparator);
        Collections.sort(specialServingTimesDateToday, comparator);

        // Every pass overwrites the flag, so only the last sorted entry, the one with the latest
        // start, decides. For example, with 09:00-12:00 and 14:00-18:00 at 13:00, the last entry
        // gives true because 13:00 is not after 18:00.
        for (ServingTime servingTime : servingTimesDateToday) {
            willOpenRegularTime = willOpenTime(venueCurrentDate, servingTime);
        }

        // There is no break here, so any non-working special entry for today returns false
        // wherever it sits in the sorted order.
        for (ServingTime specialServingTime : specialServingTimesDateToday) {
            willOpenSpecialTime = willOpenTime(venueCurrentDate, specialServingTime);
            if (!specialServingTime.isWorking()) return false; // If not working - venue closed
        }

        // Special entries for today again replace the regular result, matching the rule in
        // calculateIsOpen.
        if (servingTimesDateToday.isEmpty()) willOpenRegularTime = false;
        // Special hours for today override the regular ones
        if (specialServingTimesDateToday.isEmpty()) willOpenSpecialTime = false;
        else willOpenRegularTime = false;
        return willOpenRegularTime || willOpenSpecialTime;
    }

    /**
     * An entry without a raw start counts as opening. Otherwise it compares the raw end directly,
     * inclusively and without the midnight adjustment in isOpenTime.
     */
    private boolean willOpenTime(Date venueCurrentDate, ServingTime servingTime) {
        return servingTime.getRawTimeFrom() == null || !venueCurrentDate.after(servingTime.getRawTimeTo());
    }

    public boolean isUsePosOrderCode() {
        return usePosOrderCode;
    }

    public void setUsePosOrderCode(boolean usePosOrderCode) {
        this.usePosOrderCode = usePosOrderCode;
    }

    public boolean isHasDeliveryIntegration() {
        return hasDeliveryIntegration;
    }

    public void setHasDeliveryIntegration(boolean hasDeliveryIntegration) {
        this.hasDeliveryIntegration = hasDeliveryIntegration;
    }

    /**
     * Lets an instance be created empty and filled by setters or by deserialization, alongside the
     * protected Parcel constructor.
     */
    public Venue() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor must read in exactly the same
     * order. A field added here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.countryId);
        dest.writeInt(this.currencyId);
        dest.writeInt(this.languageId);
        dest.writeParcelable(this.timezone, flags);
        dest.writeString(this.description);
        dest.writeString(this.welcomeMessage);
        dest.writeString(this.address);
        dest.writeByte(this.allowItemComments ? (byte) 1 : (byte) 0);
        // Stores the enum ordinal, with -1 for a null state. Reordering State constants changes
        // what previously written values mean when read back.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeByte(this.isDemo ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.taxNumber);
        // Typed arrays write their own length, or a null marker, so createTypedArray can rebuild
        // them, including a null array.
        dest.writeTypedArray(this.orderTypes, flags);
        dest.writeTypedArray(this.servingTimes, flags);
        dest.writeString(this.phone);
        dest.writeString(this.cuisine);
        dest.writeFloat(this.trayCharge);
        dest.writeString(this.calculationMethod);
        dest.writeParcelable(this.image, flags);
        dest.writeTypedArray(this.availablePaymentMethods, flags);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeParcelable(this.country, flags);
        dest.writeParcelable(this.currency, flags);
        dest.writeTypedArray(this.areas, flags);
        dest.writeTypedArray(this.menuLanguages, flags);
        dest.writeParcelable(this.translations, flags);
        dest.writeTypedArray(this.taxes, flags);
        dest.writeInt(this.pickupTime);
        // Stores milliseconds with -1 for null. A date exactly one millisecond before the epoch
        // would therefore read back as null.
        dest.writeLong(this.serverDate != null ? this.serverDate.getTime() : -1);
        dest.writeString(this.imprint);
        dest.writeByte(this.hasDiscounts ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasLoyalty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPromotions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSmartOrdersEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.code);
        dest.writeByte(this.isPreorderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTakeoutEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.integration, flags);
        dest.writeByte(this.usePosOrderCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasDeliveryIntegration ? (byte) 1 : (byte) 0);
        dest.writeInt(this.daysInAdvance);
        dest.writeInt(this.menuId);
    }

    /**
     * Mirrors writeToParcel step by step. A mismatch in order or type shifts every later read onto
     * the wrong bytes.
     */
    protected Venue(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.countryId = in.readInt();
        this.currencyId = in.readInt();
        this.languageId = in.readInt();
        this.timezone = in.readParcelable(Timezone.class.getClassLoader());
        this.description = in.readString();
        this.welcomeMessage = in.readString();
        this.address = in.readString();
        this.allowItemComments = in.readByte() != 0;
        int tmpState = in.readInt();
        // A value of -1 restores null. Any other value is used as an index into State.values().
        this.state = tmpState == -1 ? null : State.values()[tmpState];
        this.isDemo = in.readByte() != 0;
        this.city = in.readString();
        this.zip = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.taxNumber = in.readString();
        this.orderTypes = in.createTypedArray(OrderType.CREATOR);
        this.servingTimes = in.createTypedArray(ServingTime.CREATOR);
        this.phone = in.readString();
        this.cuisine = in.readString();
        this.trayCharge = in.readFloat();
        this.calculationMethod = in.readString();
        this.image = in.readParcelable(Images.class.getClassLoader());
        this.availablePaymentMethods = in.createTypedArray(AvailablePaymentMethod.CREATOR);
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.country = in.readParcelable(Country.class.getClassLoader());
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.areas = in.createTypedArray(Area.CREATOR);
        this.menuLanguages = in.createTypedArray(MenuLanguage.CREATOR);
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.taxes = in.createTypedArray(Taxes.CREATOR);
        this.pickupTime = in.readInt();
        long tmpServerDate = in.readLong();
        // Restores null from the -1 marker written for a missing serverDate.
        this.serverDate = tmpServerDate == -1 ? null : new Date(tmpServerDate);
        this.imprint = in.readString();
        this.hasDiscounts = in.readByte() != 0;
        this.hasLoyalty = in.readByte() != 0;
        this.hasPromotions = in.readByte() != 0;
        this.isSmartOrdersEnabled = in.readByte() != 0;
        this.code = in.readString();
        this.isPreorderEnabled = in.readByte() != 0;
        this.isTakeoutEnabled = in.readByte() != 0;
        this.integration = in.readParcelable(Integration.class.getClassLoader());
        this.usePosOrderCode = in.readByte() != 0;
        this.hasDeliveryIntegration = in.readByte() != 0;
        this.daysInAdvance = in.readInt();
        this.menuId = in.readInt();
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel source) {
            return new Venue(source);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
