/*
 * Stand-in for the backend's ordering endpoints (basket calculation, order creation, status,
 * cancel, arrival, ETA, pickup/delivery/foodspot times, pending orders, receipts, reorder), its
 * payment-processor endpoints, its discount/promotion/loyalty (including dlc-service) and feedback
 * endpoints, and for the card payment gateway, which declines unless setGatewayApproves(true).
 */
package com.dorrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dorrifen.stubserver.StubServer.*;

final class Orders {
    private static final int CASH = 19, MINUTE = 60000;
    /** Where the payment page goes on to: the path of the processor's success/fail URLs that WebPaymentFragment looks for. */
    private static final String PAID = "/menu.app/api/payment-processors/";
    private final StubServer s;
    private final Catalog cat;
    private final Map<Long, Ord> orders = new LinkedHashMap<>();
    private final Map<String, Pay> payments = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Long> checkins = new HashMap<>();
    private final Map<String, Customer> tokenOwners = new HashMap<>();

    private static final class Ord {
        JsonObject json, request;
        long customer, readyAt;
        Bill bill;
    }

    private static final class Pay {
        long customer, amount, method;
        boolean gateway;
        String status, orderUuid;
    }

    private static final class Bill {
        JsonObject venue;
        int ot;
        long subtotal, discount, fee, surcharge, tip, tax, taxExemption, total, pointsSpent, pointsAccrued, credit;
        double tipRate;
        final JsonArray items = new JsonArray(), combos = new JsonArray(), discounts = new JsonArray();
        final List<JsonObject> used = new ArrayList<>();
    }

    Orders(StubServer s) {
        this.s = s;
        cat = s.catalog;
        s.api("POST", "orders/calculate", APP, c -> o("calculations", calculations(bill(c.b, c.user))));
        s.api("POST", "orders", USER, this::create);
        s.api("GET", "orders/pending", USER, c -> o("orders", arr(orders.values().stream().filter(r -> r.customer == c.user.id()
                && !List.of("Final", "Canceled").contains(str(view(r), "status"))).map(r -> r.json).toList())));
        s.api("POST", "orders/pickup-times", APP, c -> {
            JsonObject v = s.venueBySingularPoint(n(c.b, "singular_point_id"));
            return o("pickup_times", slots(v, str(c.b, "in_advance_date"), num(v, "pickup_time", 15)));
        });
        s.api("POST", "delivery/delivery-times", APP, c -> {
            JsonObject v = s.venueBySingularPoint(n(c.b, "singular_point_id"));
            if (!offers(v, 7) || c.b.has("latitude") && away(c.b, v) > n(v, "delivery_radius"))
                throw invalid("No delivery", "This restaurant does not deliver to this address.");
            return o("delivery_times", slots(v, str(c.b, "in_advance_date"), num(v, "delivery_time", 30)));
        });
        s.api("POST", "orders/foodspots", APP, c -> o("foodspot", foodspot(str(c.b, "code"))));
        s.api("POST", "orders/foodspot-times", APP, c -> {
            JsonObject f = foodspot(str(c.b, "foodspot_id"));
            JsonArray times = new JsonArray();
            for (JsonElement t : slots(s.venue(n(f, "venue_id")), str(c.b, "in_advance_date"), 30)) {
                long at = parse(t.getAsString());
                times.add(o("serving_time_id", n(objs(f, "serving_times").get(0), "id"), "start_at", date(at - 30 * MINUTE), "finish_at", date(at), "delivery_at", date(at)));
            }
            return o("available_foodspot_times", times);
        });
        s.api("POST", "orders/{}/poll", USER, c -> o("order", view(byUuid(c))));
        s.api("POST", "orders/{}/cancel", USER, c -> o("order", cancel(byUuid(c))));
        s.api("POST", "orders/{}/customer-arrived", USER, c -> {
            Ord r = byId(c, c.id(0));
            if (!List.of("Sent", "Ready").contains(str(view(r), "status"))) throw invalid("Order closed", "This order is already finished.");
            return o("order", put(r.json, "is_customer_arrived", true));
        });
        s.api("POST", "orders/{}/update-eta", USER, c -> {
            if (num(c.b, "eta", -1) < 0) throw invalid("ETA missing", "The arrival time is missing.");
            return o("order", put(view(byId(c, c.id(0))), "eta", n(c.b, "eta"), "travel_type", str(c.b, "travel_type")));
        });
        s.api("GET", "orders/{}/reorder", USER, c -> reorder(byId(c, c.id(0)), c.qi("order_type_id", 0)));
        s.api("GET", "orders/{}", USER, c -> o("order", view(byId(c, c.id(0)))));
        s.api("GET", "customer-accounts/{}/orders-count", USER, c -> {
            long id = s.own(c, 0).id();
            return o("order_count", orders.values().stream().filter(r -> r.customer == id && !"Canceled".equals(str(r.json, "status"))).count());
        });
        s.api("GET", "customer-accounts/{}/receipts", USER, c -> {
            long id = s.own(c, 0).id();
            List<Ord> mine = new ArrayList<>(orders.values().stream().filter(r -> r.customer == id).toList());
            java.util.Collections.reverse(mine);
            int per = c.qi("per_page", 10), page = c.qi("page", 1);
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, (page - 1) * per); i < Math.min(mine.size(), page * per); i++) data.add(receipt(mine.get(i)));
            return o("receipts", o("current_page", page, "last_page", Math.max(1, (mine.size() + per - 1) / per), "data", data));
        });
        s.api("GET", "customer-accounts/{}/receipts/{}", USER, c -> {
            s.own(c, 0);
            Ord r = byId(c, c.id(1));
            return o("receipt", receipt(r), "order_loyalty_info", o("points_accrued", r.bill.pointsAccrued, "points_spent", r.bill.pointsSpent));
        });

        s.api("GET", "payment-processors/generate-tokens", APP, c -> {
            JsonArray tokens = new JsonArray();
            for (JsonObject p : objs(s.brand, "payment_processors")) {
                String t = UUID.randomUUID().toString(), url = s.base + "/gateway/tokenize/" + t;
                s.gatewayTokens.put(t, "Pending");
                tokenOwners.put(t, c.user);
                tokens.add(o("payment_processor_id", n(p, "id"), "payment_processor_type_id", p.get("type_id"), "token", t, "approval_url", url,
                        "actions", arr(List.of(o("type", "redirect", "url", url))), "additional_info", o("url", url)));
            }
            return o("tokens", tokens);
        });
        s.api("GET", "payment-processors/{}/status", APP, c -> {
            for (JsonObject p : objs(s.brand, "payment_processors"))
                if (n(p, "id") == c.id(0))
                    return o("payment_processor_id", c.id(0), "payment_processor_type_id", p.get("type_id"), "payment_method_types",
                            arr(objs(s.brand, "available_payment_methods").stream().filter(m -> n(m, "payment_processor_id") == c.id(0))
                                    .map(m -> o("id", n(m, "id"), "payment_method_id", n(m, "payment_method_id"), "is_enabled", true)).toList()));
            throw notFound("Unknown payment processor");
        });
        s.api("POST", "payment-processors/init-payment", USER, this::initPayment);
        s.api("GET", "payment-processors/init-payment/{}/status", USER, c -> {
            Pay p = pay(c, c.p[0]);
            return o("payment_initialization_status", o("order_flow_trigger_type", 1, "order_flow_status", p.status, "order_uuid", p.orderUuid));
        });
        s.api("POST", "payment-processors/auth-payment", USER, c -> {
            Pay p = pay(c, str(c.b, "payment_init_hash"));
            if ("Pending".equals(p.status)) p.status = s.gatewayApproves ? "Processing" : "Failed";
            if ("Failed".equals(p.status)) throw declined();
            return o("payment_init_hash", str(c.b, "payment_init_hash"), "allows_webhooks", false, "expires_in", 600,
                    "status_polling_interval", 2, "payment_processor_type_id", processorType());
        });
        // The gateway pages the app opens. The payment page is a form whose post (or a JSON client's
        // first call) decides approve/decline; so does the token page's card form, and a card posted
        // on it that the gateway approves is stored on the account that asked for the token. The
        // payment page's card check (3-D Secure) is done either way, so the page goes on to the
        // success URL; a decline is the payment's status, which the app meets when it places the order.
        Handler pay = c -> {
            Pay p = payments.get(c.p[0]);
            if (p == null) return Raw.html(404, "Unknown payment");
            if ("Pending".equals(p.status)) p.status = s.gatewayApproves ? "Processing" : "Failed";
            return gatewayAnswer(c, !json(c) || !"Failed".equals(p.status), o("payment_init_hash", c.p[0], "status", p.status), PAID);
        }, tokenize = c -> {
            String state = s.gatewayTokens.get(c.p[0]);
            if (state == null) return Raw.html(404, "Unknown token");
            boolean form = String.valueOf(c.headers.get("Content-Type")).startsWith(FORM);
            if (!form && !json(c)) return cardForm(c.p[0]);
            if ("Pending".equals(state)) s.gatewayTokens.put(c.p[0], state = s.gatewayApproves ? "Approved" : "Declined");
            return gatewayAnswer(c, "Approved".equals(state) && (!form || storeCard(c.p[0], c.q)),
                    o("payment_processor_id", 1, "payment_processor_type_id", processorType(), "token", c.p[0], "status", state), "/gateway/");
        };
        s.route("GET", "gateway/pay/{}", PUBLIC, c -> {
            Pay p = payments.get(c.p[0]);
            if (p == null || json(c)) return pay.handle(c);
            return Raw.html(200, String.format("Card payment of %.2f %s</p><form method=\"post\" action=\"/gateway/pay/%s\"><button type=\"submit\">Pay</button></form><p>",
                    p.amount / 100.0, str(obj(s.brand, "currency"), "code"), c.p[0]));
        });
        s.route("POST", "gateway/pay/{}", PUBLIC, pay);
        for (String m : new String[]{"GET", "POST"}) s.route(m, "gateway/tokenize/{}", PUBLIC, tokenize);
        s.route("GET", "(?:gateway|menu\\.app/api/payment-processors)/(success|fail)", PUBLIC, c -> Raw.html(200, "Payment " + c.p[0]));

        s.api("POST", "discounts", APP, c -> {
            long type = num(c.b, "type_id", n(c.b, "type"));
            return o("discounts", arr(s.discounts.values().stream().filter(d -> (type == 0 || n(d, "type_id") == type)
                    && (n(d, "type_id") != 3 || c.user != null && c.user.promotions.containsKey(n(d, "id")))).map(d -> discountJson(d, c.user)).toList()));
        });
        s.api("POST", "discounts/promotions", USER, c -> o("discounts", promoCodes(c.user, str(c.b, "promo_codes"))));
        s.api("POST", "dlc-service/loyalty-coupons", USER, c -> o("discounts", promoCodes(c.user, str(c.b, "code"))));
        s.api("POST", "discounts/{}/status", APP, c -> o("redemption_availability", availability(discount(c.id(0)), c.user)));
        s.api("POST", "discounts/{}/redeem", USER, c -> o("redemption_code", redeem(c.user, discount(c.id(0)), num(c.b, "discount_channel_type_id", 3))));
        s.api("POST", "dlc-service/discounts/redeem", USER, c -> {
            if (!c.b.has("banked_currency")) return o("redemption_code", redeem(c.user, discount(n(c.b, "discount_id")), 3));
            Accounts.spendCredit(c.user, dbl(c.b, "banked_currency", 0)); // the code carries the credit to the cash register
            return o("redemption_code", code(8));
        });
        s.api("POST", "discounts/{}/venues", APP, c -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject v : s.venues.values()) if (bool(v, "has_discounts")) ids.add(n(v, "id"));
            for (JsonObject cond : objs(discount(c.id(0)), "discount_conditions"))
                if ("DiscountConditionSpecificStore".equals(str(cond, "reference_type"))) {
                    ids.clear();
                    list(obj(cond, "properties"), "venue_ids").forEach(v -> ids.add(v.getAsLong()));
                }
            return o("venues", cat.nearby(c.b, ids));
        });
        s.api("GET", "dlc-service/loyalty-program", APP, c -> o("loyalty_program", s.brand.get("punch_loyalty_program")));
        s.api("GET", "dlc-service/loyalty-rewards", USER, c -> o("discounts", arr(s.discounts.values().stream()
                .filter(d -> n(d, "type_id") == 2).map(d -> discountJson(d, c.user)).toList())));
        s.api("GET", "dlc-service/loyalty-promotions", USER, c -> o("discounts", arr(s.discounts.values().stream()
                .filter(d -> c.user.promotions.containsKey(n(d, "id"))).map(d -> discountJson(d, c.user)).toList())));
        s.api("POST", "dlc-service/loyalty/checkin", USER, this::checkin);
        s.api("POST", "feedback", APP, c -> {
            if (str(c.b, "feedback_body") == null || str(c.b, "feedback_body").isBlank()) throw invalid("Feedback empty", "Write a few words first.");
            feedback.add(c.b);
            return new JsonObject();
        });
        s.api("POST", "feedback-requests", USER, c -> {
            long id = s.nextId++;
            return o("feedback_request", o("id", id, "feedback_app_url", s.base + "/pages/feedback/" + id));
        });
    }

    // ---- pricing ----

    private Bill bill(JsonObject body, Customer cu) {
        Bill b = new Bill();
        b.venue = s.venueBySingularPoint(num(body, "singular_point_id", -1));
        b.ot = (int) n(obj(body, "order_type"), "type_id");
        if (!offers(b.venue, b.ot)) throw invalid("Order type not available", "This restaurant does not offer this way of ordering.");
        for (JsonObject i : objs(body, "menu_items")) b.items.add(line(i, -1, -1, b.ot, true));
        for (JsonObject e : objs(body, "combo_meals")) b.combos.add(comboLine(e, b.ot));
        for (JsonElement l : b.items) b.subtotal += n(l.getAsJsonObject(), "total");
        for (JsonElement l : b.combos) b.subtotal += n(l.getAsJsonObject(), "total");
        if (b.subtotal == 0 && list(body, "discounts").isEmpty()) throw invalid("Empty order", "Add something to your order first.");
        for (JsonObject e : objs(body, "discounts")) applyDiscount(b, e, cu);
        for (JsonObject e : objs(body, "discount_cards")) {
            JsonObject card = objs(s.brand, "discount_cards").stream().filter(k -> n(k, "id") == n(e, "id")).findFirst()
                    .orElseThrow(() -> invalid("Card not accepted", "This discount card is not accepted here."));
            b.discount += Math.round((b.subtotal - b.discount) * dbl(card, "discount", 0) / 100);
        }
        b.discount = Math.min(b.discount, b.subtotal);
        if (b.ot == 7) {
            b.fee = n(b.venue, "delivery_fee");
            b.surcharge = Math.max(0, n(b.venue, "minimal_order_amount") - (b.subtotal - b.discount));
        }
        b.tipRate = dbl(obj(body, "tip"), "rate", 0);
        long tipMax = objs(b.venue, "order_types").stream().filter(t -> n(t, "type_id") == b.ot).mapToLong(t -> n(t, "tip_max")).sum();
        if (b.tipRate < 0 || b.tipRate > tipMax) throw invalid("Tip not allowed", "The tip can be at most " + tipMax + "%.");
        b.tip = Math.round((b.subtotal - b.discount) * b.tipRate / 100);
        b.total = b.subtotal - b.discount + b.fee + b.surcharge + b.tip;
        double rate = dbl(b.venue, "tax_rate", 0);
        b.tax = Math.round((b.total - b.tip) * rate / (100 + rate));
        // A VAT-exempt discount card takes the VAT off the order: the exemption is that VAT, which the total no longer holds.
        if (objs(body, "discount_cards").stream().anyMatch(e -> objs(s.brand, "discount_cards").stream()
                .anyMatch(k -> n(k, "id") == n(e, "id") && bool(k, "is_vat_exempted")))) {
            b.taxExemption = b.tax;
            b.tax = 0;
            b.total -= b.taxExemption;
        }
        JsonObject loyalty = obj(s.brand, "loyalty");
        if (cu != null && loyalty != null) b.pointsAccrued = (b.total - b.tip) / num(loyalty, "unit", 100) * num(loyalty, "points_per_unit", 1);
        return b;
    }

    private JsonObject calculations(Bill b) {
        return o("calculation_method", "inclusive", "total", b.total, "subtotal", b.subtotal, "discount", b.discount, "tip", b.tip,
                "tip_rate", b.tipRate, "delivery_fee", b.fee, "tip_tax_rate", 0, "tax", b.tax, "tax_exemption", b.taxExemption, "tax_rates", taxRates(b),
                "minimum_surcharge", b.surcharge, "subsidy", 0, "amount_for_payment", b.total,
                "loyalty_info", o("points_spent", b.pointsSpent, "points_accrued", b.pointsAccrued, "available_loyalty_points", 0));
    }

    private static JsonObject taxRates(Bill b) {
        double rate = dbl(b.venue, "tax_rate", 0);
        return o(rate == Math.rint(rate) ? String.valueOf((long) rate) : String.valueOf(rate), b.tax);
    }

    /**
     * One priced order line from a cart entry (id, price_level_id, modifiers, quantity, comment).
     * base >= 0 is the line's own price (combo parts); level >= 0 is the price level when the entry has none.
     */
    private JsonObject line(JsonObject e, long base, long level, int ot, boolean checkMin) {
        long itemId = n(e, "id"), qty = num(e, "quantity", 1);
        JsonObject it = cat.itemSeed(itemId);
        String name = str(it, "name");
        String flag = switch (ot) { case 7 -> "is_deliverable"; case 6, 8 -> "allow_takeout"; case 9 -> "is_foodspot_allowed"; default -> "is_dine_in_allowed"; };
        if (it.has(flag) && !bool(it, flag)) throw invalid("Item not available", name + " is not available for this way of ordering.");
        JsonObject pl = Catalog.priceLevel(it, num(e, "price_level_id", Math.max(level, 0)));
        if (pl == null) throw invalid("Size not available", "The chosen size of " + name + " is not available.");
        long own = base >= 0 ? base : Catalog.priceOf(pl, ot), unit = own;
        JsonArray mods = new JsonArray(), chosen = list(e, "modifiers");
        for (JsonObject g : objs(it, "modifier_groups")) {
            int count = 0;
            for (JsonObject m : objs(g, "modifiers"))
                if (chosen.contains(m.get("id"))) {
                    count++;
                    unit += Catalog.priceOf(m, ot);
                    mods.add(o("id", m.get("id"), "core_modifier_id", m.get("id"), "name", m.get("name"), "price", Catalog.priceOf(m, ot), "state", 1));
                }
            if (count > num(g, "max_selected", 99) || checkMin && count < n(g, "min_selected"))
                throw invalid("Choose options", "Choose " + n(g, "min_selected") + " to " + num(g, "max_selected", 99) + " of " + str(g, "name") + " for " + name + ".");
        }
        if (mods.size() < chosen.size()) throw invalid("Option not available", "An option chosen for " + name + " is not available.");
        if (qty < 1 || qty > 99) throw invalid("Wrong quantity", "Choose between 1 and 99 of " + name + ".");
        return o("id", s.nextId++, "type_id", 1, "reference_type", "MenuItem", "menu_item_id", itemId, "name", name, "quantity", qty,
                "subtotal", unit * qty, "total", unit * qty, "comment", str(e, "comment"), "image", cat.image("item" + itemId),
                "price_level", o("id", pl.get("id"), "name", pl.get("name"), "price", own, "state", 1), "modifiers", mods);
    }

    /** A combo from its combo meal id; items[0] is the main combo item, the rest are combo items, at most one per group. */
    private JsonObject comboLine(JsonObject e, int ot) {
        JsonObject meal = cat.comboMeals.get(n(e, "id"));
        List<JsonObject> parts = objs(e, "items");
        JsonObject main = parts.isEmpty() ? null : cat.mainCombos.get(n(parts.get(0), "id"));
        if (meal == null || main == null || n(main, "combo_meal_id") != n(meal, "id")) throw invalid("Menu not available", "A menu in your order is not available.");
        JsonArray lines = new JsonArray();
        lines.add(line(put(parts.get(0).deepCopy(), "id", main.get("menu_item_id"), "quantity", 1), Catalog.priceOf(main, ot), n(main, "price_level_id"), ot, false));
        Map<Long, Integer> perGroup = new HashMap<>();
        long unit = n(lines.get(0).getAsJsonObject(), "total");
        for (JsonObject part : parts.subList(1, parts.size())) {
            JsonObject found = null;
            for (JsonObject g : objs(meal, "combo_groups"))
                for (JsonObject ci : objs(g, "combo_items"))
                    if (n(ci, "id") == n(part, "id") && perGroup.merge(n(g, "id"), 1, Integer::sum) > 0) found = ci;
            if (found == null) throw invalid("Menu not available", "A choice in your " + str(main, "name") + " is not available.");
            JsonObject l = line(put(part.deepCopy(), "id", found.get("menu_item_id"), "quantity", 1), Catalog.priceOf(found, ot), 0, ot, false);
            unit += n(l, "total");
            lines.add(l);
        }
        if (perGroup.values().stream().anyMatch(x -> x > 1)) throw invalid("Choose one", "Choose one item per group for your " + str(main, "name") + ".");
        long qty = num(e, "quantity", 1);
        if (qty < 1 || qty > 99) throw invalid("Wrong quantity", "Choose between 1 and 99 menus.");
        return o("id", meal.get("id"), "combo_item_id", main.get("id"), "name", main.get("name"), "custom_name", main.get("name"),
                "quantity", qty, "items", lines, "total", unit * qty, "image", cat.image("combo" + n(main, "id")));
    }

    private JsonObject discount(long id) {
        JsonObject d = s.discounts.get(id);
        if (d == null) throw invalid("Offer not available", "This offer is not available any more.");
        return d;
    }

    private long availability(JsonObject d, Customer cu) {
        long id = n(d, "id");
        return switch ((int) n(d, "type_id")) {
            case 1 -> num(d, "max_redemption_count", 1) - (cu == null ? 0 : cu.redemptions.getOrDefault(id, 0));
            case 2 -> cu == null ? 0 : n(cu.loyalty, "point_balance") / num(d, "point_cost", 1);
            default -> cu != null && cu.promotions.containsKey(id) ? 1 : 0;
        };
    }

    private void applyDiscount(Bill b, JsonObject e, Customer cu) {
        if (e.has("discount_amount")) { // banked currency of a Punch loyalty account, in cents
            b.credit = Math.min(Math.round(dbl(e, "discount_amount", 0)), b.subtotal - b.discount);
            if (cu == null || b.credit <= 0 || b.credit > dbl(cu.loyalty, "banked_currency", 0))
                throw invalid("Not enough credit", "Your credit balance is lower than this amount.");
            b.discount += b.credit;
            return;
        }
        JsonObject d = discount(n(e, "id"));
        String name = str(d, "name");
        if (bool(d, "is_registered_only") && cu == null) throw invalid("Log in first", "Log in to use " + name + ".");
        if (parse(str(d, "date_to")) < System.currentTimeMillis()) throw invalid("Offer expired", name + " has expired.");
        if (availability(d, cu) <= 0 || b.used.contains(d))
            throw invalid(n(d, "type_id") == 2 ? "Not enough points" : "Offer not available", name + " cannot be used for this order.");
        for (JsonObject ce : objs(d, "discount_conditions")) {
            JsonObject p = obj(ce, "properties");
            String ref = String.valueOf(str(ce, "reference_type"));
            if (ref.equals("DiscountConditionOrderAboveAmount") && b.subtotal < n(p, "amount"))
                throw invalid("Order too small", "Spend at least " + String.format("%.2f", n(p, "amount") / 100.0) + " to use " + name + ".");
            if (ref.equals("DiscountConditionSpecificStore") && !list(p, "venue_ids").contains(b.venue.get("id"))
                    || ref.equals("DiscountConditionOrderType") && !list(p, "order_type_ids").contains(new JsonPrimitive(b.ot)))
                throw invalid("Offer not valid", name + " is not valid for this order.");
        }
        boolean itemsLevel = num(d, "reduction_level_type", 1) == 2;
        JsonArray lines = new JsonArray();
        long base = b.subtotal - b.discount;
        if (itemsLevel) {
            base = 0;
            for (JsonObject i : objs(e, "menu_items")) {
                long level = -1;
                for (JsonObject g : objs(d, "discount_groups"))
                    for (JsonObject ob : objs(g, "discount_objects")) if (n(ob, "menu_item_id") == n(i, "id")) level = n(ob, "price_level_id");
                if (level < 0) throw invalid("Item not in offer", "Choose one of the items of " + name + ".");
                JsonObject l = line(i, -1, level, b.ot, false);
                base += n(l, "total");
                lines.add(l);
            }
            if (lines.isEmpty()) throw invalid("Choose an item", "Choose the item you want with " + name + ".");
            b.subtotal += base;
        }
        long cut = switch ((int) num(d, "reduction_type", 3)) {
            case 1 -> Math.max(0, base - n(d, "reduction_price"));
            case 2 -> Math.min(base, n(d, "reduction_amount"));
            default -> Math.round(base * dbl(d, "reduction_percentage", 0) / 100);
        };
        b.discount += cut;
        if (n(d, "type_id") == 2) b.pointsSpent += n(d, "point_cost");
        b.used.add(d);
        b.discounts.add(o("id", d.get("id"), "name", name, "quantity", 1, "order_items", lines, "combo_meals", new JsonArray(),
                "total", itemsLevel ? base - cut : -cut, "image", d.get("image")));
    }

    // ---- orders ----

    private Object create(Call c) {
        Customer cu = c.user;
        Bill b = bill(c.b, cu);
        JsonObject v = b.venue, type = obj(c.b, "order_type"), delivery = null;
        if (num(v, "state", 1) != 1) throw err(422, 1008, "Temporarily unavailable", "This restaurant is not taking orders right now.");
        long now = System.currentTimeMillis(), lead = b.ot == 7 ? num(v, "delivery_time", 30) : num(v, "pickup_time", 15);
        String at = str(type, b.ot == 7 ? "delivery_at" : "pickup_at");
        boolean asap = bool(type, b.ot == 7 ? "delivery_asap" : "pickup_asap") || at == null;
        long readyAt = asap ? now + lead * MINUTE : parse(at);
        if (b.ot == 7) {
            delivery = obj(type, "delivery_info");
            if (delivery == null || !delivery.has("latitude")) throw invalid("Address missing", "Choose the delivery address.");
            if (away(delivery, v) > n(v, "delivery_radius")) throw invalid("No delivery", "This restaurant does not deliver to this address.");
            String promise = str(c.b, "promise_token");
            if (!asap && readyAt < now + (lead - 1) * MINUTE || promise != null && !Long.valueOf(n(v, "id")).equals(cat.promises.remove(promise)))
                throw err(422, 1006, "Delivery time changed", "The chosen delivery time is no longer available.");
        } else {
            if (b.ot == 9 && objs(s.brand, "foodspots").stream().noneMatch(f -> n(f, "id") == n(type, "foodspot_id")))
                throw err(422, 1011, "Foodspot closed", "This foodspot is not taking orders.");
            if (b.ot == 8 && cu.vehicles.stream().noneMatch(x -> String.valueOf(str(type, "customer_account_vehicle_id")).equals(str(x, "id"))))
                throw invalid("Car missing", "Add your car so the staff can find you.");
            if (!asap && readyAt < now + (lead - 1) * MINUTE) throw err(422, 1004, "Pickup time changed", "The chosen pickup time is no longer available.");
        }
        JsonObject info = obj(c.b, "payment_info");
        String hash = str(info, "payment_init_hash");
        Pay pay = hash == null ? null : payments.get(hash);
        long method = pay != null ? pay.method : storedMethod(cu, num(c.b, "stored_payment_method_id", n(info, "stored_payment_method_id")), n(info, "payment_method_id"));
        if (hash != null && (pay == null || pay.customer != cu.id())) throw invalid("Payment missing", "The payment was not started. Please try again.");
        if (pay != null && "Success".equals(pay.status)) throw invalid("Payment used", "This payment already belongs to another order.");
        if (pay != null ? pay.gateway && !"Processing".equals(pay.status) : b.total > 0 && method != CASH) throw declined();

        long id = s.nextId++;
        String uuid = UUID.randomUUID().toString(), code = str(v, "code") + "-" + id;
        JsonObject vi = o("timezone", obj(obj(s.brand, "brand"), "timezone"), "currency", s.brand.get("currency"), "country", s.brand.get("country"),
                "image", cat.image("venue" + n(v, "id")), "order_types", cat.venueJson(v).get("order_types"));
        for (String k : new String[]{"id", "name", "description", "address", "city", "zip", "latitude", "longitude", "phone", "code"}) vi.add(k, v.get(k));
        JsonObject order = o("id", id, "uuid", uuid, "code", code, "pos_ticket_code", code, "trigger_type", String.valueOf(num(type, "trigger_type", 1)), "venue_id", v.get("id"),
                "order_type", b.ot, "status", "Sent", "payment_status", pay != null && pay.gateway ? "Paid" : "Unpaid", "total", b.total,
                "subtotal", b.subtotal, "tax", b.tax, "refunded", 0, "subsidy", 0, "created_at", date(now), "send_at", date(now),
                b.ot == 7 ? "delivery_at" : "pickup_at", date(readyAt), "regret_cancel_until", date(now + 5 * MINUTE),
                "venue_info", vi, "payments", arr(List.of(o("id", id, "ticket_id", id, "payment_method_id", method))),
                "additional_delivery_info", delivery, "order_items", b.items, "combo_meals", b.combos, "discounts", b.discounts,
                "order_type_properties", o("type_id", b.ot, "pickup_asap", b.ot != 7 && asap, "delivery_asap", b.ot == 7 && asap),
                "order_additional_info", o("short_code", id % 1000, "uuid", uuid, "driver_tracking_enabled", b.ot == 7 && bool(v, "has_delivery_integration")),
                "customer_account_info", o("first_name", cu.account.get("first_name"), "last_name", cu.account.get("last_name")),
                "is_customer_arrived", false, "status_changed_by", "System");
        Ord r = new Ord();
        r.json = order;
        r.request = c.b.deepCopy();
        r.customer = cu.id();
        r.readyAt = readyAt;
        r.bill = b;
        boolean first = orders.values().stream().noneMatch(x -> x.customer == cu.id());
        orders.put(id, r);
        for (JsonObject d : b.used) {
            if (n(d, "type_id") == 1) cu.redemptions.merge(n(d, "id"), 1, Integer::sum);
            if (n(d, "type_id") == 3) cu.promotions.remove(n(d, "id"));
        }
        Accounts.addPoints(cu, (int) (b.pointsAccrued - b.pointsSpent));
        if (b.credit > 0) Accounts.spendCredit(cu, b.credit);
        if (first) s.accounts.completeReferral(cu);
        if (pay != null) {
            pay.status = "Success";
            pay.orderUuid = uuid;
        }
        return o("order", order);
    }

    /** The payment method type of a stored method, or the given type when none is referenced. */
    private static long storedMethod(Customer cu, long stored, long type) {
        if (stored == 0) return type;
        return cu.methods.stream().filter(m -> n(m, "id") == stored).mapToLong(m -> n(m, "payment_method_id")).findFirst()
                .orElseThrow(() -> invalid("Payment method missing", "The saved payment method no longer exists."));
    }

    /** The customer's orders as now, oldest first, each with the request the app placed it with. */
    JsonArray of(long customer) {
        return arr(orders.values().stream().filter(r -> r.customer == customer).map(r -> put(view(r).deepCopy(), "request", r.request)).toList());
    }

    /** The order as now: Sent becomes Ready at its pickup/delivery time and Final half an hour later. */
    private JsonObject view(Ord r) {
        long now = System.currentTimeMillis();
        if ("Sent".equals(str(r.json, "status")) && now >= r.readyAt) r.json.addProperty("status", "Ready");
        if ("Ready".equals(str(r.json, "status")) && now >= r.readyAt + 30 * MINUTE) r.json.addProperty("status", "Final");
        return r.json;
    }

    private Ord byId(Call c, long id) {
        Ord r = orders.get(id);
        if (r == null || r.customer != c.user.id()) throw notFound("Unknown order");
        return r;
    }

    private Ord byUuid(Call c) {
        return byId(c, orders.values().stream().filter(r -> c.p[0].equals(str(r.json, "uuid"))).mapToLong(r -> n(r.json, "id")).findFirst().orElse(-1));
    }

    private JsonObject cancel(Ord r) {
        JsonObject j = view(r);
        if (!"Sent".equals(str(j, "status")) || System.currentTimeMillis() > parse(str(j, "regret_cancel_until")))
            throw err(409, 1013, "Cannot cancel", "Canceled".equals(str(j, "status")) ? "This order is already cancelled."
                    : "The restaurant has already started on this order. Please call them.");
        put(j, "status", "Canceled", "status_changed_by", "Customer");
        if ("Paid".equals(str(j, "payment_status"))) j.addProperty("payment_status", "Voided");
        Customer cu = s.customers.get(r.customer);
        if (cu != null) {
            Accounts.addPoints(cu, (int) (r.bill.pointsSpent - r.bill.pointsAccrued));
            for (JsonObject d : r.bill.used) if (n(d, "type_id") == 1) cu.redemptions.merge(n(d, "id"), -1, Integer::sum);
        }
        return j;
    }

    private JsonObject receipt(Ord r) {
        JsonObject j = view(r).deepCopy(), props = obj(j, "order_type_properties");
        Bill b = r.bill;
        boolean asap = bool(props, "pickup_asap") || bool(props, "delivery_asap");
        return put(j, "receipt_number", j.get("code"), "discount", b.discount, "delivery_fee", b.fee, "tip", b.tip, "tip_rate", b.tipRate,
                "minimum_surcharge", b.surcharge, "minimal_order_amount", n(b.venue, "minimal_order_amount"), "tax_exemption", b.taxExemption,
                "tax_rates", taxRates(b), "is_asap", asap, "is_scheduled", !asap, "refunds", new JsonArray(), "discount_cards", list(r.request, "discount_cards"),
                "payment_info", o("payment_method_id", objs(j, "payments").get(0).get("payment_method_id"), "status", j.get("payment_status"),
                        "amount", b.total, "currency", str(obj(s.brand, "currency"), "code")));
    }

    /** The order's cart for an order type; items that cannot be ordered that way are left out (ORDER_HAS_CHANGED). */
    private Object reorder(Ord r, int ot) {
        JsonObject req = r.request.deepCopy(), v = r.bill.venue;
        int type = ot == 0 ? r.bill.ot : ot;
        JsonObject area = objs(v, "areas").stream().filter(a -> list(a, "order_types").contains(new JsonPrimitive(type))).findFirst()
                .orElseThrow(() -> err(422, 1017, "Reordering failed", "This restaurant does not offer this way of ordering."));
        put(req, "singular_point_id", area.get("singular_point_id"), "discounts", new JsonArray());
        obj(req, "order_type").addProperty("type_id", type);
        req.remove("tip");
        JsonArray items = new JsonArray(), combos = new JsonArray(), keepItems = new JsonArray(), keepCombos = new JsonArray();
        for (JsonObject i : objs(req, "menu_items"))
            try {
                line(i, -1, -1, type, true);
                keepItems.add(i);
                JsonObject it = put(cat.item(n(i, "id"), type), "quantity", num(i, "quantity", 1), "comment", str(i, "comment"));
                for (JsonObject pl : objs(it, "price_levels")) pl.addProperty("selected", n(pl, "id") == n(i, "price_level_id"));
                for (JsonObject g : objs(it, "modifier_groups"))
                    for (JsonObject m : objs(g, "modifiers")) m.addProperty("selected", list(i, "modifiers").contains(m.get("id")));
                items.add(it);
            } catch (ApiError dropped) {
                // not orderable this way any more
            }
        for (JsonObject cm : objs(req, "combo_meals"))
            try {
                comboLine(cm, type);
                keepCombos.add(cm);
                JsonObject meal = put(cat.comboMeal(n(cm, "id"), type), "combo_item_id", n(objs(cm, "items").get(0), "id"), "quantity", num(cm, "quantity", 1));
                for (JsonObject g : objs(meal, "combo_groups"))
                    for (JsonObject ci : objs(g, "combo_items"))
                        ci.addProperty("is_preselected", objs(cm, "items").stream().anyMatch(p -> n(p, "id") == n(ci, "id")));
                combos.add(meal);
            } catch (ApiError dropped) {
                // not orderable this way any more
            }
        if (items.isEmpty() && combos.isEmpty()) throw err(422, 1017, "Reordering failed", "None of the items of this order can be ordered this way.");
        boolean changed = keepItems.size() < list(req, "menu_items").size() || keepCombos.size() < list(req, "combo_meals").size();
        put(req, "menu_items", keepItems, "combo_meals", keepCombos);
        long oldTotal = r.bill.subtotal;
        for (JsonElement d : r.bill.discounts) for (JsonObject l : objs(d.getAsJsonObject(), "order_items")) oldTotal -= n(l, "total");
        String check = changed ? "2000" : !list(r.request, "discounts").isEmpty() ? "2002" : bill(req, null).subtotal != oldTotal ? "2003" : null;
        return o("order_type", type, "venue_id", v.get("id"), "delivery_address", type == 7 ? obj(obj(r.request, "order_type"), "delivery_info") : null,
                "validation_check_code", check, "items", items, "combo_meals", combos, "discounts", new JsonArray());
    }

    // ---- times ----

    /** Slots every 15 minutes from lead minutes from now (or the start of the advance date) to the end of the serving time (at most 24). */
    private JsonArray slots(JsonObject v, String advanceDate, long lead) {
        long now = System.currentTimeMillis(), d = advanceDate == null ? now : parse(advanceDate);
        if (d > now + n(v, "days_in_advance") * 86400000L || d < now - 86400000L)
            throw invalid("Date not available", "Orders can be placed at most " + n(v, "days_in_advance") + " days ahead.");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(d);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        long start = day.getTimeInMillis() / 1000 * 1000;
        JsonArray out = new JsonArray();
        if (num(v, "state", 1) != 1 || !Catalog.servedOn(v, start)) return out;
        JsonObject st = objs(v, "serving_times").get(0);
        long t = Math.max(start + minutes(str(st, "time_from")) * MINUTE, now + lead * MINUTE), q = 15 * MINUTE;
        long end = start + minutes(str(st, "time_to")) * MINUTE;
        // A venue served all day (00:00 to 23:59) that is served the next day too runs on past midnight.
        if (minutes(str(st, "time_from")) == 0 && minutes(str(st, "time_to")) == 1439 && Catalog.servedOn(v, start + 86400000L)) end += 86400000L;
        for (t = (t + q - 1) / q * q; t <= end && out.size() < 24; t += q) out.add(date(t));
        return out;
    }

    private static long minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1]);
    }

    /** A date as the app sends it, with or without the time. */
    private static long parse(String date) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"})
            try {
                return new SimpleDateFormat(f).parse(date).getTime();
            } catch (Exception e) {
                // next format
            }
        throw invalid("Wrong date", "The date " + date + " is not valid.");
    }

    private static double away(JsonObject at, JsonObject v) {
        return distance(dbl(at, "latitude", 0), dbl(at, "longitude", 0), dbl(v, "latitude", 0), dbl(v, "longitude", 0));
    }

    /** The foodspot with this code or id. */
    private JsonObject foodspot(String key) {
        for (JsonObject f : objs(s.brand, "foodspots"))
            if (key != null && (key.equalsIgnoreCase(str(f, "code")) || key.equals(str(f, "id")))) return f;
        throw notFound("Unknown foodspot");
    }

    // ---- payments ----

    private Object processorType() {
        return objs(s.brand, "payment_processors").get(0).get("type_id");
    }

    private static ApiError declined() {
        return err(402, 1001, "Payment declined", "PAYMENT_DECLINED: the payment was not authorised.");
    }

    private Pay pay(Call c, String hash) {
        Pay p = hash == null ? null : payments.get(hash);
        if (p == null || p.customer != c.user.id()) throw notFound("Unknown payment");
        return p;
    }

    /** Cash and zero amounts need no gateway; other methods get the gateway page as approval_url. */
    private Object initPayment(Call c) {
        s.venue(n(c.b, "venue_id"));
        JsonObject info = obj(c.b, "payment_info");
        Pay p = new Pay();
        p.customer = c.user.id();
        p.amount = n(info, "amount");
        p.method = storedMethod(c.user, n(info, "stored_payment_method_id"), n(info, "payment_method_id"));
        p.gateway = p.amount > 0 && p.method != CASH;
        p.status = p.gateway ? "Pending" : "Processing";
        String hash = UUID.randomUUID().toString();
        payments.put(hash, p);
        return o("payment_init_hash", hash, "allows_webhooks", p.gateway, "expires_in", 600, "status_polling_interval", 2,
                "payment_processor_type_id", processorType(), "additional_info", p.gateway ? o("approval_url", s.base + "/gateway/pay/" + hash,
                        "amount", String.valueOf(p.amount), "currency", str(obj(s.brand, "currency"), "code")) : null);
    }

    private static Raw cardForm(String token) {
        return Raw.html(200, "<form method=\"post\" action=\"/gateway/tokenize/" + token + "\">Card number <input name=\"card_number\">"
                + " Expiry <input name=\"expiration_month\" size=\"2\"> / <input name=\"expiration_year\" size=\"2\">"
                + " CVC <input name=\"cvc\" size=\"4\"> <button>Save card</button></form>");
    }

    /** Stores the posted card (Visa or Mastercard by its first digit) on the account that asked for the approved token; false if refused. */
    private boolean storeCard(String token, Map<String, String> card) {
        Customer cu = tokenOwners.get(token);
        String number = String.valueOf(card.get("card_number")).replace(" ", "");
        if (cu == null || !number.matches("\\d{12,19}")) return false;
        try {
            s.accounts.addMethod(cu, o("payment_method_id", number.startsWith("4") ? 1 : number.startsWith("5") ? 2 : 0, "payment_processors",
                    arr(List.of(o("properties", o("token", token, "card_number", number, "expiration_month", card.get("expiration_month"),
                            "expiration_year", card.get("expiration_year")))))));
            return true;
        } catch (ApiError e) {
            return false;
        }
    }

    private static boolean json(Call c) {
        String accept = c.headers.get("Accept");
        return accept != null && accept.contains("json");
    }

    /**
     * JSON for JSON clients (declines as an API error), else a page that goes on to done + success or fail: under
     * /gateway/ the URLs ApprovalActivity reads, under PAID also those the web payment screen reads.
     */
    private static Raw gatewayAnswer(Call c, boolean ok, JsonObject json, String done) {
        if (!json(c))
            return Raw.html(200, "<meta http-equiv=\"refresh\" content=\"0;url=" + done + (ok ? "success\">Payment approved" : "fail\">Payment declined"));
        if (!ok) throw declined();
        return new Raw(200, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    // ---- discounts and loyalty ----

    private JsonObject discountJson(JsonObject d, Customer cu) {
        JsonObject j = d.deepCopy();
        j.remove("promo_code");
        put(j, "redemption_availability", availability(d, cu), "is_available", availability(d, cu) > 0,
                "discount_groups", arr(objs(d, "discount_groups").stream().map(g -> cat.discountGroup(g, 6)).toList()));
        String issued = cu == null ? null : cu.promotions.get(n(d, "id"));
        if (issued != null)
            j.add("issuances", arr(List.of(o("created_at", issued, "expire_at", date(parse(issued) + num(d, "valid_days", 30) * 86400000L)))));
        return j;
    }

    private JsonArray promoCodes(Customer cu, String codes) {
        if (codes == null || codes.isBlank()) throw invalid("Code missing", "Enter a promo code.");
        JsonArray out = new JsonArray();
        for (String code : codes.split(",")) {
            JsonObject hit = s.discounts.values().stream().filter(d -> code.trim().equalsIgnoreCase(str(d, "promo_code"))).findFirst()
                    .orElseThrow(() -> invalid("Invalid code", "The code " + code.trim() + " is not valid."));
            if (cu.promotions.containsKey(n(hit, "id")) || cu.redemptions.containsKey(n(hit, "id")))
                throw invalid("Code already used", "You have already added " + code.trim() + ".");
            cu.promotions.put(n(hit, "id"), date(System.currentTimeMillis()));
            out.add(discountJson(hit, cu));
        }
        return out;
    }

    private String redeem(Customer cu, JsonObject d, long channel) {
        if (availability(d, cu) <= 0) throw invalid("Offer used up", str(d, "name") + " cannot be redeemed any more.");
        if (objs(d, "channels").stream().noneMatch(ch -> n(ch, "type_id") == channel))
            throw invalid("Not redeemable here", str(d, "name") + " cannot be redeemed this way.");
        long id = n(d, "id");
        switch ((int) n(d, "type_id")) {
            case 1 -> cu.redemptions.merge(id, 1, Integer::sum);
            case 2 -> Accounts.addPoints(cu, (int) -n(d, "point_cost"));
            default -> {
                cu.promotions.remove(id);
                cu.redemptions.put(id, 1);
            }
        }
        return code(8);
    }

    /** Check-in with a venue's code: 10 points, once a day per venue. */
    private Object checkin(Call c) {
        String code = String.valueOf(str(c.b, "code")).trim().toUpperCase();
        long id = c.user.id();
        if (s.venues.values().stream().noneMatch(v -> code.equals(str(v, "code")))) throw invalid("Unknown code", "This code is not valid.");
        String key = id + ":" + code + ":" + day(System.currentTimeMillis());
        if (checkins.containsKey(key)) throw invalid("Already checked in", "You have already checked in here today.");
        boolean first = checkins.keySet().stream().noneMatch(k -> k.startsWith(id + ":"));
        checkins.put(key, s.nextId++);
        Accounts.addPoints(c.user, 10);
        return o("checkin", o("checkin_id", checkins.get(key), "points_earned", 10, "is_first_checkin", first));
    }
}
