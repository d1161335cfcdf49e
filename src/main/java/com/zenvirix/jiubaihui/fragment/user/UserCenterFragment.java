/*
 * Shows the signed-in user's personal centre: profile, wallet figures, order-status badges,
 * partner income and store counters, and the entry points to related screens. initValues registers
 * a local receiver for the "refresh" action and, for a signed-in user, paints the page from the
 * "AdPlatform" SharedPreferences cache before starting a network load. loadUserCenter fetches
 * "user/usercenter" on a new thread, parses the reply into userCenterModel when the code is 100,
 * and posts message 0 to the fragment handler. processHandlerMsg copies the model's non-empty
 * fields into the same preferences by reflection and then repaints through showLocalInfo, so the
 * screen is only ever drawn from the cache. onResume, onHiddenChanged and the refresh broadcast
 * repeat the load, and onClick sends signed-out users to the login screen before routing any tap.
 */
package com.zenvirix.jiubaihui.fragment.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.account.ui.AccountWalletMainActivity;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressListActivity;
import com.zenvirix.jiubaihui.base.setting.ui.SettingMainActivity;
import com.zenvirix.jiubaihui.model.user.UserCenterModel;
import com.zenvirix.jiubaihui.ui.SystemNewsListActivity;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopChainStoreListActivity;
import com.zenvirix.jiubaihui.ui.user.PointsChangeRecordListActivity;
import com.zenvirix.jiubaihui.ui.user.UserCollectGoodsActivity;
import com.zenvirix.jiubaihui.ui.user.UserCouponListActivity;
import com.zenvirix.jiubaihui.ui.user.UserInfoActivity;
import com.zenvirix.jiubaihui.ui.user.account.AccountWalletActivity;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderListActivity;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends HHBaseFragment implements View.OnClickListener {

    /**
     * Written by the background thread in loadUserCenter and read on the handler side in
     * processHandlerMsg; it is replaced only when a reply carries code 100.
     */
    private UserCenterModel userCenterModel;
    // 头像
    private ImageView headImage;

    // 昵称
    private TextView nickName;
    // 电话
    private TextView phone;
    // 用户类型
    private TextView userType;

    /**
     * Opens the help web page with helper id "14".
     */
    private TextView helpView;

    // 余额
    private LinearLayout balanceLayout;
    /**
     * Both balance and its divider line are shown only for cached user types "3" and "4".
     */
    private TextView balance;
    private View line;
    /**
     * Always filled, falling back to "0.00" when the cached amount is empty.
     */
    private TextView unsettledAmount;

    /**
     * Filled through the score_num format string with the cached points value.
     */
    private TextView scoreNum;
    /**
     * Filled through the coupon_num format string with the cached useful coupon count.
     */
    private TextView couponNum;
    private LinearLayout scoreLayout;
    private LinearLayout couponLayout;
    /**
     * Shown only when UserUtils.getUserType returns "4". That value comes from a different source
     * than the cached user_type that drives the balance section.
     */
    private LinearLayout partnerLayout;
    /**
     * Each of the three store layouts opens the chain store list for the current user, with mark
     * "2", "3" and "1" respectively.
     */
    private LinearLayout storeLayout, monthStoreLayout, totalStoreLayout;
    /**
     * Filled only inside the partner branch of showLocalInfo, from today_new_num, month_new_num
     * and founder_shop_count.
     */
    private TextView storeTodayAdd, storeMonthAdd, storeMonthTotal;
    /**
     * Each of the three income layouts opens AccountWalletActivity with type 1 and mark "2", "3"
     * and "1" respectively.
     */
    private LinearLayout incomeLayout, monthIncomeLayout, totalIncomeLayout;
    /**
     * Filled only inside the partner branch, from today_income, month_income and total_income.
     */
    private TextView incomeToday, incomeMonth, incomeTotal;

    // 我的订单
    private TextView myOrders;

    // 代付款
    private TextView waitPay, noPayCount;
    // 待发货
    private TextView waitSend, noSendCount;
    // 待收货
    private TextView haveSend, haveSendCount;
    // 待评价
    private TextView haveReceiver, haveReceiverCount;
    // 退款/售后
    private TextView haveCancel, haveCancelCount;

    // 收藏
    private TextView myCollection;

    // 收货地址
    private TextView myAddress;

    // 消费者热线
    private TextView consumerHotline;

    // 设置
    private TextView setting;

    /**
     * Created in initValues for the single action "refresh".
     */
    private IntentFilter intentFilter;
    /**
     * Set in initValues. Besides registering the receiver, it is used to announce a change of user
     * type.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in initValues and unregistered in onDestroy; the null checks there cover the case
     * where initValues never ran.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * The unread marker placed in the top bar's more layout; it is visible only when the cached
     * no_read_count parses to more than zero.
     */
    private TextView isReadText;

    /**
     * Inflates the page and caches every view it needs. initListeners and showLocalInfo
     * dereference these fields, so they rely on this having run first.
     */
    @Override
    public View initView() {
        // Inflated with a null root; the returned view is handed back to the base fragment.
        View view = View.inflate(getPageContext(), R.layout.fragment_user_center, null);
        headImage = (ImageView) view.findViewById(R.id.img_user_center_head);
        nickName = (TextView) view.findViewById(R.id.tv_user_center_nick);
        phone = (TextView) view.findViewById(R.id.tv_user_center_phone);

        userType = (TextView) view.findViewById(R.id.tv_user_center_user_type);

        balanceLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_banlance);
        balance = (TextView) view.findViewById(R.id.tv_user_center_banlance);
        line = view.findViewById(R.id.view_user_center_line);
        unsettledAmount = (TextView) view.findViewById(R.id.tv_user_center_unsettled_amount);
        couponNum = (TextView) view.findViewById(R.id.tv_user_center_coupon_num);
        scoreNum = (TextView) view.findViewById(R.id.tv_user_center_score_num);
        couponLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_coupon);
        scoreLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_score);

        partnerLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_partner);
        incomeLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_income);
        monthIncomeLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_month_income);
        totalIncomeLayout = (LinearLayout) view.findViewById(R.id.llayout_user_center_total_income);
        storeLayout = (LinearLayout) view.findViewById(R.id.llayout_usercenter_store);
        monthStoreLayout = (LinearLayout) view.findViewById(R.id.llayout_usercenter_month_store);
        totalStoreLayout = (LinearLayout) view.findViewById(R.id.llayout_usercenter_total_store);

        storeTodayAdd = (TextView) view.findViewById(R.id.tv_user_center_store_today_add);
        storeMonthAdd = (TextView) view.findViewById(R.id.tv_user_center_store_month_add);
        storeMonthTotal = (TextView) view.findViewById(R.id.tv_user_center_store_month_total);

        incomeToday = (TextView) view.findViewById(R.id.tv_user_center_income_today);
        incomeMonth = (TextView) view.findViewById(R.id.tv_user_center_income_month);
        incomeTotal = (TextView) view.findViewById(R.id.tv_user_center_income_total);

        // 我的订单
        myOrders = (TextView) view.findViewById(R.id.tv_user_my_post);

        // 代付款
        waitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
        noPayCount = (TextView) view.findViewById(R.id.tv_user_center_no_pay_count);
        // 待发货
        waitSend = (TextView) view.findViewById(R.id.tv_wait_send);
        noSendCount = (TextView) view.findViewById(R.id.tv_user_center_no_send_count);
        // 待收货
        haveSend = (TextView) view.findViewById(R.id.tv_have_send);
        haveSendCount = (TextView) view.findViewById(R.id.tv_user_center_have_send_count);
        // 待评价
        haveReceiver = (TextView) view.findViewById(R.id.tv_have_receiver);
        haveReceiverCount = (TextView) view.findViewById(R.id.tv_user_center_have_receiver_count);
        // 退款/售后
        haveCancel = (TextView) view.findViewById(R.id.tv_have_cancel);
        haveCancelCount = (TextView) view.findViewById(R.id.tv_user_center_have_cancel_count);

        // 我的收藏
        myCollection = (TextView) view.findViewById(R.id.tv_user_center_my_collection);

        // 收货地址
        myAddress = (TextView) view.findViewById(R.id.tv_user_center_my_adress);

        // 消费者热线
        consumerHotline = (TextView) view.findViewById(R.id.tv_user_center_consumer_hotline);

        // 设置
        setting = (TextView) view.findViewById(R.id.tv_user_center_setting);

        helpView = (TextView) view.findViewById(R.id.tv_user_center_help);

        return view;
    }

    /**
     * Sets up the top bar and the refresh receiver, then shows cached data and starts a fresh load
     * when a user is signed in.
     */
    @Override
    public void initValues() {
        setPageTitle(R.string.mine);
        //find no read message count
        View headView = View.inflate(getPageContext(), R.layout.view_user_center_no_read, null);
        // The unread marker comes from the separately inflated header, not from the page layout.
        isReadText = (TextView) headView.findViewById(R.id.tv_user_center_is_read);
        DefaultTopViewManager topManager = getTopManager();
        topManager.getMoreLayout().addView(headView);
        topManager.getBackTextView().setVisibility(View.GONE);
        // A tap on the more layout reaches onClick, where the hh_ll_top_more case opens the system
        // news list.
        topManager.getMoreLayout().setOnClickListener(this);
        //注册刷新的广播
        intentFilter = new IntentFilter();
        // Any local broadcast with this exact action triggers loadUserCenter through
        // RefreshReceiver.
        intentFilter.addAction("refresh");
        refreshReceiver = new RefreshReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getPageContext());
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
        // Signed-out users get the layout defaults with no cache read and no request.
        if (UserUtils.isLogin(getPageContext())) {
            // Cache first, so the page is filled at once; the network result repaints it later
            // through processHandlerMsg.
            showLocalInfo();
            loadUserCenter();
        }
    }

    /**
     * Balances the registration done in initValues so the receiver does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != localBroadcastManager && null != refreshReceiver) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Reloads on every resume of a signed-in user, so returning from a child screen refreshes
     * counts and balances.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserUtils.isLogin(getPageContext())) {
            loadUserCenter();
        }
    }

    /**
     * The hidden flag is not checked, so both hiding and showing the fragment trigger a load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserUtils.isLogin(getPageContext())) {
            loadUserCenter();
        }
    }

    /**
     * Routes almost every tappable view to this fragment's onClick. The settings entry is the one
     * exception and gets its own listener.
     */
    @Override
    public void initListeners() {
        // 头像
        headImage.setOnClickListener(this);
        // 未付款
        waitPay.setOnClickListener(this);
        // 待发货
        waitSend.setOnClickListener(this);
        // 待收货
        haveSend.setOnClickListener(this);
        // 待评价
        haveReceiver.setOnClickListener(this);
        // 退款/售后
        haveCancel.setOnClickListener(this);
        // 我的收藏
        myCollection.setOnClickListener(this);
        // 我的收货地址
        myAddress.setOnClickListener(this);
        // 合伙人门店
        storeLayout.setOnClickListener(this);
        // 帮助
        helpView.setOnClickListener(this);
        // The month store and month income layouts are handled in onClick with mark "3".
        monthStoreLayout.setOnClickListener(this);
        monthIncomeLayout.setOnClickListener(this);
        // 累计收入
        totalIncomeLayout.setOnClickListener(this);
        // 消费者热线
        consumerHotline.setOnClickListener(this);
        // 累计门店
        totalStoreLayout.setOnClickListener(this);
        // 设置
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Asks for external storage read and write access first. Settings opens only when
                // requestPermissionsIfNeeded returns false.
                if (!requestPermissionsIfNeeded(permissions, getResources().
                        getString(R.string.p_allow_read_write))) {
                    Intent intent = new Intent(getPageContext(), SettingMainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 优惠券
        couponLayout.setOnClickListener(this);
        // 积分
        scoreLayout.setOnClickListener(this);
        // 余额
        balanceLayout.setOnClickListener(this);
        // 我的订单
        myOrders.setOnClickListener(this);
        // The today income layout opens the wallet screen with mark "2".
        incomeLayout.setOnClickListener(this);
    }

    /**
     * Central click router. Every path except settings first passes the login gate, including the
     * message list in the top bar.
     */
    @Override
    public void onClick(View v) {
        // A signed-out tap on any routed view opens login instead of its target and then returns.
        if (!UserUtils.isLogin(getPageContext())) {
            startActivity(new Intent(getPageContext(), UserLoginActivity.class));
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                intent = new Intent(getPageContext(), SystemNewsListActivity.class);
                startActivity(intent);
                break;
            case R.id.img_user_center_head:// 头像
                intent = new Intent(getPageContext(), UserInfoActivity.class);
                startActivity(intent);
                break;
            // The order tabs pass "position" 1 to 5: wait pay, wait send, have send, have
            // receiver, have cancel. "My orders" passes no position.
            case R.id.tv_wait_pay:// 待付款
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.tv_wait_send:// 待发货
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.tv_have_send:// 待收货
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.tv_have_receiver:// 待评论
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case R.id.tv_have_cancel:
                // 取消/售后
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                intent.putExtra("position", 5);
                startActivity(intent);
                break;
            case R.id.tv_user_my_post:
                // 我的订单
                intent = new Intent(getPageContext(), UserOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_center_my_adress:// 我的地址
                intent = new Intent(getPageContext(), UserAddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_center_my_collection:// 收藏
                intent = new Intent(getPageContext(), UserCollectGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_center_consumer_hotline:
                // Dials only when the hotline text, set from the cached service_tel, is not blank
                // after trimming.
                if (!TextUtils.isEmpty(consumerHotline.getText().toString().trim())) {
                    String number = consumerHotline.getText().toString().trim();
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. For example, text " 12345 " becomes "tel:12345".
                    intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + number);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            // The store list receives the cached user id plus a mark string, and its three layouts
            // differ only in that mark.
            case R.id.llayout_usercenter_store:
                intent = new Intent(getPageContext(),
                        ShopChainStoreListActivity.class);
                intent.putExtra("user_id", UserUtils.getUserId(getPageContext()));
                intent.putExtra("mark", "2");
                startActivity(intent);
                break;
            case R.id.llayout_usercenter_month_store:
                intent = new Intent(getPageContext(),
                        ShopChainStoreListActivity.class);
                intent.putExtra("user_id", UserUtils.getUserId(getPageContext()));
                intent.putExtra("mark", "3");
                startActivity(intent);
                break;
            case R.id.llayout_usercenter_total_store:
                intent = new Intent(getPageContext(),
                        ShopChainStoreListActivity.class);
                intent.putExtra("user_id", UserUtils.getUserId(getPageContext()));
                intent.putExtra("mark", "1");
                startActivity(intent);
                break;
            case R.id.tv_user_center_help:// 帮助
                // The help page is given a title, the "help" flag and the fixed helper id "14".
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.help_user));
                intent.putExtra("help", true);
                intent.putExtra("helper_id", "14");
                startActivity(intent);
                break;
            // The balance layout opens the wallet main screen with type 0, while the income
            // layouts below open AccountWalletActivity with type 1.
            case R.id.llayout_user_center_banlance://钱包
                intent = new Intent(getPageContext(), AccountWalletMainActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.llayout_user_center_coupon://优惠券
                intent = new Intent(getPageContext(), UserCouponListActivity.class);
                startActivity(intent);
                break;
            case R.id.llayout_user_center_score://积分
                intent = new Intent(getPageContext(), PointsChangeRecordListActivity.class);
                startActivity(intent);
                break;
            // Income layouts share the wallet activity and type 1. Only the mark differs: "2"
            // here, "3" for month, "1" for total.
            case R.id.llayout_user_center_income:
                intent = new Intent(getPageContext(), AccountWalletActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("mark", "2");
                startActivity(intent);
                break;
            case R.id.llayout_user_center_month_income:
                intent = new Intent(getPageContext(), AccountWalletActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("mark", "3");
                startActivity(intent);
                break;
            case R.id.llayout_user_center_total_income://累计收入
                intent = new Intent(getPageContext(), AccountWalletActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("mark", "1");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Starts a new raw thread on every call, so overlapping loads can run at once. Each one writes
     * userCenterModel and posts its own message.
     */
    private void loadUserCenter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPageContext is called from the worker thread to read the stored user id.
                String userId = UserUtils.getUserId(getPageContext());
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                String json = BaseDataManager.requestData("user/usercenter",
                        params);
                // Only a "code" of 100 counts as success; any other code leaves userCenterModel as
                // it was.
                int code = JsonUtils.getJsonInt(json, "code");
                if (100 == code) {
                    userCenterModel = ModelParser.getModel(UserCenterModel.class,
                            json);
                }
                // Posted whatever the outcome, carrying 0 as the message type and the code as
                // arg1. processHandlerMsg ignores every code but 100.
                HandlerUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    /**
     * Builds a fresh model from preferences and paints every view from it. The keys must match
     * UserCenterModel's declared field names, because processHandlerMsg stores values under
     * field.getName(); renaming a model field changes its cache key.
     */
    private void showLocalInfo() {
        // 从本地缓存读取用户中心信息
        Context context = getPageContext();
        UserCenterModel centerModel = new UserCenterModel();
        SharedPreferences sharedPreferences = context.getSharedPreferences("AdPlatform", Context.MODE_PRIVATE);
        // Defaults cover a first run with no cache: nick name falls back to the app name,
        // user_type to "1", counts to "0", and the unsettled amount to "0.00".
        centerModel.setUser_id(sharedPreferences.getString("user_id", "0"));
        centerModel.setNick_name(sharedPreferences.getString("nick_name",
                context.getResources().getString(R.string.app_name)));
        centerModel.setHead_img(sharedPreferences.getString("head_img", ""));
        centerModel.setUser_type(sharedPreferences.getString("user_type", "1"));
        centerModel.setUser_address_count(sharedPreferences.getString("user_address_count", "0"));
        centerModel.setCustomer_service_count(sharedPreferences.getString("customer_service_count", "0"));
        centerModel.setWaiting_comment_count(sharedPreferences.getString("waiting_comment_count", "0"));
        centerModel.setWaiting_receive_count(sharedPreferences.getString("waiting_receive_count", "0"));
        centerModel.setWaiting_deliver_count(sharedPreferences.getString("waiting_deliver_count", "0"));
        centerModel.setWaiting_pay_count(sharedPreferences.getString("waiting_pay_count", "0"));
        centerModel.setUseful_coupon_count(sharedPreferences.getString("useful_coupon_count", "0"));
        centerModel.setService_tel(sharedPreferences.getString("service_tel", ""));
        centerModel.setTel(sharedPreferences.getString("tel", ""));
        centerModel.setUser_fees(sharedPreferences.getString("user_fees", ""));
        centerModel.setPoints(sharedPreferences.getString("points", "0"));
        centerModel.setNo_read_count(sharedPreferences.getString("no_read_count", "0"));
        centerModel.setTotal_income(sharedPreferences.getString("total_income", "0"));
        centerModel.setMonth_income(sharedPreferences.getString("month_income", "0"));
        centerModel.setToday_income(sharedPreferences.getString("today_income", "0"));
        centerModel.setFounder_shop_count(sharedPreferences.getString("founder_shop_count", "0"));
        centerModel.setMonth_new_num(sharedPreferences.getString("month_new_num", "0"));
        centerModel.setToday_new_num(sharedPreferences.getString("today_new_num", "0"));
        centerModel.setUnsettled_amount(sharedPreferences.getString("unsettled_amount", "0.00"));
        // The partner panel uses UserUtils' notion of user type, not the cached value read just
        // above.
        if ("4".equals(UserUtils.getUserType(getPageContext()))) {
            partnerLayout.setVisibility(View.VISIBLE);
            incomeToday.setText(centerModel.getToday_income());
            incomeMonth.setText(centerModel.getMonth_income());
            incomeTotal.setText(centerModel.getTotal_income());
            storeTodayAdd.setText(centerModel.getToday_new_num());
            storeMonthAdd.setText(centerModel.getMonth_new_num());
            storeMonthTotal.setText(centerModel.getFounder_shop_count());
        } else {
            partnerLayout.setVisibility(View.GONE);
        }
        // 头像
        ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.user_head_cirle, centerModel.getHead_img(), headImage);
        // 昵称
        nickName.setText(centerModel.getNick_name());
        // 电话
        phone.setText(centerModel.getTel());

        LogUtils.i("user_center", "unsetAmount==" + centerModel.getUnsettled_amount());
        // The formatted resource is passed through Html.fromHtml, so the template's markup is
        // rendered rather than shown as text.
        if (TextUtils.isEmpty(centerModel.getUnsettled_amount())) {
            unsettledAmount.setText(Html.fromHtml(String.format(getString(R.string.unsettled_amount), "0.00")));
        } else {
            unsettledAmount.setText(Html.fromHtml(String.format(getString(R.string.unsettled_amount), centerModel.getUnsettled_amount())));
        }
        String type = centerModel.getUser_type();
        // 用户类型
        if ("3".equals(type) || "4".equals(type)) {
            balanceLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            balance.setText(centerModel.getUser_fees());
        } else {
            balanceLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        couponNum.setText(String.format(getString(R.string.coupon_num), centerModel.getUseful_coupon_count()));
        scoreNum.setText(String.format(getString(R.string.score_num), centerModel.getPoints()));
        //status num
        int payCount = NumberUtils.stringToInt(centerModel.getWaiting_pay_count(), 0);
        if (payCount > 0) {
            noPayCount.setVisibility(View.VISIBLE);
            noPayCount.setText(centerModel.getWaiting_pay_count());
        } else {
            noPayCount.setVisibility(View.GONE);
        }
        int sendCount = NumberUtils.stringToInt(centerModel.getWaiting_deliver_count(), 0);
        if (sendCount > 0) {
            noSendCount.setVisibility(View.VISIBLE);
            noSendCount.setText(centerModel.getWaiting_deliver_count());
        } else {
            noSendCount.setVisibility(View.GONE);
        }
        // The receive count drives the badge of the have send tab, and the comment count drives
        // the badge of the have receiver tab.
        int receiverCount = NumberUtils.stringToInt(centerModel.getWaiting_receive_count(), 0);
        if (receiverCount > 0) {
            haveSendCount.setVisibility(View.VISIBLE);
            haveSendCount.setText(centerModel.getWaiting_receive_count());
        } else {
            haveSendCount.setVisibility(View.GONE);
        }
        int waitCommentCount = NumberUtils.stringToInt(centerModel.getWaiting_comment_count(), 0);
        if (waitCommentCount > 0) {
            haveReceiverCount.setVisibility(View.VISIBLE);
            haveReceiverCount.setText(centerModel.getWaiting_comment_count());
        } else {
            haveReceiverCount.setVisibility(View.GONE);
        }
        // The customer service count feeds the refund/after-sales badge.
        int cancelCount = NumberUtils.stringToInt(centerModel.getCustomer_service_count(), 0);
        if (cancelCount > 0) {
            haveCancelCount.setVisibility(View.VISIBLE);
            haveCancelCount.setText(centerModel.getCustomer_service_count());
        } else {
            haveCancelCount.setVisibility(View.GONE);
        }
        // 消费者热线
        consumerHotline.setText(centerModel.getService_tel());
        //find no read message
        int noRead = NumberUtils.stringToInt(centerModel.getNo_read_count(), 0);
        if (noRead > 0) {
            isReadText.setVisibility(View.VISIBLE);
        } else {
            isReadText.setVisibility(View.GONE);
        }
        //用户类型
        String user_type = centerModel.getUser_type();
        // Maps types "1" to "4" to their labels, and any other value falls back to the normal-user
        // label.
        switch (user_type) {
            case "1":
                userType.setText(R.string.user_type_normal);
                break;
            case "2":
                userType.setText(R.string.user_type_vip);
                break;
            case "3":
                userType.setText(R.string.user_type_shopeer);
                break;
            case "4":
                userType.setText(R.string.user_type_creat);
                break;
            default:
                userType.setText(R.string.user_type_normal);
                break;
        }
    }

    /**
     * Handles the message posted by loadUserCenter. It commits a successful result to the cache
     * and redraws the page from that cache.
     */
    @Override
    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Failed loads change nothing on screen.
                if (100 == msg.arg1) {
                    if (null != userCenterModel) {
                        // 将非空字段写入本地缓存
                        SharedPreferences sharedPreferences = getPageContext().getSharedPreferences("AdPlatform", Context.MODE_PRIVATE);
                        // The old type is read before the new values are written, so a change can
                        // be detected after commit.
                        String oldUserType = sharedPreferences.getString("user_type", "");
                        // getDeclaredFields returns only the fields declared in UserCenterModel
                        // itself, and each field's name becomes its preference key.
                        Field[] fields = userCenterModel.getClass().getDeclaredFields();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        try {
                            for (Field field : fields) {
                                field.setAccessible(true);
                                Object value = field.get(userCenterModel);
                                // Null and empty values are skipped, so an empty server field
                                // keeps the previously cached value instead of clearing it.
                                // Non-string values are stored through toString.
                                if (value != null && !TextUtils.isEmpty(value.toString())) {
                                    editor.putString(field.getName(), value.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // commit writes synchronously, so the reads that follow see the new
                            // values.
                            editor.commit();
                        }
                        // A changed user type (VIP or shop bought) is told to the pages that follow it.
                        if (!oldUserType.equals(sharedPreferences.getString("user_type", ""))) {
                            // This action differs from "refresh", so this fragment's own receiver
                            // does not react to it and no reload loop starts.
                            localBroadcastManager.sendBroadcast(new Intent("com.zenvirix.jiubaihuirefresh_user_type"));
                        }
                    }
                    // Repaints even when the model is null, in which case the existing cache is
                    // shown again.
                    showLocalInfo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registered for "refresh" only; on that action it starts a new load.
     */
    private final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only "refresh", so the check matches every intent this receiver is
            // given.
            if (action.equals("refresh")) {
                loadUserCenter();
            }

        }

    }
}
