/*
 * Stand-in backend, system area: start page, home page, messages, help pages, verification codes
 * (the SMS stand-in prints them to System.out), regions, feedback, device state and crash reports.
 */
package backend;

import static backend.StubServer.done;
import static backend.StubServer.fail;
import static backend.StubServer.ok;
import static backend.StubServer.on;
import static backend.Store.obj;
import static backend.Store.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class SystemHandlers {

    /** Codes waiting to be used, by phone + "|" + oper_type (used under the Store lock). */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private SystemHandlers() {
    }

    static void register() {
        on("startpageinfo", r -> ok(obj("start_page", Store.setting("start_page"),
                "timestamp", Store.setting("start_page_time"))));

        on("system/homeinfo", r -> {
            JSONArray adverts = new JSONArray();
            for (JSONObject a : Store.all("adverts")) {
                adverts.put(pick(a, "advert_id", "advert_type", "advert_title", "link_url", "key_id", "big_img",
                        "thumb_img", "source_img"));
            }
            JSONArray modules = new JSONArray();
            for (JSONObject m : Store.all("modules")) {
                modules.put(pick(m, "module_id", "module_name", "module_img", "class_id"));
            }
            JSONArray streets = new JSONArray();
            for (JSONObject t : Store.all("theme_streets")) {
                streets.put(pick(t, "theme_street_id", "theme_street_name", "theme_street_img"));
            }
            return ok(obj("img", obj("img", Store.setting("popup_img")), "advert_list", adverts,
                    "module_list", modules, "theme_street_list", streets));
        });

        on("system/homegoodsinfo", r -> {
            JSONObject user = Store.user(r.s("user_id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : ShopHandlers.onSale()) {
                items.add(ShopHandlers.goodsItem(g, user));
            }
            return StubServer.page(items, r);
        });

        on("app.system/systemlist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : Store.where("messages", "user_id", r.user().optString("user_id"))) {
                items.add(pick(m, "info_id", "title", "content", "add_time", "type", "info_url", "type_img", "is_read"));
            }
            Collections.reverse(items);
            return StubServer.page(items, r);
        });

        on("app.system/editsystemusermsgstate", r -> {
            Store.put(message(r), "is_read", "1");
            return done("已读");
        });

        on("app.system/delsinglesystemusermsg", r -> {
            Store.delete("messages", message(r));
            return done("删除成功");
        });

        on("app.system/emptysystemusermsg", r -> {
            for (JSONObject m : Store.where("messages", "user_id", r.user().optString("user_id"))) {
                Store.delete("messages", m);
            }
            return done("已清空");
        });

        on("app.system/usehelperurl", r -> ok(obj("link_url", Store.base + "page/help")));

        on("app.system/explainsettingurl", r -> {
            String id = r.need("explain_id", "说明不存在");
            if (Store.db.optJSONObject("pages").optJSONObject("explain_" + id) == null) {
                throw fail("说明不存在");
            }
            return ok(obj("link_url", Store.base + "page/explain_" + id));
        });

        on("app.system/versioninfo", r -> ok(obj("version_name", Store.setting("version_name"),
                "download_url", Store.setting("download_url"), "update_content", Store.setting("update_content"))));

        on("app.system/getverifycodebyusertel", r -> {
            String tel = r.need("user_tel", "请输入手机号");
            String oper = r.need("oper_type", "操作类型错误");
            JSONObject byId = Store.user(tel);
            if (("22".equals(oper) || "23".equals(oper)) && byId != null) {
                tel = byId.optString("login_name");
            }
            if (!tel.matches("1\\d{10}")) {
                throw fail("手机号格式不正确");
            }
            boolean registered = Store.userByPhone(tel) != null;
            boolean forNewPhone = "1".equals(oper) || "4".equals(oper);
            if (forNewPhone && registered) {
                throw fail("该手机号已注册");
            }
            if (!forNewPhone && !registered) {
                throw fail("该手机号未注册");
            }
            StringBuilder code = new StringBuilder().append(1 + RANDOM.nextInt(9));
            for (int i = 0, n = 3 + RANDOM.nextInt(3); i < n; i++) {
                code.append(RANDOM.nextInt(10));
            }
            CODES.put(tel + "|" + oper, code.toString());
            LAST_CODES.put(tel, code.toString());
            System.out.println("[stub-backend SMS] to " + tel + ": 验证码 " + code + " (oper_type " + oper + ")");
            return done("验证码已发送");
        });

        on("system/regionlist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject region : Store.where("regions", "pid", r.need("pid", "请选择地区"))) {
                int children = Store.where("regions", "pid", region.optString("region_id")).size();
                items.add(obj("region_id", region.optString("region_id"), "region_name", region.optString("region_name"),
                        "child_count", String.valueOf(children)));
            }
            return items.isEmpty() ? new StubServer.Reply(101, "暂无数据", new JSONArray()) : ok(new JSONArray(items));
        });

        on("app.system/addfeedbackinfo", r -> {
            JSONArray photos = new JSONArray(r.files.values());
            Store.insert("feedback", "feed_back_id", obj("user_id", r.s("user_id"),
                    "feed_back_content", r.need("feed_back_content", "请填写反馈内容"), "tel_phone", r.s("tel_phone"),
                    "feed_back_type", r.s("feed_back_type"), "photos", photos, "add_time", Store.now()));
            return done("感谢您的反馈");
        });

        on("app.system/updatedevicestate", r -> {
            JSONObject u = r.user();
            Store.put(u, "device_token", r.s("device_token"));
            Store.put(u, "device_type", r.s("device_type"));
            return done("更新成功");
        });

        on("projectbugadd", r -> {
            StubServer.addBugReport(new HashMap<>(r.p));
            System.out.println("[stub-backend] crash report: " + r.s("phone_model") + " " + r.s("phone_makers"));
            return done("提交成功");
        });
    }

    private static JSONObject message(StubServer.Req r) {
        String userId = r.user().optString("user_id");
        for (JSONObject m : Store.where("messages", "info_id", r.need("info_id", "消息不存在"))) {
            if (m.optString("user_id").equals(userId)) {
                return m;
            }
        }
        throw fail("消息不存在");
    }

    /** Checks and uses up a code sent to the phone for one of the operations. */
    static void useCode(String phone, String code, String... operTypes) {
        for (String oper : operTypes) {
            String key = phone + "|" + oper;
            if (!code.isEmpty() && code.equals(CODES.get(key))) {
                CODES.remove(key);
                return;
            }
        }
        throw fail("验证码错误");
    }

    static String lastCode(String phoneOrUserId) {
        String code = LAST_CODES.get(phoneOrUserId);
        if (code == null) {
            synchronized (Store.class) {
                JSONObject u = Store.user(phoneOrUserId);
                code = u == null ? null : LAST_CODES.get(u.optString("login_name"));
            }
        }
        return code;
    }

    /** The HTML page for /page/<key>: seeded pages, goods detail (goods_<id>) and shop pages (shop_<id>). */
    static String html(String key) {
        JSONObject page = Store.db.optJSONObject("pages").optJSONObject(key);
        if (page != null) {
            return doc(page.optString("title"), page.optString("body"));
        }
        if (key.startsWith("goods_")) {
            JSONObject g = Store.goods(key.substring(6));
            if (g != null) {
                StringBuilder body = new StringBuilder("<p>").append(esc(g.optString("detail",
                        g.optString("goods_name") + "，正品保障，产地直供。支持七天无理由退换（已开封除外）。"))).append("</p>");
                JSONArray gallery = g.optJSONArray("gallery");
                for (int i = 0; gallery != null && i < gallery.length(); i++) {
                    body.append("<img style=\"width:100%\" src=\"").append(esc(gallery.optString(i))).append("\"/>");
                }
                return doc(g.optString("goods_name"), body.toString());
            }
        }
        if (key.startsWith("shop_")) {
            JSONObject m = Store.merchant(key.substring(5));
            if (m != null) {
                return doc(m.optString("merchant_name"), "<p>" + esc(m.optString("merchant_desc")) + "</p>");
            }
        }
        return null;
    }

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
