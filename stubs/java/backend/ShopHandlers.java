/*
 * Stand-in backend, shopping area: goods, classes, comments, favourites, cart, order confirm and
 * order creation, coupons to claim or use, and payment (balance, and the Alipay/WeChat order data
 * whose payment the pay platform reports back through paynotify).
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class ShopHandlers {

    private ShopHandlers() {
    }

    static void register() {
        on("goods/goodsclass", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : Store.where("classes", "pid", "0")) {
                out.put(with(pick(c, "class_id", "class_name", "web_thumb_img"), "secondary_class", secondClasses(c)));
            }
            return out.length() == 0 ? new StubServer.Reply(101, "暂无分类", out) : ok(out);
        });

        on("goods/secondaryclasslist", r -> {
            JSONObject parent = Store.find("classes", "class_id", r.need("p_id", "分类不存在"));
            if (parent == null) {
                throw fail("分类不存在");
            }
            return ok(secondClasses(parent));
        });

        on("goods/goodslist", r -> {
            JSONObject user = Store.user(r.s("user_id"));
            String key = r.s("key_words").toLowerCase(Locale.ROOT);
            String module = r.s("module_id");
            String street = r.s("theme_street_id");
            String classId = r.s("class_id");
            JSONObject range = Store.settings().optJSONArray("price_ranges").optJSONObject(r.i("price_range", 0));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : onSale()) {
                double price = num(g, unitPriceKey(g, user));
                if ((key.isEmpty() || g.optString("goods_name").toLowerCase(Locale.ROOT).contains(key))
                        && (isAll(module) || contains(g.optJSONArray("modules"), module))
                        && (isAll(street) || street.equals(g.optString("theme_street_id")))
                        && (isAll(classId) || inClass(g, classId))
                        && (!"1".equals(r.s("is_special_offer")) || "1".equals(g.optString("is_special")))
                        && (range == null || (price >= num(range, "min") && (range.optString("max").isEmpty() || price < num(range, "max"))))) {
                    found.add(g);
                }
            }
            String mark = r.s("mark");
            if ("2".equals(mark) || "3".equals(mark)) {
                found.sort(Comparator.comparingDouble(g -> num(g, unitPriceKey(g, user))));
                if ("3".equals(mark)) {
                    Collections.reverse(found);
                }
            } else if ("4".equals(mark)) {
                found.sort(Comparator.comparingDouble((JSONObject g) -> num(g, "sale_num")).reversed());
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : found) {
                items.add(goodsItem(g, user));
            }
            return StubServer.page(items, r);
        });

        on("goods/specialgoodsinfo", r -> {
            JSONObject user = Store.user(r.s("user_id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : onSale()) {
                if ("1".equals(g.optString("is_special"))) {
                    items.add(goodsItem(g, user));
                }
            }
            JSONObject coupon = obj("coupon_img", Store.setting("special_coupon_img"),
                    "is_show", claimableCoupons().isEmpty() ? "0" : "1");
            return ok(obj("coupon_info", coupon, "goods_list", StubServer.slice(items, r)));
        });

        on("goods/goodsdetail", r -> {
            JSONObject user = Store.user(r.s("user_id"));
            JSONObject g = goodsOrFail(r.s("goods_id"));
            String id = g.optString("goods_id");
            JSONObject d = with(pick(g, "goods_id", "goods_name", "member_price", "sale_num", "stock_num", "profit_amount",
                    "price_unit", "is_member", "share_warn"), "mark_price", g.optString("market_price"), "profit_unit", "元",
                    "is_share", g.optString("is_share", "1"), "goods_detail_url", Store.base + "page/goods_" + id);
            share(d, g);
            put(d, "is_collect", user != null && collect(user, id) != null ? "1" : "0");
            JSONObject shop = user == null ? null : MerchantHandlers.ownShop(user);
            put(d, "is_can_shelves", shop != null && MerchantHandlers.onShelf(shop, id) ? "0" : "1");
            int inCart = 0;
            for (JSONObject line : user == null ? new ArrayList<JSONObject>() : Store.where("carts", "user_id", user.optString("user_id"))) {
                inCart += (int) num(line, "buy_num");
            }
            put(d, "shopcart_count", String.valueOf(inCart));
            JSONArray skus = new JSONArray();
            for (JSONObject s : Store.list(g.optJSONArray("skus"))) {
                skus.put(pick(s, "first_specification_value_id", "second_specification_value_id", "goods_price",
                        "goods_stock", "member_price", "profit_amount"));
            }
            put(d, "stock_price_list", skus);
            JSONArray specs = new JSONArray();
            List<JSONObject> specList = Store.list(g.optJSONArray("specs"));
            for (int i = 0; i < specList.size(); i++) {
                JSONArray values = new JSONArray();
                for (JSONObject v : Store.list(specList.get(i).optJSONArray("values"))) {
                    int stock = 0;
                    for (JSONObject s : Store.list(g.optJSONArray("skus"))) {
                        if (v.optString("specification_value_id").equals(s.optString(i == 0
                                ? "first_specification_value_id" : "second_specification_value_id"))) {
                            stock += (int) num(s, "goods_stock");
                        }
                    }
                    values.put(with(pick(v, "specification_value_id", "specification_value_name"),
                            "total_stock", String.valueOf(stock), "thumb_img", g.optString("goods_img")));
                }
                specs.put(with(pick(specList.get(i), "specification_id", "specification_name"), "specification_value_list", values));
            }
            put(d, "specification", specs);
            JSONArray gallery = new JSONArray();
            JSONArray imgs = g.optJSONArray("gallery");
            for (int i = 0; imgs != null && i < imgs.length(); i++) {
                gallery.put(obj("photo_id", String.valueOf(i + 1), "big_img", imgs.optString(i),
                        "source_img", imgs.optString(i), "thumb_img", imgs.optString(i)));
            }
            put(d, "goodsgallerylist", gallery);
            List<JSONObject> comments = comments(id);
            put(d, "goods_comment_list", new JSONArray(comments.subList(0, Math.min(3, comments.size()))));
            return ok(d);
        });

        on("goods/collectgoods", r -> {
            JSONObject user = r.user();
            String id = goodsOrFail(r.s("goods_id")).optString("goods_id");
            JSONObject c = collect(user, id);
            if (c != null) {
                Store.delete("collects", c);
                return done("已取消收藏");
            }
            Store.insert("collects", "collect_id", obj("user_id", user.optString("user_id"), "goods_id", id, "add_time", Store.now()));
            return done("收藏成功");
        });

        on("goods/addshopcart", r -> {
            JSONObject user = r.user();
            JSONObject g = goodsOrFail(r.s("goods_id"));
            String first = specId(r.s("first_specification_value_id"));
            String second = specId(r.s("second_specification_value_id"));
            JSONObject sku = sku(g, first, second);
            int n = Math.max(1, r.i("buy_num", 1));
            JSONObject line = null;
            for (JSONObject c : Store.where("carts", "user_id", user.optString("user_id"))) {
                if (c.optString("goods_id").equals(g.optString("goods_id")) && c.optString("first_specification_value_id").equals(first)
                        && c.optString("second_specification_value_id").equals(second)) {
                    line = c;
                }
            }
            int total = n + (line == null ? 0 : (int) num(line, "buy_num"));
            if (total > stock(g, sku)) {
                throw fail("库存不足");
            }
            if (line == null) {
                Store.insert("carts", "shop_cart_id", obj("user_id", user.optString("user_id"), "goods_id", g.optString("goods_id"),
                        "first_specification_value_id", first, "second_specification_value_id", second,
                        "buy_num", String.valueOf(total), "add_time", Store.now()));
            } else {
                put(line, "buy_num", String.valueOf(total));
            }
            return ok("已加入购物车", obj("shop_cart_count", String.valueOf(Store.where("carts", "user_id", user.optString("user_id")).size())));
        });

        on("goods/goodsparamater", r -> {
            JSONArray out = new JSONArray();
            List<JSONObject> params = Store.list(goodsOrFail(r.s("goods_id")).optJSONArray("params"));
            for (int i = 0; i < params.size(); i++) {
                out.put(obj("goods_class_attribute_id", String.valueOf(i + 1), "goods_class_attribute_name",
                        params.get(i).optString("name"), "goods_classattribute_value_name", params.get(i).optString("value")));
            }
            return out.length() == 0 ? new StubServer.Reply(101, "暂无参数", out) : ok(out);
        });

        on("goods/goodscommentlist", r -> StubServer.page(comments(goodsOrFail(r.s("goods_id")).optString("goods_id")), r));

        on("goods/orderconfirm", r -> {
            JSONObject user = r.user();
            JSONObject line = line(user, goodsOrFail(r.s("goods_id")), r.s("first_specification_value_id"),
                    r.s("second_specification_value_id"), Math.max(1, r.i("buy_num", 1)), "");
            List<JSONObject> lines = Collections.singletonList(line);
            return ok(with(confirm(user, lines, r.s("order_source")), "goods_info", line));
        });

        on("goods/addgoodsorder", r -> {
            JSONObject user = r.user();
            JSONObject line = line(user, goodsOrFail(r.s("goods_id")), r.s("first_specification_value_id"),
                    r.s("second_specification_value_id"), Math.max(1, r.i("buy_num", 1)), "");
            return createOrder(user, Collections.singletonList(line), r.s("address_id"), r.s("coupon_id"),
                    r.s("is_use_point"), r.s("memo"), r.s("order_source").isEmpty() ? "1" : r.s("order_source"));
        });

        on("goods/couponinfo", r -> {
            JSONObject user = Store.user(r.s("user_id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : claimableCoupons()) {
                boolean received = user != null && userCoupon(user, c.optString("coupon_id")) != null;
                items.add(with(couponView(c), "is_receive", received ? "1" : "0"));
            }
            return StubServer.page(items, r);
        });

        on("goods/addusercouponinfo", r -> {
            JSONObject user = r.user();
            JSONObject c = Store.find("coupons", "coupon_id", r.s("coupon_id"));
            if (c == null || !claimableCoupons().contains(c)) {
                throw fail("优惠券已领完");
            }
            if (userCoupon(user, c.optString("coupon_id")) != null) {
                throw fail("您已领取过该优惠券");
            }
            Store.insert("user_coupons", "user_coupon_id", obj("user_id", user.optString("user_id"),
                    "coupon_id", c.optString("coupon_id"), "state", "1", "add_time", Store.now()));
            return done("领取成功");
        });

        on("shopcart/shopcartlist", r -> {
            JSONObject user = r.user();
            JSONArray valid = new JSONArray();
            JSONArray invalid = new JSONArray();
            List<JSONObject> lines = Store.where("carts", "user_id", user.optString("user_id"));
            Collections.reverse(lines);
            for (JSONObject c : lines) {
                JSONObject g = Store.goods(c.optString("goods_id"));
                JSONObject sku = g == null ? null : findSku(g, c.optString("first_specification_value_id"), c.optString("second_specification_value_id"));
                boolean ok = g != null && "1".equals(g.optString("state", "1")) && (sku != null || !hasSkus(g)) && stock(g, sku) > 0;
                JSONObject view = ok ? lineView(user, g, sku, c) : obj("shop_cart_id", c.optString("shop_cart_id"),
                        "goods_id", c.optString("goods_id"), "goods_name", g == null ? "商品已下架" : g.optString("goods_name"),
                        "goods_photo", g == null ? "" : g.optString("goods_img"), "goods_price", "0.00", "market_price", "0.00",
                        "buy_num", c.optString("buy_num"), "stock_num", "0", "add_time", c.optString("add_time"));
                (ok ? valid : invalid).put(view);
            }
            return ok(obj("goods_list", valid, "invalid_goods_list", invalid));
        });

        StubServer.Endpoint count = r -> {
            JSONObject c = Store.find("carts", "shop_cart_id", r.s("shop_cart_id"));
            if (c == null) {
                throw fail("购物车商品不存在");
            }
            JSONObject g = goodsOrFail(c.optString("goods_id"));
            int n = r.i("buy_num", 0);
            if (n < 1) {
                throw fail("购买数量不能小于1");
            }
            if (n > stock(g, findSku(g, c.optString("first_specification_value_id"), c.optString("second_specification_value_id")))) {
                throw fail("库存不足");
            }
            put(c, "buy_num", String.valueOf(n));
            return done("修改成功");
        };
        on("shopcart/updateshopcartcount", count);
        on("shopcart/editshopcartinfo", count);

        on("shopcart/delshopcart", r -> {
            String userId = r.user().optString("user_id");
            for (JSONObject c : cartLines(r.need("shop_cart_id", "请选择商品"))) {
                if (c.optString("user_id").equals(userId)) {
                    Store.delete("carts", c);
                }
            }
            return done("删除成功");
        });

        on("shopcart/delshopcartinfo", r -> {
            for (JSONObject c : cartLines(r.need("shop_cart_id_str", "请选择商品"))) {
                Store.delete("carts", c);
            }
            return done("删除成功");
        });

        on("shopcart/collectshopcartgoodsinfo", r -> {
            for (JSONObject c : cartLines(r.need("shop_cart_id_str", "请选择商品"))) {
                JSONObject user = Store.user(c.optString("user_id"));
                if (user != null && collect(user, c.optString("goods_id")) == null) {
                    Store.insert("collects", "collect_id", obj("user_id", c.optString("user_id"),
                            "goods_id", c.optString("goods_id"), "add_time", Store.now()));
                }
            }
            return done("收藏成功");
        });

        on("shopcart/shopcartorderconfirm", r -> {
            JSONObject user = r.user();
            List<JSONObject> lines = cartOrderLines(user, r.need("shop_cart_ids", "请选择商品"));
            return ok(with(confirm(user, lines, "1"), "goods_list", new JSONArray(lines)));
        });

        on("shopcart/addshopcartorder", r -> {
            JSONObject user = r.user();
            String[] parts = r.need("shop_cart_id_and_memo", "请选择商品").split("&", 3);
            List<JSONObject> lines = cartOrderLines(user, parts[0]);
            StubServer.Reply reply = createOrder(user, lines, r.s("address_id"), r.s("coupon_id"), r.s("is_use_point"),
                    parts.length > 2 ? parts[2] : "", "1");
            for (JSONObject c : cartLines(parts[0])) {
                Store.delete("carts", c);
            }
            return reply;
        });

        on("shopcart/usercouponinfo", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject uc : usableCoupons(r.user(), r.d("order_amount"), r.s("order_source"))) {
                items.add(userCouponView(uc));
            }
            return StubServer.page(items, r);
        });

        on("hybridpaycashier", r -> {
            JSONObject order = Store.find("orders", "order_sn", r.need("order_sn", "订单不存在"));
            if (order == null) {
                throw fail("订单不存在");
            }
            if (!"1".equals(order.optString("order_state"))) {
                throw fail("订单已支付或已取消");
            }
            JSONObject user = Store.user(order.optString("user_id"));
            double amount = num(order, "order_total_fees");
            switch (r.s("pay_type")) {
                case "1":
                    if (user.optString("pay_pwd").isEmpty()) {
                        throw fail("请先设置支付密码");
                    }
                    if (!user.optString("pay_pwd").equals(r.s("pay_pwd"))) {
                        throw fail("支付密码错误");
                    }
                    if (num(user, "user_fees") < amount) {
                        throw fail("余额不足");
                    }
                    Store.add(user, "user_fees", -amount, true);
                    Store.log("account_logs", user, "订单支付", "订单号" + order.optString("order_sn"), -amount, "user_fees", "1");
                    payOrder(order, "余额支付");
                    return done("支付成功");
                case "2":
                    return ok("请在支付宝中完成支付", thirdPartyPay("2", "order", order.optString("order_sn"), user, amount));
                case "3":
                    return ok("请在微信中完成支付", thirdPartyPay("3", "order", order.optString("order_sn"), user, amount));
                default:
                    throw fail("请选择支付方式");
            }
        });

        on("addrecharge", r -> {
            JSONObject user = r.user();
            double amount = r.d("recharge_amount");
            if (amount <= 0) {
                throw fail("请输入充值金额");
            }
            String sn = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + Store.table("payments").length();
            String type = "1".equals(r.s("pay_type")) ? "2" : "3";
            return ok("请完成支付", thirdPartyPay(type, "recharge", sn, user, amount));
        });

        // The pay result is taken from plain request fields with no signature check, unlike Alipay
        // and WeChat Pay, which sign their asynchronous notifications. WeChat's notification also
        // reports the outcome in result_code rather than trade_status and sends no prepay_id. A
        // notification that leaves out trade_status counts as paid here.
        on("paynotify", r -> {
            JSONObject pay = Store.find("payments", "pay_sn", r.s("out_trade_no"));
            pay = pay != null ? pay : Store.find("payments", "prepay_id", r.s("prepay_id"));
            if (pay == null) {
                throw fail("支付单不存在");
            }
            String status = r.s("trade_status");
            if (!"0".equals(pay.optString("state"))) {
                return done("success");
            }
            if (!status.isEmpty() && !"TRADE_SUCCESS".equals(status) && !"SUCCESS".equals(status)) {
                put(pay, "state", "2");
                return done("closed");
            }
            put(pay, "state", "1");
            JSONObject user = Store.user(pay.optString("user_id"));
            String payName = "2".equals(pay.optString("pay_type")) ? "支付宝支付" : "微信支付";
            if ("recharge".equals(pay.optString("kind"))) {
                Store.add(user, "user_fees", num(pay, "amount"), true);
                Store.log("account_logs", user, "账户充值", payName, num(pay, "amount"), "user_fees", "3");
            } else {
                JSONObject order = Store.find("orders", "order_sn", pay.optString("pay_sn"));
                if (order != null && "1".equals(order.optString("order_state"))) {
                    payOrder(order, payName);
                }
            }
            return done("success");
        });
    }

    // ---- goods ----

    static List<JSONObject> onSale() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : Store.all("goods")) {
            if ("1".equals(g.optString("state", "1")) && !"1".equals(g.optString("hidden"))) {
                out.add(g);
            }
        }
        return out;
    }

    static JSONObject goodsOrFail(String id) {
        JSONObject g = Store.goods(id);
        if (g == null || !"1".equals(g.optString("state", "1"))) {
            throw fail("商品不存在或已下架");
        }
        return g;
    }

    static boolean isMember(JSONObject user) {
        String type = user == null ? "" : user.optString("user_type");
        return "2".equals(type) || "3".equals(type) || "4".equals(type);
    }

    private static String unitPriceKey(JSONObject g, JSONObject user) {
        return isMember(user) || "1".equals(g.optString("is_member")) ? "member_price" : "market_price";
    }

    /** A goods row as the goods grids read it (MainGoodsListModel). */
    static JSONObject goodsItem(JSONObject g, JSONObject user) {
        JSONObject shop = user == null ? null : MerchantHandlers.ownShop(user);
        String id = g.optString("goods_id");
        return share(with(pick(g, "goods_id", "goods_name", "goods_img", "market_price", "member_price", "is_member",
                "profit_amount", "price_unit"), "profit_unit", "元",
                "is_in_store", shop != null && MerchantHandlers.onShelf(shop, id) ? "1" : "0"), g);
    }

    private static JSONObject share(JSONObject view, JSONObject g) {
        return with(view, "share_title", g.optString("goods_name"), "share_content", "玖佰汇好物推荐：" + g.optString("goods_name"),
                "share_url", Store.base + "page/goods_" + g.optString("goods_id"));
    }

    private static JSONArray secondClasses(JSONObject parent) {
        JSONArray out = new JSONArray();
        out.put(obj("class_id", parent.optString("class_id"), "class_name", "全部", "web_thumb_img", parent.optString("web_thumb_img")));
        for (JSONObject c : Store.where("classes", "pid", parent.optString("class_id"))) {
            out.put(pick(c, "class_id", "class_name", "web_thumb_img"));
        }
        return out;
    }

    /** True when the goods' class is the id or a child of it (a first-level id means all its children). */
    static boolean inClass(JSONObject g, String classId) {
        JSONObject c = Store.find("classes", "class_id", g.optString("class_id"));
        return classId.equals(g.optString("class_id")) || (c != null && classId.equals(c.optString("pid")));
    }

    private static boolean isAll(String id) {
        return id.isEmpty() || "0".equals(id);
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject collect(JSONObject user, String goodsId) {
        for (JSONObject c : Store.where("collects", "user_id", user.optString("user_id"))) {
            if (c.optString("goods_id").equals(goodsId)) {
                return c;
            }
        }
        return null;
    }

    private static List<JSONObject> comments(String goodsId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.where("comments", "goods_id", goodsId)) {
            JSONObject author = Store.user(c.optString("user_id"));
            JSONArray imgs = new JSONArray();
            JSONArray urls = c.optJSONArray("imgs");
            for (int i = 0; urls != null && i < urls.length(); i++) {
                imgs.put(obj("gallery_id", String.valueOf(i + 1), "source_img", urls.optString(i), "thumb_img", urls.optString(i),
                        "big_img", urls.optString(i)));
            }
            out.add(obj("nick_name", author == null ? "匿名用户" : author.optString("nick_name"),
                    "head_img", author == null ? "" : author.optString("head_img"), "add_time", c.optString("add_time"),
                    "comment", c.optString("comment"), "score", c.optString("score"), "comment_img_list", imgs));
        }
        Collections.reverse(out);
        return out;
    }

    // ---- specs, lines and orders ----

    private static String specId(String id) {
        return id.isEmpty() ? "0" : id;
    }

    private static boolean hasSkus(JSONObject g) {
        return g.optJSONArray("skus") != null && g.optJSONArray("skus").length() > 0;
    }

    private static JSONObject findSku(JSONObject g, String first, String second) {
        for (JSONObject s : Store.list(g.optJSONArray("skus"))) {
            if (s.optString("first_specification_value_id").equals(specId(first))
                    && s.optString("second_specification_value_id").equals(specId(second))) {
                return s;
            }
        }
        return null;
    }

    /** The price/stock row of the chosen specs; null for goods without specs. */
    private static JSONObject sku(JSONObject g, String first, String second) {
        JSONObject s = findSku(g, first, second);
        if (s == null && hasSkus(g)) {
            throw fail("请选择商品规格");
        }
        return s;
    }

    private static int stock(JSONObject g, JSONObject sku) {
        return (int) num(sku == null ? g : sku, sku == null ? "stock_num" : "goods_stock");
    }

    private static String specName(JSONObject g, int index, String valueId, boolean valueName) {
        List<JSONObject> specs = Store.list(g.optJSONArray("specs"));
        if (index >= specs.size()) {
            return "";
        }
        if (!valueName) {
            return specs.get(index).optString("specification_name");
        }
        for (JSONObject v : Store.list(specs.get(index).optJSONArray("values"))) {
            if (v.optString("specification_value_id").equals(valueId)) {
                return v.optString("specification_value_name");
            }
        }
        return "";
    }

    /** A goods line as the cart and the order screens read it (with the user's unit price). */
    private static JSONObject lineView(JSONObject user, JSONObject g, JSONObject sku, JSONObject line) {
        String first = specId(line.optString("first_specification_value_id"));
        String second = specId(line.optString("second_specification_value_id"));
        JSONObject priced = sku == null ? g : sku;
        String market = priced.optString(sku == null ? "market_price" : "goods_price");
        String price = isMember(user) || "1".equals(g.optString("is_member")) ? priced.optString("member_price") : market;
        return obj("shop_cart_id", line.optString("shop_cart_id"), "goods_id", g.optString("goods_id"),
                "goods_name", g.optString("goods_name"), "goods_photo", g.optString("goods_img"), "goods_price", price,
                "market_price", market, "buy_num", line.optString("buy_num"), "stock_num", String.valueOf(stock(g, sku)),
                "first_specification_value_id", first, "second_specification_value_id", second,
                "first_specification_name", specName(g, 0, first, false), "first_specification_value_name", specName(g, 0, first, true),
                "second_specification_name", specName(g, 1, second, false), "second_specification_value_name", specName(g, 1, second, true),
                "add_time", line.optString("add_time", Store.now()), "is_special", g.optString("is_special", "0"),
                "profit_amount", priced.optString("profit_amount"));
    }

    private static JSONObject line(JSONObject user, JSONObject g, String first, String second, int n, String cartId) {
        JSONObject sku = sku(g, first, second);
        if (n > stock(g, sku)) {
            throw fail("库存不足");
        }
        return lineView(user, g, sku, obj("shop_cart_id", cartId, "first_specification_value_id", first,
                "second_specification_value_id", second, "buy_num", String.valueOf(n)));
    }

    private static List<JSONObject> cartLines(String ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject c = Store.find("carts", "shop_cart_id", id.trim());
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JSONObject> cartOrderLines(JSONObject user, String ids) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject c : cartLines(ids)) {
            if (c.optString("user_id").equals(user.optString("user_id"))) {
                lines.add(line(user, goodsOrFail(c.optString("goods_id")), c.optString("first_specification_value_id"),
                        c.optString("second_specification_value_id"), (int) num(c, "buy_num"), c.optString("shop_cart_id")));
            }
        }
        if (lines.isEmpty()) {
            throw fail("请选择商品");
        }
        return lines;
    }

    private static double total(List<JSONObject> lines) {
        double total = 0;
        for (JSONObject l : lines) {
            total += num(l, "goods_price") * num(l, "buy_num");
        }
        return total;
    }

    /** Points the user may spend on an order of this total (a share of the total, at point_rate per yuan). */
    private static int usablePoints(JSONObject user, double total) {
        double rate = num(Store.settings(), "point_rate");
        return (int) Math.min(num(user, "points"), Math.floor(total * num(Store.settings(), "point_max_ratio") * rate));
    }

    /** The fields shared by both confirm replies: address, totals, coupon and points. */
    private static JSONObject confirm(JSONObject user, List<JSONObject> lines, String source) {
        double total = total(lines);
        int points = usablePoints(user, total);
        JSONObject d = obj("total_price", money(total), "is_use_coupon", "1", "is_use_point", points > 0 ? "1" : "0",
                "total_point", String.valueOf(points), "point_equal_amount", money(points / num(Store.settings(), "point_rate")),
                "is_have_coupon", String.valueOf(usableCoupons(user, total, source).size()));
        JSONObject address = AccountHandlers.defaultAddress(user);
        if (address != null) {
            put(d, "default_address_info", AccountHandlers.addressSnapshot(address));
        }
        return d;
    }

    private static StubServer.Reply createOrder(JSONObject user, List<JSONObject> lines, String addressId, String couponId,
                                                String usePoint, String memo, String source) {
        JSONObject address = Store.find("addresses", "id", addressId);
        if (address == null || !address.optString("user_id").equals(user.optString("user_id"))) {
            throw fail("请选择收货地址");
        }
        double total = total(lines);
        double couponAmount = 0;
        JSONObject uc = null;
        if (!isAll(couponId)) {
            uc = Store.find("user_coupons", "user_coupon_id", couponId);
            if (uc == null || !usableCoupons(user, total, source).contains(uc)) {
                throw fail("优惠券不可用");
            }
            JSONObject c = Store.find("coupons", "coupon_id", uc.optString("coupon_id"));
            couponAmount = "2".equals(c.optString("coupon_class")) ? total * (1 - num(c, "discount")) : num(c, "coupon_amount");
        }
        int points = "1".equals(usePoint) ? usablePoints(user, total) : 0;
        double pointAmount = points / num(Store.settings(), "point_rate");
        double pay = Math.max(0, total - couponAmount - pointAmount);
        for (JSONObject l : lines) {
            JSONObject g = Store.goods(l.optString("goods_id"));
            JSONObject sku = findSku(g, l.optString("first_specification_value_id"), l.optString("second_specification_value_id"));
            Store.add(sku == null ? g : sku, sku == null ? "stock_num" : "goods_stock", -num(l, "buy_num"), false);
            if (sku != null) {
                Store.add(g, "stock_num", -num(l, "buy_num"), false);
            }
        }
        if (uc != null) {
            put(uc, "state", "2");
        }
        if (points > 0) {
            Store.add(user, "points", -points, false);
            Store.log("point_logs", user, "购物抵扣", "下单使用积分", -points, "points", "2");
        }
        String shopId = user.optString("shop_id", "0");
        JSONObject order = Store.insert("orders", "order_id", obj("user_id", user.optString("user_id"),
                "merchant_id", "1".equals(source) && !isAll(shopId) ? shopId : "", "order_source", source, "order_state", "1",
                "add_time", Store.now(), "pay_time", "", "payment_name", "", "memo", memo,
                "address", AccountHandlers.addressSnapshot(address), "goods", new JSONArray(lines),
                "goods_total_fees", money(total), "coupon_amount", money(couponAmount), "point_amount", money(pointAmount),
                "order_total_fees", money(pay), "pay_amount", money(pay), "user_coupon_id", uc == null ? "" : uc.optString("user_coupon_id"),
                "logistics_company", "", "logistics_number", "",
                "invoice_type", "0"));
        put(order, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + order.optString("order_id"));
        return ok("下单成功", obj("order_id", order.optString("order_id"), "order_sn", order.optString("order_sn"),
                "need_pay_price", money(pay)));
    }

    /** Marks an unpaid order paid, with its effects: sales, points, the shop's profit, VIP or shop upgrade. */
    static void payOrder(JSONObject order, String paymentName) {
        JSONObject user = Store.user(order.optString("user_id"));
        put(order, "order_state", "2");
        put(order, "pay_time", Store.now());
        put(order, "payment_name", paymentName);
        double profit = 0;
        for (JSONObject l : Store.list(order.optJSONArray("goods"))) {
            JSONObject g = Store.goods(l.optString("goods_id"));
            if (g != null) {
                Store.add(g, "sale_num", num(l, "buy_num"), false);
            }
            profit += num(l, "profit_amount") * num(l, "buy_num");
        }
        put(order, "profit", money(profit));
        int points = (int) Math.floor(num(order, "order_total_fees"));
        if (points > 0) {
            Store.add(user, "points", points, false);
            Store.log("point_logs", user, "购物赠送", "订单号" + order.optString("order_sn"), points, "points", "1");
        }
        JSONObject shop = Store.merchant(order.optString("merchant_id"));
        JSONObject owner = shop == null ? null : Store.user(shop.optString("user_id"));
        if (owner != null && profit > 0) {
            Store.add(owner, "unsettled_amount", profit, true);
        }
        Store.notify(user, "1", "订单支付成功", "您的订单" + order.optString("order_sn") + "已支付成功，我们会尽快为您发货。");
        if ("2".equals(order.optString("order_source")) && "1".equals(user.optString("user_type"))) {
            put(user, "user_type", "2");
            put(user, "user_level", "2");
            Store.notify(user, "2", "恭喜成为VIP会员", "您已成为VIP会员，购物可享会员价。");
        } else if ("3".equals(order.optString("order_source"))) {
            MerchantHandlers.openShop(user);
            Store.notify(user, "2", "开店成功", "您的店铺已开通，快去上架商品吧。");
        }
    }

    /** Creates a pending Alipay (type 2) or WeChat (type 3) payment and returns what the app hands to the SDK. */
    private static JSONObject thirdPartyPay(String type, String kind, String sn, JSONObject user, double amount) {
        // The prepay id is made up locally from a random UUID, unlike WeChat Pay, where the prepay
        // id comes back from the unified order call to WeChat's servers and cannot be produced by
        // the merchant side.
        String prepay = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JSONObject pay = Store.find("payments", "pay_sn", sn);
        if (pay == null) {
            pay = Store.insert("payments", "payment_id", obj("pay_sn", sn, "kind", kind));
        }
        put(pay, "pay_type", type);
        put(pay, "prepay_id", prepay);
        put(pay, "user_id", user.optString("user_id"));
        put(pay, "amount", money(amount));
        put(pay, "state", "0");
        if ("2".equals(type)) {
            // The order string carries the fixed sign value "stub" and puts out_trade_no,
            // total_amount and subject as top-level parameters, unlike Alipay, whose app-pay order
            // string also carries timestamp, version and biz_content (which holds those order
            // fields) and is RSA2-signed with the merchant's private key.
            return obj("alipay_result", "app_id=" + Store.setting("alipay_app_id") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&notify_url=" + Store.base + "paynotify&out_trade_no=" + sn + "&total_amount=" + money(amount)
                    + "&subject=" + ("order".equals(kind) ? "订单支付" : "账户充值") + "&sign_type=RSA2&sign=stub");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign here is only the upper-cased MD5 of prepay id, nonce and timestamp, unlike
        // WeChat Pay, whose APP payment sign covers appid, partnerid, prepayid, package, noncestr
        // and timestamp sorted by key, with the merchant API key appended before hashing.
        return obj("appid", Store.setting("wx_app_id"), "partnerid", Store.setting("wx_partner_id"), "prepayid", prepay,
                "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
                "sign", Store.md5(prepay + nonce + time).toUpperCase(Locale.ROOT));
    }

    // ---- coupons ----

    private static List<JSONObject> claimableCoupons() {
        List<JSONObject> out = new ArrayList<>();
        String today = Store.now().substring(0, 10);
        for (JSONObject c : Store.all("coupons")) {
            if ("1".equals(c.optString("claimable")) && c.optString("end_time").compareTo(today) >= 0) {
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject userCoupon(JSONObject user, String couponId) {
        for (JSONObject uc : Store.where("user_coupons", "user_id", user.optString("user_id"))) {
            if (uc.optString("coupon_id").equals(couponId)) {
                return uc;
            }
        }
        return null;
    }

    private static JSONObject couponView(JSONObject c) {
        return pick(c, "coupon_id", "coupon_name", "discount", "coupon_amount", "coupon_class", "use_limit_fees",
                "start_time", "end_time", "type");
    }

    /** "1" unused, "2" used, "3" expired. */
    static String couponState(JSONObject uc) {
        JSONObject c = Store.find("coupons", "coupon_id", uc.optString("coupon_id"));
        if ("1".equals(uc.optString("state")) && c.optString("end_time").compareTo(Store.now().substring(0, 10)) < 0) {
            return "3";
        }
        return uc.optString("state");
    }

    /** A user's coupon as the coupon lists read it; coupon_id is the user's own coupon id. */
    static JSONObject userCouponView(JSONObject uc) {
        return with(couponView(Store.find("coupons", "coupon_id", uc.optString("coupon_id"))),
                "coupon_id", uc.optString("user_coupon_id"), "is_receive", "1");
    }

    private static List<JSONObject> usableCoupons(JSONObject user, double amount, String source) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject uc : Store.where("user_coupons", "user_id", user.optString("user_id"))) {
            JSONObject c = Store.find("coupons", "coupon_id", uc.optString("coupon_id"));
            if ("1".equals(couponState(uc)) && num(c, "use_limit_fees") <= amount + 1e-9
                    && "1".equals(c.optString("type")) == "3".equals(source)) {
                out.add(uc);
            }
        }
        return out;
    }
}
