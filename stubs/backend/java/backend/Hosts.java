/*
 * Answers the non-shop hosts by matching the request path in a fixed order while holding the
 * Shop's monitor, so the Shop and these maps change under the same lock. Each host builds its JSON
 * from the Catalogue and from the Shop's users, letters and orders. The only state is what this
 * object keeps in memory: push statistics, reports, IM sessions, messages, surveys, mails and
 * uploads. An IM session exists only after accessToken, and message, sendMsgToEmail and ai check
 * the session against it. Pictures and videos are generated from the path or the goods, and the
 * payment and PayPal pages never take a payment.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Shop.obj;
import static backend.Shop.text;

/**
 * The hosts of the backend stand-in beside the shop API, routed by path: CMS (menu, page,
 * adverts and the /cmsjsondata home-page files), messages (api/letter/*), push statistics
 * (api/sync-*), campaign pages (app/activity/page/*), community reports, search words, the H5
 * pages that web screens load, and the IM chat HTTP host.
 */
class Hosts {

    private final Shop shop;
    private final Catalogue catalogue;
    /** Push statistics received, by kind ("clickdata", "displaydata", "fcmtoken"). */
    final Map<String, List<JsonObject>> synced = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    /** IM: visitor tokens to their session, and each session's messages (shared with the socket.io server, ImSocket). */
    final Map<String, String> imSessions = new HashMap<>();
    final Map<String, List<JsonObject>> imMessages = new HashMap<>();
    final Map<String, List<JsonObject>> imSurveys = new HashMap<>();
    /** IM: each session's visitor e-mail, which the AI self-service looks the shop's orders up by. */
    final Map<String, String> imVisitors = new HashMap<>();
    /** IM transcripts mailed at the visitor's request (survey, type sendMsgToEmail). */
    final List<JsonObject> imMails = new ArrayList<>();
    private final Map<String, String> uploads = new HashMap<>();

    Hosts(Shop shop) {
        this.shop = shop;
        this.catalogue = shop.catalogue;
    }

    BackendServer.Reply route(String path, BackendServer.Request r) {
        synchronized (shop) {
            if (path.endsWith("/api/cms-api/get-menu")) {
                return BackendServer.Reply.json(cms(menus()));
            } else if (path.endsWith("/api/cms-api/get-page")) {
                // The home tabs ask for their page by menu_id (page_code stays "Homepage").
                String code = !r.get("menu_id").isEmpty() ? r.get("menu_id") : r.get("page_code").isEmpty() ? r.get("code") : r.get("page_code");
                JsonArray page = components(code.isEmpty() ? "Homepage" : code);
                return page == null ? BackendServer.Reply.json(obj("status", 404, "msg", "no page " + code, "data", new JsonArray()))
                        : BackendServer.Reply.json(cms(page));
            } else if (path.endsWith("/api/app-adverts/adverts")) {
                return BackendServer.Reply.json(adverts(r));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                return BackendServer.Reply.png(image(path));
            } else if (path.startsWith("/video/goods/") && path.endsWith(".mp4")) {
                byte[] video = video(path);
                if (video == null) {
                    return BackendServer.Reply.notFound(path);
                }
                BackendServer.Reply reply = new BackendServer.Reply(200, "video/mp4", "");
                reply.data = video;
                return reply;
            } else if (path.startsWith("/cmsjsondata/")) {
                return cmsJson(path.substring("/cmsjsondata/".length()));
            } else if (path.contains("/api/letter/")) {
                return BackendServer.Reply.json(letter(path.substring(path.lastIndexOf('/') + 1), r));
            } else if (path.contains("/api/sync-")) {
                String kind = path.substring(path.indexOf("/api/sync-") + 10);
                synced.computeIfAbsent(kind, k -> new ArrayList<>()).add(r.json.deepCopy());
                // PushStatisticsWorker counts a report as sent on statusCode 200
                return BackendServer.Reply.json(obj("statusCode", 200, "msg", "ok", "data", obj("count", synced.get(kind).size())));
            } else if (path.contains("/app/activity/page/")) {
                return BackendServer.Reply.json(activityPage(path.endsWith("asyncInfo"), r));
            } else if (path.contains("/api/examplestore-community/")) {
                return BackendServer.Reply.json(community(path.substring(path.lastIndexOf('/') + 1), r));
            } else if (path.endsWith("/eload_admin/crontab/update_notice_keyword.php")) {
                return BackendServer.Reply.json(searchWords(r.get("keyword")));
            } else if (path.endsWith("oauth/accessToken") || path.endsWith("/message") || path.endsWith("/survey")
                    || path.endsWith("/visitor") || path.endsWith("/webSite") || path.endsWith("p/upload")
                    || path.endsWith("p/check_upload") || path.endsWith("/im/ai")) {
                return BackendServer.Reply.json(im(path.substring(path.lastIndexOf('/') + 1), r));
            } else if (path.contains("/api/v1/")) {
                return BackendServer.Reply.json(shop.cashier(path.substring(path.indexOf("/api/v1/") + 8), r.json));
            } else if (path.endsWith(".html") || path.endsWith(".htm") || path.endsWith("/payment/result")) {
                return BackendServer.Reply.html(page(path, r));
            }
        }
        return BackendServer.Reply.notFound(path);
    }

    // ---- CMS ---------------------------------------------------------------------------------

    private static JsonObject cms(JsonArray data) {
        return obj("status", 200, "msg", "success", "data", data);
    }

    /** The home tabs: one menu per CMS page, with its first page's components. */
    private JsonArray menus() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.array("cms_pages")) {
            JsonObject page = e.getAsJsonObject();
            out.add(obj("menu_id", text(page, "page_code"), "menu_name", text(page, "title"),
                    "menu_data", components(text(page, "page_code")), "bts_data", new JsonObject()));
        }
        return out;
    }

    /** A CMS page: a banner per category of the page, then a goods list of each of those categories. */
    private JsonArray components(String pageCode) {
        JsonObject page = catalogue.find("cms_pages", "page_code", pageCode);
        if (page == null) {
            return null;
        }
        JsonArray banners = new JsonArray();
        List<JsonObject> lists = new ArrayList<>();
        for (JsonElement id : page.getAsJsonArray("cat_ids")) {
            JsonArray goods = new JsonArray();
            JsonObject cat = catalogue.category(id.getAsString());
            banners.add(obj("name", text(cat, "cat_name"), "image", shop.baseUrl + "/img/category/" + id.getAsString() + ".png",
                    "actionType", "2", "url", id.getAsString(), "deeplink",
                    "rosegal://action?actiontype=2&url=" + id.getAsString() + "&name=" + text(cat, "cat_name")));
            for (JsonObject g : catalogue.goodsIn(id.getAsString())) {
                JsonObject item = shop.goodsJson(g, null);
                goods.add(obj("name", text(item, "goods_title"), "image", text(item, "goods_img"), "actionType", "3",
                        "url", text(item, "goods_id"), "deeplink", "rosegal://action?actiontype=3&url=" + text(item, "goods_id"),
                        "goodsId", text(item, "goods_id"), "goodsSn", text(item, "goods_sn"), "goodsName", text(item, "goods_title"),
                        "shop_price", item.get("shop_price").getAsDouble(), "market_price", item.get("market_price").getAsDouble()));
            }
            lists.add(obj("component_id", pageCode + "-" + (lists.size() + 2), "type", 102, "name", text(cat, "cat_name"), "prop_w", 750, "prop_h", 1000,
                    "display_count", 2, "padding_top", 0, "padding_bottom", 0, "list", goods));
        }
        JsonArray out = new JsonArray();
        if (page.has("coupon_ids")) {
            // The CMS coupon component: one CmsCouponView a coupon id, its data from couponCenter.get_cms_coupon_list.
            JsonArray coupons = new JsonArray();
            page.getAsJsonArray("coupon_ids").forEach(id -> coupons.add(obj("coupon_id", id.getAsString())));
            out.add(obj("component_id", pageCode + "-0", "type", 114, "name", text(page, "title"), "prop_w", 750, "prop_h", 300,
                    "display_count", coupons.size(), "padding_top", 0, "padding_bottom", 0, "attributes", obj("remain", 1), "list", coupons));
        }
        out.add(obj("component_id", pageCode + "-1", "type", 103, "name", text(page, "title"), "prop_w", 750, "prop_h", 320,
                "display_count", 1, "padding_top", 0, "padding_bottom", 0, "list", banners));
        lists.forEach(out::add);
        return out;
    }

    /**
     * RGMapping.json: station code by country. {menuId}{station}APPHomePage.json: the components
     * of CMS page menuId; {station}APPHomePage.json: the menu.
     */
    private BackendServer.Reply cmsJson(String name) {
        if (name.equals("RGMapping.json")) {
            JsonObject mapping = new JsonObject();
            for (JsonElement e : catalogue.array("countries")) {
                String code = text(e.getAsJsonObject(), "region_code");
                mapping.addProperty(code, code);
            }
            return BackendServer.Reply.json(obj("status", 200, "msg", "success", "data", mapping));
        }
        if (!name.endsWith("APPHomePage.json")) {
            return BackendServer.Reply.notFound(name);
        }
        String key = name.substring(0, name.length() - "APPHomePage.json".length());
        for (JsonElement e : catalogue.array("cms_pages")) {
            String code = text(e.getAsJsonObject(), "page_code");
            if (key.startsWith(code)) {
                return BackendServer.Reply.json(cms(components(code)));
            }
        }
        return BackendServer.Reply.json(cms(menus()));
    }

    /** Adverts of one adverts_id, for the user type asked (-1 in the catalogue: any user). */
    private JsonObject adverts(BackendServer.Request r) {
        String id = r.get("adverts_id");
        String userType = r.get("user_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.array("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "adverts_id").equals(id) && ("-1".equals(text(a, "user_type")) || text(a, "user_type").equals(userType))) {
                String link = text(a, "link");
                String action = link.replaceAll(".*[?&]actiontype=([^&]*).*", "$1");
                // An action type goes with its target as url (DeepLinkHelper.dispatchDeepLink); "deeplink" with the whole link.
                String target = link.replaceAll(".*[?&]url=([^&]*).*", "$1");
                boolean typed = !action.equals(link) && !target.equals(link);
                list.add(obj("adverts_id", id, "advertsId", id, "ad_id", id + "-" + list.size(), "colId", id + "-" + list.size(),
                        "title", text(a, "title"), "name", text(a, "title"), "url", typed ? target : link, "actionType", typed ? action : "deeplink",
                        "img", shop.baseUrl + "/img/advert/" + id + "-" + list.size() + ".png", "width", 750, "height", 320));
            }
        }
        JsonArray data = new JsonArray();
        if (list.size() > 0) {
            data.add(obj("adverts_id", id, "list", list));
        }
        return obj("code", 0, "status", 0, "msg", "success", "data", data);
    }

    /** The pictures the answers name (/img/...png): a plain square, its colour from the path, so pictures tell apart. */
    private static byte[] image(String path) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A goods video (/video/goods/ID.mp4) of a goods with video_seconds: an MP4 with its header only (ftyp, and moov
     * with the movie header that gives the length), no frames.
     */
    private byte[] video(String path) {
        JsonObject g = catalogue.goods(path.substring("/video/goods/".length(), path.length() - 4));
        if (g == null || !g.has("video_seconds")) {
            return null;
        }
        java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(24 + 8 + 108);
        mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        // mvhd: version and flags, creation and change times, time scale (1/1000 s), length, rate 1.0, volume 1.0
        mp4.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000)
                .putInt(g.get("video_seconds").getAsInt() * 1000).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            mp4.putInt(m);
        }
        mp4.put(new byte[24]).putInt(1);
        return mp4.array();
    }

    // ---- messages ----------------------------------------------------------------------------

    private JsonObject letter(String op, BackendServer.Request r) {
        String owner = r.get("user_id");
        if (owner.isEmpty() || "0".equals(owner)) {
            owner = "device:" + r.get("device_id");
        }
        List<JsonObject> all = shop.letters(owner);
        String menuId = r.get("menu_id");
        boolean anyMenu = menuId.isEmpty() || "0".equals(menuId);
        switch (op) {
            case "unread-total": {
                int unread = 0;
                for (JsonObject l : all) {
                    unread += Shop.number(l, "is_read", 0) == 0 ? 1 : 0;
                }
                return message(obj("total", unread, "tips_type", unread > 0 ? 1 : 0));
            }
            case "menu": {
                JsonArray menus = new JsonArray();
                for (JsonElement e : catalogue.array("letter_menus")) {
                    JsonObject m = e.getAsJsonObject();
                    int unread = 0;
                    JsonObject last = null;
                    for (JsonObject l : all) {
                        if (text(l, "menu_id").equals(text(m, "menu_id"))) {
                            unread += Shop.number(l, "is_read", 0) == 0 ? 1 : 0;
                            last = last == null ? l : last;
                        }
                    }
                    menus.add(obj("menu_id", text(m, "menu_id"), "menu_name", text(m, "menu_name"), "unread", unread,
                            "title", last == null ? "" : text(last, "title"), "content", last == null ? "" : text(last, "content"),
                            "add_time", last == null ? 0 : last.get("add_time").getAsLong()));
                }
                return message(menus);
            }
            case "list": {
                int page = Math.max(1, Shop.number(r.json, "page", 1));
                int size = Math.max(1, Shop.number(r.json, "page_size", 20));
                List<JsonObject> chosen = new ArrayList<>();
                for (JsonObject l : all) {
                    if (anyMenu || text(l, "menu_id").equals(menuId)) {
                        chosen.add(l);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
                    list.add(chosen.get(i).deepCopy());
                    chosen.get(i).addProperty("is_read", 1);
                }
                return message(obj("list", list, "page", page, "total", chosen.size(), "total_page", (chosen.size() + size - 1) / size));
            }
            case "click": {
                for (JsonObject l : all) {
                    if (text(l, "msg_id").equals(r.get("msg_id"))) {
                        l.addProperty("is_read", 1);
                        return message(obj("msg_id", text(l, "msg_id"), "is_read", 1));
                    }
                }
                return obj("code", 1, "msg", "no such message", "data", new JsonObject());
            }
            case "clear": {
                // clear_type 1: mark read; otherwise: delete. menu_id 0 or none: every menu.
                int touched = 0;
                for (java.util.Iterator<JsonObject> it = all.iterator(); it.hasNext(); ) {
                    JsonObject l = it.next();
                    if (anyMenu || text(l, "menu_id").equals(menuId)) {
                        touched++;
                        if ("1".equals(r.get("clear_type"))) {
                            l.addProperty("is_read", 1);
                        } else {
                            it.remove();
                        }
                    }
                }
                return message(obj("count", touched));
            }
            default:
                return obj("code", 404, "msg", "unknown letter operation " + op);
        }
    }

    private static JsonObject message(JsonElement data) {
        return obj("code", 0, "status", 0, "success", true, "msg", "success", "data", data);
    }

    // ---- campaign pages, community, search words ------------------------------------------------

    /**
     * A campaign page: page_id names a CMS page or a category. The page (detail) is a filter bar over
     * a goods list; asyncInfo answers each component asked for (component_id, else all) by id: the
     * bar its category, sort and refine lists, the list the goods of the page's categories that
     * category_id, refine_id (attribute -> values) and price_min/price_max leave, in the order of sort_id, by page.
     */
    private JsonObject activityPage(boolean async, BackendServer.Request r) {
        String pageId = r.get("page_id");
        JsonObject page = catalogue.find("cms_pages", "page_code", pageId);
        List<String> cats = new ArrayList<>();
        if (page != null) {
            page.getAsJsonArray("cat_ids").forEach(e -> cats.add(e.getAsString()));
        } else if (catalogue.category(pageId) != null) {
            cats.add(pageId);
        } else {
            return obj("statusCode", 404, "msg", "no page " + pageId, "result", new JsonArray());
        }
        String title = page == null ? text(catalogue.category(pageId), "cat_name") : text(page, "title");
        // the bar's type names the list it drives: the app asks for both by id when a pick reloads the list
        String bar = pageId + "-filter";
        String list = pageId + "-goods";
        if (!async) {
            JsonArray result = new JsonArray();
            result.add(obj("component_id", bar, "component_type", 104, "type", list, "component_data", obj("title", title, "connection", list)));
            result.add(obj("component_id", list, "component_type", 103, "type", list, "component_name", title, "component_data", obj("title", title)));
            return obj("statusCode", 200, "msg", "success", "result", result);
        }
        List<JsonObject> all = new ArrayList<>();
        JsonArray categories = new JsonArray();
        for (String id : cats) {
            all.addAll(catalogue.goodsIn(id));
            categories.add(obj("item_id", id, "item_title", text(catalogue.category(id), "cat_name"), "item_count", catalogue.goodsIn(id).size()));
        }
        List<JsonObject> goods = new ArrayList<>(r.get("category_id").isEmpty() ? all : catalogue.goodsIn(r.get("category_id")));
        goods.retainAll(all);
        JsonObject refine = r.json.has("refine_id") && r.json.get("refine_id").isJsonObject() ? r.json.getAsJsonObject("refine_id") : new JsonObject();
        JsonArray refines = new JsonArray();
        for (String attr : new String[]{"Color", "Size"}) {
            String key = attr.toLowerCase();
            Map<String, Integer> counts = new LinkedHashMap<>();
            all.forEach(g -> counts.merge(text(g, key), 1, Integer::sum));
            JsonArray values = new JsonArray();
            counts.forEach((v, n) -> values.add(obj("item_id", v, "item_title", v, "item_count", n)));
            refines.add(obj("item_id", key, "item_title", attr, "child_item", values));
            if (refine.has(key)) {
                List<String> wanted = new ArrayList<>();
                refine.getAsJsonArray(key).forEach(v -> wanted.add(v.getAsString()));
                goods.removeIf(g -> !wanted.contains(text(g, key)));
            }
        }
        // the price range: whole dollars around the page's goods; price_min and price_max (dollars) leave what lies within
        double low = all.stream().mapToDouble(g -> g.get("shop_price").getAsDouble()).min().orElse(0);
        double high = all.stream().mapToDouble(g -> g.get("shop_price").getAsDouble()).max().orElse(0);
        refines.add(obj("item_id", "price", "item_title", "Price", "price_min", Math.floor(low), "price_max", Math.ceil(high)));
        if (!r.get("price_min").isEmpty()) {
            goods.removeIf(g -> g.get("shop_price").getAsDouble() < Double.parseDouble(r.get("price_min")));
        }
        if (!r.get("price_max").isEmpty()) {
            goods.removeIf(g -> g.get("shop_price").getAsDouble() > Double.parseDouble(r.get("price_max")));
        }
        if (r.get("sort_id").startsWith("price_")) {
            goods.sort((a, b) -> Double.compare(a.get("shop_price").getAsDouble(), b.get("shop_price").getAsDouble()));
            if (r.get("sort_id").equals("price_desc")) {
                Collections.reverse(goods);
            }
        }
        int pageNo = r.get("page_no").isEmpty() ? 1 : Integer.parseInt(r.get("page_no"));
        int size = r.get("page_size").isEmpty() ? 20 : Integer.parseInt(r.get("page_size"));
        JsonArray shown = new JsonArray();
        goods.stream().skip((long) (pageNo - 1) * size).limit(size).forEach(g -> shown.add(shop.goodsJson(g, null)));
        JsonArray sorts = new JsonArray();
        sorts.add(obj("item_id", "recommend", "item_title", "Recommended"));
        sorts.add(obj("item_id", "price_asc", "item_title", "Price: low to high"));
        sorts.add(obj("item_id", "price_desc", "item_title", "Price: high to low"));
        List<String> asked = r.get("component_id").isEmpty() ? List.of(bar, list) : List.of(r.get("component_id").split(","));
        JsonObject result = new JsonObject();
        if (asked.contains(bar)) {
            result.add(bar, obj("category_list", categories, "sort_list", sorts, "refine_list", refines));
        }
        if (asked.contains(list)) {
            result.add(list, obj("goods_list", shown, "pagination", obj("total_count", goods.size(), "page_num", pageNo, "page_size", size)));
        }
        return obj("statusCode", 200, "msg", "success", "result", result);
    }

    private JsonObject community(String op, BackendServer.Request r) {
        if (op.equals("report-reason")) {
            JsonArray list = new JsonArray();
            int i = 1;
            for (JsonElement e : catalogue.array("report_reasons")) {
                list.add(obj("id", i++, "name", e.getAsString(), "content", e.getAsString()));
            }
            return Shop.ok(list);
        }
        if (op.equals("report")) {
            if (r.get("reason_id").isEmpty() && r.get("reason").isEmpty()) {
                return Shop.fail(1, "Please choose a reason.");
            }
            JsonObject report = r.json.deepCopy();
            reports.add(report);
            return Shop.ok(new com.google.gson.JsonPrimitive("Report " + reports.size() + " received."));
        }
        return Shop.fail(404, "unknown community operation " + op);
    }

    private JsonObject searchWords(String keyword) {
        JsonArray words = new JsonArray();
        for (JsonElement e : catalogue.array("search_words")) {
            if (e.getAsString().contains(keyword.toLowerCase())) {
                words.add(e.getAsString());
            }
        }
        // SearchActivity's onQueryTextChange reads res (the words) and input_keyword (what was typed)
        return obj("input_keyword", keyword, "res", words);
    }

    // ---- IM chat HTTP host ----------------------------------------------------------------------

    /** Answers {success, data, error}; the body's "type" names the operation where one path serves several. */
    private JsonObject im(String op, BackendServer.Request r) {
        String type = r.get("type");
        switch (op) {
            case "accessToken": {
                if (r.get("email").isEmpty()) {
                    return obj("success", false, "error", "email is required");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                String session = "s" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                imSessions.put(token, session);
                imVisitors.put(session, r.get("email"));
                List<JsonObject> messages = imMessages.computeIfAbsent(session, k -> new ArrayList<>());
                // Messages take the shape of com.im.sdk.bean.MessagesBean (source 2: the visitor, 1: the agent).
                messages.add(obj("_id", session + "-1", "msgid", session + "-1", "source", 1, "curSessionId", session, "message",
                        "Hello " + r.get("name") + ", how can we help you?", "createTime", System.currentTimeMillis()));
                // AccessTokenBean.createTime: the chat's pull-to-refresh history (MessageAdapterHelper) reads older messages
                return im(obj("accessToken", token, "curSessionId", session, "visitorName", r.get("name"),
                        "createTime", System.currentTimeMillis()));
            }
            case "message": {
                String session = r.get("curSessionId");
                if (!session.equals(imSessions.get(r.get("accessToken")))) {
                    return obj("success", false, "error", "invalid token");
                }
                long since = Long.parseLong(r.get("since").isEmpty() ? "0" : r.get("since"));
                JsonArray list = new JsonArray();
                for (JsonObject m : imMessages.getOrDefault(session, new ArrayList<>())) {
                    if (m.get("createTime").getAsLong() > since) {
                        list.add(m);
                    }
                }
                return im(obj("messages", list));
            }
            case "visitor":
                return im(obj("type", imSessions.containsKey(r.get("accessToken")) ? 1 : 0, "visitorType", type));
            case "webSite": {
                // WebSiteBean (GetWebSiteFacade): the pre-chat "Route" question whose choices pick the agent skill;
                // InitWebSiteBean reads isClosed.
                JsonArray choices = new JsonArray();
                for (JsonElement q : catalogue.array("im_questions")) {
                    choices.add(obj("skillId", "skill-" + (choices.size() + 1), "questionContent", q.getAsString()));
                }
                JsonArray items = new JsonArray();
                items.add(obj("ctl_type", "Route", "title", "How can we help you?", "items", choices));
                return im(obj("webSiteId", r.get("webSiteId"), "isClosed", false, "survey", obj(
                        "prechat_survey", obj("questionnaire_items", items),
                        "chat_survey", obj("chatting", obj("join_success", "You are now chatting with"), "IM_SDK", new JsonObject()))));
            }
            case "survey": {
                String session = r.get("curSessionId");
                if ("checkVisitorSurvey".equals(type)) {
                    // CheckVisitorSurveyBean: whether the visitor already rated this session
                    return im(obj("isPostSurvey", surveyed(session)));
                }
                if ("sendMsgToEmail".equals(type)) {
                    // the session's transcript, mailed to the address the visitor gave
                    if (!session.equals(imSessions.get(r.get("accessToken"))) || !r.get("email").contains("@")) {
                        return obj("success", false, "error", "invalid token or e-mail");
                    }
                    StringBuilder transcript = new StringBuilder();
                    for (JsonObject m : imMessages.getOrDefault(session, new ArrayList<>())) {
                        transcript.append(m.get("source").getAsInt() == 2 ? "Visitor: " : ImSocket.AGENT_NAME + ": ")
                                .append(text(m, "message")).append('\n');
                    }
                    imMails.add(obj("to", r.get("email"), "curSessionId", session, "body", transcript.toString()));
                    return im(obj("email", r.get("email")));
                }
                List<JsonObject> messages = imSurveys.computeIfAbsent(session.isEmpty() ? "survey" : session, k -> new ArrayList<>());
                messages.add(obj("id", "survey-" + messages.size(), "type", type, "from", "visitor",
                        "content", r.json.toString(), "time", System.currentTimeMillis()));
                return im(obj("type", type, "received", true));
            }
            case "ai": {
                // OrdersComponent's page of the visitor's orders (OrderListResponse), by pageNumber, five a page
                JsonObject event = r.json.has("data") ? r.json.getAsJsonObject("data").getAsJsonObject("eventData") : new JsonObject();
                int page = Math.max(1, Shop.number(event, "pageNumber", 1));
                String email = imVisitors.get(r.get("curSessionId"));
                if (email == null) {
                    return obj("success", false, "error", "no such session");
                }
                List<JsonObject> orders = shop.ordersOfEmail(email);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * 5; i < Math.min(orders.size(), page * 5); i++) {
                    list.add(ImSocket.orderBean(orders.get(i)));
                }
                return im(obj("titleApp", "Please choose your order", "orderNoList", list));
            }
            case "check_upload": {
                // FileExistBean: status 1 when a file of this MD5 is held (its _id), else 0 and the _id to upload it under
                JsonObject file = r.json.has("data") && r.json.get("data").isJsonObject() ? r.json.getAsJsonObject("data") : new JsonObject();
                String md5 = text(file, "filemd5");
                if (md5.isEmpty()) {
                    return obj("success", false, "error", "filemd5 is required");
                }
                return im(obj("_id", md5, "status", uploads.containsKey(md5) ? 1 : 0));
            }
            case "upload": {
                // the file part "data", under the _id that check_upload gave (jsonData: {data: {_id, curpos}})
                byte[] bytes = r.files.get("data");
                JsonObject content = r.get("jsonData").startsWith("{") ? JsonParser.parseString(r.get("jsonData")).getAsJsonObject() : new JsonObject();
                String id = content.has("data") ? text(content.getAsJsonObject("data"), "_id") : "";
                if (bytes == null || bytes.length == 0 || id.isEmpty()) {
                    return obj("success", false, "error", "no file");
                }
                uploads.put(id, shop.baseUrl + "/p/file/" + id);
                return im(obj("_id", id, "status", 1));
            }
            default:
                return obj("success", false, "error", "unknown operation " + op);
        }
    }

    /** Whether the visitor posted the after-chat rating (survey, type postchat) of the session. */
    boolean surveyed(String session) {
        for (JsonObject survey : imSurveys.getOrDefault(session, new ArrayList<>())) {
            if ("postchat".equals(text(survey, "type"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject im(JsonObject data) {
        return obj("success", true, "error", "", "data", data);
    }

    // ---- H5 pages -------------------------------------------------------------------------------

    /** The small H5 pages the web screens load (help, terms, points, check-in, coupons, payment, goods). */
    private String page(String path, BackendServer.Request r) {
        String file = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        String title;
        StringBuilder body = new StringBuilder();
        if (file.contains("check_in")) {
            JsonObject user = shop.user(new JsonObject(), r);
            title = "Daily check-in";
            body.append(user == null ? "<p>Log in to check in.</p>" : "<p>Checked in as " + text(user, "email") + ".</p>");
        } else if (file.contains("coupon_zone")) {
            title = "Coupon zone";
            for (JsonElement e : catalogue.array("coupons")) {
                body.append("<p>").append(text(e.getAsJsonObject(), "title")).append(" (").append(text(e.getAsJsonObject(), "code"))
                        .append(")</p>");
            }
        } else if (file.contains("term")) {
            title = "Terms and conditions";
            body.append("<p>Orders are confirmed once paid. Items can be returned within 30 days.</p>");
        } else if (file.contains("point")) {
            title = file.contains("mall") ? "Points mall" : "Points";
            body.append("<p>Earn points with every paid order and review; spend them at checkout.</p>");
        } else if (file.startsWith("goods-")) {
            JsonObject g = catalogue.goods(file.replaceAll("\\D", ""));
            title = g == null ? "Item not found" : text(g, "goods_title");
            body.append(g == null ? "" : "<p>$" + text(g, "shop_price") + "</p>");
        } else if (path.contains("/payment/result")) {
            title = "Payment not completed";
            body.append("<p>Order ").append(r.get("order_sn")).append(" is unpaid.</p>");
        } else if (path.startsWith("/paypal/express")) {
            title = "PayPal";
            body.append("<p>No payment provider stands behind this page: your bag of $").append(r.get("amount"))
                    .append(" is not paid.</p><a href=\"").append(shop.baseUrl).append("/paypal/cancel\">Cancel and return to the bag</a>");
        } else if (path.startsWith("/payment/")) {
            title = "Payment";
            String sn = file.replaceAll("\\.html?$", "").toUpperCase();
            body.append("<p>No payment provider stands behind this page: the order stays unpaid.</p><a href=\"")
                    .append(shop.baseUrl).append("/payment/result/m-flow-a-app_return.htm?order_sn=").append(sn).append("&pn=").append(sn)
                    .append("\">Back to the app</a>");
        } else if (file.contains("help")) {
            title = "Help";
            body.append("<p>Questions about an order? Open the chat from your account.</p>");
        } else {
            title = file.replaceAll("\\.html?$", "").replace('-', ' ').replace('_', ' ');
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }
}
