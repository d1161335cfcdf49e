/*
 * Stand-in backend, shop area: opening a shop (application, package, invite), the shopkeeper's
 * dashboard, tasks, shop info and images, shelves and shelf classes, QR cards, chain stores, the
 * shop's VIP members, ranking and the VIP member's shop home.
 */
package backend;

import static backend.StubServer.done;
import static backend.StubServer.fail;
import static backend.StubServer.ok;
import static backend.StubServer.on;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.pick;
import static backend.Store.put;
import static backend.Store.with;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MerchantHandlers {

    private MerchantHandlers() {
    }

    static void register() {
        on("user/merchantinfo", r -> {
            JSONObject u = r.user();
            JSONObject g = Store.goods(Store.setting("shop_goods_id"));
            JSONObject pending = UserHandlers.pendingOrder(u, "3");
            return ok(obj("goods_id", g == null || !"1".equals(g.optString("state", "1")) ? "0" : g.optString("goods_id"),
                    "link_url", Store.base + "page/open_shop",
                    "is_merchant_info", Store.find("applications", "user_id", u.optString("user_id")) == null ? "0" : "1",
                    "is_merchant", "3".equals(u.optString("user_type")) ? "1" : "0",
                    "is_order_sn", pending == null ? "0" : "1", "order_sn", pending == null ? "" : pending.optString("order_sn"),
                    "order_total_fees", pending != null ? pending.optString("order_total_fees") : g == null ? "0.00" : g.optString("member_price")));
        });

        on("user/merchantapplicationinfo", r -> {
            JSONObject a = Store.find("applications", "user_id", r.user().optString("user_id"));
            if (a == null) {
                return new StubServer.Reply(101, "暂无申请信息", new JSONObject());
            }
            return ok(pick(a, "true_name", "merchant_tel", "id_num", "id_card_face", "id_card_back"));
        });

        on("user/addmerchantinfo", r -> {
            JSONObject u = r.user();
            String name = r.need("true_name", "请输入姓名");
            String tel = r.need("merchant_tel", "请输入手机号");
            if (!tel.matches("1\\d{10}")) {
                throw fail("手机号格式不正确");
            }
            JSONObject a = Store.find("applications", "user_id", u.optString("user_id"));
            if (a == null) {
                a = Store.insert("applications", "application_id", obj("user_id", u.optString("user_id")));
            }
            String face = r.files.containsKey("id_card_face") ? r.files.get("id_card_face") : r.s("id_card_face");
            String back = r.files.containsKey("id_card_back") ? r.files.get("id_card_back") : r.s("id_card_back");
            with(a, "true_name", name, "merchant_tel", tel, "id_num", r.s("id_num"), "id_card_face", face,
                    "id_card_back", back, "add_time", Store.now());
            return done("资料已提交");
        });

        on("brand/founderurl", r -> {
            JSONObject u = r.user();
            JSONObject shop = ownShop(u);
            boolean shareShop = "1".equals(r.s("share_type")) && shop != null;
            return ok(shareModel(shareShop ? "page/shop_" + shop.optString("merchant_id") : "page/download",
                    u.optString("user_id"), u.optString("head_img"), u.optString("nick_name")));
        });

        on("brand/vipurl", r -> {
            JSONObject m = merchant(r);
            return ok(shareModel("page/shop_" + m.optString("merchant_id"), "m" + m.optString("merchant_id"),
                    m.optString("merchant_logo"), m.optString("merchant_name")));
        });

        on("brand/merchantindex", r -> {
            JSONObject u = r.user();
            JSONObject m = ownShop(u);
            if (m == null) {
                throw new StubServer.Fail(101, "您还没有店铺");
            }
            JSONObject task = currentTask();
            return ok(with(pick(m, "merchant_id", "merchant_name", "true_name", "merchant_sn", "merchant_logo"),
                    "img", m.optString("merchant_signimg"),
                    "chain_count", String.valueOf(Store.where("merchants", "parent_user_id", u.optString("user_id")).size()),
                    "vip_user_count", String.valueOf(members(m).size()),
                    "month_order_count", String.valueOf(paidOrders(m, "3").size()),
                    "month_sale_amount", money(sales(m, "3")),
                    "difference_amount", task == null ? "0.00" : difference(task, sales(m, "3")),
                    "class_count", String.valueOf(shelfClasses(m).size()), "goods_count", String.valueOf(shelf(m).length())));
        });

        on("brand/obtaintaskinfo", r -> {
            JSONObject m = ownShop(r.user());
            JSONObject task = currentTask();
            if (m == null || task == null) {
                throw new StubServer.Fail(101, "暂无任务");
            }
            double sales = sales(m, "3");
            return ok(obj("task_name", task.optString("task_name"), "difference_amount", difference(task, sales),
                    "sales_volume", money(sales), "taskstage_list", stages(task)));
        });

        on("brand/tasklist", r -> {
            String today = Store.now().substring(0, 10);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject t : Store.all("tasks")) {
                boolean online = t.optString("end_time").compareTo(today) >= 0;
                if (online == !"2".equals(r.s("task_type"))) {
                    items.add(with(pick(t, "task_id", "task_name", "start_time", "end_time"), "highest_reward", highestReward(t)));
                }
            }
            return StubServer.page(items, r);
        });

        on("brand/taskinfo", r -> {
            JSONObject t = Store.find("tasks", "task_id", r.need("task_id", "任务不存在"));
            if (t == null) {
                throw fail("任务不存在");
            }
            JSONObject m = ownShop(r.user());
            return ok(with(pick(t, "task_name", "start_time", "end_time", "task_explain"), "highest_reward", highestReward(t),
                    "sales_volume", money(m == null ? 0 : sales(m, "3")), "update_time", Store.now(), "taskstage_list", stages(t)));
        });

        on("brand/merchantinfo", r -> {
            JSONObject m = merchant(r);
            return ok(with(pick(m, "merchant_id", "merchant_logo", "merchant_name", "merchant_signimg", "merchant_desc"),
                    "share_title", m.optString("merchant_name"),
                    "share_content", m.optString("merchant_desc"), "share_url", Store.base + "page/shop_" + m.optString("merchant_id")));
        });

        on("brand/obtainmerchantinfo", r -> ok(pick(merchant(r), "merchant_id", "merchant_logo", "merchant_signimg", "merchant_name",
                "merchant_desc")));

        on("brand/editmerchantinfo", r -> {
            JSONObject m = merchant(r);
            String value;
            switch (r.s("taxt_type")) {
                case "1":
                case "4":
                    String field = "1".equals(r.s("taxt_type")) ? "merchant_logo" : "merchantsign_img";
                    value = r.files.get(field);
                    if (value == null) {
                        throw fail("请选择图片");
                    }
                    put(m, "1".equals(r.s("taxt_type")) ? "merchant_logo" : "merchant_signimg", value);
                    break;
                case "2":
                    value = r.need("taxt_value", "请输入店铺名称");
                    if (value.length() > 16) {
                        throw fail("店铺名称不能超过16个字");
                    }
                    put(m, "merchant_name", value);
                    break;
                case "3":
                    value = r.need("taxt_value", "请输入店铺简介");
                    if (value.length() > 200) {
                        throw fail("店铺简介不能超过200个字");
                    }
                    put(m, "merchant_desc", value);
                    break;
                default:
                    throw fail("修改类型错误");
            }
            return ok("修改成功", obj("taxt_value", value));
        });

        on("brand/merchantgoodslist", r -> {
            JSONObject m = merchant(r);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : shelfGoods(m)) {
                items.add(ShopHandlers.goodsItem(g, Store.user(m.optString("user_id"))));
            }
            return StubServer.page(items, r);
        });

        on("brand/goodsisshelves", r -> {
            JSONObject m = ownShop(r.user());
            if (m == null) {
                throw fail("您还没有店铺");
            }
            String goodsId = ShopHandlers.goodsOrFail(r.s("goods_id")).optString("goods_id");
            JSONArray shelf = shelf(m);
            if ("1".equals(r.s("shelves_type"))) {
                if (!onShelf(m, goodsId)) {
                    shelf.put(goodsId);
                }
                return done("上架成功");
            }
            if ("2".equals(r.s("shelves_type"))) {
                removeFromShelf(m, goodsId);
                return done("下架成功");
            }
            throw fail("操作类型错误");
        });

        on("brand/goodsclasslist", r -> {
            JSONObject m = merchant(r);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : shelfClasses(m).values()) {
                items.add(obj("class_id", c.optString("class_id"), "class_name", c.optString("class_name"),
                        "web_thumbimg", c.optString("web_thumb_img"), "share_title", m.optString("merchant_name") + "·" + c.optString("class_name"),
                        "share_content", m.optString("merchant_desc"), "share_url", Store.base + "page/shop_" + m.optString("merchant_id")));
            }
            return StubServer.page(items, r);
        });

        on("brand/delgoodsclassinfo", r -> {
            JSONObject m = merchant(r);
            String classId = r.need("class_id", "分类不存在");
            for (JSONObject g : shelfGoods(m)) {
                if (ShopHandlers.inClass(g, classId)) {
                    removeFromShelf(m, g.optString("goods_id"));
                }
            }
            return done("已下架该分类商品");
        });

        on("brand/goodslist", r -> {
            JSONObject m = merchant(r);
            String classId = r.s("class_id");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : ShopHandlers.onSale()) {
                if (classId.isEmpty() || "0".equals(classId) || ShopHandlers.inClass(g, classId)) {
                    items.add(ShopHandlers.goodsItem(g, Store.user(m.optString("user_id"))));
                }
            }
            return StubServer.page(items, r);
        });

        on("brand/merchantqrcodeinfo", r -> {
            JSONObject m = merchant(r);
            JSONObject share = shareModel("page/shop_" + m.optString("merchant_id"), "m" + m.optString("merchant_id"),
                    m.optString("merchant_logo"), m.optString("merchant_name"));
            return ok(with(pick(m, "merchant_logo", "merchant_name"), "back_img", share.optString("back_img"),
                    "qr_code", share.optString("qr_code"), "share_title", share.optString("share_title"),
                    "share_content", share.optString("share_content"), "share_url", share.optString("share_url")));
        });

        on("brand/merchantlist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : Store.where("merchants", "parent_user_id", r.need("user_id", "请先登录"))) {
                if (Store.inPeriod(m.optString("add_time"), r.s("mark"))) {
                    items.add(with(pick(m, "user_id", "merchant_id", "merchant_logo", "merchant_name", "merchant_tel", "merchant_sn"),
                            "turnover", money(sales(m, "3")),
                            "merchant_num", String.valueOf(Store.where("merchants", "parent_user_id", m.optString("user_id")).size())));
                }
            }
            return StubServer.page(items, r);
        });

        on("user/userviplist", r -> {
            JSONObject m = ownShop(r.user());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject member : m == null ? new ArrayList<JSONObject>() : members(m)) {
                items.add(pick(member, "head_img", "nick_name", "login_name", "regist_time"));
            }
            return StubServer.page(items, r);
        });

        on("brand/merchantranking", r -> {
            String mark = "1".equals(r.s("mark")) ? "1" : "3";
            List<JSONObject> shops = new ArrayList<>(Store.all("merchants"));
            shops.sort(Comparator.comparingDouble((JSONObject m) -> sales(m, mark)).reversed());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : shops) {
                items.add(with(pick(m, "merchant_logo", "merchant_name", "merchant_tel", "merchant_sn", "merchant_id"),
                        "merchant_order", money(sales(m, mark)), "ranking", String.valueOf(items.size() + 1)));
            }
            return StubServer.page(items, r);
        });

        on("brand/vipmerchantinfo", r -> {
            JSONObject u = r.user();
            JSONObject m = Store.merchant(u.optString("shop_id"));
            if (m == null) {
                throw new StubServer.Fail(101, "您还没有加入店铺");
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : shelfGoods(m)) {
                items.add(ShopHandlers.goodsItem(g, u));
            }
            return ok(with(pick(m, "merchant_id", "merchant_name", "merchant_desc", "merchant_logo"),
                    "merchant_sign_img", m.optString("merchant_signimg"), "share_title", m.optString("merchant_name"),
                    "share_content", m.optString("merchant_desc"), "share_url", Store.base + "page/shop_" + m.optString("merchant_id"),
                    "goods_list", StubServer.slice(items, r)));
        });
    }

    /** The shop a shopkeeper (user type 3) owns, or null. */
    static JSONObject ownShop(JSONObject user) {
        return "3".equals(user.optString("user_type")) ? Store.merchant(user.optString("merchant_id")) : null;
    }

    static boolean onShelf(JSONObject m, String goodsId) {
        JSONArray shelf = shelf(m);
        for (int i = 0; i < shelf.length(); i++) {
            if (goodsId.equals(shelf.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Turns the user into a shopkeeper with a new shop, named from their application. */
    static void openShop(JSONObject user) {
        if (ownShop(user) != null) {
            return;
        }
        JSONObject a = Store.find("applications", "user_id", user.optString("user_id"));
        String name = a == null ? user.optString("nick_name") : a.optString("true_name");
        JSONObject inviter = Store.merchant(user.optString("shop_id"));
        JSONObject m = Store.insert("merchants", "merchant_id", obj("user_id", user.optString("user_id"),
                "merchant_name", name + "的小店", "true_name", name,
                "merchant_tel", a == null ? user.optString("login_name") : a.optString("merchant_tel"),
                "merchant_logo", Store.base + "img/logo_new.png", "merchant_signimg", Store.base + "img/sign_new_720x300.png",
                "merchant_desc", "", "parent_user_id", inviter == null ? "" : inviter.optString("user_id"),
                "add_time", Store.now(), "shelf", new JSONArray()));
        put(m, "merchant_sn", "JB" + (100000 + (int) num(m, "merchant_id")));
        with(user, "user_type", "3", "user_level", "3", "merchant_id", m.optString("merchant_id"), "shop_id", m.optString("merchant_id"));
    }

    private static JSONObject merchant(StubServer.Req r) {
        JSONObject m = Store.merchant(r.need("merchant_id", "店铺不存在"));
        if (m == null) {
            throw fail("店铺不存在");
        }
        return m;
    }

    private static JSONArray shelf(JSONObject m) {
        JSONArray shelf = m.optJSONArray("shelf");
        if (shelf == null) {
            shelf = new JSONArray();
            put(m, "shelf", shelf);
        }
        return shelf;
    }

    private static void removeFromShelf(JSONObject m, String goodsId) {
        JSONArray shelf = shelf(m);
        for (int i = shelf.length() - 1; i >= 0; i--) {
            if (goodsId.equals(shelf.optString(i))) {
                shelf.remove(i);
            }
        }
    }

    private static List<JSONObject> shelfGoods(JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray shelf = shelf(m);
        for (int i = shelf.length() - 1; i >= 0; i--) {
            JSONObject g = Store.goods(shelf.optString(i));
            if (g != null && "1".equals(g.optString("state", "1"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The second-level classes of the shop's shelf goods, by id. */
    private static Map<String, JSONObject> shelfClasses(JSONObject m) {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (JSONObject g : shelfGoods(m)) {
            JSONObject c = Store.find("classes", "class_id", g.optString("class_id"));
            if (c != null) {
                out.put(c.optString("class_id"), c);
            }
        }
        return out;
    }

    private static List<JSONObject> members(JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Store.where("users", "shop_id", m.optString("merchant_id"))) {
            if (!u.optString("user_id").equals(m.optString("user_id"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** The shop's paid, not refunded orders (states 2-5) paid in the period ("3" month, "2" today, else all). */
    private static List<JSONObject> paidOrders(JSONObject m, String mark) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.where("orders", "merchant_id", m.optString("merchant_id"))) {
            int s = (int) num(o, "order_state");
            if (s >= 2 && s <= 5 && Store.inPeriod(o.optString("pay_time"), mark)) {
                out.add(o);
            }
        }
        return out;
    }

    private static double sales(JSONObject m, String mark) {
        double sum = 0;
        for (JSONObject o : paidOrders(m, mark)) {
            sum += num(o, "order_total_fees");
        }
        return sum;
    }

    private static JSONObject currentTask() {
        String today = Store.now().substring(0, 10);
        for (JSONObject t : Store.all("tasks")) {
            if (t.optString("start_time").compareTo(today) <= 0 && t.optString("end_time").compareTo(today) >= 0) {
                return t;
            }
        }
        return null;
    }

    private static JSONArray stages(JSONObject t) {
        JSONArray out = new JSONArray();
        for (JSONObject s : Store.list(t.optJSONArray("stages"))) {
            out.put(pick(s, "taskstage_id", "task_amount", "reward_percentage"));
        }
        return out;
    }

    private static String highestReward(JSONObject t) {
        double best = 0;
        for (JSONObject s : Store.list(t.optJSONArray("stages"))) {
            best = Math.max(best, num(s, "task_amount") * num(s, "reward_percentage") / 100);
        }
        return money(best);
    }

    /** How much the shop still has to sell to reach the next stage ("0.00" once all are reached). */
    private static String difference(JSONObject t, double sales) {
        for (JSONObject s : Store.list(t.optJSONArray("stages"))) {
            if (num(s, "task_amount") > sales) {
                return money(num(s, "task_amount") - sales);
            }
        }
        return "0.00";
    }

    private static JSONObject shareModel(String page, String codeName, String head, String nick) {
        return obj("share_title", Store.setting("share_title"), "share_content", Store.setting("share_content"),
                "share_url", Store.base + page, "back_img", Store.setting("invite_back_img"),
                "qrcode_backimg", Store.setting("qrcode_back_img"), "qr_code", Store.base + "img/qr_" + codeName + ".png",
                "head_img", head, "nick_name", nick);
    }
}
