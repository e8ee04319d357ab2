/*
 * Stand-in for the backend's customer endpoints: sign-up, login (password, passwordless, social),
 * token refresh/swap/logout, password reset, the customer account and its delivery addresses,
 * vehicles, foodspots, identification codes, loyalty account, referrals, stored payment methods and
 * legal agreement acceptance.
 */
package com.dorrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dorrifen.stubserver.StubServer.*;

final class Accounts {
    private final StubServer s;
    final List<JsonObject> referrals = new ArrayList<>();
    /** The terms version accepted on each device (Device-UUID header) by a guest. */
    final Map<String, Integer> deviceTerms = new HashMap<>();

    Accounts(StubServer s) {
        this.s = s;
        s.api("POST", "customers/register", APP, c -> {
            boolean passwordless = str(c.b, "passwordless_code") != null;
            if (passwordless) checkCode(str(c.b, "passwordless_email") != null ? str(c.b, "passwordless_email") : str(c.b, "email"), str(c.b, "passwordless_code"));
            else checkPassword(str(c.b, "password"));
            return s.issueTokens(create(c.b, passwordless ? null : str(c.b, "password"), null));
        });
        s.api("POST", "customers/login", APP, this::login);
        s.api("GET", "customers/refresh", APP, c -> {
            if (c.user == null) throw err(401, 401, "Logged out", "Your session has expired. Please log in again.");
            // The old token stays valid until logout: the app's requests sent with it may still be on their way.
            return s.issueTokens(c.user);
        });
        s.api("GET", "customers/invalidate-login", APP, c -> {
            if (c.token != null) s.tokens.remove(c.token);
            return Raw.EMPTY;
        });
        s.api("POST", "customers/token-swap", APP, c -> {
            Long id = s.tokens.remove(String.valueOf(str(c.b, "v2_token")));
            if (id == null) throw err(401, 401, "Logged out", "The old session is not valid any more.");
            return s.issueTokens(s.customers.get(id));
        });
        s.api("POST", "customers/password/request-reset", APP, c -> {
            Customer cu = byEmail(str(c.b, "email"));
            if (cu != null) s.outbox.put(str(cu.account, "email"), UUID.randomUUID().toString().substring(0, 8));
            return o("info_message", o("title", "Check your e-mail", "body", "If " + str(c.b, "email") + " has an account, we sent it a link to choose a new password."));
        });
        s.api("POST", "customers/check-email", APP, c -> o("exists", byEmail(str(c.b, "email")) != null));
        s.api("POST", "customers/check-phone-number", APP, c -> o("exists", byPhone(str(c.b, "phone_number")) != null));
        s.api("POST", "customers/passwordless-request", APP, c -> {
            String to = address(c.b);
            if (to == null) throw invalid("E-mail missing", "Enter your e-mail address or phone number.");
            s.outbox.put(to, code(6));
            return Raw.EMPTY;
        });
        s.api("POST", "customers/passwordless-authorize", APP, c -> {
            checkCode(address(c.b), str(c.b, "passwordless_code"));
            return Raw.EMPTY;
        });
        s.api("POST", "customers/social-check", APP, c -> {
            String key = socialKey(c.b);
            for (Customer cu : s.customers.values())
                if (key.equals(cu.socialKey)) return s.issueTokens(cu);
            throw err(401, 1000, "No account", "There is no account for this social login yet.");
        });
        s.api("POST", "customers/social-sign-up", APP, c -> {
            String key = socialKey(c.b);
            for (Customer cu : s.customers.values())
                if (key.equals(cu.socialKey)) throw invalid("Already registered", "This social account already has an account.");
            return s.issueTokens(create(c.b, null, key));
        });

        String ca = "customer-accounts/{}";
        s.api("GET", ca, USER, c -> o("customer_account", s.own(c, 0).account));
        s.api("PUT", ca, USER, c -> o("customer_account", update(s.own(c, 0), c.b)));
        s.api("DELETE", ca, USER, c -> {
            if (s.deletionFails) throw err(500, 500, "Server error", "The account could not be deleted.");
            Customer cu = s.own(c, 0);
            s.customers.remove(cu.id());
            s.tokens.values().removeIf(id -> id == cu.id());
            return new JsonObject();
        });
        s.api("PUT", ca + "/device-info", USER, c -> {
            s.own(c, 0).deviceInfo = obj(c.b, "device_info");
            return Raw.EMPTY;
        });
        s.api("PUT", ca + "/verify-email-update", USER, c -> o("customer_account", verify(s.own(c, 0), "email", c.b)));
        s.api("PUT", ca + "/verify-phone-number-update", USER, c -> o("customer_account", verify(s.own(c, 0), "phone_number", c.b)));
        s.api("GET", ca + "/delivery-addresses", USER, c -> o("delivery_addresses", arr(s.own(c, 0).addresses)));
        s.api("POST", ca + "/delivery-addresses", USER, c -> {
            JsonObject a = address(s.own(c, 0), c.b, UUID.randomUUID().toString());
            c.user.addresses.add(a);
            return o("delivery_address", a);
        });
        s.api("PUT", ca + "/delivery-addresses/{}", USER, c -> {
            Customer cu = s.own(c, 0);
            JsonObject old = find(cu.addresses, c.p[1], "Unknown delivery address");
            JsonObject a = address(cu, c.b, c.p[1]);
            cu.addresses.set(cu.addresses.indexOf(old), a);
            return o("delivery_address", a);
        });
        s.api("DELETE", ca + "/delivery-addresses/{}", USER, c -> {
            Customer cu = s.own(c, 0);
            JsonObject a = find(cu.addresses, c.p[1], "Unknown delivery address");
            cu.addresses.remove(a);
            return o("delivery_address", a);
        });
        s.api("GET", ca + "/vehicles", USER, c -> o("vehicles", arr(s.own(c, 0).vehicles)));
        s.api("POST", ca + "/vehicles", USER, c -> {
            JsonObject v = vehicle(s.own(c, 0), c.b, s.nextId++);
            c.user.vehicles.add(v);
            return o("vehicle", v);
        });
        s.api("PUT", ca + "/vehicles/{}", USER, c -> {
            Customer cu = s.own(c, 0);
            JsonObject old = find(cu.vehicles, c.p[1], "Unknown vehicle");
            JsonObject v = vehicle(cu, c.b, c.id(1));
            cu.vehicles.set(cu.vehicles.indexOf(old), v);
            return o("vehicle", v);
        });
        s.api("GET", ca + "/foodspots", USER, c -> {
            s.own(c, 0);
            return o("foodspots", s.brand.get("foodspots"));
        });
        s.api("POST", ca + "/identification-codes", USER, c -> {
            s.own(c, 0);
            return o("identification_code", o("code", code(10)));
        });
        s.api("GET", ca + "/loyalty", USER, c -> o("customer_account_loyalty", s.own(c, 0).loyalty));
        s.api("GET", "dlc-service/customer-account-loyalty", USER, c -> o("customer_account_loyalty", c.user.loyalty));
        s.api("GET", ca + "/referral-code", USER, c -> o("referral_code", o("referral_code", str(s.own(c, 0).loyalty, "referral_code"))));
        s.api("GET", ca + "/referrals", USER, c -> {
            long id = s.own(c, 0).id();
            return o("referrals", arr(referrals.stream().filter(r -> n(r, "referrer_id") == id).toList()));
        });
        s.api("GET", ca + "/referral-status", USER, c -> o("referral", referralOf(s.own(c, 0).id())));
        s.api("POST", ca + "/referral-code-check", USER, c -> o("customer_account_referral", referralCheck(s.own(c, 0), str(c.b, "referral_code"))));

        s.api("GET", "customers/{}/stored-payment-methods", USER, c -> o("stored_payment_methods", arr(s.own(c, 0).methods)));
        s.api("POST", "customers/{}/stored-payment-methods", USER, c -> o("stored_payment_methods", arr(addMethod(s.own(c, 0), c.b))));
        s.api("DELETE", "customers/{}/stored-payment-methods/{}", USER, c -> {
            Customer cu = s.own(c, 0);
            cu.methods.remove(find(cu.methods, c.p[1], "Unknown payment method"));
            return Raw.EMPTY;
        });

        s.api("GET", "legal-agreement-acceptances/check", APP, c -> {
            if (c.user != null && c.user.acceptedTerms < n(s.brand, "legal_version"))
                throw err(409, 1016, "Terms updated", "Please accept the updated terms of service to continue.");
            return new JsonObject();
        });
        // Guests accept too (the opt-in gate during onboarding): kept for their device, else on the account.
        s.api("POST", "legal-agreement-acceptances", APP, c -> {
            int version = (int) n(s.brand, "legal_version");
            if (c.user != null) c.user.acceptedTerms = version;
            else deviceTerms.put(c.headers.get("Device-UUID"), version);
            return new JsonObject();
        });
    }

    private Object login(Call c) {
        Customer cu;
        String code = str(c.b, "passwordless_code");
        if (code != null) {
            String to = address(c.b);
            checkCode(to, code);
            cu = to != null && to.contains("@") ? byEmail(to) : byPhone(to);
            if (cu == null) throw invalid("No account", "There is no account for " + to + " yet. Please sign up.");
        } else {
            cu = byEmail(str(c.b, "email"));
            if (cu == null || cu.password == null || !cu.password.equals(str(c.b, "password")))
                throw invalid("Login failed", "The e-mail address or password is not correct.");
        }
        if (obj(c.b, "device_info") != null) cu.deviceInfo = obj(c.b, "device_info");
        return s.issueTokens(cu);
    }

    private static String address(JsonObject b) {
        String to = str(b, "passwordless_email");
        if (to == null) to = str(b, "email");
        return to != null ? to.trim().toLowerCase() : str(b, "phone_number");
    }

    private void checkCode(String to, String code) {
        if (to == null || code == null || !code.equals(s.outbox.get(to.trim().toLowerCase())) && !code.equals(s.outbox.get(to)))
            throw invalid("Wrong code", "The code is not correct or has expired.");
    }

    private static void checkPassword(String pw) {
        if (pw == null || pw.length() < 6) throw invalid("Password too short", "Choose a password of at least 6 characters.");
    }

    private static String socialKey(JsonObject b) {
        JsonObject p = obj(b, "provider");
        if (str(p, "social_id") == null) throw invalid("Social login failed", "The social account is missing.");
        return str(p, "type") + ":" + str(p, "social_id");
    }

    Customer byEmail(String email) {
        for (Customer cu : s.customers.values())
            if (email != null && email.trim().equalsIgnoreCase(str(cu.account, "email"))) return cu;
        return null;
    }

    private Customer byPhone(String phone) {
        for (Customer cu : s.customers.values())
            if (phone != null && phone.equals(str(cu.account, "phone_number"))) return cu;
        return null;
    }

    private void checkEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw invalid("Invalid e-mail", "Enter a valid e-mail address.");
        if (byEmail(email) != null) throw invalid("E-mail taken", "There is already an account for " + email.trim() + ".");
    }

    private void checkPhone(String phone) {
        if (phone != null && bool(obj(s.brand, "brand"), "is_phone_number_unique") && byPhone(phone) != null)
            throw invalid("Phone number taken", "This phone number is already used by another account.");
    }

    private Customer create(JsonObject b, String password, String socialKey) {
        String email = str(b, "email") != null ? str(b, "email") : str(b, "passwordless_email");
        checkEmail(email);
        String phone = str(b, "phone_number");
        if (phone == null && bool(obj(s.brand, "brand"), "is_phone_number_required"))
            throw invalid("Phone number missing", "Enter your phone number.");
        checkPhone(phone);
        Customer cu = new Customer();
        long id = s.nextId++;
        cu.account = o("id", id, "first_name", str(b, "first_name"), "last_name", str(b, "last_name"), "email", email.trim().toLowerCase(),
                "phone_number", phone == null ? "" : phone, "optin_status_email", b.has("optin_status_email") ? b.get("optin_status_email") : "2",
                "optin_status_pn", b.has("optin_status_pn") ? b.get("optin_status_pn") : "2", "demographics", list(b, "demographics"),
                "has_pending_email_change", false, "has_pending_phone_number_change", false, "is_social", socialKey != null);
        cu.password = password;
        cu.socialKey = socialKey;
        cu.deviceInfo = obj(b, "device_info");
        cu.acceptedTerms = (int) n(s.brand, "legal_version");
        int points = (int) n(s.brand, "signup_points");
        String loyaltyCode = "DK" + code(8);
        cu.loyalty = o("id", id, "loyalty_code", loyaltyCode, "point_balance", points, "total_points_accrued", points,
                "points_expiration_date", date(System.currentTimeMillis() + 365L * 86400000), "user_as_qrcode", loyaltyCode, "user_as_barcode", loyaltyCode,
                "referral_code", UUID.randomUUID().toString().substring(0, 6).toUpperCase(), "banked_currency", 0, "unbanked_points", 0, "user_code_type", "qr");
        s.customers.put(id, cu);
        return cu;
    }

    private JsonObject update(Customer cu, JsonObject b) {
        JsonObject a = cu.account;
        if (str(b, "password") != null) {
            if (cu.password != null && !cu.password.equals(str(b, "old_password")))
                throw invalid("Wrong password", "The current password is not correct.");
            checkPassword(str(b, "password"));
            cu.password = str(b, "password");
        }
        String email = str(b, "email");
        if (email != null && !email.trim().equalsIgnoreCase(str(a, "email"))) {
            checkEmail(email);
            cu.pendingEmail = email.trim().toLowerCase();
            cu.codes.put("email", code(6));
            s.outbox.put(cu.pendingEmail, cu.codes.get("email"));
            a.addProperty("has_pending_email_change", true);
        }
        String phone = str(b, "phone_number");
        if (phone != null && !phone.equals(str(a, "phone_number"))) {
            checkPhone(phone);
            cu.pendingPhone = phone;
            cu.codes.put("phone_number", code(6));
            s.outbox.put(phone, cu.codes.get("phone_number"));
            a.addProperty("has_pending_phone_number_change", true);
        }
        for (String k : new String[]{"first_name", "last_name", "optin_status_email", "optin_status_pn", "demographics"})
            if (b.has(k) && !b.get(k).isJsonNull()) a.add(k, b.get(k));
        return a;
    }

    private JsonObject verify(Customer cu, String field, JsonObject b) {
        String code = cu.codes.get(field);
        if (code == null || !code.equals(str(b, "confirmation_code"))) throw invalid("Wrong code", "The confirmation code is not correct.");
        cu.codes.remove(field);
        boolean email = field.equals("email");
        if (email && byEmail(cu.pendingEmail) != null) throw invalid("E-mail taken", "This e-mail address is already used by another account.");
        cu.account.addProperty(field, email ? cu.pendingEmail : cu.pendingPhone);
        cu.account.addProperty(email ? "has_pending_email_change" : "has_pending_phone_number_change", false);
        return cu.account;
    }

    private static JsonObject find(List<JsonObject> list, String id, String what) {
        for (JsonObject o : list)
            if (id.equals(str(o, "id"))) return o;
        throw notFound(what);
    }

    private static JsonObject address(Customer cu, JsonObject b, String id) {
        JsonObject a = obj(b, "delivery_address") != null ? obj(b, "delivery_address").deepCopy() : new JsonObject();
        if (!a.has("latitude") || !a.has("longitude") || dbl(a, "latitude", 0) == 0 && dbl(a, "longitude", 0) == 0)
            throw invalid("Address incomplete", "Choose the address on the map.");
        a.addProperty("id", id);
        a.addProperty("customer_account_id", cu.id());
        return a;
    }

    private static JsonObject vehicle(Customer cu, JsonObject b, long id) {
        if (str(b, "license_plate_number") == null || str(b, "license_plate_number").isBlank())
            throw invalid("License plate missing", "Enter the license plate of your car.");
        return o("id", id, "customer_account_id", cu.id(), "brand_and_model", str(b, "brand_and_model"), "color", str(b, "color"),
                "license_plate_number", str(b, "license_plate_number"));
    }

    private JsonObject referralOf(long refereeId) {
        for (JsonObject r : referrals)
            if (n(r, "referee_id") == refereeId) return r;
        return null;
    }

    private JsonObject referralCheck(Customer cu, String code) {
        JsonObject program = obj(s.brand, "referral_program");
        Customer referrer = null;
        for (Customer other : s.customers.values())
            if (code != null && code.equalsIgnoreCase(str(other.loyalty, "referral_code"))) referrer = other;
        if (referrer == null) throw invalid("Unknown code", "This referral code does not exist.");
        if (referrer == cu) throw invalid("Own code", "You cannot use your own referral code.");
        if (referralOf(cu.id()) != null) throw invalid("Already referred", "You have already used a referral code.");
        long rid = referrer.id();
        if (referrals.stream().filter(r -> n(r, "referrer_id") == rid).count() >= n(program, "referral_limit"))
            throw invalid("Code used up", "This referral code cannot be used any more.");
        JsonObject r = o("id", s.nextId++, "referral_program_id", n(program, "id"), "referrer_id", rid,
                "referrer_name", str(referrer.account, "first_name"), "referee_id", cu.id(), "referee_name", str(cu.account, "first_name"),
                "status", "pending", "updated_at", date(System.currentTimeMillis()));
        referrals.add(r);
        for (JsonObject benefit : objs(program, "referral_program_benefits")) {
            JsonObject p = obj(benefit, "properties");
            if (n(benefit, "type_id") == 2 && "Promotion".equals(str(p, "benefit_type")))
                cu.promotions.put(n(p, "benefit_id"), date(System.currentTimeMillis()));
        }
        return r;
    }

    /** Called with the referee's first order: the referral completes and the referrer gets the points benefit. */
    void completeReferral(Customer referee) {
        JsonObject r = referralOf(referee.id());
        if (r == null || !"pending".equals(str(r, "status"))) return;
        r.addProperty("status", "completed");
        r.addProperty("updated_at", date(System.currentTimeMillis()));
        Customer referrer = s.customers.get(n(r, "referrer_id"));
        for (JsonObject benefit : objs(obj(s.brand, "referral_program"), "referral_program_benefits")) {
            JsonObject p = obj(benefit, "properties");
            if (referrer != null && n(benefit, "type_id") == 1 && "LoyaltyPoints".equals(str(p, "benefit_type")))
                addPoints(referrer, (int) n(p, "benefit_amount"));
        }
    }

    static void addPoints(Customer cu, int points) {
        cu.loyalty.addProperty("point_balance", n(cu.loyalty, "point_balance") + points);
        if (points > 0) cu.loyalty.addProperty("total_points_accrued", n(cu.loyalty, "total_points_accrued") + points);
    }

    /** Takes amount (in cents) off the banked currency of a Punch loyalty account; more than the balance is refused. */
    static void spendCredit(Customer cu, double amount) {
        double balance = dbl(cu.loyalty, "banked_currency", 0);
        if (amount <= 0 || amount > balance) throw invalid("Not enough credit", "Your credit balance is lower than this amount.");
        cu.loyalty.addProperty("banked_currency", balance - amount);
    }

    List<JsonObject> addMethod(Customer cu, JsonObject b) {
        int type = (int) n(b, "payment_method_id");
        if (type == 0) throw invalid("Payment method missing", "Choose a payment method.");
        JsonObject props = new JsonObject();
        for (JsonObject pp : objs(b, "payment_processors")) {
            JsonObject p = obj(pp, "properties");
            if (p != null) props = p;
        }
        if (obj(b, "payment_processor_proxy") != null && obj(obj(b, "payment_processor_proxy"), "properties") != null)
            props = obj(obj(b, "payment_processor_proxy"), "properties");
        String token = null;
        for (String k : new String[]{"token", "one_time_token", "payment_method_token", "payment_token_id", "transient_token", "nonce"})
            if (token == null) token = str(props, k);
        boolean approved = token != null && s.gatewayTokens.containsKey(token) ? "Approved".equals(s.gatewayTokens.get(token)) : s.gatewayApproves;
        if (!approved) throw err(402, -1001, "Card declined", "The payment method could not be added.");
        String number = str(props, "card_number");
        String last4 = number != null && number.length() >= 4 ? number.substring(number.length() - 4)
                : token != null ? String.format("%04d", Math.floorMod(token.hashCode(), 10000)) : code(4);
        for (JsonObject m : cu.methods)
            if (n(m, "payment_method_id") == type && last4.equals(str(obj(m, "properties"), "last_four_digits")))
                throw err(409, 1014, "Already added", "This payment method is already saved.");
        String year = String.valueOf(str(props, "expiration_year")); // the app reads MM/yyyy
        String expiry = str(props, "expiration_month") != null ? str(props, "expiration_month") + "/" + (year.length() == 2 ? "20" + year : year) : "12/2030";
        cu.methods.forEach(m -> m.addProperty("preselected", false));
        cu.methods.add(o("id", s.nextId++, "parent_id", cu.id(), "payment_method_id", type, "preselected", true,
                "billing_country_code", str(b, "billing_country_code"), "billing_zip_code", str(b, "billing_zip_code"),
                "properties", o("card_type", String.valueOf(type), "card_label", "Card " + last4, "masked_number", "**** **** **** " + last4,
                        "last_four_digits", last4, "expiration_date", expiry)));
        return cu.methods;
    }
}
