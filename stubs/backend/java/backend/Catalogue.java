/*
 * Loads backend/catalogue.json from the class path into a Gson tree and answers lookups over it.
 * find scans a list for the first entry whose key field equals the id. categoryTree walks
 * breadth-first from a category to all categories below it, for goodsIn. search keeps goods whose
 * title, sn or category name holds every keyword word, or that word without a trailing s or es.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The made-up catalogue of the backend stand-in (categories, goods, coupons, CMS pages, message
 * menus...), read from backend/catalogue.json on the class path.
 */
class Catalogue {

    final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/backend/catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/catalogue.json is not on the class path");
            }
            return new Catalogue(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray array(String name) {
        return root.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject goods(String goodsId) {
        return find("goods", "goods_id", goodsId);
    }

    JsonObject category(String catId) {
        return find("categories", "cat_id", catId);
    }

    JsonObject coupon(String couponId) {
        return find("coupons", "coupon_id", couponId);
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : array(list)) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The category and every category below it. */
    List<String> categoryTree(String catId) {
        List<String> ids = new ArrayList<>();
        ids.add(catId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : array("categories")) {
                if (text(e.getAsJsonObject(), "parent_id").equals(ids.get(i))) {
                    ids.add(text(e.getAsJsonObject(), "cat_id"));
                }
            }
        }
        return ids;
    }

    List<JsonObject> goodsIn(String catId) {
        List<String> tree = categoryTree(catId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array("goods")) {
            if (tree.contains(text(e.getAsJsonObject(), "cat_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Goods whose title, category name or sn holds every word of the keyword. */
    List<JsonObject> search(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        String[] words = keyword.toLowerCase().trim().split("\\s+");
        for (JsonElement e : array("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject cat = category(text(g, "cat_id"));
            String hay = (text(g, "goods_title") + " " + text(g, "goods_sn") + " " + (cat == null ? "" : text(cat, "cat_name"))).toLowerCase();
            boolean all = true;
            for (String w : words) {
                all &= hay.contains(w) || hay.contains(w.replaceAll("e?s$", ""));
            }
            if (all) {
                out.add(g);
            }
        }
        return out;
    }
}
