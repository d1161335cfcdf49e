/*
 * Stand-in for the backend's database: the stand-in server's data, kept in memory and seeded from
 * stubs/seed.json. Tables are JSON arrays of JSON objects whose values are strings, like the replies.
 * In the seed, "${base}" stands for the server's URL, "${today}" for yyyy-MM-dd and "${month}" for yyyy-MM.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Store {

    static JSONObject db;
    static String base;

    private Store() {
    }

    /** Reads the seed, puts the server's base URL in place of "${base}" and hashes the plain passwords. */
    static void load(File seed, String baseUrl) throws Exception {
        base = baseUrl;
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        String today = now().substring(0, 10);
        db = new JSONObject(text.replace("${base}", baseUrl).replace("${today}", today).replace("${month}", today.substring(0, 7)));
        for (JSONObject u : all("users")) {
            u.put("login_pwd", md5(md5(u.optString("password"))));
            u.put("pay_pwd", u.optString("pay_password").isEmpty() ? "" : md5(md5(u.optString("pay_password"))));
            u.remove("password");
            u.remove("pay_password");
        }
    }

    /** The clients' EncryptUtils.encrypt: MD5 as lowercase hex. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject settings() {
        return db.optJSONObject("settings");
    }

    static String setting(String key) {
        return settings().optString(key);
    }

    static JSONArray table(String name) {
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            put(db, name, t);
        }
        return t;
    }

    static List<JSONObject> all(String name) {
        return list(table(name));
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static List<JSONObject> where(String name, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(name)) {
            if (o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject find(String name, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject o : all(name)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static void delete(String name, JSONObject row) {
        JSONArray t = table(name);
        for (int i = 0; i < t.length(); i++) {
            if (t.optJSONObject(i) == row) {
                t.remove(i);
                return;
            }
        }
    }

    /** Adds a row under the next numeric id of the table and returns it. */
    static JSONObject insert(String name, String idKey, JSONObject row) {
        long max = 0;
        for (JSONObject o : all(name)) {
            try {
                max = Math.max(max, Long.parseLong(o.optString(idKey)));
            } catch (NumberFormatException ignored) {
            }
        }
        put(row, idKey, String.valueOf(max + 1));
        table(name).put(row);
        return row;
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        return with(new JSONObject(), kv);
    }

    /** Puts the key, value pairs into the object and returns it. */
    static JSONObject with(JSONObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of the given keys of a row (missing ones as ""). */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            put(o, k, row.opt(k) == null ? "" : row.opt(k));
        }
        return o;
    }

    static double num(JSONObject o, String key) {
        try {
            return Double.parseDouble(o.optString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v + 1e-9);
    }

    static void add(JSONObject o, String key, double delta, boolean asMoney) {
        double v = num(o, key) + delta;
        put(o, key, asMoney ? money(v) : String.valueOf(Math.round(v)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** True when a "yyyy-MM-dd..." time falls in the period: "2" today, "3" this month, else always. */
    static boolean inPeriod(String time, String mark) {
        String now = now();
        if ("2".equals(mark)) {
            return time.startsWith(now.substring(0, 10));
        }
        if ("3".equals(mark)) {
            return time.startsWith(now.substring(0, 7));
        }
        return true;
    }

    static JSONObject user(String userId) {
        return find("users", "user_id", userId);
    }

    static JSONObject userByPhone(String phone) {
        return find("users", "login_name", phone);
    }

    static JSONObject merchant(String merchantId) {
        return find("merchants", "merchant_id", merchantId);
    }

    static JSONObject goods(String goodsId) {
        return find("goods", "goods_id", goodsId);
    }

    /** Adds a row to the user's message list (the app's system news). */
    static void notify(JSONObject user, String type, String title, String content) {
        insert("messages", "info_id", obj("user_id", user.optString("user_id"), "type", type, "title", title,
                "content", content, "info_url", "", "add_time", now(), "is_read", "0",
                "type_img", base + "img/msg_type" + type + ".png"));
    }

    /** Adds a balance or points record for the user. */
    static void log(String table, JSONObject user, String title, String desc, double change, String balanceKey,
                    String changeType) {
        boolean money = "account_logs".equals(table);
        insert(table, "log_id", obj("user_id", user.optString("user_id"), "log_title", title, "log_desc", desc,
                "change_type", changeType, "add_time", now(), "is_income", change >= 0 ? "1" : "0",
                "account_change_fees", money ? money(Math.abs(change)) : String.valueOf(Math.round(Math.abs(change))),
                "account_balance", user.optString(balanceKey)));
    }
}
