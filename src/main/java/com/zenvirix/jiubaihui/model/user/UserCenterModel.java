/*
 * Holds a snapshot of one user's profile, counters and income figures as separate String fields,
 * each reached through its own getter/setter pair. No field depends on another, and no method does
 * more than store or return a reference. The values can therefore be set in any order, and any
 * field that is never set reads as null.
 */
package com.zenvirix.jiubaihui.model.user;

public class UserCenterModel {

    /**
     * Every field here, counts and amounts alike, is a String; a caller turning one into a number
     * must handle null or non-numeric text itself, since Integer.parseInt throws
     * NumberFormatException on either.
     */
    private String user_id;// 当前登录用户id
    private String nick_name;// 用户昵称
    private String head_img;// 头像
    private String user_type;// 用户类型
    private String points;// 九拜惠积分
    private String user_fees;// 九拜惠余额
    private String tel;// 电话
    private String service_tel;// 客服电话
    private String useful_coupon_count;// 可用优惠券数量
    private String waiting_pay_count;// 待付款订单数量
    private String waiting_deliver_count;// 待发货订单数量
    private String waiting_receive_count;// 待收货订单数量
    private String waiting_comment_count;// 待评价订单数量
    private String customer_service_count;// 客服记录消息数
    private String user_address_count;// 用户收货地址数
    private String no_read_count;// 未读消息数量
    private String founder_shop_count;// 创始人体验店申请与否
    /**
     * The three income fields are independent strings; nothing here checks that today's figure
     * fits within the month's, or that the month's fits within the total.
     */
    private String total_income;// 总收益
    private String month_income;// 本月收益
    private String today_income;// 今日收益
    private String month_new_num;// 本月新增用户数
    private String today_new_num;// 今日新增用户数
    /**
     * Has the same field name and accessor pair as AccountWalletListModel, so both classes expose
     * a property called unsettled_amount.
     */
    private String unsettled_amount;// 未到齐余额

    /**
     * The accessors run in reverse order of the field declarations, starting from the last field;
     * the order has no effect on behaviour.
     */
    public String getUnsettled_amount() {
        return unsettled_amount;
    }

    public void setUnsettled_amount(String unsettled_amount) {
        this.unsettled_amount = unsettled_amount;
    }

    /**
     * today_new_num and month_new_num are stored separately; neither setter updates the other.
     */
    public String getToday_new_num() {
        return today_new_num;
    }

    public void setToday_new_num(String today_new_num) {
        this.today_new_num = today_new_num;
    }

    public String getMonth_new_num() {
        return month_new_num;
    }

    public void setMonth_new_num(String month_new_num) {
        this.month_new_num = month_new_num;
    }

    public String getToday_income() {
        return today_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }

    public String getMonth_income() {
        return month_income;
    }

    public void setMonth_income(String month_income) {
        this.month_income = month_income;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public String getFounder_shop_count() {
        return founder_shop_count;
    }

    public void setFounder_shop_count(String founder_shop_count) {
        this.founder_shop_count = founder_shop_count;
    }

    /**
     * Returns the stored reference; nothing here resets it, so the value stays until
     * setNo_read_count is called again.
     */
    public String getNo_read_count() {
        return no_read_count;
    }

    public void setNo_read_count(String no_read_count) {
        this.no_read_count = no_read_count;
    }

    public String getUser_address_count() {
        return user_address_count;
    }

    public void setUser_address_count(String user_address_count) {
        this.user_address_count = user_address_count;
    }

    public String getCustomer_service_count() {
        return customer_service_count;
    }

    public void setCustomer_service_count(String customer_service_count) {
        this.customer_service_count = customer_service_count;
    }

    public String getWaiting_comment_count() {
        return waiting_comment_count;
    }

    public void setWaiting_comment_count(String waiting_comment_count) {
        this.waiting_comment_count = waiting_comment_count;
    }

    public String getWaiting_receive_count() {
        return waiting_receive_count;
    }

    public void setWaiting_receive_count(String waiting_receive_count) {
        this.waiting_receive_count = waiting_receive_count;
    }

    public String getWaiting_deliver_count() {
        return waiting_deliver_count;
    }

    public void setWaiting_deliver_count(String waiting_deliver_count) {
        this.waiting_deliver_count = waiting_deliver_count;
    }

    public String getWaiting_pay_count() {
        return waiting_pay_count;
    }

    public void setWaiting_pay_count(String waiting_pay_count) {
        this.waiting_pay_count = waiting_pay_count;
    }

    /**
     * Stored apart from the coupon lists in UserCouponListModel; nothing here keeps it in step
     * with their counts.
     */
    public String getUseful_coupon_count() {
        return useful_coupon_count;
    }

    public void setUseful_coupon_count(String useful_coupon_count) {
        this.useful_coupon_count = useful_coupon_count;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    /**
     * tel and service_tel are separate fields; setting one leaves the other untouched.
     */
    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * With bean introspection the underscore in getUser_id is kept, giving a property named
     * user_id rather than userId; the same holds for every accessor here.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
