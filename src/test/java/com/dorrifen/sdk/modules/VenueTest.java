/*
 * Checks the venue module and the core and comm calls against the server's data: directory search
 * by coordinates, venue details and working days, and the delivery path from a typed address to
 * the venues that deliver there and their delivery times. Each asynchronous call gets its listener
 * pair (l, e) from ok, which gives back the response, or from fails, which gives back the error
 * code. The midnight test swaps the fetched venue's serving times for one parsed entry. It then
 * uses openAt to set the server clock and venue timezone before each isOpen check.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.Address;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.ServingTime;
import com.dorrifen.sdk.models.State;
import com.dorrifen.sdk.models.Timezone;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.AutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.WorkingDaysResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAddressDetailsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAutocompleteAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Calendar;

/** Directory, venues and working dates; addresses, delivery venues with their promises and delivery times. */
public class VenueTest extends ServerTest {

    @Test
    public void directorySearchVenueTablesAndWorkingDates() {
        VenueModule venues = VenueModule.getInstance(context);
        // The search point is given as latitude then longitude; the first of the three hits must
        // be venue 101.
        GetDirectorySearchResponse found = ok((l, e) -> venues.postDirectorySearchAsync(l, e, 52.3791, 4.9003));
        assertEquals(101, found.getDirectoryVenues()[0].getVenue().getId());
        assertEquals(3, found.getDirectoryVenues().length);
        GetVenueResponse response = ok((l, e) -> venues.getVenueInfoAsync(101, l, e));
        Venue venue = response.getVenue();
        assertEquals(5, venue.getAreas().length);
        assertEquals(5132, venue.getAreaByOrderType(OrderType.Type.DINEIN).getSingularPointByNumber("2"));
        assertTrue(venue.getServingTimes()[0].isServedToday());
        WorkingDaysResponse days = ok((l, e) -> core.getWorkingDays(new FoodspotTimesRequestBody(0), 101, 6, l, e));
        assertEquals(4, days.getWorkingDays().size());
        assertTrue(days.getWorkingDays().get(0).getWorking());
        // Venue 103 is served in a paused state, so its details still load, but ordering is
        // reported as disabled.
        GetVenueResponse paused = ok((l, e) -> venues.getVenueInfoAsync(103, l, e));
        assertEquals(State.ORDERING_DISABLED, paused.getVenue().getState());
        // An unknown venue id must fail rather than return an empty venue.
        assertEquals(1000, fails((l, e) -> venues.getVenueInfoAsync(999, l, e)));
    }

    /** Takeout hours from 22:00 to 02:00: open late in the evening and early in the morning, closed at noon, in the venue's own time. */
    @Test
    public void servingTimeAcrossMidnight() {
        GetVenueResponse response = ok((l, e) -> VenueModule.getInstance(context).getVenueInfoAsync(101, l, e));
        Venue venue = response.getVenue();
        // The hours wrap past midnight because time_to is earlier than time_from. The checks below
        // expect an entry with an empty days list and working true to count as open on the day
        // tested.
        venue.setServingTimes(new ServingTime[]{new Gson().fromJson("{\"type_id\":2,\"days\":[],\"time_from\":\"22:00\",\"time_to\":\"02:00\",\"working\":true}", ServingTime.class)});
        assertTrue(openAt(venue, 23, "+00:00"));
        assertTrue(openAt(venue, 1, "+00:00"));
        assertFalse(openAt(venue, 12, "+00:00"));
        // The server's clock is in UTC: 21:30 there is 22:30 at a venue an hour ahead.
        assertTrue(openAt(venue, 21, "+01:00"));
        // 23:30 there is 09:30 the next morning at a venue ten hours ahead, long after closing.
        assertFalse(openAt(venue, 23, "+10:00"));
    }

    /** Whether the venue is open when the server's clock reads hour:30 today, with the venue at this UTC offset. */
    private static boolean openAt(Venue venue, int hour, String offset) {
        Calendar server = Calendar.getInstance();
        // Only the hour and minute are set, so the date stays today's; hour 23 gives 23:30 on the
        // server's clock.
        server.set(Calendar.HOUR_OF_DAY, hour);
        server.set(Calendar.MINUTE, 30);
        // openAt changes the venue in place, so each call replaces the clock and timezone that the
        // previous call left. Both must be set before isOpen reads them.
        venue.setServerDate(server.getTime());
        // The offset is spliced into JSON, so "+10:00" parses from {"offset":"+10:00"}.
        venue.setTimezone(new Gson().fromJson("{\"offset\":\"" + offset + "\"}", Timezone.class));
        return venue.isOpen();
    }

    @Test
    public void addressLookupDeliveryVenuesPromiseAndTimes() {
        PostAutocompleteAddressesResponse hits = ok((l, e) -> core.postAutocompleteAddresses(new AutocompleteAddressesRequest("prinsen", 1, null), l, e));
        assertEquals("addr-2", hits.getAddresses().get(0).getId());
        PostAddressDetailsResponse details = ok((l, e) -> core.postAutocompleteAddressDetails("addr-2", l, e));
        Address address = details.getAddress();
        // The coordinates of the picked address, not its id, choose the delivering venues here.
        PostDeliveryVenuesResponse delivering = ok((l, e) -> VenueModule.getInstance(context).postDeliveryVenues(address.getLatitude(), address.getLongitude(), l, e));
        assertEquals(1, delivering.getDeliveryVenues().size());
        DeliveryVenue damrak = delivering.getDeliveryVenues().get(0);
        assertEquals(101, damrak.getVenue().getId());
        assertNotNull(damrak.getDeliveryPromise().getEstimatedTime());
        DeliveryTimeResponse times = ok((l, e) -> comm.postDeliveryTimes(new DeliveryTimeRequestBody(5012, address.getLatitude(), address.getLongitude()), l, e));
        assertFalse(times.getDeliveryTimes().isEmpty());

        // This time the details are looked up by coordinates, and the delivery venues by the
        // resulting address id.
        PostAddressDetailsResponse haarlem = ok((l, e) -> core.postAutocompleteAddressDetails(52.3811, 4.6368, l, e));
        PostDeliveryVenuesResponse none = ok((l, e) -> VenueModule.getInstance(context).postDeliveryVenues(haarlem.getAddress().getId(), l, e));
        assertTrue(none.getDeliveryVenues().isEmpty());
        // The same coordinates, for which no venue delivers, make the delivery-time call fail.
        assertEquals(1000, fails((l, e) -> comm.postDeliveryTimes(new DeliveryTimeRequestBody(5012, 52.3811, 4.6368), l, e)));
    }
}
