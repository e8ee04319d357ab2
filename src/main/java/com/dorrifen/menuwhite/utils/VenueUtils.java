/*
 * Fills venue cards in list and map screens with title, distance or delivery ETA, description
 * lines, tag text, overlay and active style, all derived from a venue's open, will-open, ordering
 * and order-type flags. The populate methods read the shared resources manager and ask the
 * description and hours helpers for their text. Working hours and opening time both split the
 * venue's serving times into today's special-date entries and today's regular entries, sort each
 * by start time, and let special entries take precedence. Delivery cards add a promise-based wait
 * in minutes and a fee and minimum-order line.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.ServingTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class VenueUtils {

    /**
     * Localized-string lookup, fetched once when the class loads and used by every text helper
     * below.
     */
    private static StringResourceManager resources = StringResourceManager.get();

    /**
     * Orders serving times by raw start time, earliest first; when either start is null or both
     * are equal, it reports 0 and the pair keeps its order in the stable sort. Example: 09:00
     * before 12:00 gives -1.
     */
    private static Comparator<ServingTime> comparator = (o1, o2) -> {
        Date t1 = o1.getRawTimeFrom();
        Date t2 = o2.getRawTimeFrom();
        return (t1 != null) && (t2 != null) && !t1.equals(t2) ? (t1.before(t2) ? -1 : 1) : 0;
    };

    /**
     * Fills the large directory card; the overlay text is chosen last, so it reflects the venue's
     * state independently of the tag chosen above it.
     */
    public static void populateLargeVenueView(
            Context context,
            DirectoryVenue directoryVenue,
            LargeVenueView venueView,
            DirectoryType listType) {

        Venue venue = directoryVenue.getVenue();

        venueView.setTitle(venue.getName());
        venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getVenueTitleLabel());
        // The nearest-home list allows one title line; every other list type allows two.
        venueView.setTitleMaxLines(listType == DirectoryType.NEAREST_HOME ? 1 : 2);
        venueView.setInfoText(Utils.getLocalizedDistance(context, directoryVenue.getDistance()));
        venueView.setInfoTextContentDescription(AccessibilityHandler.get().getCallback().getVenueDescriptionLabel());

        venueView.setDescription(getFirstDescriptionText(venue));
        venueView.setTextviewDescriptionLower(getSecondDescriptionText(directoryVenue.getVenue()));

        venueView.setImageUrl(venue.getImages().getThumbnailMedium(), true);

        // Curbside is tagged only for an open venue in the takeout list with curbside enabled;
        // that case also gets the accent color in place of the 60% font color.
        if (venue.isOpen() && listType == DirectoryType.TAKEOUT && venue.isCurbsideEnabled()) {
            venueView.setTagText(resources.getString("order_type_curbside"));
            venueView.setTagColor(ResourceManager.getAccentDefault(context));
            venueView.viewIsActive(VenueView.Style.toStyle(venue.isOpen(), venue.isWillOpen(), venue.isOrderingDisabled(), venue.noOrderTypes(), venue.isAvailableOrderingInAdvance()), ResourceManager.getAccentDefault(context));
        } else {
            setTagValue(venue, resources, venueView);
            venueView.viewIsActive(VenueView.Style.toStyle(venue.isOpen(), venue.isWillOpen(), venue.isOrderingDisabled(), venue.noOrderTypes(), venue.isAvailableOrderingInAdvance()), ResourceManager.getFontDefaultColor60(context));
        }

        // Overlay priority: not open and not opening later shows "closed", then disabled ordering
        // shows "temporarily unavailable", then closed-but-opening shows the opening time; an
        // open, orderable venue leaves it null.
        String closedText = null;

        if (!venue.isOpenOrWillBeOpen()) {
            closedText = resources.getString("closed");
        } else if (venue.isOrderingDisabled()) {
            closedText = resources.getString("temporarily_unavailable");
        } else if (!venue.isOpen() && venue.isWillOpen()) {
            closedText = getOpeningAtString(directoryVenue.getVenue());
        }
        venueView.setImageOverlay(closedText);
    }

    /**
     * Fills the smaller map or list card with the same title, distance, description and tag rules
     * as the large card, but with no image overlay and no title line limit.
     */
    public static void populateDefaultVenueView(
            Context context,
            DirectoryVenue directoryVenue,
            DefaultVenueView venueView, DirectoryType listType) {

        Venue venue = directoryVenue.getVenue();

        venueView.setTitle(venue.getName());
        venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getMapVenueCardViewTitle());
        // Both the images object and its small thumbnail are checked, so a venue without images
        // passes a null URL.
        venueView.setImageUrl(venue.getImages() != null && venue.getImages().getThumbnailSmall() != null ? venue.getImages().getThumbnailSmall() : null);
        venueView.setInfoText(Utils.getLocalizedDistance(context, directoryVenue.getDistance()));

        venueView.setDividerViewVisible(false);
        venueView.setDescription(getFirstDescriptionText(venue));
        venueView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getMapVenueCardViewDescription());
        venueView.setTextViewLowerDescription(getSecondDescriptionText(directoryVenue.getVenue()));


        if (venue.isOpen() && listType == DirectoryType.TAKEOUT && venue.isCurbsideEnabled()) {
            venueView.setTagText(resources.getString("order_type_curbside"));
            venueView.viewIsActive(VenueView.Style.toStyle(venue.isOpen(), venue.isWillOpen(), venue.isOrderingDisabled(), venue.noOrderTypes(), venue.isAvailableOrderingInAdvance()), ResourceManager.getAccentDefault(context));
        } else {
            setTagValue(venue, resources, venueView);
            venueView.viewIsActive(VenueView.Style.toStyle(venue.isOpen(), venue.isWillOpen(), venue.isOrderingDisabled(), venue.noOrderTypes(), venue.isAvailableOrderingInAdvance()), ResourceManager.getFontDefaultColor60(context));
        }

        venueView.setTagTextContentDescription(AccessibilityHandler.get().getCallback().getMapViewCardViewRefund());
    }


    /**
     * Picks the tag text by priority: no order types, then disabled ordering, then closed but
     * opening later or orderable in advance, then closed with no advance ordering; any other state
     * clears the tag with null.
     */
    private static void setTagValue(Venue venue, StringResourceManager resources, VenueView venueView) {
        if (venue.noOrderTypes()) {
            venueView.setTagText(resources.getString("mobile_ordering_not_available"));
        } else if (venue.isOrderingDisabled()) {
            venueView.setTagText(resources.getString("temporarily_unavailable"));
        } else if (!venue.isOpen() && (venue.isWillOpen() || venue.isAvailableOrderingInAdvance())) {
            venueView.setTagText(resources.getString("closed_order_in_advance"));
        } else if (!venue.isOpenOrWillBeOpen() && !venue.isAvailableOrderingInAdvance()) {
            venueView.setTagText(resources.getString("closed"));
        } else {
            venueView.setTagText(null);
        }
    }

    /**
     * Fills a delivery card; the info line is the wait in minutes and the description is the fee
     * line or, for an integrated venue without a promise, the address.
     */
    public static void populateDefaultVenueWithDeliveryPromiseView(
            Context context,
            DeliveryVenue venueWithDeliveryPromise,
            DefaultVenueView venueView) {
        final Venue venue = venueWithDeliveryPromise.getVenue();
        venueView.setTitle(venue.getName());
        venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getMapVenueCardViewTitle());

        venueView.setImageUrl(venue.getImages() != null && venue.getImages().getThumbnailSmall() != null ? venue.getImages().getThumbnailSmall() : null);

        // An integrated venue that has no promise has no ETA to show, so the info text is hidden.
        if (!isPromiseAvailable(venueWithDeliveryPromise) && venue.isHasDeliveryIntegration()) {
            venueView.getInfoTextView().setVisibility(View.GONE);
        } else {
            long waitTimeMinutes;
            if (isPromiseAvailable(venueWithDeliveryPromise)) {
                waitTimeMinutes = getDeliveryPromiseInMinutes(venueWithDeliveryPromise);
            } else {
                // Without a promise, a non-integrated venue falls back to its relative time value.
                waitTimeMinutes = venueWithDeliveryPromise.getRelativeTime();
            }
            // The ternary mixes a long and a String, so a wait of -1 is passed as an empty string
            // and any other value as its digits, e.g. 25 gives "25".
            venueView.setInfoText(StringResourceManager.get().getString(
                    "in_about",
                    new StringResourceParameter(
                            "number_of_minutes",
                            String.valueOf(waitTimeMinutes != -1 ? waitTimeMinutes : ""))));
        }

        venueView.setDividerViewVisible(false);
        venueView.setDescription(isPromiseAvailable(venueWithDeliveryPromise) || !venueWithDeliveryPromise.getVenue().isHasDeliveryIntegration() ? getDeliveryPromiseValueText(context, venueWithDeliveryPromise) : prepareAddressData(venueWithDeliveryPromise.getVenue()));
        venueView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getMapVenueCardViewDescription());

        // Only an open venue that delivers now gets the lower description; the other branches set
        // a tag and clear that line. A venue that is closed, not opening later and not orderable
        // in advance matches no branch, so tag and lower text are not set here.
        if (venue.isOpen() && venueWithDeliveryPromise.isDeliverNow()) {
            venueView.setTextViewLowerDescription(getDeliveryVenueDescription(venueWithDeliveryPromise));
            venueView.setTagText(null);
        } else if (venue.isOpen() && !venueWithDeliveryPromise.isDeliverNow()) {
            if (venue.isAvailableOrderingInAdvance()) {
                venueView.setTagText(resources.getString("closed_order_in_advance"));
            } else {
                venueView.setTagText(resources.getString("delivery_closed"));
            }
            venueView.setTextViewLowerDescription(null);
        } else if (!venue.isOpen() && venue.isWillOpen() && venueWithDeliveryPromise.isDeliverNowOrWillDeliver()) {
            venueView.setTagText(resources.getString("closed_order_in_advance"));
            venueView.setTextViewLowerDescription(null);
        } else if (!venue.isOpen() && venue.isWillOpen() && !venueWithDeliveryPromise.isDeliverNowOrWillDeliver() && venue.isAvailableOrderingInAdvance()) {
            venueView.setTagText(resources.getString("closed_order_in_advance"));
            venueView.setTextViewLowerDescription(null);
        } else if (!venue.isOpen() && !venue.isWillOpen() && venue.isAvailableOrderingInAdvance()) {
            venueView.setTagText(resources.getString("closed_order_in_advance"));
            venueView.setTextViewLowerDescription(null);
        }

        // The card counts as available when a promise exists or the venue has no delivery
        // integration; this flag and the deliver-now-or-later/advance-ordering flag feed the
        // six-argument style.
        boolean available = isPromiseAvailable(venueWithDeliveryPromise) || !venueWithDeliveryPromise.getVenue().isHasDeliveryIntegration();

        venueView.viewIsActive(VenueView.Style.toStyle(venue.isOpen(), venue.isWillOpen(), venue.isOrderingDisabled(), venue.noOrderTypes(), available, venueWithDeliveryPromise.isDeliverNowOrWillDeliver() || venueWithDeliveryPromise.getVenue().isAvailableOrderingInAdvance()), ResourceManager.getFontDefaultColor60(context));

        venueView.setTagTextContentDescription(AccessibilityHandler.get().getCallback().getMapViewCardViewRefund());

    }

    /**
     * True only when the delivery venue is non-null, its venue has delivery integration and a
     * promise is attached.
     */
    public static boolean isPromiseAvailable(DeliveryVenue venueWithDeliveryPromise) {
        return (venueWithDeliveryPromise != null && venueWithDeliveryPromise.getVenue().isHasDeliveryIntegration()) && (venueWithDeliveryPromise.getDeliveryPromise() != null);

    }


    /**
     * Builds the current instant as a UTC ISO-8601 string with milliseconds and parses it back,
     * giving a Date for now to compare with the promise's estimated time.
     */
    public static long getDeliveryPromiseInMinutes(DeliveryVenue venueWithDeliveryPromise) {
        Date now = DateUtils.getDateForISO8601String(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()));
        return VenueUtils.getDeliveryPromiseInMinutes(venueWithDeliveryPromise.getDeliveryPromise().getEstimatedTime(), now);
    }

    /**
     * Returns whole minutes until the promise, truncated toward zero: 14 min 59 s gives 14, and a
     * promise already passed gives a negative count. A null date on either side gives 0.
     */
    public static long getDeliveryPromiseInMinutes(Date promiseDate, Date nowDate){
        if (promiseDate != null && nowDate != null) {
            long diffInMillis = promiseDate.getTime() - nowDate.getTime();
            return TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        }
        else {
            return 0;
        }
    }

    /**
     * Open-or-opening venues that deliver now or later, and any venue orderable in advance, get
     * the first delivery description; all others read "delivery closed".
     */
    public static String getDeliveryVenueDescription(DeliveryVenue venueWithDeliveryPromise) {
        if (venueWithDeliveryPromise.getVenue().isOpenOrWillBeOpen() && venueWithDeliveryPromise.isDeliverNowOrWillDeliver()) {
            return VenueUtils.getFirstDescriptionDeliveryPromise(venueWithDeliveryPromise);
        } else if (venueWithDeliveryPromise.getVenue().isAvailableOrderingInAdvance()) {
            return VenueUtils.getFirstDescriptionDeliveryPromise(venueWithDeliveryPromise);
        } else {
            return resources.getString("delivery_closed");
        }
    }

    /**
     * Builds "fee • minimum" text, e.g. a fee of 0 with a minimum of 10 gives the free-delivery
     * string, a bullet, then the minimum-amount string holding the formatted 10.
     */
    public static String getDeliveryPromiseValueText(Context context, DeliveryVenue venueWithDeliveryPromise) {
        String deliveryFee = "";

        // An exact fee of 0 is shown as free delivery instead of a formatted zero amount.
        if (venueWithDeliveryPromise.getDeliveryFee() == 0) {
            deliveryFee = resources.getString("free_delivery");
        } else {
            deliveryFee = resources.getString("delivery") + " " + CurrencyUtils.
                    getFormattedLocalizedCurrency(venueWithDeliveryPromise.getDeliveryFee(), context, venueWithDeliveryPromise.getVenue());
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(deliveryFee);

        // The minimum-order part is appended only for a positive amount, so zero or negative
        // minimums leave just the fee.
        if (venueWithDeliveryPromise.getMinimalOrderAmount() > 0) {
            String minimumAmount = resources.getString("minimum_delivery_amount", new StringResourceParameter("minimum_amount", CurrencyUtils.getFormattedLocalizedCurrency(venueWithDeliveryPromise.getMinimalOrderAmount(), context, venueWithDeliveryPromise.getVenue())));
            stringBuilder.append(" • ").append(minimumAmount);
        }

        return stringBuilder.toString();
    }

    /**
     * For venues with no order types, a closed venue reads "closed" and an open one shows today's
     * hours, or non-stop hours when it has no serving times.
     */
    public static String getFirstDescriptionDeliveryPromise(DeliveryVenue venueWithDeliveryPromise) {
        Venue venue = venueWithDeliveryPromise.getVenue();
        if (venue.noOrderTypes()) {
            if (!venue.isOpen()) {
                return resources.getString("closed");
            } else if (!venue.isOpen() && venue.isWillOpen()) {
                return getOpeningAtString(venue);
            } else {
                if (ArrayUtils.isEmpty(venue.getServingTimes())) {
                    return resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
                } else {

                    return getWorkingHoursString(venue);
                }
            }
        } else {

            // Integrated venues without a promise read "delivery closed"; others show "address,
            // city".
            if (venue.isHasDeliveryIntegration() && venueWithDeliveryPromise.getDeliveryPromise() == null) {
                return resources.getString("delivery_closed");
            } else {
                String address = TextUtils.concat(venue.getAddress(), ", ", venue.getCity()).toString();
                // When address and city are both empty the joined text trims to just ",", which is
                // returned as null so no description is shown.
                return address.trim().equals(",") ? null : address;
            }
        }
    }

    /**
     * Joins address and city with ", " and, unlike the description helpers, returns the result as
     * is even when both parts are empty.
     */
    public static String prepareAddressData(Venue venue) {
        String address = TextUtils.concat(venue.getAddress(), ", ", venue.getCity()).toString();
        return address;
    }

    /**
     * Venues with no order types show either the order-in-advance text or today's hours; venues
     * with order types show the address line instead.
     */
    public static String getFirstDescriptionText(Venue venue) {
        if (venue.noOrderTypes()) {
            if (!venue.isOpen() && (venue.isWillOpen() || venue.isAvailableOrderingInAdvance())) {
                return resources.getString("closed_order_in_advance");
            } else {
                if (ArrayUtils.isEmpty(venue.getServingTimes())) {
                    return resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
                } else {
                    return getWorkingHoursString(venue);
                }
            }
        } else {

            String address = TextUtils.concat(venue.getAddress(), ", ", venue.getCity()).toString();
            return address.trim().equals(",") ? null : address;
        }
    }

    /**
     * No serving times means non-stop hours; with serving times, hours are shown only for open
     * venues, venues with no order types or with disabled ordering. A closed, orderable venue gets
     * null.
     */
    public static String getSecondDescriptionText(Venue venue) {
        if (ArrayUtils.isEmpty(venue.getServingTimes())) {
            return resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
        } else if (venue.isOpen() || venue.noOrderTypes() || venue.isOrderingDisabled()) {
            return getWorkingHoursString(venue);
        }

        return null;
    }

    /**
     * Builds "today" hours text from the earliest entry of today's special dates, or, when there
     * are none, of today's regular entries.
     */
    private static String getWorkingHoursString(Venue venue) {
        String description;

        List<ServingTime> specialToday = new ArrayList<>();
        List<ServingTime> servingTimeDay = new ArrayList<>();

        // A special date falling today goes to the special list; a regular entry served today goes
        // to the day list; everything else is ignored.
        for (ServingTime time : venue.getServingTimes()) {
            if (time.isSpecialDateToday()) {
                specialToday.add(time);
            } else if (time.isServedToday()&&!time.isSpecialDate()) {
                servingTimeDay.add(time);
            }
        }

        Collections.sort(servingTimeDay, comparator);
        Collections.sort(specialToday, comparator);
        // Special-date entries for today replace the regular schedule whenever at least one
        // exists.
        List<ServingTime> showTimes = specialToday.isEmpty() ? servingTimeDay : specialToday;

        for (ServingTime time : showTimes) {
            // With no special entries every item in the day list passes this test, so the earliest
            // regular entry decides the text and the method returns on the first pass.
            if (specialToday.isEmpty() && time.isServedToday()&&!time.isSpecialDate()) {
                // Empty from and to values, or equal ones ignoring case such as "00:00" and
                // "00:00", are shown as non-stop hours; otherwise as "from - to".
                if ((time.getTimeFromShow().isEmpty() && time.getTimeToShow().isEmpty()) ||
                        time.getTimeFromShow().equalsIgnoreCase(time.getTimeToShow())) {
                    description = resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
                } else {
                    description = resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", String.format("%s - %s", time.getTimeFromShow(), time.getTimeToShow())));
                }
                return description;
            } else if (time.isSpecialDate() && time.isSpecialDateServingTimeServedToday()) {
                if (specialToday.isEmpty() && time.isServedToday()&&!time.isSpecialDate()) {
                    if ((time.getTimeFromShow().isEmpty() && time.getTimeToShow().isEmpty()) ||
                            time.getTimeFromShow().equalsIgnoreCase(time.getTimeToShow())) {
                        description = resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
                    } else {
                        description = resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", String.format("%s - %s", time.getTimeFromShow(), time.getTimeToShow())));
                    }
                    return description;
                }
                // A special entry served today is shown as its own "from - to" range without the
                // non-stop check.
                description = resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", String.format("%s - %s", time.getTimeFromShow(), time.getTimeToShow())));
                return description;
            }
        }

        // Reached when no shown entry qualified: with nothing scheduled for today the venue reads
        // non-stop, otherwise the hours part is left empty.
        if (servingTimeDay.isEmpty() && specialToday.isEmpty()) {
            return resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", resources.getString("non_stop_working_hours")));
        } else {

            return resources.getString("today_with_working_hours", new StringResourceParameter("working_hours", ""));
        }

    }

    /**
     * Returns the opens-at text for the first of today's serving times starting at or after the
     * venue-local now, or null when none remains today.
     */
    public static String getOpeningAtString(Venue venue) {
        List<ServingTime> specialToday = new ArrayList<>();
        List<ServingTime> servingTimeDay = new ArrayList<>();

        for (ServingTime time : venue.getServingTimes()) {
            if (time.isSpecialDateToday()) {
                specialToday.add(time);
            } else if (time.isServedToday()&&!time.isSpecialDate()) {
                servingTimeDay.add(time);
            }
        }

        // Sorting earliest first makes the first match in the scan the next opening time.
        Collections.sort(servingTimeDay, comparator);
        Collections.sort(specialToday, comparator);
        ServingTime measureTime = null;
        Calendar venueCal = Calendar.getInstance();
        venueCal.setTime(venue.getServerDate());
        // Venue-local now is the server date shifted by the raw offset of a "GMT" zone built from
        // the venue's timezone offset.
        venueCal.add(Calendar.MILLISECOND, TimeZone.getTimeZone("GMT" + venue.getTimezone().getOffset()).getRawOffset());
        Date measureNow = venueCal.getTime();

        // A single pass looks for the next serving time that starts at or after the venue-local
        // now; if there is none, null is returned. Callers reach it only when the venue is closed
        // but will open.
        while (true) {
            if (specialToday.isEmpty()) {
                for (ServingTime time : servingTimeDay) {
                    if (time.getRawTimeFrom().after(measureNow) || time.getRawTimeFrom().equals(measureNow)) {
                        measureTime = time;
                    }
                    if (measureTime != null) {
                        break;
                    }
                }
            } else {
                for (ServingTime time : specialToday) {
                    if (time.getRawTimeFrom() != null && (time.getRawTimeFrom().after(measureNow) || time.getRawTimeFrom().equals(measureNow))) {
                        measureTime = time;
                    }
                    if (measureTime != null) {
                        break;
                    }
                }
            }
            break;
        }
        if (measureTime == null) {
            return null;
        }
        // Venues offering takeout, quick-service dine-in or curbside wrap the opens-at text inside
        // the order-in-advance string; others show plain opens-at text.
        boolean takeoutType = venue.contains(OrderType.Type.TAKEOUT, OrderType.Type.DINEIN_QS, OrderType.Type.CURBSIDE);
        String timeFrom = resources.getString("opens_at", new StringResourceParameter("time", measureTime.getTimeFromShow()));
        return takeoutType ? resources.getString("order_in_advance", new StringResourceParameter("opens_at", timeFrom)) : resources.getString("opens_at", new StringResourceParameter("time", measureTime.getTimeFromShow()));
    }

}
