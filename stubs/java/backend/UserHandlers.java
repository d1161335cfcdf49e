/*
 * Stand-in backend, user area: login, register, passwords, phone, profile, "me" page, orders and
 * their after-sale, comments and logistics, favourites, coupons, points, daily sign-in, VIP offer.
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
import java.util.Collections;
import java.util.List;

final class UserHandlers {

    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消", "已删除",
            "售后处理中", "待寄回商品", "商品已寄回", "退款成功"};

    private UserHandlers() {
    }

    static void register() {
        on("user/login", r -> {
            JSONObject u = Store.userByPhone(r.need("login_name", "请输入手机号"));
            if (u == null) {
                throw fail("该手机号未注册");
            }
            if (!u.optString("login_pwd").equals(r.s("login_pwd"))) {
                throw fail("密码错误");
            }
            put(u, "device_token", r.s("device_token"));
            return ok("登录成功", with(pick(u, "user_id", "user_type", "user_level", "shop_id", "merchant_id", "login_name",
                    "nick_name", "head_img", "points", "user_fees"), "tel", u.optString("login_name")));
        });

        on("user/regist", r -> {
            String phone = newPhone(r.s("login_name"));
            SystemHandlers.useCode(phone, r.s("verify_code"), "1");
            JSONObject u = Store.insert("users", "user_id", obj("login_name", phone,
                    "login_pwd", r.need("login_pwd", "请输入密码"), "pay_pwd", "", "nick_name", "用户" + phone.substring(7),
                    "head_img", "", "user_type", "1", "user_level", "1", "shop_id", "0", "merchant_id", "0",
                    "user_fees", "0.00", "unsettled_amount", "0.00", "points", "0", "regist_time", Store.now(),
                    "device_token", r.s("device_token")));
            Store.notify(u, "1", "欢迎注册", "欢迎加入，签到可领积分，积分可抵扣货款。");
            return ok("注册成功", obj("user_id", u.optString("user_id")));
        });

        on("user/findloginpwd", r -> {
            JSONObject u = Store.userByPhone(r.need("tel", "请输入手机号"));
            if (u == null) {
                throw fail("该手机号未注册");
            }
            SystemHandlers.useCode(u.optString("login_name"), r.s("verify_code"), "3");
            put(u, "login_pwd", r.need("login_pwd", "请输入新密码"));
            return done("密码已重置，请登录");
        });

        on("user/editpwd", r -> {
            JSONObject u = r.user();
            checkPassword(u, r.s("login_pwd"), "原密码错误");
            put(u, "login_pwd", r.need("new_pwd", "请输入新密码"));
            return done("密码修改成功，请重新登录");
        });

        on("user/editpaypwd", r -> {
            JSONObject u = r.user();
            SystemHandlers.useCode(u.optString("login_name"), r.s("verify_code"), "22");
            checkPassword(u, r.s("login_pwd"), "登录密码错误");
            put(u, "pay_pwd", r.need("pay_pwd", "请输入支付密码"));
            return done("支付密码设置成功");
        });

        on("user/editusertel", r -> {
            JSONObject u = r.user();
            checkPassword(u, r.s("login_pwd"), "原密码错误");
            String phone = newPhone(r.s("user_tel"));
            SystemHandlers.useCode(phone, r.s("verify_code"), "4");
            put(u, "login_name", phone);
            return done("手机号已更换，请重新登录");
        });

        on("user/edituserinfo", r -> {
            JSONObject u = r.user();
            if ("1".equals(r.s("mark"))) {
                String url = r.files.get("head_img");
                if (url == null) {
                    throw fail("请选择头像");
                }
                put(u, "head_img", url);
                return ok("头像修改成功", obj("head_img", url));
            }
            String nick = r.need("new_value", "请输入昵称");
            if (nick.length() > 16) {
                throw fail("昵称不能超过16个字");
            }
            put(u, "nick_name", nick);
            return ok("昵称修改成功", obj("nick_name", nick));
        });

        on("user/usercenter", r -> {
            JSONObject u = r.user();
            String userId = u.optString("user_id");
            int[] byState = new int[12];
            for (JSONObject o : Store.where("orders", "user_id", userId)) {
                byState[Math.min(11, (int) num(o, "order_state"))]++;
            }
            int coupons = 0;
            for (JSONObject uc : Store.where("user_coupons", "user_id", userId)) {
                coupons += "1".equals(ShopHandlers.couponState(uc)) ? 1 : 0;
            }
            int unread = 0;
            for (JSONObject m : Store.where("messages", "user_id", userId)) {
                unread += "0".equals(m.optString("is_read")) ? 1 : 0;
            }
            JSONObject d = pick(u, "user_id", "nick_name", "head_img", "user_type", "points", "user_fees", "unsettled_amount");
            return ok(with(d, "tel", u.optString("login_name"), "service_tel", Store.setting("service_tel"),
                    "useful_coupon_count", String.valueOf(coupons), "waiting_pay_count", String.valueOf(byState[1]),
                    "waiting_deliver_count", String.valueOf(byState[2]), "waiting_receive_count", String.valueOf(byState[3]),
                    "waiting_comment_count", String.valueOf(byState[4]), "customer_service_count", String.valueOf(byState[8]),
                    "user_address_count", String.valueOf(Store.where("addresses", "user_id", userId).size()),
                    "no_read_count", String.valueOf(unread),
                    "founder_shop_count", String.valueOf(Store.where("merchants", "parent_user_id", userId).size()),
                    "total_income", income(u, "1"), "month_income", income(u, "3"), "today_income", income(u, "2"),
                    "month_new_num", newMembers(u, "3"), "today_new_num", newMembers(u, "2")));
        });

        on("user/orderlist", r -> {
            JSONObject u = r.user();
            List<JSONObject> source = "1".equals(r.s("mark"))
                    ? Store.where("orders", "merchant_id", u.optString("merchant_id"))
                    : Store.where("orders", "user_id", u.optString("user_id"));
            String state = r.s("order_state");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject o : source) {
                int s = (int) num(o, "order_state");
                boolean match = state.isEmpty() || "-1".equals(state) ? s != 7 : "8".equals(state) ? s >= 8 : state.equals(String.valueOf(s));
                if (match) {
                    items.add(orderView(o, false));
                }
            }
            Collections.reverse(items);
            return StubServer.page(items, r);
        });

        on("user/orderdetail", r -> ok(orderView(order(r), true)));

        on("user/updateorderstate", r -> {
            JSONObject o = order(r);
            if (!o.optString("user_id").equals(r.user().optString("user_id"))) {
                throw fail("订单不存在");
            }
            String from = o.optString("order_state");
            String to = r.s("order_state");
            if ("6".equals(to) && "1".equals(from)) {
                cancel(o);
                put(o, "order_state", "6");
                return done("订单已取消");
            }
            if ("4".equals(to) && "3".equals(from)) {
                settleProfit(o);
                put(o, "order_state", "4");
                return done("已确认收货");
            }
            if ("7".equals(to) && ("5".equals(from) || "6".equals(from) || "11".equals(from))) {
                put(o, "order_state", "7");
                return done("订单已删除");
            }
            throw fail("订单状态已改变，请刷新");
        });

        on("user/logisticslist", r -> {
            JSONObject o = Store.find("orders", "logistics_number", r.need("logistics_number", "暂无物流信息"));
            JSONArray steps = o == null ? null : o.optJSONArray("logistics");
            if (steps == null || steps.length() == 0) {
                return new StubServer.Reply(101, "暂无物流信息", new JSONArray());
            }
            List<JSONObject> items = Store.list(steps);
            Collections.reverse(items);
            return ok(new JSONArray(items));
        });

        on("user/getrefundfees", r -> {
            JSONObject o = order(r);
            return ok(obj("order_refund_fees", o.optString("pay_amount"), "post_fees", Store.setting("refund_post_fees"),
                    "coupon_amount", o.optString("coupon_amount"), "order_total_fees", o.optString("order_total_fees")));
        });

        on("user/applyreturnmoney", r -> {
            JSONObject o = order(r);
            if (!"2".equals(o.optString("order_state")) && !"4".equals(o.optString("order_state"))) {
                throw fail("该订单不能申请售后");
            }
            put(o, "refund", obj("refund_type", r.s("refund_reason_id"), "reason", r.need("application_reason", "请填写申请说明"),
                    "tel", r.s("tel"), "photos", new JSONArray(r.files.values()), "add_time", Store.now()));
            put(o, "order_state", "8");
            return done("申请已提交，请等待审核");
        });

        on("user/addordercomment", r -> {
            JSONObject u = r.user();
            JSONObject o = order(r);
            if (!"4".equals(o.optString("order_state"))) {
                throw fail("该订单不能评价");
            }
            for (String item : r.need("comment_str", "请填写评价").split("\\$")) {
                String[] f = item.split("&", 3);
                JSONArray imgs = new JSONArray();
                for (String field : r.files.keySet()) {
                    if (field.startsWith(f[0] + "_")) {
                        imgs.put(r.files.get(field));
                    }
                }
                Store.insert("comments", "comment_id", obj("goods_id", f[0], "user_id", u.optString("user_id"),
                        "order_id", o.optString("order_id"), "score", f.length > 1 ? f[1] : "5", "comment", f.length > 2 ? f[2] : "",
                        "imgs", imgs, "add_time", Store.now()));
            }
            put(o, "order_state", "5");
            return done("评价成功");
        });

        on("user/goodscollectlist", r -> {
            JSONObject u = r.user();
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : Store.where("collects", "user_id", u.optString("user_id"))) {
                JSONObject g = Store.goods(c.optString("goods_id"));
                if (g != null) {
                    items.add(ShopHandlers.goodsItem(g, u));
                }
            }
            Collections.reverse(items);
            return StubServer.page(items, r);
        });

        on("user/getcouponcount", r -> ok(couponCounts(r.user())));

        on("user/getusercouponlist", r -> {
            JSONObject u = r.user();
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject uc : Store.where("user_coupons", "user_id", u.optString("user_id"))) {
                if (ShopHandlers.couponState(uc).equals(r.s("state"))) {
                    items.add(ShopHandlers.userCouponView(uc));
                }
            }
            Collections.reverse(items);
            return ok(with(couponCounts(u), "coupon_list", StubServer.slice(items, r)));
        });

        on("user/delusercouponinfo", r -> {
            JSONObject uc = Store.find("user_coupons", "user_coupon_id", r.s("coupon_id"));
            if (uc == null || !uc.optString("user_id").equals(r.user().optString("user_id"))) {
                throw fail("优惠券不存在");
            }
            Store.delete("user_coupons", uc);
            return done("删除成功");
        });

        on("user/pointchangerecordlist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject l : Store.where("point_logs", "user_id", r.user().optString("user_id"))) {
                items.add(pick(l, "log_id", "log_title", "change_type", "log_desc", "add_time", "is_income",
                        "account_change_fees", "account_balance"));
            }
            Collections.reverse(items);
            return StubServer.page(items, r);
        });

        on("system/signinlist", r -> {
            JSONObject u = r.user();
            String start = r.s("start_time");
            String end = r.s("end_time").isEmpty() ? "9999" : r.s("end_time");
            JSONArray records = new JSONArray();
            for (JSONObject s : Store.where("signins", "user_id", u.optString("user_id"))) {
                String t = s.optString("add_time");
                if (t.compareTo(start) >= 0 && t.compareTo(end) <= 0) {
                    records.put(pick(s, "sign_in_id", "add_time"));
                }
            }
            return ok(obj("points", u.optString("points"), "is_sign_in", signedToday(u) ? "1" : "0", "record_list", records));
        });

        on("system/addsignininfo", r -> {
            JSONObject u = r.user();
            if (signedToday(u)) {
                throw fail("今天已经签到过了");
            }
            int points = (int) num(Store.settings(), "sign_in_points");
            Store.insert("signins", "sign_in_id", obj("user_id", u.optString("user_id"), "add_time", Store.now()));
            Store.add(u, "points", points, false);
            Store.log("point_logs", u, "每日签到", "签到奖励", points, "points", "3");
            return ok("签到成功，获得" + points + "积分", obj("point", String.valueOf(points)));
        });

        on("user/usersharesoft", r -> ok(obj("share_title", Store.setting("share_title"),
                "share_content", Store.setting("share_content"), "share_url", Store.base + "page/download")));

        on("user/vipinfo", r -> {
            JSONObject u = r.user();
            JSONObject g = Store.goods(Store.setting("vip_goods_id"));
            JSONObject pending = pendingOrder(u, "2");
            return ok(obj("goods_id", g == null || !"1".equals(g.optString("state", "1")) ? "0" : g.optString("goods_id"),
                    "link_url", Store.base + "page/vip", "is_vip", ShopHandlers.isMember(u) ? "1" : "0",
                    "is_order_sn", pending == null ? "0" : "1", "order_sn", pending == null ? "" : pending.optString("order_sn"),
                    "order_total_fees", pending != null ? pending.optString("order_total_fees") : g == null ? "0.00" : g.optString("member_price")));
        });
    }

    private static String newPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        if (Store.userByPhone(phone) != null) {
            throw fail("该手机号已注册");
        }
        return phone;
    }

    private static void checkPassword(JSONObject u, String hash, String msg) {
        if (!u.optString("login_pwd").equals(hash)) {
            throw fail(msg);
        }
    }

    private static JSONObject order(StubServer.Req r) {
        JSONObject o = Store.find("orders", "order_id", r.need("order_id", "订单不存在"));
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** The user's latest unpaid order of that source (2 VIP card, 3 shop package), or null. */
    static JSONObject pendingOrder(JSONObject u, String source) {
        JSONObject found = null;
        for (JSONObject o : Store.where("orders", "user_id", u.optString("user_id"))) {
            if (source.equals(o.optString("order_source")) && "1".equals(o.optString("order_state"))) {
                found = o;
            }
        }
        return found;
    }

    private static JSONObject orderView(JSONObject o, boolean detail) {
        JSONArray goods = new JSONArray();
        for (JSONObject l : Store.list(o.optJSONArray("goods"))) {
            goods.put(pick(l, "goods_id", "goods_name", "goods_photo", "goods_price", "market_price", "buy_num",
                    "first_specification_value_id", "first_specification_name", "first_specification_value_name",
                    "second_specification_value_id", "second_specification_name", "second_specification_value_name",
                    "add_time", "stock_num", "is_special", "shop_cart_id"));
        }
        int state = (int) num(o, "order_state");
        JSONObject v = with(pick(o, "order_id", "order_state", "order_source", "order_total_fees", "logistics_number",
                "logistics_company", "order_sn", "add_time"), "order_no", o.optString("order_sn"),
                "order_state_name", state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "", "order_goods_list", goods);
        if (detail) {
            with(v, "pay_time", o.optString("pay_time"), "payment_name", o.optString("payment_name"),
                    "memo", o.optString("memo"), "invoice_type", o.optString("invoice_type", "0"),
                    "point_amount", o.optString("point_amount"), "coupon_amount", o.optString("coupon_amount"),
                    "goods_total_fees", o.optString("goods_total_fees"), "pay_amount", o.optString("pay_amount"),
                    "goods_count", String.valueOf(goods.length()), "user_address_info", o.optJSONObject("address"));
        }
        return v;
    }

    /** Undoes an unpaid order: stock, coupon and points go back. */
    private static void cancel(JSONObject o) {
        JSONObject u = Store.user(o.optString("user_id"));
        for (JSONObject l : Store.list(o.optJSONArray("goods"))) {
            JSONObject g = Store.goods(l.optString("goods_id"));
            if (g == null) {
                continue;
            }
            Store.add(g, "stock_num", num(l, "buy_num"), false);
            for (JSONObject s : Store.list(g.optJSONArray("skus"))) {
                if (s.optString("first_specification_value_id").equals(l.optString("first_specification_value_id"))
                        && s.optString("second_specification_value_id").equals(l.optString("second_specification_value_id"))) {
                    Store.add(s, "goods_stock", num(l, "buy_num"), false);
                }
            }
        }
        JSONObject uc = Store.find("user_coupons", "user_coupon_id", o.optString("user_coupon_id"));
        if (uc != null) {
            put(uc, "state", "1");
        }
        int points = (int) Math.round(num(o, "point_amount") * num(Store.settings(), "point_rate"));
        if (points > 0) {
            Store.add(u, "points", points, false);
            Store.log("point_logs", u, "取消订单", "退回积分", points, "points", "4");
        }
    }

    /** On receipt the shop's profit moves from unsettled to balance; the shop's founder gets a share. */
    private static void settleProfit(JSONObject o) {
        JSONObject shop = Store.merchant(o.optString("merchant_id"));
        double profit = num(o, "profit");
        if (shop == null || profit <= 0) {
            return;
        }
        JSONObject owner = Store.user(shop.optString("user_id"));
        Store.add(owner, "unsettled_amount", -profit, true);
        Store.add(owner, "user_fees", profit, true);
        Store.log("account_logs", owner, "销售收益", "订单号" + o.optString("order_sn"), profit, "user_fees", "2");
        JSONObject founder = Store.user(shop.optString("parent_user_id"));
        double share = profit * num(Store.settings(), "founder_rate");
        if (founder != null && share > 0) {
            Store.add(founder, "user_fees", share, true);
            Store.log("account_logs", founder, "推荐收益", shop.optString("merchant_name"), share, "user_fees", "2");
        }
    }

    private static String income(JSONObject u, String mark) {
        double sum = 0;
        for (JSONObject l : Store.where("account_logs", "user_id", u.optString("user_id"))) {
            if ("2".equals(l.optString("change_type")) && Store.inPeriod(l.optString("add_time"), mark)) {
                sum += num(l, "account_change_fees");
            }
        }
        return money(sum);
    }

    /** New shops under a founder plus new members of the user's own shop, in the period. */
    private static String newMembers(JSONObject u, String mark) {
        int n = 0;
        for (JSONObject m : Store.where("merchants", "parent_user_id", u.optString("user_id"))) {
            n += Store.inPeriod(m.optString("add_time"), mark) ? 1 : 0;
        }
        String shop = u.optString("merchant_id");
        for (JSONObject member : shop.isEmpty() || "0".equals(shop) ? new ArrayList<JSONObject>() : Store.where("users", "shop_id", shop)) {
            n += member != u && Store.inPeriod(member.optString("regist_time"), mark) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    private static JSONObject couponCounts(JSONObject u) {
        int[] n = new int[4];
        for (JSONObject uc : Store.where("user_coupons", "user_id", u.optString("user_id"))) {
            String state = ShopHandlers.couponState(uc);
            if (state.matches("[123]")) {
                n[Integer.parseInt(state)]++;
            }
        }
        return obj("not_use_count", String.valueOf(n[1]), "used_count", String.valueOf(n[2]), "expired_count", String.valueOf(n[3]));
    }

    private static boolean signedToday(JSONObject u) {
        String today = Store.now().substring(0, 10);
        for (JSONObject s : Store.where("signins", "user_id", u.optString("user_id"))) {
            if (s.optString("add_time").startsWith(today)) {
                return true;
            }
        }
        return false;
    }
}
