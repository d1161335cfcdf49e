/*
 * Stand-in backend, wallet and settings area: balance and its records, income, withdrawals,
 * payout accounts and banks, delivery addresses.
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register() {
        on("user/getuserfees", r -> {
            JSONObject u = r.user();
            JSONObject card = bankCard(u);
            return ok(obj("user_fees", u.optString("user_fees"), "is_set_pay_pwd", u.optString("pay_pwd").isEmpty() ? "0" : "1",
                    "is_bind", card == null ? "0" : "1", "user_account_id", card == null ? "" : card.optString("user_account_id")));
        });

        on("user/accountchangefees", r -> StubServer.page(accountLogs(r.user(), null), r));

        on("user/getaccountchangerecordlist", r -> {
            JSONObject u = r.user();
            String userId = u.optString("user_id");
            boolean applied = false;
            for (JSONObject w : Store.where("withdrawals", "user_id", userId)) {
                applied |= "0".equals(w.optString("deal_state"));
            }
            return ok(obj("user_fees", u.optString("user_fees"), "unsettled_amount", u.optString("unsettled_amount"),
                    "is_set_pay_pwd", u.optString("pay_pwd").isEmpty() ? "0" : "1",
                    "is_bind_bank_card", Store.where("accounts", "user_id", userId).isEmpty() ? "0" : "1",
                    "is_applied", applied ? "1" : "0", "fees_percentage", Store.setting("withdraw_fee_percentage"),
                    "explain_content", Store.setting("withdraw_explain"), "explain_content_url", Store.base + "page/explain_14",
                    "record_list", StubServer.slice(accountLogs(u, r.s("mark").isEmpty() ? "1" : r.s("mark")), r)));
        });

        on("user/withdrawalslist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject w : Store.where("withdrawals", "user_id", r.user().optString("user_id"))) {
                items.add(pick(w, "log_id", "add_time", "withdrawals_amount", "withdrawals_account", "deal_state", "deal_str"));
            }
            Collections.reverse(items);
            return StubServer.page(items, r);
        });

        on("user/addwithdrawalsinfo", r -> {
            JSONObject u = r.user();
            JSONObject account = ownAccount(u, r.need("user_account_id", "请选择提现账户"));
            double amount = r.d("withdrawals_amount");
            if (amount < 100 || amount % 100 != 0) {
                throw fail("提现金额须为100的整数倍");
            }
            if (u.optString("pay_pwd").isEmpty()) {
                throw fail("请先设置支付密码");
            }
            if (!u.optString("pay_pwd").equals(r.s("pay_pwd"))) {
                throw fail("支付密码错误");
            }
            if (num(u, "user_fees") < amount) {
                throw fail("余额不足");
            }
            Store.add(u, "user_fees", -amount, true);
            String to = account.optString("bank_name") + account.optString("user_account");
            Store.insert("withdrawals", "log_id", obj("user_id", u.optString("user_id"), "add_time", Store.now(),
                    "withdrawals_amount", money(amount), "withdrawals_account", to, "deal_state", "0", "deal_str", "审核中"));
            Store.log("account_logs", u, "提现", "提现至" + to, -amount, "user_fees", "4");
            return done("提现申请已提交");
        });

        on("user/accountlist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject a : Store.where("accounts", "user_id", r.user().optString("user_id"))) {
                items.add(accountView(a));
            }
            return StubServer.page(items, r);
        });

        on("user/setdefaultaccount", r -> {
            JSONObject a = Store.find("accounts", "user_account_id", r.need("user_account_id", "账户不存在"));
            if (a == null) {
                throw fail("账户不存在");
            }
            for (JSONObject other : Store.where("accounts", "user_id", a.optString("user_id"))) {
                put(other, "is_default", other == a ? "1" : "0");
            }
            return done("设置成功");
        });

        on("user/deluseraccount", r -> {
            Store.delete("accounts", ownAccount(r.user(), r.s("user_account_id")));
            return done("删除成功");
        });

        on("user/useraccountinfo", r -> {
            JSONObject a = Store.find("accounts", "user_account_id", r.need("user_account_id", "账户不存在"));
            if (a == null) {
                throw fail("账户不存在");
            }
            return ok(pick(a, "user_account", "card_master", "bank_name"));
        });

        on("user/adduseraccountinfo", r -> {
            JSONObject u = r.user();
            SystemHandlers.useCode(u.optString("login_name"), r.s("verify_code"), "21", "23");
            String number = r.need("user_account", "请输入账号");
            String type = r.s("account_type").isEmpty() ? "3" : r.s("account_type");
            if ("3".equals(type) && r.s("bank_name").isEmpty()) {
                throw fail("请选择开户银行");
            }
            String master = r.need("card_master", "请输入姓名");
            String id = r.s("user_account_id");
            JSONObject a = id.isEmpty() || "0".equals(id) ? Store.insert("accounts", "user_account_id",
                    obj("user_id", u.optString("user_id"), "is_default", "0")) : ownAccount(u, id);
            with(a, "account_type", type, "user_account", number, "card_master", master,
                    "bank_name", "3".equals(type) ? r.s("bank_name") : "");
            List<JSONObject> mine = Store.where("accounts", "user_id", u.optString("user_id"));
            if ("1".equals(r.s("is_default")) || mine.size() == 1) {
                for (JSONObject other : mine) {
                    put(other, "is_default", other == a ? "1" : "0");
                }
            }
            return done("保存成功");
        });

        on("user/banklist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject b : Store.all("banks")) {
                items.add(pick(b, "bank_id", "bank_name", "bank_img"));
            }
            return StubServer.page(items, r);
        });

        on("user/getuseraddresslist", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject a : Store.where("addresses", "user_id", r.user().optString("user_id"))) {
                items.add("1".equals(a.optString("is_default")) ? 0 : items.size(), addressView(a));
            }
            return StubServer.page(items, r);
        });

        on("user/useraddressinfo", r -> ok(addressView(address(r))));

        on("user/adduseraddressinfo", r -> {
            JSONObject a = obj("user_id", r.user().optString("user_id"), "is_default", "0");
            fillAddress(a, r);
            Store.insert("addresses", "id", a);
            if ("1".equals(r.s("is_default")) || Store.where("addresses", "user_id", a.optString("user_id")).size() == 1) {
                setDefault(a);
            }
            return done("保存成功");
        });

        on("user/edituseraddressinfo", r -> {
            JSONObject a = address(r);
            if (!a.optString("user_id").equals(r.user().optString("user_id"))) {
                throw fail("地址不存在");
            }
            fillAddress(a, r);
            if ("1".equals(r.s("is_default"))) {
                setDefault(a);
            }
            return done("修改成功");
        });

        on("user/deluseraddressinfo", r -> {
            JSONObject a = address(r);
            Store.delete("addresses", a);
            List<JSONObject> rest = Store.where("addresses", "user_id", a.optString("user_id"));
            if ("1".equals(a.optString("is_default")) && !rest.isEmpty()) {
                put(rest.get(0), "is_default", "1");
            }
            return done("删除成功");
        });

        on("user/setdefaultadress", r -> {
            JSONObject a = address(r);
            setDefault(a);
            return done("设置成功");
        });
    }

    /** The user's balance records, newest first; with a mark, only income in that period. */
    private static List<JSONObject> accountLogs(JSONObject user, String incomeMark) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject l : Store.where("account_logs", "user_id", user.optString("user_id"))) {
            if (incomeMark == null || ("2".equals(l.optString("change_type")) && Store.inPeriod(l.optString("add_time"), incomeMark))) {
                JSONObject v = pick(l, "log_id", "log_title", "log_desc", "add_time", "account_change_fees", "account_balance",
                        "is_income", "change_type");
                if ("0".equals(l.optString("is_income"))) {
                    put(v, "account_change_fees", "-" + l.optString("account_change_fees"));
                }
                items.add(v);
            }
        }
        Collections.reverse(items);
        return items;
    }

    private static JSONObject ownAccount(JSONObject user, String id) {
        JSONObject a = Store.find("accounts", "user_account_id", id);
        if (a == null || !a.optString("user_id").equals(user.optString("user_id"))) {
            throw fail("账户不存在");
        }
        return a;
    }

    /** The user's bound bank card: the default one, else the first. */
    private static JSONObject bankCard(JSONObject user) {
        JSONObject card = null;
        for (JSONObject a : Store.where("accounts", "user_id", user.optString("user_id"))) {
            if ("3".equals(a.optString("account_type")) && (card == null || "1".equals(a.optString("is_default")))) {
                card = a;
            }
        }
        return card;
    }

    private static JSONObject accountView(JSONObject a) {
        return pick(a, "user_account_id", "account_type", "user_account", "card_master", "bank_name", "is_default", "user_id");
    }

    private static JSONObject address(StubServer.Req r) {
        JSONObject a = Store.find("addresses", "id", r.need("id", "地址不存在"));
        if (a == null) {
            throw fail("地址不存在");
        }
        return a;
    }

    private static void fillAddress(JSONObject a, StubServer.Req r) {
        String tel = r.need("telphone", "请输入联系电话");
        if (tel.length() < 11) {
            throw fail("联系电话格式不正确");
        }
        JSONObject province = Store.find("regions", "region_id", r.s("province_id"));
        JSONObject city = Store.find("regions", "region_id", r.s("city_id"));
        JSONObject district = Store.find("regions", "region_id", r.s("district_id"));
        if (province == null || city == null) {
            throw fail("请选择所在地区");
        }
        with(a, "consignee", r.need("consignee", "请输入收货人"), "telphone", tel, "address", r.need("address", "请输入详细地址"),
                "province_id", province.optString("region_id"), "province_name", province.optString("region_name"),
                "city_id", city.optString("region_id"), "city_name", city.optString("region_name"),
                "district_id", district == null ? "0" : district.optString("region_id"),
                "district_name", district == null ? "" : district.optString("region_name"));
    }

    private static void setDefault(JSONObject a) {
        for (JSONObject other : Store.where("addresses", "user_id", a.optString("user_id"))) {
            put(other, "is_default", other == a ? "1" : "0");
        }
    }

    private static JSONObject addressView(JSONObject a) {
        return pick(a, "id", "consignee", "telphone", "province_id", "city_id", "district_id", "province_name",
                "city_name", "district_name", "address", "is_default");
    }

    static JSONObject defaultAddress(JSONObject user) {
        List<JSONObject> mine = Store.where("addresses", "user_id", user.optString("user_id"));
        for (JSONObject a : mine) {
            if ("1".equals(a.optString("is_default"))) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The address as orders keep it (ShopsDefaultAddressInfoModel). */
    static JSONObject addressSnapshot(JSONObject a) {
        return obj("id", a.optString("id"), "consignee", a.optString("consignee"), "telphone", a.optString("telphone"),
                "address_detail", a.optString("province_name") + a.optString("city_name") + a.optString("district_name")
                        + a.optString("address"));
    }
}
