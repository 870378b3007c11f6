/*
 * Strips a leading "vN_N." version prefix from each operation name in call and sends it to a
 * private handler. Each handler reads and changes in-memory maps keyed by user id, by session id,
 * or by "u"/"s" plus that id for carts, gifts and new-user price picks. The shopper is found from
 * api_token through user(), which falls back to user_id only when no token is sent. loggedIn moves
 * a session's guest cart into the user's cart, so sign-in and register need the session_id the
 * guest cart was kept under. Answers are built with ok, fail and obj, and withRoot copies a page's
 * fields to the top level for screens that read them there. The public methods let a test read
 * state or set what no operation sets, such as marking orders paid or shipped, releasing a
 * version, starting a theme or saving cards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The shop API of the backend stand-in: the m_action operations of user.php, common.php and
 * cart.php over an in-memory store (users, sessions, carts, wishlists, addresses, orders, reviews,
 * coupons) and the catalogue. Answers carry status 0 on success, another status and a msg when
 * refused. Orders stay unpaid: no payment is taken here, only a test may mark one paid.
 */
public class Shop {

    final Catalogue catalogue;
    String baseUrl = "";
    private int sequence = 1000;

    private final Map<String, JsonObject> usersByEmail = new LinkedHashMap<>();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    /** How often each review was shared, by review id. */
    private final Map<String, Integer> shares = new HashMap<>();
    /** Points balance by user id. */
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** Facebook ("1:" + token) and Google ("2:" + token) accounts linked to a shop user id. */
    private final Map<String, String> thirdPartyLinks = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> sessions = new LinkedHashSet<>();
    /** Cart lines by owner: "u" + user id, or "s" + session id for guests. */
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    private final Map<String, Set<String>> wishlists = new HashMap<>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private final Map<String, List<JsonObject>> reviews = new HashMap<>();
    private final Map<String, Map<String, Long>> claimedCoupons = new HashMap<>();
    /** The pictures of customised goods' cart lines, by rec id. */
    private final Map<String, byte[]> customPictures = new HashMap<>();
    /** The gift a cart picked (manzeng_id, goods_id, price), by the cart's owner as carts are keyed. */
    private final Map<String, JsonObject> gifts = new HashMap<>();
    /** The bag line (rec_id) a new shopper picked for the new-user price, by the cart's owner. */
    private final Map<String, String> newPricePicks = new HashMap<>();
    /** Letters (the message host's messages) by owner: user id, or device id for guests. */
    private final Map<String, List<JsonObject>> letters = new HashMap<>();

    Shop(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Runs one operation. The version prefix of m_action ("v3_8.") does not change what it does. */
    synchronized JsonElement call(String action, JsonObject p, BackendServer.Request r) {
        String op = action.replaceFirst("^v\\d+_\\d+\\.", "");
        switch (op) {
            case "get_huilv": return exchangeRates();
            case "common.check_update": return checkUpdate(p, r);
            case "atmosphere.index": return atmosphere();
            case "article_group": return articleGroups();
            case "privacy_policy.detail": return ok(obj("id", p.has("id") ? p.get("id").getAsString() : "0", "title", "Privacy policy",
                    "content", "We keep the data you give us to run your orders and account.",
                    "first_info", "We use cookies to run the shop.", "first_info_fr", "Nous utilisons des cookies pour la boutique.",
                    "second_info", "You choose which ones we may use.", "second_info_fr", "Vous choisissez lesquels nous utilisons.",
                    "essential_info", "Needed for the cart, log-in and checkout.", "essential_info_fr", "Indispensables au panier et au paiement.",
                    "functional_info", "Remember your language and currency.", "functional_info_fr", "Retiennent votre langue et devise.",
                    "marketing_info", "Show offers that fit you.", "marketing_info_fr", "Affichent des offres qui vous conviennent.",
                    "cookie_policy_url", baseUrl + "/m-help-id-110.html"));
            case "common.country_list": return countryList(p);
            case "address.default_country": return ok(catalogue.array("countries").get(0));
            case "get_image_code": return imageCode();
            case "user.app_sign": return signIn(p);
            case "user.app_register": return register(p);
            case "user.bind_user_account": return bindAccount(p);
            case "reset_password": return resetPassword(p);
            case "eidt_password_m": return changePassword(p);
            case "user.get_users_info_by_token": return userInfo(p, r);
            case "user.profile.save": return saveProfile(p, r);
            case "cart.get_cart_info": return cartInfo(p, r);
            case "cart.add_cart": return addToCart(p, r, false);
            case "cart.update_cart_record": return addToCart(p, r, true);
            case "edit_cart_service": return editCart(p, r);
            case "del_cart_service": return deleteCart(p, r);
            case "update_cart_goods_status_service": return selectCart(p, r);
            case "order.create_order": return createOrder(p, r);
            case "order.last_unpaid_order": return lastUnpaidOrder(p, r);
            case "order.order_list": return orderList(p, r);
            case "order.detail": return orderDetail(p, r);
            case "order.order_count": return orderCount(p, r);
            case "cancel_order": return cancelOrder(p, r);
            case "change_order_status": return ok(new JsonObject());
            case "payment.get_payment_result": return paymentResult(p, r);
            case "favorite.save": return wish(p, r, true);
            case "favorite.remove": return wish(p, r, false);
            case "get_myFavorites_service": return wishlist(p, r);
            case "address_list_by_token": return addressList(p, r);
            case "address.edit": return editAddress(p, r);
            case "address.edit_order_address": return editOrderAddress(p, r);
            case "del_address": return deleteAddress(p, r);
            case "navigation.get_navigation": return navigation(p);
            case "get_goods_by_category": return goodsByCategory(p, r);
            case "get_goods_by_search": return goodsBySearch(p, r);
            case "get_goods_by_goods_id_list": return goodsByIds(p, r);
            case "get_multiple_goods_info": return goodsByIds(p, r);
            case "get_goods_info_service": return goodsInfo(p, r);
            case "search.keyword": return popularSearches();
            case "get_goods_review": return goodsReviews(p, r);
            case "user.review.do_write_review": return writeReview(p, r);
            case "user.review.write_review_info": return writeReviewInfo(p, r);
            case "user.review.my_review_list": return myReviews(p, r);
            case "user.review.my_unreview_list": return unreviewed(p, r);
            case "coupon_center.receive": return claimCoupon(p, r);
            case "message_count_service": return messageCount(p, r);
            // CartRecommend reads data as the list itself.
            case "common.cart_bottom_recommend_list": return ok(recommend(p, r, true).getAsJsonObject("data").get("goods_list"));
            case "goods.recommend.similar_goods": return similarGoods(p, r);
            case "goods.recommend.push_recommend_goods":
            case "common.index_backup_data": return recommend(p, r, false);
            case "special.index": return specialPage(p, r);
            case "get_native_spcial_goods": return specialGoods(p, r);
            case "common.index_banner_list": return banners();
            case "common.pay_done_banner": return payDoneCoupons(p, r);
            case "get_channel_keywords": return ok(obj("list", catalogue.array("search_words")));
            case "common.get_google_deferred_link": return ok(obj("link", ""));
            case "couponCenter.get_cms_coupon_list": case "coupon_center.goods_coupon_list":
                return couponList(p, r);
            case "coupon_center.cart_coupon_list": return cartCoupons(p, r);
            case "promotion_list_service": return myCoupons(p, r);
            case "coupon_center.live_claim_coupon": return claimCoupon(p, r);
            case "new_user.get_coupon": return claimAll(p, r);
            case "cart.get_best_deals": return bestDeal(p, r);
            case "cart.get_gift_list": return giftList(p, r);
            case "cart.add_gift": return addGift(p, r);
            case "cart.drop_gift": return dropGift(p, r);
            case "cart.list_new_price_cart_goods": return newPriceGoods(p, r);
            case "cart.select_new_price_good": return selectNewPrice(p, r);
            case "cart.get_add_on_item_list": return addOnItems(p, r);
            case "checkout_info": return checkoutInfo(p, r);
            case "payment.to_common_pay": return toPay(p, r);
            case "payment.to_paypal_express": return paypalExpress(p, r);
            case "order.send_remind": case "order.order_complete": return orderAction(op, p, r);
            case "get_tracking": return tracking(p);
            case "invite.get_invite_code": return inviteCode(p, r);
            case "user.point.get_coming_expire_point": return ok(obj("point", 0, "expire_time", 0));
            case "user.point.get_used_record": return ok(obj("list", new JsonArray(), "total", 0));
            case "user.notify.goods_in_stock": case "goods.common.user_behaviour": case "save_push_param": case "pay_monitor.save":
            case "app_users_feedback": return record(op, p);
            case "send_cod_sms": return sendCodSms(p, r);
            case "community.get_buyer_show": case "community.get_my_buyer_show_list": case "community.get_liked_buyer_show_list":
                return buyerShows(op, p, r);
            case "community.get_buyer_show_detail": return buyerShowDetail(p, r);
            case "community.do_like": return like(p, r);
            case "point_to_like": return pointBalance(p, r);
            case "send_point_to_like": return givePoints(p, r);
            case "community.do_follow": return follow(p, r);
            case "community.get_followers": case "community.get_following": case "community.get_user_follow_info":
            case "like_list": return follows(op, p, r);
            case "address.city_prompt": case "address.address_prompt": case "user.address.get_address_input_tips":
            case "user.address.get_zipcode_by_city": return places(op, p);
            case "address.address_detail": return placeDetail(p);
            case "user.address.auto_complete_by_lat_lng": return nearestPlace(p);
            case "ins_goods.ins_list": return inspired(p, r);
            case "cart.buy_again.goods_list": return buyAgain(p, r);
            case "review.share": return ok(obj("share_num", shares.merge(text(p, "review_id"), 1, Integer::sum),
                    "share_url", baseUrl + "/review-" + text(p, "review_id") + ".html", "point", 0));
            default: return fail(404, "unknown m_action " + action);
        }
    }

    // ---- results -------------------------------------------------------------------------

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    /** Some screens read a goods page under data, others at the top: both carry it. */
    static JsonObject withRoot(JsonObject answer, JsonObject page) {
        for (Map.Entry<String, JsonElement> e : page.entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        return answer;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** A JSON object from name, value pairs (values: String, Number, Boolean or JsonElement). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int number(JsonObject o, String name, int otherwise) {
        try {
            return Integer.parseInt(text(o, name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private String nextId() {
        return String.valueOf(++sequence);
    }

    // ---- users ---------------------------------------------------------------------------

    /** The user of the request's api_token (m_param first, then the form), or null. */
    JsonObject user(JsonObject p, BackendServer.Request r) {
        String token = text(p, "api_token");
        if (token.isEmpty() && r != null) {
            token = r.get("api_token");
        }
        String id = tokens.get(token);
        if (id == null && !text(p, "user_id").isEmpty() && token.isEmpty()) {
            id = text(p, "user_id");
        }
        return id == null ? null : usersById.get(id);
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte b : d) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject signIn(JsonObject p) {
        String email = text(p, "email").trim().toLowerCase(Locale.ROOT);
        JsonObject user = usersByEmail.get(email);
        if (user == null || !hash(text(p, "password")).equals(passwords.get(text(user, "user_id")))) {
            // LoginFragment.handleLoginResponse shows the msg of a status-2 answer; it ignores status 1.
            return fail(2, "The email or password is incorrect.");
        }
        return loggedIn(user, p, 0);
    }

    private JsonObject register(JsonObject p) {
        String email = text(p, "email").trim().toLowerCase(Locale.ROOT);
        String password = text(p, "password");
        String source = text(p, "source_type");
        if ("1".equals(source) || "2".equals(source)) {
            JsonObject linked = thirdParty(p, email);
            if (linked != null) {
                return linked;
            }
        }
        // GoogleFacebookLoginFragment.handleLoginResult takes status 1 for "more user info needed";
        // other refusals show their msg.
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(2, "Please enter a valid email address.");
        }
        if (password.length() < 6) {
            return fail(2, "The password needs at least 6 characters.");
        }
        if (p.has("repassword") && !password.equals(text(p, "repassword"))) {
            return fail(2, "The passwords do not match.");
        }
        if (usersByEmail.containsKey(email)) {
            return fail(2, "This email is already registered.");
        }
        String id = nextId();
        String nick = text(p, "nickName").isEmpty() ? email.substring(0, email.indexOf('@')) : text(p, "nickName");
        // the first name is the name the shopper gave, if any (the personal data page checks it as a name)
        JsonObject user = obj("user_id", id, "email", email, "nickname", nick, "firstname", text(p, "nickName"), "lastname", "",
                "sex", number(p, "sex", 0), "birth_year", text(p, "year"), "birth_month", text(p, "month"),
                "birth_day", text(p, "day"), "phone", "", "avatar", text(p, "avatar"), "reg_time", System.currentTimeMillis() / 1000,
                "is_subscribe", text(p, "is_dingyue_success"));
        usersByEmail.put(email, user);
        usersById.put(id, user);
        passwords.put(id, hash(password));
        // The catalogue's new-user coupons go to the new account; the answer says so in is_send_new_user_coupon
        // (UserInfoBean, read by MainActivity.onClaimCouponsEvent, which then shows them).
        Map<String, Long> mine = claimedCoupons.computeIfAbsent(id, k -> new LinkedHashMap<>());
        for (JsonElement e : catalogue.array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("new_user") && c.get("new_user").getAsBoolean()) {
                mine.put(text(c, "coupon_id"), System.currentTimeMillis() / 1000 + c.get("days").getAsLong() * 24 * 3600);
            }
        }
        JsonObject answer = loggedIn(user, p, 1);
        answer.addProperty("is_send_new_user_coupon", mine.isEmpty() ? 0 : 1);
        return answer;
    }

    /**
     * Facebook (source_type 1) or Google (2) sign-in, after the app has the provider's token. No sign-in
     * service verifies it here: the token stands for the provider's account. A linked account signs in; without
     * an email the app must ask for one (status 1); an email that already has an account must be bound with
     * that account's password (status 3, ThirdLoginBindEmailActivity); else null: register a new account.
     */
    private JsonObject thirdParty(JsonObject p, String email) {
        String identity = text(p, "source_type") + ":" + text(p, "access_token");
        String linked = thirdPartyLinks.get(identity);
        if (linked != null) {
            return loggedIn(usersById.get(linked), p, 0);
        }
        if (email.isEmpty()) {
            return fail(1, "Please enter your e-mail.");
        }
        if (usersByEmail.containsKey(email)) {
            return fail(3, "This e-mail already has an account.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return null;
        }
        JsonObject created = register(stripSource(p));
        if (created.get("status").getAsInt() == 0) {
            thirdPartyLinks.put(identity, text(usersByEmail.get(email), "user_id"));
        }
        return created;
    }

    private static JsonObject stripSource(JsonObject p) {
        JsonObject copy = p.deepCopy();
        copy.remove("source_type");
        return copy;
    }

    /** Links a Facebook or Google account to the shop account whose email and password are given. */
    private JsonObject bindAccount(JsonObject p) {
        JsonObject user = usersByEmail.get(text(p, "email").trim().toLowerCase(Locale.ROOT));
        if (user == null || !hash(text(p, "password")).equals(passwords.get(text(user, "user_id")))) {
            return fail(2, "The email or password is incorrect.");
        }
        String type = "facebook".equals(text(p, "type")) ? "1" : "2";
        thirdPartyLinks.put(type + ":" + text(p, "token"), text(user, "user_id"));
        return ok(new JsonObject());
    }

    /** Issues a token, takes the guest cart of the session over, and answers the user's data. */
    private JsonObject loggedIn(JsonObject user, JsonObject p, int isReg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, text(user, "user_id"));
        String session = text(p, "session_id");
        List<JsonObject> guest = carts.remove("s" + session);
        if (guest != null) {
            for (JsonObject line : guest) {
                addLine(cart(user), text(line, "goods_id"), number(line, "goods_number", 1));
            }
        }
        JsonObject answer = ok(userData(user, token));
        answer.addProperty("is_reg", isReg);
        answer.addProperty("is_send_new_user_coupon", 0);
        answer.addProperty("email", text(user, "email"));
        answer.addProperty("nickName", text(user, "nickname"));
        answer.addProperty("now_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private JsonObject userData(JsonObject user, String token) {
        String id = text(user, "user_id");
        JsonObject data = user.deepCopy();
        data.remove("is_subscribe");
        data.addProperty("api_token", token);
        data.addProperty("rank_name", "Member");
        data.addProperty("is_validated", "1");
        data.addProperty("encrypt_email", Integer.toHexString(text(user, "email").hashCode()) + text(user, "email"));
        long paid = ordersOf(id).stream().filter(o -> "1".equals(text(o, "pay_status"))).count();
        data.addProperty("paid_order_num", String.valueOf(paid));
        data.addProperty("avaid_point", points.getOrDefault(id, 0));
        data.addProperty("avaid_point_money", 0);
        data.addProperty("new_coupon_notice", 0);
        data.addProperty("new_point_notice", 0);
        data.add("user_other_info", obj("address_count", addressesOf(id).size(),
                "coupon_count", claimedCoupons.getOrDefault(id, new HashMap<>()).size(),
                "fav_goods_num", String.valueOf(wishlists.getOrDefault(id, new LinkedHashSet<>()).size()),
                "order_count", ordersOf(id).size(), "cart_goods_num", count(cart(user)), "spoint", 0, "msg_num", "0"));
        return data;
    }

    private JsonObject userInfo(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        String token = text(p, "api_token").isEmpty() ? r.get("api_token") : text(p, "api_token");
        return ok(userData(user, token));
    }

    private JsonObject saveProfile(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        for (String key : new String[]{"nickname", "firstname", "lastname", "sex", "birth_year", "birth_month", "birth_day", "phone", "avatar"}) {
            if (p.has(key)) {
                user.add(key, p.get(key));
            }
        }
        // PersonalDataFragment.saveProfile sends the birthday as year, month and day.
        for (String part : new String[]{"year", "month", "day"}) {
            if (p.has(part)) {
                user.add("birth_" + part, p.get(part));
            }
        }
        return ok(userData(user, text(p, "api_token")));
    }

    private JsonObject resetPassword(JsonObject p) {
        String email = text(p, "email").trim().toLowerCase(Locale.ROOT);
        if (!usersByEmail.containsKey(email)) {
            return fail(1, "No account uses this email.");
        }
        return ok(obj("email", email, "msg", "A link to reset your password was sent to " + email + "."));
    }

    private JsonObject changePassword(JsonObject p) {
        JsonObject user = usersById.get(text(p, "user_id"));
        if (user == null || !hash(text(p, "old_password")).equals(passwords.get(text(user, "user_id")))) {
            return fail(1, "The current password is incorrect.");
        }
        if (text(p, "new_password").length() < 6 || !text(p, "new_password").equals(text(p, "re_new_password"))) {
            return fail(1, "The new passwords do not match or are too short.");
        }
        passwords.put(text(user, "user_id"), hash(text(p, "new_password")));
        return ok(new JsonObject());
    }

    private JsonObject imageCode() {
        String id = nextId();
        return obj("status", 0, "msg", "success", "verifyId", id, "imagecode", baseUrl + "/captcha/" + id + ".png",
                "is_open_login", 0, "is_open_register", 0, "expirecode", 300);
    }

    // ---- start ---------------------------------------------------------------------------

    private JsonObject exchangeRates() {
        JsonObject currency = catalogue.object("currency");
        return obj("default_currency", text(currency, "default"), "Rate", currency.get("rates"), "currency", currency.get("symbols"),
                "sign_up_type", 0, "webPaypal", obj("StutasCancel", "cancel", "StutasCancelNew", "payment_cancel",
                        "StutasDone", "done", "StutasFailed", "failed", "StutasPending", "pending"));
    }

    /** Compares the app's version with the catalogue's and hands a guest a session id. */
    private JsonObject checkUpdate(JsonObject p, BackendServer.Request r) {
        JsonObject app = catalogue.object("app");
        String version = r.get("version").isEmpty() ? text(p, "version") : r.get("version");
        boolean older = !version.isEmpty() && compareVersions(version, text(app, "version")) < 0;
        String session = text(p, "session_id").isEmpty() ? r.get("session_id") : text(p, "session_id");
        if (session.isEmpty() || !sessions.contains(session)) {
            session = UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
        }
        JsonObject data = obj("isNeedUpdate", older ? "1" : "0", "updateFrequency", text(app, "update_frequency"),
                "forcedUpdate", app.has("forced_update") ? text(app, "forced_update") : "0", "content", text(app, "update_content"), "version", text(app, "version"),
                "country_code", r.get("country_code").isEmpty() ? text(app, "country_code") : r.get("country_code"),
                "country", text(app, "country"), "isCodCountry", 0, "sessionId", session,
                // AppUpdateHelper.handleConsentResult2 parses this text: by country code, [dialog, performance, marketing, ...]
                "privacyPolicyConfig", app.has("privacy_policy_config") ? app.get("privacy_policy_config").toString() : "",
                "searchByPhotoEnable", 0, "address_auto_complete", 0, "af_switch", 0, "bd_switch", 0);
        return ok(data);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    /**
     * For a test's own call: the store publishes a new version of the app (frequency "0" never
     * asks, "1" asks once, "2" once a day; forced leaves no "later").
     */
    public synchronized void release(String version, String frequency, boolean forced) {
        JsonObject app = catalogue.object("app");
        app.addProperty("version", version);
        app.addProperty("update_frequency", frequency);
        app.addProperty("forced_update", forced ? "1" : "0");
    }

    /** The seasonal theme (skin) the store runs now; null: none. */
    private JsonObject season;

    /**
     * For a test's own call: the store starts a seasonal theme (its top logo and the eight tab
     * icons, selected and not), or ends it with null.
     */
    public synchronized void startSeason(String name) {
        if (name == null) {
            season = null;
            return;
        }
        String img = baseUrl + "/img/atmosphere/" + name + "-";
        season = obj("id", name, "logo", img + "logo.png", "is_top", 1, "is_bottom", 1, "is_goods_detail", 0,
                "home_img", img + "home.png", "home_img_select", img + "home-on.png", "new_img", img + "new.png",
                "new_img_select", img + "new-on.png", "inspiration_img", img + "inspiration.png",
                "inspiration_img_select", img + "inspiration-on.png", "account_img", img + "account.png",
                "account_img_select", img + "account-on.png", "start_time", "", "end_time", "");
    }

    /** The seasonal theme that runs, if any; else an answer that says so (nothing on top or bottom). */
    private JsonObject atmosphere() {
        JsonObject answer = ok(season != null ? season.deepCopy() : obj("id", "", "logo", "", "is_top", 0, "is_bottom", 0, "is_goods_detail", 0,
                "start_time", "", "end_time", ""));
        answer.addProperty("now_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    /** The settings page's article groups: one group of policy pages. */
    private JsonObject articleGroups() {
        JsonArray list = new JsonArray();
        String[][] pages = {{"1", "Terms and conditions", "/temp/default/articles/term.html"},
                {"2", "Privacy policy", "/m-help-id-110.html"}, {"3", "Help", "/m-help-id-115.html"}};
        for (String[] page : pages) {
            list.add(obj("id", page[0], "title", page[1], "url", baseUrl + page[2]));
        }
        JsonArray groups = new JsonArray();
        groups.add(obj("group_name", "Policies", "list", list));
        return ok(groups);
    }

    // ---- goods ---------------------------------------------------------------------------

    JsonObject goodsJson(JsonObject g, JsonObject user) {
        JsonObject cat = catalogue.category(text(g, "cat_id"));
        String id = text(g, "goods_id");
        String img = baseUrl + "/img/goods/" + id + ".png";
        boolean wished = user != null && wishlists.getOrDefault(text(user, "user_id"), new LinkedHashSet<>()).contains(id);
        return obj("goods_id", id, "goods_sn", text(g, "goods_sn"), "goods_title", text(g, "goods_title"),
                "goods_name", text(g, "goods_title"), "cat_id", text(g, "cat_id"), "cat_name", text(cat, "cat_name"),
                "shop_price", g.get("shop_price").getAsDouble(), "market_price", g.get("market_price").getAsDouble(),
                "goods_number", g.get("goods_number").getAsInt(), "goods_img", img, "goods_thumb", img, "goods_grid", img,
                "original_img", img, "is_on_sale", 1, "is_promote", 0, "is_bf", 0, "is_collect", wished ? 1 : 0, "price_label", "",
                "color", text(g, "color"), "size", text(g, "size"));
    }

    private JsonArray goodsArray(List<JsonObject> goods, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            out.add(goodsJson(g, user));
        }
        return out;
    }

    /** One page of a goods list with the paging fields the lists read. */
    private JsonObject goodsPage(List<JsonObject> goods, JsonObject p, JsonObject user) {
        int page = Math.max(1, number(p, "page", 1));
        int limit = Math.max(1, number(p, "limit", number(p, "page_size", 20)));
        int from = Math.min(goods.size(), (page - 1) * limit);
        List<JsonObject> slice = goods.subList(from, Math.min(goods.size(), from + limit));
        int pages = (goods.size() + limit - 1) / limit;
        return obj("goods_list", goodsArray(slice, user), "total", goods.size(), "cur_page", page, "total_page", pages);
    }

    /** Each top category as a header row (item_type 2), followed by its sub-categories (item_type 1). */
    private JsonObject navigation(JsonObject p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : catalogue.array("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!"0".equals(text(c, "parent_id"))) {
                continue;
            }
            // a header row shows its banner (CategorySubAdapter.convertHeader reads nav_image)
            rows.add(obj("item_type", 2, "nav_id", text(c, "cat_id"), "nav_name", text(c, "cat_name"), "node_type", text(c, "node_type"),
                    "nav_image", baseUrl + "/img/category/" + text(c, "cat_id") + ".png"));
            for (JsonElement f : catalogue.array("categories")) {
                JsonObject child = f.getAsJsonObject();
                if (text(child, "parent_id").equals(text(c, "cat_id"))) {
                    rows.add(obj("item_type", 1, "nav_id", text(child, "cat_id"), "parent_id", text(c, "cat_id"),
                            "nav_name", text(child, "cat_name"), "nav_image", baseUrl + "/img/category/" + text(child, "cat_id") + ".png",
                            "img_width", 150, "img_height", 150, "node_type", text(child, "node_type"),
                            "goods_count", catalogue.goodsIn(text(child, "cat_id")).size()));
                }
            }
        }
        return ok(obj("nav_childs", rows));
    }

    private JsonObject goodsByCategory(JsonObject p, BackendServer.Request r) {
        String cid = text(p, "cid");
        JsonObject cat = catalogue.category(cid);
        if (cat == null) {
            return fail(1, "No such category: " + cid);
        }
        // a top category's page (node_type 1) sends the sub-category picked from its label in the filter's middle slot ("0,11,0")
        String[] filter = text(p, "filter").split(",");
        String shown = number(p, "node_type", 0) == 1 && filter.length == 3 && catalogue.categoryTree(cid).contains(filter[1]) ? filter[1] : cid;
        List<JsonObject> goods = new ArrayList<>(catalogue.goodsIn(shown));
        // the sort the list asks for (search_order_by_value): by price either way, else as listed
        if (text(p, "sort").startsWith("price_")) {
            goods.sort((a, b) -> Double.compare(a.get("shop_price").getAsDouble(), b.get("shop_price").getAsDouble()));
            if ("price_desc".equals(text(p, "sort"))) {
                java.util.Collections.reverse(goods);
            }
        }
        // the refine drawer's picks (its values' keywords joined by "~") narrow the goods: within one
        // attribute any picked value, across attributes all; the price tab's key is an upper bound
        Set<String> picked = new LinkedHashSet<>(Arrays.asList(text(p, "refine").split("~")));
        JsonArray attrs = new JsonArray();
        List<JsonObject> narrowed = new ArrayList<>(goods);
        for (String attr : new String[]{"Color", "Size"}) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            goods.forEach(g -> counts.merge(text(g, attr.toLowerCase(Locale.ROOT)), 1, Integer::sum));
            JsonArray values = new JsonArray();
            Set<String> wanted = new LinkedHashSet<>();
            counts.forEach((v, n) -> {
                values.add(obj("keyword", v, "value", v, "goods_num", n, "style", picked.contains(v) ? "1" : "0", "color_hex", ""));
                if (picked.contains(v)) {
                    wanted.add(v);
                }
            });
            attrs.add(obj("search_attr_name", attr, "search_attr_name_en", attr, "search_attr_brief", attr.toLowerCase(Locale.ROOT), "search_key", values));
            narrowed.removeIf(g -> !wanted.isEmpty() && !wanted.contains(text(g, attr.toLowerCase(Locale.ROOT))));
        }
        // FilterItemFactory.parsePriceKeys: key -> {"0": words before the price, "1": the price}
        JsonObject prices = new JsonObject();
        for (int bound : new int[]{25, 50, 100}) {
            long n = goods.stream().filter(g -> g.get("shop_price").getAsDouble() <= bound).count();
            if (n > 0) {
                prices.add(String.valueOf(bound), obj("0", "Under ", "1", bound, "goods_num", n));
            }
        }
        if (!text(p, "price").isEmpty()) {
            double bound = Double.parseDouble(text(p, "price"));
            narrowed.removeIf(g -> g.get("shop_price").getAsDouble() > bound);
        }
        JsonObject page = goodsPage(narrowed, p, user(p, r));
        page.addProperty("cat_name", text(cat, "cat_name"));
        page.addProperty("node_type", text(cat, "node_type"));
        page.addProperty("result_num", narrowed.size());
        page.add("attr_list", attrs);
        page.add("price_list", prices);
        // the category label's list (GoodsByCategoryFragment): the category itself first, then the ones below it
        JsonArray categories = new JsonArray();
        catalogue.categoryTree(cid).forEach(id -> categories.add(obj("cat_id", id, "cat_name", text(catalogue.category(id), "cat_name"))));
        page.add("category_list", categories);
        return withRoot(ok(page), page);
    }

    private JsonObject goodsBySearch(JsonObject p, BackendServer.Request r) {
        String keyword = text(p, "keyword");
        JsonObject page = goodsPage(catalogue.search(keyword), p, user(p, r));
        page.addProperty("keyword", keyword);
        return withRoot(ok(page), page);
    }

    private JsonObject goodsByIds(JsonObject p, BackendServer.Request r) {
        String ids = text(p, "goods_ids_str").isEmpty() ? text(p, "goods_ids") : text(p, "goods_ids_str");
        List<JsonObject> goods = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject g = catalogue.goods(id.trim());
            // the recently viewed list sends goods_sn (util/RecentlyViewedUtil.java:35, ProductDetailFragment.kt:92)
            g = g != null ? g : catalogue.find("goods", "goods_sn", id.trim());
            if (g != null) {
                goods.add(g);
            }
        }
        JsonArray list = goodsArray(goods, user(p, r));
        JsonObject answer = ok(obj("goods_list", list));
        answer.add("goods_list", list);
        return answer;
    }

    /** The detail answer is the goods itself at the top level (the screen parses it whole). */
    private JsonObject goodsInfo(JsonObject p, BackendServer.Request r) {
        JsonObject g = catalogue.goods(text(p, "goods_id"));
        if (g == null) {
            return fail(1, "This item is no longer available.");
        }
        JsonObject user = user(p, r);
        JsonObject detail = goodsJson(g, user);
        detail.addProperty("status", 0);
        detail.addProperty("msg", "success");
        String img = text(detail, "goods_img");
        JsonArray pictures = new JsonArray();
        // the detail reads imgUrl (GoodsPicture), the add-to-cart sheet img_url (AddCartBottomSheet.parsePictures)
        pictures.add(obj("imgThumb", img, "imgUrl", img, "imgOriginal", img, "img_url", img));
        // a goods with a video (video_seconds) shows it as its second picture, served at /video/goods/ID.mp4
        if (g.has("video_seconds")) {
            pictures.add(obj("imgThumb", img, "imgUrl", img, "imgOriginal", img, "videoCover", img,
                    "videoUrl", baseUrl + "/video/goods/" + text(g, "goods_id") + ".mp4"));
        }
        detail.add("pictures", pictures);
        JsonObject model = g.has("model") ? g.getAsJsonObject("model") : new JsonObject();
        // a goods without model data comes without model_arr
        if (g.has("model")) {
            detail.addProperty("model_arr", model.toString());
        }
        List<JsonObject> goodsReviews = reviews.getOrDefault(text(g, "goods_id"), new ArrayList<>());
        detail.addProperty("review_count", goodsReviews.size());
        detail.addProperty("avg_rate_all", averageRate(goodsReviews));
        detail.add("size_over_all", sizeOverAll(goodsReviews));
        // The marketing row reads python_data's tips (JSON text; none here, so the claim-coupons entry shows) and the
        // price row spider_coupon's code (none: no copy-code coupon).
        detail.addProperty("python_data", obj("tips", new JsonArray(), "specialUrl", "").toString());
        detail.add("spider_coupon", obj("code", "", "tips", "", "use_tips", "", "copy_tip", ""));
        detail.addProperty("goods_number_tip", g.get("goods_number").getAsInt() > 0 ? "In stock" : "Out of stock");
        detail.addProperty("save_price", money(g.get("market_price").getAsDouble() - g.get("shop_price").getAsDouble()));
        // The goods of one category are one family: its colours and sizes are the picker's groups (type 8 colour,
        // type 7 size), and each member is one colour and size combination.
        JsonObject colours = new JsonObject();
        JsonObject sizes = new JsonObject();
        JsonArray members = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (JsonObject other : catalogue.goodsIn(text(g, "cat_id"))) {
            colours.add(text(other, "color"), obj("attr_value", text(other, "color"), "goods_thumb", baseUrl + "/img/goods/" + text(other, "goods_id") + ".png"));
            sizes.add(text(other, "size"), obj("attr_value", text(other, "size"), "data_tips", text(other, "size")));
            members.add(obj("goods_id", text(other, "goods_id"), "goods_number", other.get("goods_number").getAsInt(), "is_on_sale", 1,
                    "Color", text(other, "color"), "Size", text(other, "size")));
            if (!other.equals(g)) {
                recommend.add(goodsJson(other, user));
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(obj("type", 8, "nameEn", "Color", "name", "Color", "list", colours));
        groups.add(obj("type", 7, "nameEn", "Size", "name", "Size", "list", sizes));
        // The SKU pickers read both as arrays (RgSkuLayout.bindData).
        detail.add("same_goods_list", groups);
        detail.add("all_same_goods_list", members);
        detail.addProperty("is_suit_goods", 0);
        // a customised goods takes the shopper's picture, up to upload_max_size MB (AddCartBottomSheet.bindGoodsDetail)
        detail.addProperty("is_custom_goods", number(g, "is_custom_goods", 0));
        detail.addProperty("upload_max_size", number(g, "upload_max_size", 0));
        detail.addProperty("recommendGoods", recommend.toString());
        JsonArray latest = new JsonArray();
        for (JsonObject review : goodsReviews.subList(0, Math.min(3, goodsReviews.size()))) {
            latest.add(show(review, user == null ? "" : text(user, "user_id")));
        }
        detail.addProperty("review", latest.toString());
        JsonObject attrs = obj("Color", text(g, "color"), "Size", text(g, "size"));
        model.entrySet().forEach(e -> attrs.add(e.getKey(), e.getValue()));
        JsonArray attrTable = new JsonArray();
        attrTable.add(obj("attr", attrs.toString()));
        detail.addProperty("phone_attr_table", attrTable.toString());
        detail.addProperty("wap_link", baseUrl + "/goods-" + text(g, "goods_id") + ".html");
        detail.addProperty("size_guide_url", baseUrl + "/m-help-id-115.html?size_guide=" + text(g, "goods_id"));
        return detail;
    }

    /**
     * How the reviews found the fit (review_size.overall: 1 small, 2 true to size, 3 large), as fractions that
     * the rating header reads (GoodsDetailRatingItemView.setData); reviews without a fit count in none.
     */
    private static JsonObject sizeOverAll(List<JsonObject> list) {
        int[] fit = new int[4];
        list.forEach(v -> fit[v.get("review_size") instanceof JsonObject
                ? Math.max(0, Math.min(3, number(v.getAsJsonObject("review_size"), "overall", 0))) : 0]++);
        double reviewed = Math.max(1, list.size());
        return obj("small", String.valueOf(money(fit[1] / reviewed)), "ok", String.valueOf(money(fit[2] / reviewed)),
                "big", String.valueOf(money(fit[3] / reviewed)));
    }

    private static double averageRate(List<JsonObject> list) {
        double sum = 0;
        for (JsonObject review : list) {
            sum += number(review, "rate_overall", 0);
        }
        return list.isEmpty() ? 0 : money(sum / list.size());
    }

    // ---- cart ----------------------------------------------------------------------------

    /** The cart of the user, or of the session; a guest without a session gets one. */
    private List<JsonObject> cart(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user != null) {
            return cart(user);
        }
        String session = text(p, "session_id");
        if (session.isEmpty()) {
            session = UUID.randomUUID().toString().replace("-", "");
            p.addProperty("session_id", session);
        }
        sessions.add(session);
        return carts.computeIfAbsent("s" + session, k -> new ArrayList<>());
    }

    private List<JsonObject> cart(JsonObject user) {
        return carts.computeIfAbsent("u" + text(user, "user_id"), k -> new ArrayList<>());
    }

    private static int count(List<JsonObject> cart) {
        int n = 0;
        for (JsonObject line : cart) {
            n += number(line, "goods_number", 0);
        }
        return n;
    }

    /** Adds num of a goods to the cart; false when the stock does not cover the cart's new total. */
    private boolean addLine(List<JsonObject> cart, String goodsId, int num) {
        JsonObject g = catalogue.goods(goodsId);
        if (g == null || num <= 0) {
            return false;
        }
        int stock = g.get("goods_number").getAsInt();
        for (JsonObject line : cart) {
            if (text(line, "goods_id").equals(goodsId)) {
                int total = number(line, "goods_number", 0) + num;
                if (total > stock) {
                    return false;
                }
                line.addProperty("goods_number", total);
                return true;
            }
        }
        if (num > stock) {
            return false;
        }
        cart.add(obj("rec_id", nextId(), "goods_id", goodsId, "goods_number", num, "is_checked", "1",
                "addtime", System.currentTimeMillis() / 1000));
        return true;
    }

    private JsonObject addToCart(JsonObject p, BackendServer.Request r, boolean edit) {
        List<JsonObject> cart = cart(p, r);
        if (edit) {
            cart.removeIf(line -> text(line, "rec_id").equals(text(p, "update_rec_id")));
        }
        JsonArray outOfStock = new JsonArray();
        JsonArray list = p.has("list") && p.get("list").isJsonArray() ? p.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0 && p.has("goods_id")) {
            list.add(obj("goods_id", text(p, "goods_id"), "num", number(p, "num", 1)));
        }
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = catalogue.goods(text(item, "goods_id"));
            if (g != null && number(g, "is_custom_goods", 0) == 1) {
                // A customised goods comes with the shopper's picture as the file parts custom_original_img and
                // custom_thumb_img (ProductViewModel.buildCartRequest); each picture is a line of its own.
                byte[] picture = r == null ? null : r.files.get("custom_original_img");
                if (picture == null || picture.length == 0) {
                    return fail(1, "Please upload your picture.");
                }
                if (number(item, "num", 1) > g.get("goods_number").getAsInt()) {
                    outOfStock.add(text(item, "goods_id"));
                    continue;
                }
                String recId = nextId();
                customPictures.put(recId, picture);
                cart.add(obj("rec_id", recId, "goods_id", text(g, "goods_id"), "goods_number", number(item, "num", 1), "is_checked", "1",
                        "addtime", System.currentTimeMillis() / 1000, "custom_thumb_img", baseUrl + "/img/custom/" + recId + ".jpg"));
                continue;
            }
            if (!addLine(cart, text(item, "goods_id"), number(item, "num", 1))) {
                outOfStock.add(text(item, "goods_id"));
            }
        }
        return ok(obj("session_id", text(p, "session_id"), "cart_num", count(cart), "out_of_stock_goods_ids", outOfStock,
                "is_seckill_exceed", 0));
    }

    private JsonObject findLine(List<JsonObject> cart, String recId) {
        for (JsonObject line : cart) {
            if (text(line, "rec_id").equals(recId)) {
                return line;
            }
        }
        return null;
    }

    private JsonObject editCart(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        JsonObject line = findLine(cart, text(p, "rec_id"));
        if (line == null) {
            return fail(1, "This item is no longer in your bag.");
        }
        int num = number(p, "num", 1);
        if (num > catalogue.goods(text(line, "goods_id")).get("goods_number").getAsInt()) {
            return fail(1, "Not enough stock.");
        }
        if (num <= 0) {
            cart.remove(line);
        } else {
            line.addProperty("goods_number", num);
        }
        return ok(obj("cart_num", count(cart)));
    }

    private JsonObject deleteCart(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        Set<String> ids = new LinkedHashSet<>(List.of(text(p, "rec_id").split(",")));
        JsonObject user = user(p, r);
        for (Iterator<JsonObject> it = cart.iterator(); it.hasNext(); ) {
            JsonObject line = it.next();
            if (ids.contains(text(line, "rec_id"))) {
                it.remove();
                if (number(p, "is_collect", 0) == 1 && user != null) {
                    wishlists.computeIfAbsent(text(user, "user_id"), k -> new LinkedHashSet<>()).add(text(line, "goods_id"));
                }
            }
        }
        return ok(obj("cart_num", count(cart)));
    }

    /** select: comma-separated rec ids, or "all"; is_checked: 1 or 0. */
    private JsonObject selectCart(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        String select = text(p, "select");
        Set<String> ids = new LinkedHashSet<>(List.of(select.split(",")));
        for (JsonObject line : cart) {
            if ("all".equals(select) || ids.contains(text(line, "rec_id")) || ids.contains(text(line, "goods_sn"))
                    || ids.contains(text(catalogue.goods(text(line, "goods_id")), "goods_sn"))) {
                line.addProperty("is_checked", number(p, "is_checked", 1) == 1 ? "1" : "0");
            }
        }
        return cartInfo(p, r);
    }

    /** The cart in the shape the cart screen parses: goods groups as JSON text, checked totals. */
    private JsonObject cartInfo(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        JsonObject user = user(p, r);
        String newPriceRec = newPriceLine(cart, p, r);
        JsonArray enabled = new JsonArray();
        JsonArray disabled = new JsonArray();
        double checkedPrice = 0;
        double saved = 0;
        int checkedCount = 0;
        for (JsonObject line : cart) {
            JsonObject g = catalogue.goods(text(line, "goods_id"));
            JsonObject row = goodsJson(g, user);
            int num = number(line, "goods_number", 1);
            boolean newPrice = text(line, "rec_id").equals(newPriceRec);
            double price = price(line, newPriceRec);
            if (newPrice) {
                row.addProperty("price_label", "user_exclusive_price");
            }
            row.addProperty("rec_id", text(line, "rec_id"));
            row.addProperty("user_id", user == null ? "0" : text(user, "user_id"));
            row.addProperty("goods_number", num);
            row.addProperty("goods_price", price);
            row.addProperty("max_goods_number", g.get("goods_number").getAsInt());
            row.addProperty("available_stock", g.get("goods_number").getAsInt());
            row.addProperty("is_checked", text(line, "is_checked"));
            row.addProperty("subtotal", String.valueOf(money(price * num)));
            row.addProperty("goods_attr", "Color: " + text(g, "color") + " Size: " + text(g, "size"));
            row.addProperty("is_custom_goods", number(g, "is_custom_goods", 0));
            row.addProperty("custom_thumb_img", text(line, "custom_thumb_img"));
            if (g.get("goods_number").getAsInt() < num) {
                row.addProperty("is_disable", 1);
                disabled.add(row);
            } else {
                enabled.add(row);
                if ("1".equals(text(line, "is_checked"))) {
                    checkedPrice += price * num;
                    saved += (g.get("market_price").getAsDouble() - price) * num;
                    checkedCount += num;
                }
            }
        }
        // The gift offer: a bag whose checked goods reach the offer's amount may pick one of its gifts, listed
        // apart from the goods (CartBean reads "gift") at the gift's price; below the amount the pick is dropped.
        JsonObject offer = catalogue.array("gift_offers").size() > 0 ? catalogue.array("gift_offers").get(0).getAsJsonObject() : null;
        JsonObject gift = gifts.get(owner(p, r));
        if (gift != null && checkedPrice < giftOffer(text(gift, "manzeng_id")).get("amount").getAsDouble()) {
            gifts.remove(owner(p, r));
            gift = null;
        }
        JsonArray giftRows = new JsonArray();
        if (gift != null) {
            JsonObject g = catalogue.goods(text(gift, "goods_id"));
            giftRows.add(obj("goods_id", text(g, "goods_id"), "goods_sn", text(g, "goods_sn"), "goods_title", text(g, "goods_title"),
                    "goods_img", baseUrl + "/img/goods/" + text(g, "goods_id") + ".png", "goods_price", String.valueOf(gift.get("price").getAsDouble()),
                    "goods_attr", "Color: " + text(g, "color") + " Size: " + text(g, "size"), "manzeng_id", text(gift, "manzeng_id"),
                    "out_of_stock", g.get("goods_number").getAsInt() > 0 ? 0 : 1));
            checkedPrice += gift.get("price").getAsDouble();
        }
        double missing = offer == null ? 0 : offer.get("amount").getAsDouble() - (checkedPrice - (gift == null ? 0 : gift.get("price").getAsDouble()));
        String giftTip = missing > 0 ? "Add $" + String.format(Locale.US, "%.2f", missing) + " more to pick a free gift." : "Pick your free gift.";
        JsonArray groups = new JsonArray();
        if (enabled.size() > 0) {
            // A group's head row (CartTip) reads "tips".
            groups.add(obj("tips", "Ships from warehouse", "type", "1", "list", enabled));
        }
        JsonObject data = obj("enable_goods", groups.toString(),
                "disable_goods", obj("tips", "Sold out", "list", disabled).toString(),
                "gift", giftRows.toString(), "free_goods", "[]", "is_free_post", checkedPrice >= 49 ? 1 : 0,
                "free_shipping_need_amount", String.valueOf(money(Math.max(0, 49 - checkedPrice))),
                "free_shipping_tips", checkedPrice >= 49 ? "You get free shipping." : "Add more to get free shipping over $49.",
                "show_free_shipping_list", checkedPrice < 49, "has_gift_activity", offer != null && enabled.size() > 0,
                // PayPal Express (paypalExpress) is offered for a bag with goods.
                "isShowExpPp", enabled.size() > 0,
                "gift_tip", giftTip, "show_price_reduce_tips", 0,
                "total_count", count(cart), "checked_count", checkedCount, "checked_goods_price", money(checkedPrice),
                "checked_save_price", money(saved), "disable_msg", disabled.size() > 0 ? "Some items in your bag are sold out." : "",
                "ext_user_info", obj("have_new_user_coupon", 0), "session_id", text(p, "session_id"),
                // Below free shipping the bag offers add-on goods: the price bands (FreeShipActivity's tabs, as JSON
                // text) and a few of their pictures.
                "addon_item_part_list", checkedPrice < 49 ? addOnParts().toString() : "",
                "addon_item_part_image", addOnImages(cart, checkedPrice),
                "superGoodsList", superGoods(cart, user));
        return ok(data);
    }

    /** The upsell pop-up: the offer's goods in stock that the bag lacks; it pops up (pop_type 1) over a bag with goods. */
    private JsonObject superGoods(List<JsonObject> cart, JsonObject user) {
        JsonObject offer = catalogue.object("super_goods");
        JsonArray goods = new JsonArray();
        for (JsonElement e : offer.getAsJsonArray("goods")) {
            JsonObject g = catalogue.goods(e.getAsString());
            if (g.get("goods_number").getAsInt() > 0 && cart.stream().noneMatch(line -> text(line, "goods_id").equals(text(g, "goods_id")))) {
                goods.add(goodsJson(g, user));
            }
        }
        return obj("pop_type", cart.isEmpty() || goods.size() == 0 ? 0 : 1, "pop_rate", offer.get("pop_rate").getAsLong(),
                "pop_title", text(offer, "pop_title"), "pop_tips", text(offer, "pop_tips"), "btn_title", text(offer, "btn_title"), "goods_list", goods);
    }

    /** A shopper without a paid order (a guest too) gets one line of the bag at its goods' new_user_price. */
    private boolean isNewShopper(JsonObject user) {
        return user == null || ordersOf(text(user, "user_id")).stream().noneMatch(o -> "1".equals(text(o, "pay_status")));
    }

    /** A bag line's unit price: its goods' new_user_price on the line newPriceLine names, else the shop price. */
    private double price(JsonObject line, String newPriceRec) {
        JsonObject g = catalogue.goods(text(line, "goods_id"));
        return g.get(text(line, "rec_id").equals(newPriceRec) ? "new_user_price" : "shop_price").getAsDouble();
    }

    /** The rec_id of the bag's line at the new-user price: the picked one, else the first of a new-user price goods. */
    private String newPriceLine(List<JsonObject> cart, JsonObject p, BackendServer.Request r) {
        if (!isNewShopper(user(p, r))) {
            return null;
        }
        String picked = newPricePicks.get(owner(p, r));
        String first = null;
        for (JsonObject line : cart) {
            if (catalogue.goods(text(line, "goods_id")).has("new_user_price")) {
                if (text(line, "rec_id").equals(picked)) {
                    return picked;
                }
                first = first == null ? text(line, "rec_id") : first;
            }
        }
        return first;
    }

    /** The bag's lines of new-user price goods, at that price; the one that has it is selected. */
    private JsonObject newPriceGoods(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        String chosen = newPriceLine(cart, p, r);
        JsonArray list = new JsonArray();
        for (JsonObject line : cart) {
            JsonObject g = catalogue.goods(text(line, "goods_id"));
            if (chosen != null && g.has("new_user_price")) {
                list.add(obj("rec_id", text(line, "rec_id"), "goods_id", text(g, "goods_id"), "goods_title", text(g, "goods_title"),
                        "goods_img", baseUrl + "/img/goods/" + text(g, "goods_id") + ".png", "shop_price", String.valueOf(g.get("new_user_price").getAsDouble()),
                        "is_selected", text(line, "rec_id").equals(chosen) ? 1 : 0));
            }
        }
        return ok(list);
    }

    private JsonObject selectNewPrice(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        JsonObject line = findLine(cart, text(p, "rec_id"));
        if (!isNewShopper(user(p, r)) || line == null || !catalogue.goods(text(line, "goods_id")).has("new_user_price")) {
            return fail(1, "There is no such offer now.");
        }
        newPricePicks.put(owner(p, r), text(line, "rec_id"));
        return ok(new JsonObject());
    }

    private JsonArray addOnImages(List<JsonObject> cart, double checkedPrice) {
        JsonArray images = new JsonArray();
        for (int part = 0; part < ADD_ON_PARTS.length && checkedPrice < 49; part++) {
            for (JsonObject g : addOnGoods(cart, part)) {
                if (images.size() < 3) {
                    images.add(baseUrl + "/img/goods/" + text(g, "goods_id") + ".png");
                }
            }
        }
        return images;
    }

    /** The cart's owner as carts are keyed: "u" + user id, or "s" + session id (after cart(p, r) gave one). */
    private String owner(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        return user != null ? "u" + text(user, "user_id") : "s" + text(p, "session_id");
    }

    private JsonObject giftOffer(String manzengId) {
        for (JsonElement e : catalogue.array("gift_offers")) {
            if (text(e.getAsJsonObject(), "manzeng_id").equals(manzengId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The price of the cart's checked goods that are in stock, as the cart's total counts them. */
    private double checkedGoodsPrice(List<JsonObject> cart) {
        double total = 0;
        for (JsonObject line : cart) {
            JsonObject g = catalogue.goods(text(line, "goods_id"));
            int num = number(line, "goods_number", 1);
            if ("1".equals(text(line, "is_checked")) && g.get("goods_number").getAsInt() >= num) {
                total += g.get("shop_price").getAsDouble() * num;
            }
        }
        return total;
    }

    /** The gift offers as tabs (GEntry): the amount to reach, its manzeng_id, and its gifts at their gift price. */
    private JsonObject giftList(JsonObject p, BackendServer.Request r) {
        cart(p, r);
        JsonObject user = user(p, r);
        JsonObject chosen = gifts.get(owner(p, r));
        JsonArray tabs = new JsonArray();
        for (JsonElement e : catalogue.array("gift_offers")) {
            JsonObject offer = e.getAsJsonObject();
            JsonArray goods = new JsonArray();
            for (JsonElement ge : offer.getAsJsonArray("gifts")) {
                JsonObject g = catalogue.goods(text(ge.getAsJsonObject(), "goods_id"));
                JsonObject row = goodsJson(g, user);
                row.addProperty("shop_price", ge.getAsJsonObject().get("price").getAsDouble());
                row.addProperty("out_of_stock", g.get("goods_number").getAsInt() > 0 ? 0 : 1);
                row.addProperty("is_added", chosen != null && text(chosen, "goods_id").equals(text(g, "goods_id")) ? 1 : 0);
                goods.add(row);
            }
            String amount = String.valueOf(offer.get("amount").getAsDouble());
            tabs.add(obj("manzeng_id", text(offer, "manzeng_id"), "amount", amount, "amount_format", amount,
                    "is_selected", chosen != null && text(chosen, "manzeng_id").equals(text(offer, "manzeng_id")) ? 1 : 0, "goods_list", goods));
        }
        JsonObject answer = ok(tabs);
        answer.addProperty("now_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    /** Picks a gift (goods_sn) of an offer (manzeng_id) for the cart; it replaces the gift picked before. */
    private JsonObject addGift(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        JsonObject offer = giftOffer(text(p, "manzeng_id"));
        if (offer == null) {
            return fail(1, "There is no such offer now.");
        }
        JsonObject gift = null;
        for (JsonElement e : offer.getAsJsonArray("gifts")) {
            JsonObject g = catalogue.goods(text(e.getAsJsonObject(), "goods_id"));
            if (text(g, "goods_sn").equals(text(p, "goods_sn")) || text(g, "goods_id").equals(text(p, "goods_sn"))) {
                gift = obj("manzeng_id", text(offer, "manzeng_id"), "goods_id", text(g, "goods_id"), "price", e.getAsJsonObject().get("price").getAsDouble());
                if (g.get("goods_number").getAsInt() <= 0) {
                    return fail(1, "This gift is sold out.");
                }
            }
        }
        if (gift == null) {
            return fail(1, "This goods is not a gift of the offer.");
        }
        double missing = offer.get("amount").getAsDouble() - checkedGoodsPrice(cart);
        if (missing > 0) {
            return fail(1, "Add $" + String.format(Locale.US, "%.2f", missing) + " more to get this gift.");
        }
        gifts.put(owner(p, r), gift);
        return ok(obj("session_id", text(p, "session_id"), "cart_num", count(cart)));
    }

    private JsonObject dropGift(JsonObject p, BackendServer.Request r) {
        cart(p, r);
        JsonObject gift = gifts.get(owner(p, r));
        if (gift != null && text(gift, "manzeng_id").equals(text(p, "manzeng_id"))) {
            gifts.remove(owner(p, r));
        }
        return ok(new JsonObject());
    }

    /** The picture uploaded with a customised goods' cart line (test accessor). */
    public synchronized byte[] customPicture(String recId) {
        return customPictures.get(recId);
    }

    // ---- orders --------------------------------------------------------------------------

    private List<JsonObject> ordersOf(String userId) {
        return orders.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private JsonObject createOrder(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        String userId = text(user, "user_id");
        List<JsonObject> cart = cart(user);
        Set<String> wanted = new LinkedHashSet<>(List.of(text(p, "checkout_goods_ids").split(",")));
        wanted.remove("");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : cart) {
            boolean chosen = wanted.isEmpty() ? "1".equals(text(line, "is_checked")) : wanted.contains(text(line, "goods_id"))
                    || wanted.contains(text(line, "rec_id"));
            if (chosen) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return fail(1, "There is nothing to check out in your bag.");
        }
        JsonObject address = null;
        for (JsonObject a : addressesOf(userId)) {
            if (text(a, "address_id").equals(text(p, "addressId")) || (address == null && "1".equals(text(a, "is_default")))) {
                address = a;
            }
        }
        if (address == null) {
            return fail(1, "Please add a shipping address.");
        }
        // Cash on delivery takes the code that send_cod_sms sent to the address's phone.
        if ("Cod".equals(text(p, "pay_id")) && !text(p, "sms_code").equals(codCodes.get(text(address, "tel")))) {
            return fail(1, "The verification code is not right.");
        }
        JsonArray goods = new JsonArray();
        double amount = 0;
        String newPriceRec = newPriceLine(cart, p, r);
        for (JsonObject line : lines) {
            JsonObject g = catalogue.goods(text(line, "goods_id"));
            int num = number(line, "goods_number", 1);
            if (num > g.get("goods_number").getAsInt()) {
                return fail(1, text(g, "goods_title") + " is out of stock.");
            }
            JsonObject row = goodsJson(g, user);
            row.addProperty("goods_number", num);
            row.addProperty("goods_price", price(line, newPriceRec));
            row.addProperty("subtotal", String.valueOf(money(price(line, newPriceRec) * num)));
            row.addProperty("rec_id", text(line, "rec_id"));
            row.addProperty("is_review", 0);
            goods.add(row);
            amount += price(line, newPriceRec) * num;
        }
        double shipping = shippingFee(shippingMethods(amount), text(p, "shipping_id"));
        double couponSave = couponDiscount(userId, text(p, "promotion_code"), amount);
        for (JsonObject line : lines) {
            JsonObject g = catalogue.goods(text(line, "goods_id"));
            g.addProperty("goods_number", g.get("goods_number").getAsInt() - number(line, "goods_number", 1));
        }
        cart.removeAll(lines);
        long now = System.currentTimeMillis() / 1000;
        String id = nextId();
        String sn = "U" + now + id;
        JsonObject order = obj("order_id", id, "order_sn", sn, "user_id", userId, "order_status", "0",
                "order_status_str", "Unpaid", "pay_status", "0", "pay_id", text(p, "pay_id"), "pay_name", text(p, "pay_id"),
                "add_time", now, "order_time", new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new java.util.Date(now * 1000)),
                "cancel_time", 24 * 3600, "goods_amount", money(amount),
                "shipping_fee", shipping, "coupon_save", couponSave, "coupon_code", text(p, "promotion_code"),
                "promotion_code", text(p, "promotion_code"), "order_amount", money(amount + shipping - couponSave),
                "order_currency", text(p, "order_currency").isEmpty() ? "USD" : text(p, "order_currency"),
                "order_currency_Sign", "$", "order_rate", "1", "pay_url", baseUrl + "/payment/" + sn + ".html",
                "is_payable", true, "goods_list", goods, "address_info", address, "consignee",
                text(address, "firstname") + " " + text(address, "lastname"), "address", text(address, "addressline1"),
                "city", text(address, "city"), "country", text(address, "country"), "province", text(address, "province"),
                "zipcode", text(address, "zipcode"), "tel", text(address, "tel"), "email", text(user, "email"),
                "ship_no_arr", new JsonArray(), "track_list", new JsonArray());
        ordersOf(userId).add(0, order);
        letters(userId).add(0, letter("1", "Order " + sn + " placed", "Your order of $" + text(order, "order_amount")
                + " is waiting for payment.", "rosegal://action?actiontype=0"));
        return ok(obj("order_id", id, "order_sn", sn, "order_amount", text(order, "order_amount"), "pay_url", text(order, "pay_url"),
                "pay_id", text(p, "pay_id"), "order_status", "0"));
    }

    private double couponDiscount(String userId, String code, double amount) {
        if (code.isEmpty()) {
            return 0;
        }
        for (JsonElement e : catalogue.array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            Long until = claimedCoupons.getOrDefault(userId, new HashMap<>()).get(text(c, "coupon_id"));
            if (text(c, "code").equalsIgnoreCase(code) && until != null && until > System.currentTimeMillis() / 1000
                    && amount >= c.get("need_amount").getAsDouble()) {
                claimedCoupons.get(userId).remove(text(c, "coupon_id"));
                return c.get("discount").getAsDouble();
            }
        }
        return 0;
    }

    /** For a test's own call only: marks an order paid (no run of the app can). */
    public synchronized boolean markPaid(String orderSn) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject o : list) {
                if (text(o, "order_sn").equals(orderSn)) {
                    o.addProperty("pay_status", "1");
                    o.addProperty("order_status", "1");
                    o.addProperty("order_status_str", "Paid");
                    o.addProperty("is_payable", false);
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject findOrder(JsonObject user, String idOrSn) {
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            if (text(o, "order_id").equals(idOrSn) || text(o, "order_sn").equals(idOrSn)) {
                return o;
            }
        }
        return null;
    }

    /** Whole seconds left to pay, counted from the moment of ordering (a just-placed order has less than its full window). */
    private static long secondsLeft(JsonObject o) {
        return Math.max(0, ((o.get("add_time").getAsLong() + o.get("cancel_time").getAsLong()) * 1000 - System.currentTimeMillis()) / 1000);
    }

    private JsonObject lastUnpaidOrder(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            if ("0".equals(text(o, "order_status"))) {
                JsonObject detail = o.deepCopy();
                detail.addProperty("cancel_time", secondsLeft(o));
                // OrderDialogHelper.showUnpayOrderDialog lays out sku_count thumbnails from goods_list
                return ok(obj("order_detail", detail, "sku_count", o.getAsJsonArray("goods_list").size()));
            }
        }
        return ok(new JsonObject());
    }

    /** order_type: 0 all, 1 unpaid, 2 paid, 3 cancelled. */
    private JsonObject orderList(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        // The list's tabs: 0 all, 1 unpaid (0), 2 processing (paid, 1), 3 shipped (3) or delivered (4), 4 refund (12).
        // This shop sets 0 (placed), 1 (paid), 3 (shipped: a test's markShipped), 4 (received) and 11 (cancelled).
        String[][] statusOfType = {null, {"0"}, {"1"}, {"3", "4"}, {"12"}};
        int type = number(p, "order_type", 0);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            if (type <= 0 || type >= statusOfType.length || Arrays.asList(statusOfType[type]).contains(text(o, "order_status"))) {
                JsonObject row = o.deepCopy();
                row.add("order_goods", o.get("goods_list"));
                chosen.add(row);
            }
        }
        int page = Math.max(1, number(p, "page", 1));
        int size = Math.max(1, number(p, "page_size", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            list.add(chosen.get(i));
        }
        JsonObject answer = ok(obj("list", list, "now_time", System.currentTimeMillis() / 1000, "total", chosen.size(), "page", page,
                "total_page", (chosen.size() + size - 1) / size));
        answer.addProperty("now_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private JsonObject orderDetail(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "order_id").isEmpty() ? text(p, "order_sn") : text(p, "order_id"));
        if (order == null) {
            return fail(1, "No such order.");
        }
        // The detail screen reads the goods in groups (one group here), the lists read them flat.
        JsonObject detail = order.deepCopy();
        JsonArray groups = new JsonArray();
        groups.add(obj("python_type", "", "tips", "", "list", order.get("goods_list")));
        detail.add("goods_list", groups);
        detail.addProperty("cancel_time", secondsLeft(order));
        // the detail's buy-again button (OrderDetailFragment.renderButtons): every order but an unpaid one
        detail.addProperty("is_show_buy_again", "0".equals(text(order, "order_status")) ? 0 : 1);
        return ok(detail);
    }

    private JsonObject orderCount(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        int unpaid = 0;
        int paid = 0;
        int shipped = 0;
        List<JsonObject> orders = ordersOf(text(user, "user_id"));
        for (JsonObject o : orders) {
            unpaid += "0".equals(text(o, "order_status")) ? 1 : 0;
            paid += "1".equals(text(o, "order_status")) ? 1 : 0;
            shipped += "3".equals(text(o, "order_status")) || "4".equals(text(o, "order_status")) ? 1 : 0;
        }
        return ok(obj("all", orders.size(), "unpaid", unpaid, "processing", paid, "shipped", shipped, "refund", 0, "review", 0));
    }

    /** The IM chat's self-service (ImSocket, Hosts): the orders of the shopper with this e-mail, newest first. */
    synchronized List<JsonObject> ordersOfEmail(String email) {
        JsonObject user = usersByEmail.get(email);
        return user == null ? new ArrayList<>() : ordersOf(text(user, "user_id"));
    }

    /** The IM chat's self-service cancels an order of the shopper with this e-mail as order.cancel_order does. */
    synchronized JsonObject cancelOrderOf(String email, String orderSn) {
        JsonObject user = usersByEmail.get(email);
        return cancelOrder(obj("user_id", user == null ? "" : text(user, "user_id"), "order_sn", orderSn), null);
    }

    private JsonObject cancelOrder(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "order_id").isEmpty() ? text(p, "order_sn") : text(p, "order_id"));
        if (order == null || !"0".equals(text(order, "order_status"))) {
            JsonObject refused = fail(1, "Only an unpaid order can be cancelled.");
            refused.addProperty("result", "Only an unpaid order can be cancelled.");
            return refused;
        }
        order.addProperty("order_status", "11");
        order.addProperty("order_status_str", "Cancelled");
        order.addProperty("is_payable", false);
        for (JsonElement e : order.getAsJsonArray("goods_list")) {
            JsonObject g = catalogue.goods(text(e.getAsJsonObject(), "goods_id"));
            g.addProperty("goods_number", g.get("goods_number").getAsInt() + number(e.getAsJsonObject(), "goods_number", 0));
        }
        JsonObject answer = ok(obj("order_id", text(order, "order_id"), "order_status", "11"));
        answer.addProperty("result", "ok");
        return answer;
    }

    /** No payment provider stands behind this: an order is paid only once a test marked it so. */
    private JsonObject paymentResult(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "order_sn").isEmpty() ? text(p, "order_id") : text(p, "order_sn"));
        if (order == null) {
            return fail(1, "No such order.");
        }
        boolean paid = "1".equals(text(order, "pay_status"));
        // The fields OrderPayHelper.queryPaymentResult reads (PayResultBean).
        return ok(obj("order_sn", text(order, "order_sn"), "pay_status", paid ? 1 : 0, "is_paid", paid,
                "order_amount", text(order, "order_amount"), "amount", order.get("order_amount").getAsDouble(),
                "pay_name", text(order, "pay_name"), "pay_code", text(order, "pay_id"), "coupon_code", text(order, "coupon_code"),
                "order_currency", text(order, "order_currency"), "order_sign", text(order, "order_currency_Sign"),
                "order_rate", text(order, "order_rate"), "pay_deduct_amount", 0));
    }

    // ---- wishlist, addresses ----------------------------------------------------------------

    private JsonObject wish(JsonObject p, BackendServer.Request r, boolean add) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        Set<String> set = wishlists.computeIfAbsent(text(user, "user_id"), k -> new LinkedHashSet<>());
        for (String id : text(p, "goods_ids").isEmpty() ? new String[]{text(p, "goods_id")} : text(p, "goods_ids").split(",")) {
            if (catalogue.goods(id.trim()) == null) {
                continue;
            }
            if (add) {
                set.add(id.trim());
            } else {
                set.remove(id.trim());
            }
        }
        return ok(obj("fav_goods_num", set.size()));
    }

    private JsonObject wishlist(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        List<JsonObject> goods = new ArrayList<>();
        for (String id : wishlists.getOrDefault(text(user, "user_id"), new LinkedHashSet<>())) {
            goods.add(catalogue.goods(id));
        }
        // The wishlist screen reads the page's goods from the top level of the answer.
        JsonObject page = goodsPage(goods, p, user);
        JsonObject answer = ok(page);
        answer.add("list", page.get("goods_list"));
        answer.addProperty("show_popup", false);
        answer.addProperty("show_price_reduce_tips", false);
        return answer;
    }

    private List<JsonObject> addressesOf(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private JsonObject addressList(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        JsonArray list = new JsonArray();
        addressesOf(text(user, "user_id")).forEach(list::add);
        JsonObject answer = ok(obj("consignee_list", list));
        answer.add("consignee_list", list);
        return answer;
    }

    /** Adds an address (no or unknown address_id) or changes one; one default at most. */
    private JsonObject editAddress(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        for (String required : new String[]{"firstname", "addressline1", "city", "country", "tel"}) {
            if (text(p, required).trim().isEmpty()) {
                return fail(1, "Please fill in " + required + ".");
            }
        }
        List<JsonObject> list = addressesOf(text(user, "user_id"));
        JsonObject address = null;
        for (JsonObject a : list) {
            if (text(a, "address_id").equals(text(p, "address_id"))) {
                address = a;
            }
        }
        if (address == null) {
            address = obj("address_id", nextId());
            list.add(address);
        }
        for (String key : new String[]{"country", "province", "city", "addressline1", "addressline2", "firstname", "lastname",
                "tel", "alt_tel", "whats_app", "zipcode", "email", "is_default", "phone_code", "card_number"}) {
            address.addProperty(key, text(p, key));
        }
        // The form sends the country's region_id (NewAddressFragmentActivity.applyCountry: countryId).
        JsonObject country = catalogue.find("countries", "region_id", text(p, "country"));
        address.addProperty("country_str", country == null ? text(p, "country") : text(country, "region_name"));
        address.addProperty("user_id", text(user, "user_id"));
        if ("1".equals(text(p, "is_default")) || list.size() == 1) {
            for (JsonObject a : list) {
                a.addProperty("is_default", a == address ? "1" : "0");
            }
        }
        return ok(address.deepCopy());
    }

    /** Changes the address of an unpaid order (the form opened from the order, with orderSn); the address book stays. */
    private JsonObject editOrderAddress(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "orderSn"));
        if (order == null) {
            return fail(1, "No such order.");
        }
        if (!"0".equals(text(order, "pay_status"))) {
            return fail(1, "The order is paid: its address can no longer change.");
        }
        for (String required : new String[]{"firstname", "addressline1", "city", "country", "tel"}) {
            if (text(p, required).trim().isEmpty()) {
                return fail(1, "Please fill in " + required + ".");
            }
        }
        JsonObject address = order.has("address_info") ? order.getAsJsonObject("address_info").deepCopy() : new JsonObject();
        for (String key : new String[]{"country", "province", "city", "addressline1", "addressline2", "firstname", "lastname",
                "tel", "alt_tel", "whats_app", "zipcode", "email", "phone_code"}) {
            address.addProperty(key, text(p, key));
        }
        JsonObject country = catalogue.find("countries", "region_id", text(p, "country"));
        address.addProperty("country_str", country == null ? text(p, "country") : text(country, "region_name"));
        order.add("address_info", address);
        order.addProperty("consignee", text(address, "firstname") + " " + text(address, "lastname"));
        for (String key : new String[]{"city", "country", "province", "zipcode", "tel"}) {
            order.addProperty(key, text(address, key));
        }
        order.addProperty("address", text(address, "addressline1"));
        JsonObject answer = ok(address.deepCopy());
        // The form shows msg when it closes (NewAddressFragmentActivity.submitAddress).
        answer.addProperty("msg", "The order's shipping address is changed.");
        return answer;
    }

    private JsonElement deleteAddress(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        boolean removed = addressesOf(text(user, "user_id")).removeIf(a -> text(a, "address_id").equals(text(p, "address_id")));
        // The list screen reads the bare body: "1" removed, "0" not (AddressSelectionActivity.onSuccess).
        return new com.google.gson.JsonPrimitive(removed ? 1 : 0);
    }

    // ---- reviews ---------------------------------------------------------------------------

    private JsonObject writeReview(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject g = catalogue.goods(text(p, "goods_id"));
        if (user == null) {
            return fail(2, "Please log in.");
        }
        if (g == null) {
            return fail(1, "No such item.");
        }
        if (text(p, "content").trim().isEmpty()) {
            return fail(1, "Please write your review.");
        }
        int rate = Math.max(1, Math.min(5, number(p, "rate_overall", 5)));
        JsonArray pictures = new JsonArray();
        for (String slot : new String[]{"image_one", "image_two", "image_three", "image_four", "image_five", "image_six"}) {
            if (!text(p, slot).isEmpty()) {
                pictures.add(text(p, slot));
            }
        }
        String id = nextId();
        JsonObject review = obj("review_id", id, "goods_id", text(g, "goods_id"), "user_id", text(user, "user_id"),
                "nickname", text(user, "nickname"), "subject", text(p, "subject"), "content", text(p, "content"),
                "rate_overall", rate, "pictures", pictures, "add_time", System.currentTimeMillis() / 1000,
                "review_size", p.has("review_size") ? p.get("review_size") : new JsonObject());
        reviews.computeIfAbsent(text(g, "goods_id"), k -> new ArrayList<>()).add(0, review);
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            for (JsonElement e : o.getAsJsonArray("goods_list")) {
                if (text(e.getAsJsonObject(), "goods_id").equals(text(g, "goods_id"))) {
                    e.getAsJsonObject().addProperty("is_review", 1);
                }
            }
        }
        return ok(obj("review_id", id, "point", 0, "msg", "Thanks for your review."));
    }

    /** A good's reviews, page cur_page of page_size, each as the goods detail shows it (reviewer, date, goods). */
    private JsonObject goodsReviews(JsonObject p, BackendServer.Request r) {
        List<JsonObject> list = reviews.getOrDefault(text(p, "goods_id"), new ArrayList<>());
        JsonArray all = new JsonArray();
        list.forEach(review -> all.add(show(review, viewer(p, r))));
        JsonObject paging = obj("page", number(p, "cur_page", 1), "page_size", number(p, "page_size", 20));
        JsonArray out = pageOf(all, paging);
        return ok(obj("review_list", out, "list", out, "review_count", list.size(), "avg_rate_all", averageRate(list),
                "size_over_all", sizeOverAll(list)));
    }

    private JsonObject writeReviewInfo(JsonObject p, BackendServer.Request r) {
        JsonObject g = catalogue.goods(text(p, "goods_id"));
        return g == null ? fail(1, "No such item.") : ok(obj("goods_info", goodsJson(g, user(p, r)), "max_pic", 6));
    }

    private JsonObject myReviews(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        JsonArray out = new JsonArray();
        for (List<JsonObject> list : reviews.values()) {
            for (JsonObject review : list) {
                if (text(review, "user_id").equals(text(user, "user_id"))) {
                    JsonObject row = review.deepCopy();
                    row.add("goods_info", goodsJson(catalogue.goods(text(review, "goods_id")), user));
                    out.add(row);
                }
            }
        }
        return ok(obj("list", pageOf(out, p), "total", out.size()));
    }

    /** The page asked for (page from 1, page_size) of a list: past the end, an empty one, so a list's load-more stops. */
    private static JsonArray pageOf(JsonArray all, JsonObject p) {
        int page = Math.max(1, number(p, "page", 1));
        int size = Math.max(1, number(p, "page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** Goods of the user's paid orders that have no review yet. */
    private JsonObject unreviewed(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            if (!"1".equals(text(o, "pay_status")) || (!text(p, "order_sn").isEmpty() && !text(p, "order_sn").equals(text(o, "order_sn")))) {
                continue;
            }
            for (JsonElement e : o.getAsJsonArray("goods_list")) {
                if (number(e.getAsJsonObject(), "is_review", 0) == 0) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("order_sn", text(o, "order_sn"));
                    out.add(row);
                }
            }
        }
        JsonArray list = pageOf(out, p);
        return ok(obj("unreview_list", list, "list", list, "total", out.size()));
    }

    // ---- coupons, counts -------------------------------------------------------------------

    private JsonObject claimCoupon(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        JsonObject coupon = catalogue.coupon(text(p, "coupon_id"));
        if (coupon == null) {
            return fail(1, "No such coupon.");
        }
        Map<String, Long> mine = claimedCoupons.computeIfAbsent(text(user, "user_id"), k -> new LinkedHashMap<>());
        if (mine.containsKey(text(coupon, "coupon_id"))) {
            return fail(1, "You have already claimed this coupon.");
        }
        long until = System.currentTimeMillis() / 1000 + coupon.get("days").getAsLong() * 24 * 3600;
        mine.put(text(coupon, "coupon_id"), until);
        return ok(couponJson(coupon, until));
    }

    private static JsonObject couponJson(JsonObject coupon, long until) {
        return obj("coupon_id", text(coupon, "coupon_id"), "code", text(coupon, "code"), "title", text(coupon, "title"),
                "need_amount", coupon.get("need_amount"), "discount", coupon.get("discount"), "exp_time", until, "is_receive", 1);
    }

    private JsonObject messageCount(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        int unpaid = 0;
        for (JsonObject o : ordersOf(text(user, "user_id"))) {
            unpaid += "0".equals(text(o, "order_status")) ? 1 : 0;
        }
        return ok(obj("unpaid_order_count", unpaid, "cart_count", count(cart(user)),
                "wish_count", wishlists.getOrDefault(text(user, "user_id"), new LinkedHashSet<>()).size(),
                "coupon_count", claimedCoupons.getOrDefault(text(user, "user_id"), new HashMap<>()).size()));
    }

    // ---- letters ---------------------------------------------------------------------------

    private JsonObject letter(String menuId, String title, String content, String url) {
        return obj("msg_id", nextId(), "menu_id", menuId, "title", title, "content", content, "url", url, "img", "",
                "img_width", 0, "img_height", 0, "is_read", 0, "is_expire", 0, "show_type", 1, "media_source", "letter",
                "campaign", "menu" + menuId, "add_time", System.currentTimeMillis() / 1000);
    }

    /** The owner's letters, newest first; a new owner starts with the catalogue's welcome letters. */
    synchronized List<JsonObject> letters(String owner) {
        return letters.computeIfAbsent(owner, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : catalogue.array("welcome_letters")) {
                JsonObject w = e.getAsJsonObject();
                list.add(letter(text(w, "menu_id"), text(w, "title"), text(w, "content"), "rosegal://action?actiontype=0"));
            }
            return list;
        });
    }

    // ---- recommendations, coupons, checkout --------------------------------------------------

    /** Goods of the same categories as the given goods (or the cart's), leaving those out; else all. */
    private JsonObject recommend(JsonObject p, BackendServer.Request r, boolean fromCart) {
        JsonObject user = user(p, r);
        Set<String> seen = new LinkedHashSet<>();
        if (fromCart) {
            cart(p, r).forEach(line -> seen.add(text(line, "goods_id")));
        }
        for (String id : (text(p, "goods_id") + "," + text(p, "goods_ids") + "," + text(p, "history_goods_ids")).split(",")) {
            if (!id.trim().isEmpty()) {
                seen.add(id.trim());
            }
        }
        Set<String> cats = new LinkedHashSet<>();
        for (String id : seen) {
            JsonObject g = catalogue.goods(id);
            if (g != null) {
                cats.add(text(g, "cat_id"));
            }
        }
        if (!text(p, "cat_id").isEmpty()) {
            cats.add(text(p, "cat_id"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!seen.contains(text(g, "goods_id")) && (cats.isEmpty() || cats.contains(text(g, "cat_id")))
                    && g.get("goods_number").getAsInt() > 0) {
                out.add(g);
            }
        }
        JsonObject page = goodsPage(out, p, user);
        page.add("list", page.get("goods_list"));
        return withRoot(ok(page), page);
    }

    /** Goods like the one of goods_sn (SimilarFragment): data is the list itself. */
    private JsonObject similarGoods(JsonObject p, BackendServer.Request r) {
        for (JsonElement e : catalogue.array("goods")) {
            if (text(e.getAsJsonObject(), "goods_sn").equals(text(p, "goods_sn"))) {
                p.addProperty("goods_id", text(e.getAsJsonObject(), "goods_id"));
            }
        }
        return ok(recommend(p, r, false).getAsJsonObject("data").get("goods_list"));
    }

    private JsonObject banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.array("adverts")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("title", text(a, "title"), "url", text(a, "link"), "img", baseUrl + "/img/advert/" + text(a, "adverts_id") + ".png"));
        }
        return ok(obj("list", list));
    }

    /** The order success page's coupons (OrderSuccessBannerResponse: data is the list): those the shopper can still claim. */
    private JsonObject payDoneCoupons(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        Map<String, Long> held = user == null ? new HashMap<>() : claimedCoupons.getOrDefault(text(user, "user_id"), new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!held.containsKey(text(c, "coupon_id"))) {
                JsonArray rates = new JsonArray();
                rates.add(text(c, "title"));
                list.add(obj("code", text(c, "code"), "link_url", baseUrl + "/coupon_zone.html?actiontype=0", "exp_day", text(c, "days"),
                        "youhuilv", rates));
            }
        }
        return ok(list);
    }

    private double checkedTotal(List<JsonObject> cart) {
        double total = 0;
        for (JsonObject line : cart) {
            if ("1".equals(text(line, "is_checked"))) {
                total += catalogue.goods(text(line, "goods_id")).get("shop_price").getAsDouble() * number(line, "goods_number", 1);
            }
        }
        return total;
    }

    /** The catalogue's coupons, each with whether the user holds it and whether the cart reaches it. */
    private JsonObject couponList(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        Map<String, Long> mine = user == null ? new HashMap<>() : claimedCoupons.getOrDefault(text(user, "user_id"), new HashMap<>());
        double total = checkedTotal(cart(p, r));
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            Long until = mine.get(text(c, "coupon_id"));
            JsonObject row = couponJson(c, until == null ? 0 : until);
            JsonArray rules = new JsonArray();
            rules.add("Orders over $" + text(c, "need_amount") + ".");
            row.addProperty("couponTips", text(c, "title"));
            row.addProperty("dayTips", until == null ? "Valid " + text(c, "days") + " days after claiming"
                    : "Expires in " + Math.max(0, (until - now) / 86400) + " days");
            row.addProperty("isFreePost", "0");
            row.addProperty("isObtained", until == null ? 0 : 1);
            row.addProperty("is_receive", until == null ? 0 : 1);
            row.addProperty("leftNum", until == null ? 1 : 0);
            row.addProperty("isNewUserCoupon", false);
            row.add("couponRules", rules);
            row.addProperty("rule", rules.get(0).getAsString());
            row.addProperty("is_usable", total >= c.get("need_amount").getAsDouble() ? 1 : 0);
            // The CMS coupon component's fields (CmsCoupon): stock left of max_count, obtained_status 2 sold out.
            int max = number(c, "max_count", 100);
            int left = max;
            for (Map<String, Long> held : claimedCoupons.values()) {
                left -= held.containsKey(text(c, "coupon_id")) ? 1 : 0;
            }
            row.addProperty("coupon_tips", text(c, "title"));
            row.addProperty("cat_tips", "Orders over $" + text(c, "need_amount"));
            row.addProperty("max_count", max);
            row.addProperty("left_num", Math.max(0, left));
            row.addProperty("left_rate", max > 0 ? Math.max(0, left) * 100 / max : 0);
            row.addProperty("obtained_status", until != null ? 1 : left <= 0 ? 2 : 0);
            list.add(row);
        }
        JsonObject answer = ok(list);
        answer.add("list", list);
        return answer;
    }

    /** The empty bag's coupons (CartViewModel.loadCartCoupons, CommunityCouponAndSkuBean): data.coupon_info_list. */
    private JsonObject cartCoupons(JsonObject p, BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : couponList(p, r).getAsJsonArray("list")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("day_tips", text(row, "dayTips"));
            row.addProperty("is_free_post", text(row, "isFreePost"));
            row.addProperty("is_obtained", number(row, "isObtained", 0));
            row.add("coupon_rules", row.get("couponRules"));
            list.add(row);
        }
        return ok(obj("coupon_info_list", list));
    }

    /**
     * The user's claimed coupons under promotion_list (read at the top of the answer:
     * MainActivity.onCouponListReceived); coupon_status 1 usable, 3 expired; use_status 1 keeps the usable ones.
     */
    private JsonObject myCoupons(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        long now = System.currentTimeMillis() / 1000;
        double total = checkedTotal(cart(user));
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("MM/dd/yyyy", Locale.US);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> held : claimedCoupons.getOrDefault(text(user, "user_id"), new HashMap<>()).entrySet()) {
            JsonObject c = catalogue.coupon(held.getKey());
            long until = held.getValue();
            long from = until - c.get("days").getAsLong() * 24 * 3600;
            int status = until >= now ? 1 : 3;
            if (!"1".equals(text(p, "use_status")) || status == 1) {
                list.add(obj("code", text(c, "code"), "title", text(c, "title"), "coupon_status", status,
                        "create_time", String.valueOf(from), "exp_time", String.valueOf(until),
                        "format_create_time", date.format(new java.util.Date(from * 1000)),
                        "format_exp_time", date.format(new java.util.Date(until * 1000)),
                        "tips", text(c, "title"), "use_tips", "Code: " + text(c, "code"), "is_free_post", "0",
                        // Whether the checked goods of the bag can take it (the checkout's coupon sheet).
                        "is_valid", status == 1 && total >= c.get("need_amount").getAsDouble() ? 1 : 0,
                        "error_msg", status == 1 ? "Your order does not reach this coupon's amount." : "This coupon has expired."));
            }
        }
        JsonObject answer = ok(obj("promotion_list", list));
        answer.add("promotion_list", list);
        return answer;
    }

    private JsonObject claimAll(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        JsonArray claimed = new JsonArray();
        for (JsonElement e : catalogue.array("coupons")) {
            p.addProperty("coupon_id", text(e.getAsJsonObject(), "coupon_id"));
            JsonObject one = claimCoupon(p, r);
            if (number(one, "status", 1) == 0) {
                claimed.add(one.get("data"));
            }
        }
        return claimed.size() == 0 ? fail(1, "You have already claimed these coupons.") : ok(obj("list", claimed));
    }

    /**
     * The held coupons that the checked goods of the cart reach, as deals (BestCouponResponse: best_deals,
     * list; discount_type 1: a coupon alone, its title the code that the sheet's Apply hands to the checkout,
     * RBotCouponBottomSheet.onActionClick), the one that saves most first.
     */
    private JsonObject bestDeal(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        double total = checkedTotal(cart(user));
        List<JsonObject> deals = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, Long> e : claimedCoupons.getOrDefault(text(user, "user_id"), new HashMap<>()).entrySet()) {
            JsonObject c = catalogue.coupon(e.getKey());
            if (e.getValue() > now && total >= c.get("need_amount").getAsDouble()) {
                deals.add(obj("discount_type", 1, "title", text(c, "code"), "coupon_save", c.get("discount").getAsDouble(),
                        "total_original_price", money(total)));
            }
        }
        deals.sort((a, b) -> Double.compare(b.get("coupon_save").getAsDouble(), a.get("coupon_save").getAsDouble()));
        JsonArray list = new JsonArray();
        deals.forEach(list::add);
        return ok(obj("best_deals", deals.isEmpty() ? com.google.gson.JsonNull.INSTANCE : deals.get(0), "list", list));
    }

    /** The price bands of the add-on goods (FreeShipFragment's tabs: part, start_price, end_price). */
    private static final double[][] ADD_ON_PARTS = {{0, 10}, {10, 20}, {20, 50}};

    private static JsonArray addOnParts() {
        JsonArray parts = new JsonArray();
        for (int i = 0; i < ADD_ON_PARTS.length; i++) {
            parts.add(obj("part", i, "start_price", String.valueOf((int) ADD_ON_PARTS[i][0]), "end_price",
                    String.valueOf((int) ADD_ON_PARTS[i][1])));
        }
        return parts;
    }

    /** Goods in stock and not in the cart within one price band (part: the tab's index), cheapest first. */
    private List<JsonObject> addOnGoods(List<JsonObject> cart, int part) {
        Set<String> inCart = new LinkedHashSet<>();
        cart.forEach(line -> inCart.add(text(line, "goods_id")));
        double[] band = ADD_ON_PARTS[Math.max(0, Math.min(ADD_ON_PARTS.length - 1, part))];
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            double price = g.get("shop_price").getAsDouble();
            if (g.get("goods_number").getAsInt() > 0 && !inCart.contains(text(g, "goods_id")) && price >= band[0] && price < band[1]) {
                out.add(g);
            }
        }
        out.sort((a, b) -> Double.compare(a.get("shop_price").getAsDouble(), b.get("shop_price").getAsDouble()));
        return out;
    }

    /** One page of the add-on goods of a band (FreeShipEntity: data.goods_list, part, page, part_list). */
    private JsonObject addOnItems(JsonObject p, BackendServer.Request r) {
        List<JsonObject> cart = cart(p, r);
        double gap = Math.max(0, 49 - checkedTotal(cart));
        int part = number(p, "part", 0);
        JsonObject page = goodsPage(addOnGoods(cart, part), p, user(p, r));
        page.addProperty("part", part);
        page.addProperty("page", Math.max(1, number(p, "page", 1)));
        page.add("part_list", addOnParts());
        page.addProperty("need_amount", money(gap));
        return ok(page);
    }

    /** The order that the checked cart would make: address, goods, shipping, coupon and totals. */
    private JsonObject checkoutInfo(JsonObject p, BackendServer.Request r) {
        // The checkout page names its shopper by "userId" alone (OrderViewModel.checkout sends no api_token).
        if (!p.has("user_id")) {
            p.addProperty("user_id", text(p, "userId"));
        }
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        String userId = text(user, "user_id");
        JsonArray goods = new JsonArray();
        double total = 0;
        String newPriceRec = newPriceLine(cart(user), p, r);
        for (JsonObject line : cart(user)) {
            if ("1".equals(text(line, "is_checked"))) {
                JsonObject row = goodsJson(catalogue.goods(text(line, "goods_id")), user);
                row.addProperty("goods_number", number(line, "goods_number", 1));
                row.addProperty("goods_price", price(line, newPriceRec));
                row.addProperty("rec_id", text(line, "rec_id"));
                goods.add(row);
                total += price(line, newPriceRec) * number(line, "goods_number", 1);
            }
        }
        if (goods.size() == 0) {
            return fail(1, "There is nothing to check out in your bag.");
        }
        JsonObject address = null;
        for (JsonObject a : addressesOf(userId)) {
            if (text(a, "address_id").equals(text(p, "addressId")) || (address == null && "1".equals(text(a, "is_default")))) {
                address = a;
            }
        }
        String code = "1".equals(text(p, "clear_coupon")) ? "" : text(p, "coupon");
        double save = 0;
        String couponMsg = "";
        if (!code.isEmpty()) {
            for (JsonElement e : catalogue.array("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (text(c, "code").equalsIgnoreCase(code)) {
                    boolean held = claimedCoupons.getOrDefault(userId, new HashMap<>()).containsKey(text(c, "coupon_id"));
                    save = held && total >= c.get("need_amount").getAsDouble() ? c.get("discount").getAsDouble() : 0;
                    couponMsg = !held ? "Claim this coupon first." : save == 0 ? "Your order does not reach this coupon's amount." : "";
                }
            }
            couponMsg = save == 0 && couponMsg.isEmpty() ? "This coupon code is not valid." : couponMsg;
        }
        JsonArray shippings = shippingMethods(total);
        double shipping = shippingFee(shippings, text(p, "shipping_id"));
        JsonArray payments = new JsonArray();
        // Cash on delivery comes first where the address's country takes it (open_operator, as the address form
        // reads it).
        JsonObject country = address == null ? null : catalogue.find("countries", "region_id", text(address, "country"));
        if (country != null && "1".equals(text(country, "open_operator"))) {
            payments.add(obj("pay_id", "Cod", "pay_name", "Cash on delivery"));
        }
        payments.add(obj("pay_id", "paypal", "pay_name", "PayPal"));
        payments.add(obj("pay_id", "card", "pay_name", "Credit card"));
        return ok(obj("address_info", address == null ? new JsonObject() : address, "has_address", address != null,
                "goods_list", goods, "shipping_list", shippings, "payment_list", payments,
                "coupon", obj("code", save > 0 ? code : "", "save", save, "msg", couponMsg),
                // The coupon sheet's answer (CouponListBottomDialog.handleApplyResponse).
                "is_use_pcode_success", save > 0, "pcode_msg", couponMsg, "is_full_reduction", 0,
                "total", obj("goods_price", money(total), "shipping_fee", shipping, "coupon_save", save, "coupon_amount", save,
                        "order_amount", money(total + shipping - save), "currency", "USD")));
    }

    /** The shipping methods of an order of this amount, as the checkout hands them on (ShippingList): standard is free from $49. */
    private static JsonArray shippingMethods(double amount) {
        JsonArray methods = new JsonArray();
        methods.add(obj("id", 1, "ship_name", "Standard shipping", "ship_price", amount >= 49 ? 0 : 4.99, "ship_desc", "7-12 business days"));
        methods.add(obj("id", 2, "ship_name", "Expedited shipping", "ship_price", 12.99, "ship_desc", "3-5 business days"));
        return methods;
    }

    /** The price of the chosen method (shipping_id); the first method's when none or an unknown one is chosen. */
    private static double shippingFee(JsonArray methods, String shippingId) {
        for (JsonElement m : methods) {
            if (text(m.getAsJsonObject(), "id").equals(shippingId)) {
                return m.getAsJsonObject().get("ship_price").getAsDouble();
            }
        }
        return methods.get(0).getAsJsonObject().get("ship_price").getAsDouble();
    }

    private JsonObject toPay(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "order_sn").isEmpty() ? text(p, "order_id") : text(p, "order_sn"));
        // A cash-on-delivery order is paid to the courier, not online.
        if (order == null || !"0".equals(text(order, "order_status")) || "Cod".equals(text(order, "pay_id"))) {
            return fail(1, "This order cannot be paid.");
        }
        // The cashier (HQPayConfig) reads its token and order from the pay URL's query; without a token
        // OrderPayHelper.requestCommonPay hands nothing to payment.
        String payToken = UUID.randomUUID().toString().replace("-", "");
        payTokens.put(payToken, text(user, "user_id"));
        String payUrl = text(order, "pay_url") + "?token=" + payToken
                + "&parentOrderSn=" + text(order, "order_sn");
        return ok(obj("pay_url", payUrl, "order_sn", text(order, "order_sn"), "order_amount", text(order, "order_amount")));
    }

    /**
     * PayPal Express from the bag (CartFragment.handlePayResult reads status and data.pay_url): the web cashier's
     * page for the bag's checked goods. No provider stands behind it, so nothing is paid; its cancel link leads back.
     */
    private JsonObject paypalExpress(JsonObject p, BackendServer.Request r) {
        double amount = checkedTotal(cart(p, r));
        if (amount == 0) {
            return fail(1, "Select the items to pay for first.");
        }
        return ok(obj("pay_url", baseUrl + "/paypal/express.html?amount=" + money(amount)));
    }

    /** The cash-on-delivery codes sent (send_cod_sms), by phone number. */
    private final Map<String, String> codCodes = new HashMap<>();

    /**
     * Sends a cash-on-delivery code to the phone of the order's address (SendMsgFragment reads "error": "0" sent,
     * anything but "0" or "3" shows ErrorPhoneFragment with "msg").
     */
    private JsonObject sendCodSms(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        for (JsonObject a : user == null ? new ArrayList<JsonObject>() : addressesOf(text(user, "user_id"))) {
            // A number of another length than the country's (phone_length, as the address form checks it) gets no code.
            JsonObject country = catalogue.find("countries", "region_id", text(a, "country"));
            if (text(a, "address_id").equals(text(p, "address_id")) && country != null
                    && Arrays.asList(text(country, "phone_length").split(",")).contains(String.valueOf(text(a, "tel").length()))) {
                codCodes.put(text(a, "tel"), String.format("%06d", new java.util.Random().nextInt(1000000)));
                return obj("status", 0, "error", "0", "msg", "We sent a code to " + text(a, "tel") + ".");
            }
        }
        return obj("status", 1, "error", "1", "msg", "We cannot send a code to this phone number: please check it.");
    }

    /** A test's own call: the last cash-on-delivery code sent to a phone. */
    public synchronized String codCode(String tel) {
        return codCodes.get(tel);
    }

    /** The payment SDK's cashier tokens (payment.to_common_pay) by the user they pay for. */
    private final Map<String, String> payTokens = new HashMap<>();
    /** The cards a user saved with the payment provider (UserCardDto shape); they are only listed and deleted. */
    private final Map<String, List<JsonObject>> savedCards = new HashMap<>();

    /** A test's own call: a card the shopper saved earlier (brand code 1 Visa, 3 MasterCard...); its token. */
    public synchronized String saveCard(String email, String cardType, String bin, String last4, int status) {
        String id = text(usersByEmail.get(email), "user_id");
        String tokenisation = "tok" + nextId();
        savedCards.computeIfAbsent(id, k -> new ArrayList<>()).add(obj("cardType", cardType, "cardBin", bin,
                "cardSummary", last4, "cardStatus", status, "tokenisation", tokenisation));
        return tokenisation;
    }

    /** The tokens of the cards the shopper has saved, oldest first. */
    public synchronized List<String> savedCards(String email) {
        List<String> out = new ArrayList<>();
        for (JsonObject card : savedCards.getOrDefault(text(usersByEmail.get(email), "user_id"), new ArrayList<>())) {
            out.add(text(card, "tokenisation"));
        }
        return out;
    }

    /**
     * The payment SDK's cashier API (PayApi, POST JSON to api/v1/...; answers {code, message, data}): the order
     * with its pay channels and the user's saved cards, and deleting a saved card. No payment is taken here.
     */
    synchronized JsonObject cashier(String op, JsonObject body) {
        String userId = payTokens.get(text(body, "token"));
        if (userId == null) {
            return obj("code", 401, "message", "The payment session has expired.");
        }
        List<JsonObject> cards = savedCards.computeIfAbsent(userId, k -> new ArrayList<>());
        if ("card/delete".equals(op)) {
            boolean removed = cards.removeIf(card -> text(card, "tokenisation").equals(text(body, "tokenisation")));
            return removed ? obj("code", 0, "message", "success", "data", new JsonObject()) : obj("code", 1, "message", "No such card.");
        }
        if (!"cashier/info".equals(op) && !"pay/submit".equals(op)) {
            return obj("code", 404, "message", "not served: " + op);
        }
        JsonObject order = findOrder(usersById.get(userId), text(body, "parentOrderSn"));
        if (order == null) {
            return obj("code", 1, "message", "No such order.");
        }
        if ("pay/submit".equals(op)) {
            return paySubmit(order, text(body, "channelCode"));
        }
        JsonArray channels = new JsonArray();
        JsonArray brands = new JsonArray();
        brands.add("1");
        brands.add("3");
        channels.add(obj("channelCode", "CREDITCARD", "channelName", "Credit card", "cardTypes", brands));
        channels.add(obj("channelCode", "PAYPAL", "channelName", "PayPal"));
        JsonArray saved = new JsonArray();
        cards.forEach(saved::add);
        return obj("code", 0, "message", "success", "data", obj("orderInfo", obj("parentOrderSn", text(order, "order_sn"),
                "currencyCode", "USD", "currencyRate", "1", "sign", "$", "exponent", 2, "payCurrencyAmount", text(order, "order_amount")),
                "payChannelDtoList", channels, "userCardDtoList", saved, "payActivityDto", new JsonArray()));
    }

    /**
     * A pay request of the cashier (pay/submit, read as PayInfoBean). No provider takes the money: a card is
     * declined at once and ends on the shop's return link; PayPal waits on the order's pay page, whose link leads
     * back the same way. There the app asks get_payment_result, which says unpaid until a test marks the order paid.
     */
    private JsonObject paySubmit(JsonObject order, String channel) {
        String sn = text(order, "order_sn");
        String redirect;
        if ("CREDITCARD".equals(channel)) {
            redirect = baseUrl + "/payment/result/m-flow-a-app_return.htm?order_sn=" + sn + "&pn=" + sn + "&status=declined";
        } else if ("PAYPAL".equals(channel)) {
            redirect = text(order, "pay_url");
        } else {
            return obj("code", 1, "message", "This way of paying is not offered.");
        }
        return obj("code", 0, "message", "success", "data", obj("code", 0, "redirectUrl", redirect));
    }

    private final Map<String, List<JsonObject>> recorded = new HashMap<>();

    /** Notes that the app told the server something (stock alert, behaviour, push params...). */
    private JsonObject record(String op, JsonObject p) {
        List<JsonObject> list = recorded.computeIfAbsent(op, k -> new ArrayList<>());
        list.add(p.deepCopy());
        return ok(obj("count", list.size()));
    }

    /** What the app told the server under one operation (feedback, stock alerts...), oldest first. */
    public synchronized List<JsonObject> recorded(String op) {
        return new ArrayList<>(recorded.getOrDefault(op, new ArrayList<>()));
    }

    private JsonObject orderAction(String op, JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        String key = text(p, "order_id").isEmpty() ? text(p, "order_sn") : text(p, "order_id");
        JsonObject order = user == null ? null : findOrder(user, key);
        if (order == null) {
            return fail(1, "No such order.");
        }
        boolean paid = "1".equals(text(order, "pay_status"));
        if (!paid) {
            return fail(1, "The order is not paid yet.");
        }
        if (op.equals("order.order_complete")) {
            order.addProperty("order_status", "4");
            order.addProperty("order_status_str", "Received");
        }
        if (op.equals("order.send_remind")) {
            order.addProperty("is_remind", 1);
        }
        return ok(obj("order_id", text(order, "order_id"), "order_status", text(order, "order_status")));
    }

    /**
     * The tracking of one parcel (trackno) of an order (order_sn); the request carries no token. OrderTrackingFragment
     * reads the answer at its top: list (area, ondate, status), goods_list, add_time, shipping_company, ship_url.
     */
    private JsonObject tracking(JsonObject p) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject o : list) {
                if (text(o, "order_sn").equals(text(p, "order_sn")) && !text(p, "trackno").isEmpty()
                        && text(o, "shipping_no").equals(text(p, "trackno"))) {
                    JsonObject page = obj("add_time", text(o, "ship_time"), "shipping_company", text(o, "shipping_company"),
                            "ship_url", "", "order_currency_sign", text(o, "order_currency_Sign"), "goods_list", o.get("goods_list"),
                            "list", o.get("track_list"));
                    return withRoot(ok(page), page);
                }
            }
        }
        return fail(1, "No such parcel.");
    }

    /** For a test's own call only: the warehouse hands a paid order to the carrier; answers its tracking number. */
    public synchronized String markShipped(String orderSn) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject o : list) {
                if (text(o, "order_sn").equals(orderSn) && "1".equals(text(o, "pay_status"))) {
                    String no = "RG" + text(o, "order_id") + "US";
                    String day = java.time.LocalDate.now().toString();
                    o.addProperty("order_status", "3");
                    o.addProperty("order_status_str", "Shipped");
                    o.addProperty("shipping_no", no);
                    o.addProperty("shipping_company", "Standard Post");
                    o.addProperty("ship_time", day);
                    JsonArray parcels = new JsonArray();
                    parcels.add(obj("shipping_no", no, "shipping_name", "Standard Post", "shipping_company", "Standard Post",
                            "add_time", day, "is_photo", "0"));
                    o.add("ship_no_arr", parcels);
                    JsonArray steps = new JsonArray();
                    steps.add(obj("area", "Warehouse", "ondate", day, "status", "Handed to Standard Post"));
                    o.add("track_list", steps);
                    return no;
                }
            }
        }
        return null;
    }

    private JsonObject inviteCode(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        if (user == null) {
            return fail(2, "Please log in.");
        }
        String code = "RG" + Integer.toString(Integer.parseInt(text(user, "user_id")) * 7919, 36).toUpperCase(Locale.ROOT);
        // read as UserShareBean by ShareManager.fetchInviteCode: the code, its campaign and the reward rules page
        return ok(obj("activity_code", code, "activity_type", "invite", "activity_rules_url", baseUrl + "/m-app_h5-a-invite_rules.htm"));
    }

    // ---- community: reviews as buyer shows, likes and follows -------------------------------------

    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> following = new HashMap<>();
    /** The points given to each post (review id to points). */
    private final Map<String, Integer> rewards = new HashMap<>();

    private JsonObject show(JsonObject review, String viewer) {
        JsonObject row = review.deepCopy();
        Set<String> who = likes.getOrDefault(text(review, "review_id"), new LinkedHashSet<>());
        JsonObject author = usersById.get(text(review, "user_id"));
        JsonObject goods = goodsJson(catalogue.goods(text(review, "goods_id")), null);
        row.addProperty("like_count", who.size());
        row.addProperty("review_like_num", who.size());
        row.addProperty("is_like", who.contains(viewer) ? 1 : 0);
        row.addProperty("is_follow", following.getOrDefault(viewer, new LinkedHashSet<>()).contains(text(review, "user_id")) ? 1 : 0);
        row.addProperty("is_attention", text(row, "is_follow"));
        row.addProperty("share_num", shares.getOrDefault(text(review, "review_id"), 0));
        row.addProperty("reward_num", rewards.getOrDefault(text(review, "review_id"), 0));
        row.addProperty("goods_title", text(goods, "goods_title"));
        row.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(review.get("add_time").getAsLong() * 1000)));
        row.add("user", obj("user_id", text(review, "user_id"), "nickname", text(review, "nickname"),
                "avatar", author == null ? "" : text(author, "avatar")));
        JsonArray pics = new JsonArray();
        for (JsonElement e : review.getAsJsonArray("pictures")) {
            pics.add(obj("fullImage", e.getAsString(), "thumbSize", e.getAsString(), "thumbSize_w", 300, "thumbSize_h", 300));
        }
        row.add("arr_pic", pics);
        row.add("goods_info", goods);
        JsonArray related = new JsonArray();
        related.add(goods);
        row.add("related_products", related);
        return row;
    }

    private String viewer(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        return user == null ? text(p, "user_id") : text(user, "user_id");
    }

    private JsonObject buyerShows(String op, JsonObject p, BackendServer.Request r) {
        String viewer = viewer(p, r);
        // The style pages name whose posts or likes they list in user_id (CommunityRequest.requestBuyerShowList).
        String owner = text(p, "user_id").isEmpty() ? viewer : text(p, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> list : reviews.values()) {
            for (JsonObject review : list) {
                boolean mine = text(review, "user_id").equals(owner);
                boolean liked = likes.getOrDefault(text(review, "review_id"), new LinkedHashSet<>()).contains(owner);
                if (op.endsWith("get_buyer_show") || (op.contains("my_") && mine) || (op.contains("liked") && liked)) {
                    out.add(show(review, viewer));
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        int page = Math.max(1, number(p, "page", 1));
        int size = Math.max(1, number(p, "page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(out.size(), page * size); i++) {
            list.add(out.get(i));
        }
        if (op.contains("my_") || op.contains("liked")) {
            JsonObject answer = ok(new JsonObject());
            answer.add("data", list);
            answer.addProperty("page_count", (out.size() + size - 1) / size);
            return answer;
        }
        return ok(obj("review_list", list, "total", out.size(), "page", page));
    }

    // ---- campaign (special) pages: a CMS page of the catalogue, one position per category ------------

    private JsonObject specialGoodsJson(JsonObject g, JsonObject user) {
        JsonObject row = goodsJson(g, user);
        row.addProperty("sale_inventory", g.get("goods_number").getAsInt());
        row.addProperty("sale_num", 0);
        return row;
    }

    /** The floors of special page special_id: its coupons, its categories' banners, then a timed sale with a tab a category. */
    private JsonObject specialPage(JsonObject p, BackendServer.Request r) {
        JsonObject page = catalogue.find("cms_pages", "page_code", text(p, "special_id"));
        if (page == null) {
            return fail(1, "This page is over.");
        }
        long now = System.currentTimeMillis() / 1000;
        long started = now - 3600; // the time-buy began an hour ago: the page counts down to its end
        JsonArray banners = new JsonArray();
        JsonArray sale = new JsonArray();
        for (JsonElement id : page.getAsJsonArray("cat_ids")) {
            JsonObject cat = catalogue.category(id.getAsString());
            banners.add(obj("name", text(cat, "cat_name"), "position_id", id.getAsString(), "banner_pic",
                    baseUrl + "/img/category/" + id.getAsString() + ".png", "width", 750, "height", 320,
                    "app_page_type", "2", "app_page_id", id.getAsString(), "app_node_type", ""));
            // one time-buy tab a category, with that category's goods
            JsonArray goods = new JsonArray();
            for (JsonObject g : catalogue.goodsIn(id.getAsString())) {
                goods.add(specialGoodsJson(g, user(p, r)));
            }
            sale.add(obj("name", text(cat, "cat_name"), "position_id", id.getAsString(), "start_time", started, "end_time", now + 86400, "goods_list", goods));
        }
        JsonArray floors = new JsonArray();
        if (page.has("coupon_ids")) {
            // the page's coupons, one picture each (floor type 8); is_got 1 once the shopper holds it
            Map<String, Long> held = user(p, r) == null ? new HashMap<>() : claimedCoupons.getOrDefault(text(user(p, r), "user_id"), new HashMap<>());
            JsonArray coupons = new JsonArray();
            for (JsonElement id : page.getAsJsonArray("coupon_ids")) {
                coupons.add(obj("name", text(catalogue.coupon(id.getAsString()), "title"), "coupon_id", Integer.parseInt(id.getAsString()),
                        "is_got", held.containsKey(id.getAsString()) ? 1 : 0, "banner_pic", baseUrl + "/img/coupon/" + id.getAsString() + ".png",
                        "width", "375", "height", "160", "app_page_type", "", "app_page_id", "", "app_node_type", ""));
            }
            floors.add(obj("floor_id", "3", "floor_type", "8", "position_id", "3", "list", coupons));
        }
        floors.add(obj("floor_id", "1", "floor_type", "1", "position_id", "1", "list", banners));
        floors.add(obj("floor_id", "2", "floor_type", "10", "position_id", "2", "start_time", started, "end_time", now + 86400, "list", sale));
        return ok(obj("name", text(page, "title"), "now_time", now, "floor_list", floors));
    }

    /** The goods of a special page, of one position (category) when position_id names one. */
    private JsonObject specialGoods(JsonObject p, BackendServer.Request r) {
        JsonObject page = catalogue.find("cms_pages", "page_code", text(p, "special_id"));
        if (page == null) {
            return fail(1, "This page is over.");
        }
        JsonArray positions = new JsonArray();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement id : page.getAsJsonArray("cat_ids")) {
            JsonObject cat = catalogue.category(id.getAsString());
            JsonArray banner = new JsonArray();
            banner.add(obj("banner_pic", baseUrl + "/img/category/" + id.getAsString() + ".png", "app_page_type", "2",
                    "app_page_id", id.getAsString(), "app_node_type", "", "title", text(cat, "cat_name")));
            positions.add(obj("position_id", id.getAsString(), "position_name", text(cat, "cat_name"), "banner_list", banner));
            if (text(p, "position_id").isEmpty() || text(p, "position_id").equals(id.getAsString())) {
                chosen.addAll(catalogue.goodsIn(id.getAsString()));
            }
        }
        // the sort picked on the page (prefecture_by_value): "new" puts the latest listed first, "hot" keeps the listing
        if ("new".equals(text(p, "sort"))) {
            java.util.Collections.reverse(chosen);
        }
        int page0 = Math.max(1, number(p, "page", 1));
        int size = Math.max(1, number(p, "page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page0 - 1) * size; i < Math.min(chosen.size(), page0 * size); i++) {
            list.add(specialGoodsJson(chosen.get(i), user(p, r)));
        }
        return ok(obj("special_name", text(page, "title"), "banner", baseUrl + "/img/category/" + page.getAsJsonArray("cat_ids").get(0).getAsString() + ".png",
                "is_show_times", 0, "end_time", 0, "total", chosen.size(), "is_show_discount", 0, "discount_img", "",
                "goods_list", list, "position_list", positions));
    }

    /** Inspiration: the catalogue's goods, a page at a time, each with its picture as the inspiration image. */
    private JsonObject inspired(JsonObject p, BackendServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalogue.array("goods")) {
            all.add(e.getAsJsonObject());
        }
        int page = Math.max(1, number(p, "page", 1));
        int size = Math.max(1, number(p, "page_size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject row = goodsJson(all.get(i), user(p, r));
            row.addProperty("ins_img", text(row, "goods_img"));
            row.addProperty("ins_img_width", 300);
            row.addProperty("ins_img_height", 400);
            list.add(row);
        }
        return ok(obj("list", list, "total", all.size(), "page", page));
    }

    /** The review a request names: rid, review_id or id. */
    private static String reviewId(JsonObject p) {
        return !text(p, "rid").isEmpty() ? text(p, "rid") : !text(p, "review_id").isEmpty() ? text(p, "review_id") : text(p, "id");
    }

    private JsonObject findReview(String reviewId) {
        for (List<JsonObject> list : reviews.values()) {
            for (JsonObject review : list) {
                if (text(review, "review_id").equals(reviewId)) {
                    return review;
                }
            }
        }
        return null;
    }

    private JsonObject buyerShowDetail(JsonObject p, BackendServer.Request r) {
        JsonObject review = findReview(reviewId(p));
        return review == null ? fail(1, "This post is gone.") : ok(obj("review_arr", show(review, viewer(p, r))));
    }

    /** Likes a review, or takes the like back when type is 0 or the user liked it already. */
    private JsonObject like(JsonObject p, BackendServer.Request r) {
        String viewer = viewer(p, r);
        JsonObject review = findReview(reviewId(p));
        if (viewer.isEmpty() || "0".equals(viewer) || usersById.get(viewer) == null) {
            return fail(2, "Please log in.");
        }
        if (review == null) {
            return fail(1, "This post is gone.");
        }
        Set<String> who = likes.computeIfAbsent(text(review, "review_id"), k -> new LinkedHashSet<>());
        boolean on = p.has("flag") ? number(p, "flag", 1) == 1 : p.has("type") ? number(p, "type", 1) == 1 : !who.contains(viewer);
        if (on) {
            who.add(viewer);
        } else {
            who.remove(viewer);
        }
        return ok(obj("review_id", text(review, "review_id"), "is_like", on ? 1 : 0, "like_count", who.size()));
    }

    /** A user's points balance, asked before giving points to a post: code 1 when there is any. */
    private JsonObject pointBalance(JsonObject p, BackendServer.Request r) {
        String from = text(p, "f_uid").isEmpty() ? viewer(p, r) : text(p, "f_uid");
        int balance = points.getOrDefault(from, 0);
        return obj("code", usersById.get(from) != null && balance > 0 ? 1 : 0, "avaid_point", balance);
    }

    /** f_uid gives point of its points to t_uid for post rid: code 1 and the points given, or code 0. */
    private JsonObject givePoints(JsonObject p, BackendServer.Request r) {
        String from = text(p, "f_uid").isEmpty() ? viewer(p, r) : text(p, "f_uid");
        String to = text(p, "t_uid");
        int point = number(p, "point", 0);
        int balance = points.getOrDefault(from, 0);
        if (usersById.get(from) == null || usersById.get(to) == null || from.equals(to) || point <= 0 || point > balance) {
            return obj("code", 0, "avaid_point", 0);
        }
        points.put(from, balance - point);
        points.merge(to, point, Integer::sum);
        rewards.merge(reviewId(p), point, Integer::sum);
        return obj("code", 1, "avaid_point", point);
    }

    /** Gives a user points (the shop's own bookkeeping; tests call it). */
    public void addPoints(String userId, int n) {
        points.merge(userId, n, Integer::sum);
    }

    /** f_uid follows (type 1) or unfollows (type 0) t_uid. */
    private JsonObject follow(JsonObject p, BackendServer.Request r) {
        String from = text(p, "f_uid").isEmpty() ? viewer(p, r) : text(p, "f_uid");
        String to = text(p, "t_uid");
        if (usersById.get(from) == null || usersById.get(to) == null || from.equals(to)) {
            return fail(1, "You cannot follow this user.");
        }
        Set<String> set = following.computeIfAbsent(from, k -> new LinkedHashSet<>());
        if (number(p, "type", 1) == 1) {
            set.add(to);
        } else {
            set.remove(to);
        }
        return ok(obj("is_follow", set.contains(to) ? 1 : 0, "following_count", set.size()));
    }

    private JsonObject follows(String op, JsonObject p, BackendServer.Request r) {
        // The app names the user in user_id (CommunityRequest's follow lists, like list and follow info).
        String who = text(p, "user_id").isEmpty() ? viewer(p, r) : text(p, "user_id");
        // is_attention: whether the asking user follows the listed one
        Set<String> viewerFollows = following.getOrDefault(viewer(p, r), new LinkedHashSet<>());
        JsonArray followers = new JsonArray();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(who)) {
                followers.add(obj("user_id", e.getKey(), "nickname", text(usersById.get(e.getKey()), "nickname"),
                        "is_attention", viewerFollows.contains(e.getKey()) ? 1 : 0));
            }
        }
        JsonArray followed = new JsonArray();
        for (String id : following.getOrDefault(who, new LinkedHashSet<>())) {
            followed.add(obj("user_id", id, "nickname", text(usersById.get(id), "nickname"), "is_attention", viewerFollows.contains(id) ? 1 : 0));
        }
        int liked = 0;
        for (Set<String> set : likes.values()) {
            liked += set.contains(who) ? 1 : 0;
        }
        switch (op) {
            case "community.get_followers": return ok(obj("list", followers, "total", followers.size()));
            case "community.get_following": return ok(obj("list", followed, "total", followed.size()));
            default: return ok(obj("follower_count", followers.size(), "follow_count", followed.size(), "likes", liked,
                    "user", obj("user_id", who, "nickname", text(usersById.get(who), "nickname"), "avatar", text(usersById.get(who), "avatar"))));
        }
    }

    // ---- places (address prompts), buy again --------------------------------------------------

    private JsonObject place(JsonObject c) {
        JsonObject country = catalogue.find("countries", "region_code", text(c, "country"));
        return obj("place_id", text(c, "place_id"), "description", text(c, "street") + ", " + text(c, "city") + ", " + text(c, "state"),
                "region_id", text(country, "region_id"), "country", text(country, "region_name"), "state", text(c, "state"),
                "city", text(c, "city"), "postcode", text(c, "zipcode"), "addressline1", text(c, "street"));
    }

    /** Countries grouped by initial, with the states of region_id and the cities of province_id. */
    private JsonObject countryList(JsonObject p) {
        Map<String, JsonArray> byInitial = new java.util.TreeMap<>();
        for (JsonElement e : catalogue.array("countries")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("initials", text(c, "region_name").substring(0, 1));
            c.addProperty("phone_code", text(c, "code"));
            byInitial.computeIfAbsent(text(c, "initials"), k -> new JsonArray()).add(c);
        }
        JsonArray groups = new JsonArray();
        byInitial.forEach((initial, list) -> groups.add(obj("initials", initial, "country_list", list)));
        JsonObject country = catalogue.find("countries", "region_id", text(p, "region_id"));
        country = country == null ? catalogue.find("countries", "region_code", text(p, "region_id")) : country;
        Set<String> states = new LinkedHashSet<>();
        JsonArray cities = new JsonArray();
        for (JsonElement e : catalogue.array("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (country != null && text(c, "country").equals(text(country, "region_code"))) {
                states.add(text(c, "state"));
                if (text(c, "state").equals(text(p, "province_id"))) {
                    cities.add(obj("city", text(c, "city")));
                }
            }
        }
        JsonArray provinces = new JsonArray();
        states.forEach(state -> provinces.add(obj("province_id", state, "province", state)));
        return ok(obj("country_list", groups, "province_list", provinces, "city_list", cities));
    }

    /** Places of the country whose city, state, street or zip code starts with what was typed. */
    private JsonObject places(String op, JsonObject p) {
        String country = text(p, "country_code").isEmpty() ? text(p, "country") : text(p, "country_code");
        // address_prompt sends the country's region_id (PlacePredictionActivity.fetchPredictions), the others its code.
        JsonObject byId = catalogue.find("countries", "region_id", country);
        country = byId == null ? country : text(byId, "region_code");
        String typed = (text(p, "input_city") + text(p, "input") + text(p, "keyword") + text(p, "city") + text(p, "city_name")).trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        JsonArray postcodes = new JsonArray();
        for (JsonElement e : catalogue.array("cities")) {
            JsonObject c = e.getAsJsonObject();
            boolean inCountry = country.isEmpty() || text(c, "country").equalsIgnoreCase(country);
            boolean matches = false;
            for (String field : new String[]{"city", "state", "street", "zipcode"}) {
                matches |= text(c, field).toLowerCase(Locale.ROOT).startsWith(typed);
            }
            if (inCountry && matches && (text(p, "state").isEmpty() || text(c, "state").equalsIgnoreCase(text(p, "state")))) {
                list.add(place(c));
                postcodes.add(text(c, "zipcode"));
            }
        }
        switch (op) {
            case "user.address.get_zipcode_by_city": return ok(obj("postcode", postcodes));
            case "user.address.get_address_input_tips":
                return ok(obj("addressline1", list.size() == 0 ? "" : text(list.get(0).getAsJsonObject(), "addressline1"), "list", list));
            default: return ok(list);
        }
    }

    private JsonObject placeDetail(JsonObject p) {
        JsonObject c = catalogue.find("cities", "place_id", text(p, "place_id"));
        return c == null ? fail(1, "No such place.") : ok(place(c));
    }

    /** The catalogue city nearest to latitude/longitude, as address components. */
    private JsonObject nearestPlace(JsonObject p) {
        double lat = Double.parseDouble(text(p, "latitude").isEmpty() ? "0" : text(p, "latitude"));
        double lng = Double.parseDouble(text(p, "longitude").isEmpty() ? "0" : text(p, "longitude"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : catalogue.array("cities")) {
            JsonObject c = e.getAsJsonObject();
            double d = Math.hypot(c.get("lat").getAsDouble() - lat, c.get("lng").getAsDouble() - lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        JsonArray list = new JsonArray();
        list.add(obj("addressComponents", obj("country", text(catalogue.find("countries", "region_code", text(best, "country")), "region_name"),
                "countryCode", text(best, "country"), "state", text(best, "state"), "city", text(best, "city"),
                "postcode", text(best, "zipcode")), "formatted_address", text(place(best), "description")));
        return ok(list);
    }

    /** The goods of an order, those still in stock first marked so. */
    private JsonObject buyAgain(JsonObject p, BackendServer.Request r) {
        JsonObject user = user(p, r);
        JsonObject order = user == null ? null : findOrder(user, text(p, "order_sn").isEmpty() ? text(p, "order_id") : text(p, "order_sn"));
        if (order == null) {
            return fail(1, "No such order.");
        }
        JsonArray onSale = new JsonArray();
        JsonArray offSale = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods_list")) {
            JsonObject g = catalogue.goods(text(e.getAsJsonObject(), "goods_id"));
            JsonObject row = goodsJson(g, user);
            row.addProperty("num", number(e.getAsJsonObject(), "goods_number", 1));
            row.addProperty("goods_price", g.get("shop_price").getAsDouble());
            (g.get("goods_number").getAsInt() > 0 ? onSale : offSale).add(row);
        }
        return ok(obj("on_sale_goods_list", onSale, "off_sale_goods_list", offSale));
    }

    /** The catalogue's search words, the first of them as the search box default. */
    private JsonObject popularSearches() {
        JsonArray words = new JsonArray();
        int id = 1;
        for (JsonElement e : catalogue.array("search_words")) {
            words.add(obj("id", String.valueOf(id++), "keywords", e.getAsString()));
        }
        return ok(obj("keywords", words, "search_default", words.size() == 0 ? new JsonObject() : words.get(0)));
    }
}
