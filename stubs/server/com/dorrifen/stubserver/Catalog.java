/*
 * Stand-in for the backend's brand, venue, menu and location endpoints (init-application,
 * directory search, venues, menus, delivery venues, address autocomplete, dispatch promises), for
 * the config file host (brand config, i18n strings, home screen) and for the OSRM routing host.
 */
package com.dorrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static com.dorrifen.stubserver.StubServer.*;

final class Catalog {
    private final StubServer s;
    private final JsonObject b;
    final Map<Long, JsonObject> items = new HashMap<>(), mainCombos = new HashMap<>(), comboMeals = new HashMap<>(), menuCombos = new HashMap<>();
    private final Map<Long, long[]> itemPlace = new HashMap<>(), comboPlace = new HashMap<>();
    final Map<String, Long> promises = new HashMap<>();

    Catalog(StubServer s) {
        this.s = s;
        b = s.brand;
        for (JsonObject e : objs(s.menu, "items")) items.put(n(e, "id"), e);
        for (JsonObject e : objs(s.menu, "main_combo_items")) mainCombos.put(n(e, "id"), e);
        for (JsonObject e : objs(s.menu, "combo_meals")) comboMeals.put(n(e, "id"), e);
        for (JsonObject e : objs(s.menu, "menu_combo_meals")) menuCombos.put(n(e, "id"), e);
        for (JsonObject c : objs(s.menu, "categories"))
            for (JsonObject sc : objs(c, "subcategories")) {
                long[] place = {n(c, "id"), n(sc, "id")};
                for (JsonElement i : list(sc, "menu_items")) itemPlace.put(i.getAsLong(), place);
                for (JsonElement i : list(sc, "menu_combo_meals")) comboPlace.put(i.getAsLong(), place);
            }

        s.route("GET", "config/brandingStyles/projects/{}_MobileAppProject\\.json", PUBLIC, c -> config(c, s.brandConfig, "application/json; charset=UTF-8"));
        // No charset: the app decodes the strings as Latin-1 and re-reads them as UTF-8.
        s.route("GET", "config/i18n/{}_MobileAppProject\\.json", PUBLIC, c -> config(c, s.strings, "application/json"));
        s.route("GET", "config/assets/{}/MobileApp/configs/home_screen\\.json", PUBLIC, c -> config(c, s.homeConfig, "application/json; charset=UTF-8"));
        s.route("GET", "img/.*", PUBLIC, c -> s.png());
        s.route("GET", "pages/(.*)", PUBLIC, c -> Raw.html(200, "Dorrifen Kitchen: " + c.p[0]));
        s.route("GET", "osrm/{}/table/v1/{}/{}", PUBLIC, this::osrm);

        s.api("GET", "init-application", APP, c -> o("brand", brandJson(), "order_types", b.get("order_types"),
                "available_payment_methods", b.get("available_payment_methods"), "country", b.get("country"), "payment_processors", b.get("payment_processors")));
        s.api("POST", "onboard-application", APP, c -> Raw.EMPTY);
        s.api("GET", "brands/{}/dlc-integrations", APP, c -> o("dlc_integration", brand(c).get("dlc_integration")));
        s.api("GET", "brands/{}/loyalties/{}", APP, c -> {
            if (c.id(1) != n(obj(brand(c), "loyalty"), "id")) throw notFound("Unknown loyalty program");
            return o("loyalty", b.get("loyalty"));
        });
        s.api("GET", "brands/{}/referral-program", APP, c -> o("referral_program", brand(c).get("referral_program")));
        s.api("GET", "discount-cards", APP, c -> o("discount_cards", b.get("discount_cards")));
        s.api("GET", "discount-tag-groups", APP, c -> o("discount_tag_groups", b.get("discount_tag_groups")));
        s.api("GET", "discounts/reward-tiers", APP, c -> o("reward_tiers", b.get("reward_tiers")));
        s.api("GET", "news", APP, c -> o("news", b.get("news")));
        s.api("GET", "news/announcement", APP, c -> {
            for (JsonElement n : list(b, "news"))
                if (bool(n.getAsJsonObject(), "is_announcement")) return o("news", n);
            return new JsonObject();
        });
        s.api("GET", "manual-location-inputs", APP, c -> o("manual_location_inputs", b.get("manual_location_inputs")));

        s.api("GET", "venues/{}", APP, c -> o("venue", venueJson(s.venue(c.id(0)))));
        s.api("POST", "directory/search", APP, c -> o("venues", nearby(c.b, null)));
        s.api("POST", "venues/{}/order-types/{}/working-dates", APP, this::workingDates);
        s.api("POST", "delivery/venues", APP, this::deliveryVenues);
        s.api("POST", "autocomplete-addresses", APP, this::autocomplete);
        s.api("POST", "autocomplete-addresses/details", APP, c -> o("address", addressFor(c.b)));
        s.api("POST", "dispatch-service/promises", APP, this::promise);

        String m = "venues/{}/menus/{}/";
        s.api("GET", m + "categories", APP, c -> {
            int ot = checkMenu(c);
            JsonArray cats = new JsonArray();
            for (JsonObject cat : objs(s.menu, "categories")) {
                JsonObject j = cat.deepCopy();
                defaults(j, "state", 1, "is_visible", true);
                JsonArray subs = new JsonArray();
                for (JsonObject sc : objs(j, "subcategories")) subs.add(subcategory(n(j, "id"), n(sc, "id"), ot));
                j.add("subcategories", subs);
                cats.add(j);
            }
            return o("categories", cats);
        });
        s.api("GET", m + "categories/{}/subcategories/{}", APP, c -> o("subcategory", subcategory(c.id(2), c.id(3), checkMenu(c))));
        s.api("GET", m + "categories/{}/subcategories/{}/menu-items/{}", APP, c -> o("menu_item", placedItem(c)));
        s.api("GET", m + "categories/{}/subcategories/{}/menu-items/{}/main-combo-items", APP, c -> {
            JsonObject it = placedItem(c);
            JsonArray out = new JsonArray();
            for (JsonObject mc : mainCombos.values())
                if (n(mc, "menu_item_id") == n(it, "id")) out.add(mainCombo(n(mc, "id"), c.qi("order_type_id", 6)));
            return o("main_combo_items", out);
        });
        s.api("GET", m + "categories/{}/subcategories/{}/menu-items/{}/main-combo-items/{}", APP, c -> {
            JsonObject it = placedItem(c);
            JsonObject mc = mainCombo(c.id(5), c.qi("order_type_id", 6));
            if (n(mc, "menu_item_id") != n(it, "id")) throw notFound("Unknown combo");
            return o("main_combo_item", mc);
        });
        s.api("GET", m + "categories/{}/subcategories/{}/menu-combo-meals/{}/main-combo-items/{}", APP, c -> {
            int ot = checkMenu(c);
            JsonObject mcm = menuComboMeal(c.id(4), ot);
            for (JsonElement mc : list(mcm, "main_combo_items"))
                if (n(mc.getAsJsonObject(), "id") == c.id(5)) return o("main_combo_item", mc);
            throw notFound("Unknown combo");
        });
        s.api("POST", m + "cross-sellings", APP, this::crossSelling);
        s.api("GET", "discounts/{}/venues/{}/menus/{}/discount-groups", APP, c -> {
            JsonObject d = s.discounts.get(c.id(0));
            if (d == null) throw notFound("Unknown discount");
            int ot = checkMenu(c, 1, 2);
            JsonArray groups = new JsonArray();
            for (JsonObject g : objs(d, "discount_groups")) groups.add(discountGroup(g, ot));
            return o("discount_groups", groups);
        });
    }

    private Raw config(Call c, String text, String type) {
        if (!c.p[0].equals(str(obj(b, "brand"), "customization_set_id"))) return Raw.html(404, "NoSuchKey");
        return s.file(type, text);
    }

    private JsonObject brand(Call c) {
        if (c.id(0) != n(obj(b, "brand"), "id")) throw notFound("Unknown brand");
        return b;
    }

    JsonObject brandJson() {
        JsonObject j = obj(b, "brand").deepCopy();
        j.add("currency", b.get("currency"));
        return j;
    }

    // ---- venues ----

    JsonObject venueJson(JsonObject v) {
        JsonObject j = v.deepCopy();
        int id = (int) n(j, "id");
        for (JsonObject t : objs(j, "order_types")) defaults(t, "state", 1);
        for (JsonObject ae : objs(j, "areas")) {
            JsonObject a = ae;
            defaults(a, "venue_id", id, "concept_id", 0, "state", 1, "is_served", true, "is_default", false);
            JsonArray types = new JsonArray();
            for (JsonElement t : list(a, "order_types"))
                for (JsonElement vt : list(j, "order_types"))
                    if (n(vt.getAsJsonObject(), "type_id") == t.getAsInt()) types.add(vt.deepCopy());
            a.add("order_types", types);
        }
        JsonArray methods = new JsonArray();
        for (JsonObject pm : objs(b, "available_payment_methods")) {
            JsonObject p = pm.deepCopy();
            p.addProperty("parent_type", "Venue");
            p.addProperty("parent_id", id);
            JsonArray scopes = arr(List.of(o("scope_type", "application-type", "scope_id", 5)));
            for (JsonObject t : objs(j, "order_types")) scopes.add(o("scope_type", "order-type", "scope_id", (int) n(t, "type_id")));
            p.add("visibility_scopes", scopes);
            p.add("properties", o("max_cash_amount", 20000));
            methods.add(p);
        }
        j.add("available_payment_methods", methods);
        j.add("timezone", obj(obj(b, "brand"), "timezone"));
        j.add("currency", b.get("currency"));
        j.add("country", b.get("country"));
        j.addProperty("country_id", n(obj(b, "country"), "id"));
        j.addProperty("currency_id", n(obj(b, "currency"), "id"));
        j.addProperty("language_id", 1);
        j.add("menu_languages", arr(List.of(o("id", 1, "parent_type", "Venue", "parent_id", id, "name", "English", "code", "en", "is_default", true, "state", 1))));
        j.add("image", image("venue" + id));
        defaults(j, "is_demo", false, "calculation_method", "inclusive", "tray_charge", 0, "use_pos_order_number", false, "has_delivery_integration", false,
                "integration", o("max_comment_limit", 140));
        return j;
    }

    JsonObject image(String name) {
        return o("thumbnail_small", s.base + "/img/" + name + "_s.png", "thumbnail_medium", s.base + "/img/" + name + "_m.png");
    }

    /** Venues around the body's latitude/longitude, nearest first, optionally limited to some order types or venue ids. */
    JsonArray nearby(JsonObject body, List<Long> onlyVenues) {
        double lat = dbl(body, "latitude", Double.NaN), lng = dbl(body, "longitude", Double.NaN);
        double radius = body.has("radius") ? dbl(body, "radius", 50) * 1000 : 50000;
        List<Integer> types = new ArrayList<>();
        for (JsonElement t : list(body, "order_type")) types.add(t.getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.venues.values()) {
            if (onlyVenues != null && !onlyVenues.contains(n(v, "id"))) continue;
            if (!types.isEmpty() && types.stream().noneMatch(t -> offers(v, t))) continue;
            double d = Double.isNaN(lat) || Double.isNaN(lng) ? 0 : distance(lat, lng, dbl(v, "latitude", 0), dbl(v, "longitude", 0));
            if (d <= radius) out.add(o("venue", venueJson(v), "distance", (float) d));
        }
        out.sort((x, y) -> Float.compare(x.get("distance").getAsFloat(), y.get("distance").getAsFloat()));
        return arr(out);
    }

    private Object workingDates(Call c) {
        JsonObject v = s.venue(c.id(0));
        if (!offers(v, (int) c.id(1))) throw invalid("Order type not available", "This restaurant does not offer this way of ordering.");
        JsonArray dates = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i <= n(v, "days_in_advance"); i++)
            dates.add(o("date", day(now + i * 86400000L), "working", num(v, "state", 1) == 1 && servedOn(v, now + i * 86400000L)));
        return o("working_dates", dates);
    }

    /** Whether a serving time of the venue covers the weekday of this instant (empty days = every day). */
    static boolean servedOn(JsonObject v, long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        for (JsonObject st : objs(v, "serving_times")) {
            JsonArray days = list(st, "days");
            if (!bool(st, "working")) continue;
            if (days.size() == 0) return true;
            for (JsonElement d : days) if (d.getAsInt() == cal.get(Calendar.DAY_OF_WEEK) - 1) return true;
        }
        return false;
    }

    private Object deliveryVenues(Call c) {
        JsonObject at = c.b.has("address_id") && str(c.b, "address_id") != null ? addressFor(c.b) : c.b;
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject v : s.venues.values()) {
            if (!offers(v, 7)) continue;
            double d = distance(dbl(at, "latitude", 0), dbl(at, "longitude", 0), dbl(v, "latitude", 0), dbl(v, "longitude", 0));
            if (d > n(v, "delivery_radius")) continue;
            long minutes = num(v, "delivery_time", 30);
            out.add(o("deliver_now", num(v, "state", 1) == 1, "deliver_later", n(v, "days_in_advance") > 0, "relative_time", minutes,
                    "absolute_time", date(now + minutes * 60000), "delivery_fee", n(v, "delivery_fee"),
                    "minimal_order_amount", n(v, "minimal_order_amount"), "venue", venueJson(v)));
        }
        return o("delivery_venues", out);
    }

    private Object autocomplete(Call c) {
        String input = String.valueOf(str(c.b, "input")).toLowerCase();
        JsonObject near = obj(c.b, "customer_location");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : objs(b, "addresses"))
            if (input.length() > 1 && str(a, "formatted_address").toLowerCase().contains(input)) hits.add(a);
        if (near != null)
            hits.sort((x, y) -> Double.compare(
                    distance(dbl(near, "latitude", 0), dbl(near, "longitude", 0), dbl(x, "latitude", 0), dbl(x, "longitude", 0)),
                    distance(dbl(near, "latitude", 0), dbl(near, "longitude", 0), dbl(y, "latitude", 0), dbl(y, "longitude", 0))));
        return o("addresses", arr(hits), "location_provider", "Google");
    }

    /** The address with the body's address_id, or the known address nearest to its latitude/longitude. */
    JsonObject addressFor(JsonObject body) {
        String id = str(body, "address_id");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject e : objs(b, "addresses")) {
            JsonObject a = e;
            if (id != null) {
                if (id.equals(str(a, "id"))) return a;
                continue;
            }
            double d = distance(dbl(body, "latitude", 0), dbl(body, "longitude", 0), dbl(a, "latitude", 0), dbl(a, "longitude", 0));
            if (d < bestD) {
                bestD = d;
                best = a;
            }
        }
        if (id != null) throw notFound("Unknown address");
        if (bestD > 300) {
            double lat = dbl(body, "latitude", 0), lng = dbl(body, "longitude", 0);
            return o("id", "geo:" + lat + "," + lng, "formatted_address", String.format("%.5f, %.5f", lat, lng), "latitude", lat, "longitude", lng, "is_custom", true);
        }
        return best;
    }

    private Object promise(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement id : list(c.b, "store_ids")) {
            JsonObject v = s.venue(id.getAsLong());
            double d = distance(dbl(c.b, "latitude", 0), dbl(c.b, "longitude", 0), dbl(v, "latitude", 0), dbl(v, "longitude", 0));
            if (!offers(v, 7) || d > n(v, "delivery_radius")) continue;
            String token = UUID.randomUUID().toString();
            promises.put(token, id.getAsLong());
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.add(o("token", token, "store_id", id.getAsLong(), "estimated_delivery_time", utc.format(new Date(System.currentTimeMillis() + num(v, "delivery_time", 30) * 60000))));
        }
        return o("promises", out);
    }

    /**
     * Unlike the OSRM table service, which routes over the road network and returns an N×N
     * duration matrix for all given coordinates (plus sources and destinations), this stub reads
     * only the first two lon,lat points and returns a 1×1 matrix.
     */
    private Object osrm(Call c) {
        String[] pts = c.p[2].split(";");
        if (pts.length < 2) return new Raw(400, "application/json", "{\"code\":\"InvalidQuery\"}".getBytes());
        String[] a = pts[0].split(","), z = pts[1].split(",");
        // The duration is 1.3 times the straight-line distance divided by a fixed speed per
        // profile, rounded to one decimal, so it ignores roads entirely, unlike OSRM.
        double meters = 1.3 * distance(Double.parseDouble(a[1]), Double.parseDouble(a[0]), Double.parseDouble(z[1]), Double.parseDouble(z[0]));
        double speed = switch (c.p[1]) { case "car" -> 8.3; case "bicycle" -> 4.2; default -> 1.4; };
        return s.file("application/json", GSON.toJson(o("code", "Ok", "durations", List.of(List.of(Math.round(meters / speed * 10) / 10.0)))));
    }

    // ---- menus ----

    /** Checks that the venue (path parameter v) uses the menu (parameter m); returns the order type id of the query. */
    private int checkMenu(Call c, int v, int m) {
        if (n(s.venue(c.id(v)), "menu_id") != c.id(m) || c.id(m) != n(s.menu, "id")) throw notFound("Unknown menu");
        return c.qi("order_type_id", 6);
    }

    private int checkMenu(Call c) {
        return checkMenu(c, 0, 1);
    }

    private JsonObject placedItem(Call c) {
        int ot = checkMenu(c);
        long[] place = itemPlace.get(c.id(4));
        if (place == null || place[0] != c.id(2) || place[1] != c.id(3)) throw notFound("Unknown menu item");
        return item(c.id(4), ot);
    }

    /** The price for an order type: order_type_prices[type] when given, else price. */
    static int priceOf(JsonObject o, int ot) {
        JsonObject byType = obj(o, "order_type_prices");
        return (int) (byType != null && byType.has("" + ot) ? num(byType, "" + ot, 0) : n(o, "price"));
    }

    private static JsonObject priced(JsonObject o, int ot) {
        o.addProperty("price_by_order_type", priceOf(o, ot));
        o.remove("order_type_prices");
        return o;
    }

    JsonObject itemSeed(long id) {
        JsonObject it = items.get(id);
        if (it == null) throw invalid("Item not available", "An item in your order is no longer on the menu.");
        return it;
    }

    JsonObject item(long id, int ot) {
        JsonObject it = itemSeed(id).deepCopy();
        long[] place = itemPlace.get(id);
        defaults(it, "core_item_id", id, "category_id", place[0], "subcategory_id", place[1], "state", 1, "is_visible", true, "show_in_menu", true,
                "is_available", true, "allow_takeout", true, "is_deliverable", true, "is_dine_in_allowed", true, "is_foodspot_allowed", true,
                "is_in_combo", false, "allergens", new JsonArray());
        it.add("image", image("item" + id));
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonObject pl : objs(it, "price_levels")) {
            int p = priceOf(pl, ot);
            min = Math.min(min, p);
            max = Math.max(max, p);
            defaults(priced(pl, ot), "state", 1, "is_visible", true);
        }
        it.addProperty("min_price", min == Integer.MAX_VALUE ? 0 : min);
        it.addProperty("max_price", max);
        it.addProperty("price_by_order_type", min == Integer.MAX_VALUE ? 0 : min);
        for (JsonObject g : objs(it, "modifier_groups")) {
            defaults(g, "state", 1, "is_visible", true);
            for (JsonObject md : objs(g, "modifiers"))
                defaults(priced(md, ot), "core_modifier_id", n(md, "id"), "state", 1, "is_visible", true,
                        "is_available", true, "is_preselected", false);
        }
        return it;
    }

    static JsonObject priceLevel(JsonObject item, long priceLevelId) {
        for (JsonObject pl : objs(item, "price_levels"))
            if (priceLevelId == 0 || n(pl, "id") == priceLevelId) return pl;
        return null;
    }

    JsonObject mainCombo(long id, int ot) {
        JsonObject src = mainCombos.get(id);
        if (src == null) throw notFound("Unknown combo");
        JsonObject mc = priced(src.deepCopy(), ot);
        JsonObject it = item(n(src, "menu_item_id"), ot);
        mc.add("menu_item", it);
        mc.add("menu_item_price_level", priceLevel(it, n(src, "price_level_id")));
        mc.add("combo_meal", comboMeal(n(src, "combo_meal_id"), ot));
        mc.add("image", image("combo" + id));
        return defaults(mc, "state", 1, "is_visible", true);
    }

    JsonObject comboMeal(long id, int ot) {
        JsonObject src = comboMeals.get(id);
        if (src == null) throw invalid("Menu not available", "A menu in your order is no longer available.");
        JsonObject cm = src.deepCopy();
        defaults(cm, "state", 1, "is_visible", true, "is_available", true, "is_shown_in_upsell", true, "menu_id", n(s.menu, "id"));
        for (JsonObject g : objs(cm, "combo_groups"))
            for (JsonObject ci : objs(g, "combo_items")) {
                JsonObject j = priced(ci, ot);
                JsonObject it = item(n(j, "menu_item_id"), ot);
                j.add("menu_item", it);
                j.add("menu_item_price_level", priceLevel(it, 0));
                defaults(j, "name", str(it, "name"), "combo_group_id", n(g, "id"), "state", 1, "is_visible", true, "is_preselected", false);
            }
        return cm;
    }

    JsonObject menuComboMeal(long id, int ot) {
        JsonObject src = menuCombos.get(id);
        if (src == null) throw notFound("Unknown combo");
        JsonObject j = src.deepCopy();
        JsonArray mains = new JsonArray();
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonElement mid : list(src, "main_combo_items")) {
            JsonObject mc = mainCombo(mid.getAsLong(), ot);
            min = Math.min(min, (int) n(mc, "price_by_order_type"));
            max = Math.max(max, (int) n(mc, "price_by_order_type"));
            mains.add(mc);
        }
        j.add("main_combo_items", mains);
        j.add("image", image("menucombo" + id));
        return defaults(j, "subcategory_id", comboPlace.get(id)[1], "state", 1, "is_visible", true, "min_price", min, "max_price", max);
    }

    private JsonObject subcategory(long catId, long subId, int ot) {
        for (JsonObject cat : objs(s.menu, "categories"))
            if (n(cat, "id") == catId)
                for (JsonObject sc : objs(cat, "subcategories"))
                    if (n(sc, "id") == subId) {
                        JsonObject j = sc.deepCopy();
                        JsonArray its = new JsonArray(), combos = new JsonArray();
                        for (JsonElement i : list(j, "menu_items")) its.add(item(i.getAsLong(), ot));
                        for (JsonElement i : list(j, "menu_combo_meals")) combos.add(menuComboMeal(i.getAsLong(), ot));
                        j.add("menu_items", its);
                        j.add("menu_combo_meals", combos);
                        j.add("image", image("sub" + subId));
                        return defaults(j, "category_id", catId, "core_subcategory_id", subId, "state", 1, "is_visible", true,
                                "hide_when_not_served", false, "serving_times", new JsonArray());
                    }
        throw notFound("Unknown subcategory");
    }

    JsonObject discountGroup(JsonObject g, int ot) {
        JsonObject j = g.deepCopy();
        JsonArray objs = new JsonArray();
        for (JsonObject d : objs(g, "discount_objects")) {
            JsonObject it = item(n(d, "menu_item_id"), ot);
            objs.add(o("menu_item", it, "menu_item_price_level", priceLevel(it, n(d, "price_level_id")), "state", 1, "is_visible", true));
        }
        j.add("discount_objects", objs);
        return j;
    }

    /** Suggests up to three items from categories that are not in the cart yet. */
    private Object crossSelling(Call c) {
        int ot = checkMenu(c);
        int type = (int) num(obj(c.b, "order_type"), "type_id", ot);
        List<Long> inCart = new ArrayList<>();
        list(c.b, "menu_items").forEach(i -> inCart.add(i.getAsLong()));
        List<Long> cartCats = new ArrayList<>();
        for (long id : inCart) if (itemPlace.containsKey(id)) cartCats.add(itemPlace.get(id)[0]);
        JsonArray out = new JsonArray();
        for (long id : items.keySet().stream().sorted().toList())
            if (out.size() < 3 && !inCart.contains(id) && !cartCats.contains(itemPlace.get(id)[0])) out.add(item(id, type));
        return o("cross_selling_items", out);
    }
}
