/*
 * Shows an order confirmation page for two flows: a shopping-cart checkout when the intent extra
 * "from" is "2", and a single-goods purchase for any other value. onPageLoad fetches the confirm
 * data on a worker thread into one of two model fields and posts a load message. initValues then
 * reads that same model to fill the address, goods, coupon and point views, so it needs the load
 * to have filled it. The chosen coupon and point switch live in selectedCoupon and pointUsed, and
 * setPrice recomputes the payable amount whenever either changes. Placing an order posts a result
 * message that opens the pay page, and this page closes when the pay page returns.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsShopCartOrderConfirmGoodsListAdapter;
import com.zenvirix.jiubaihui.api.GoodsApi;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.address.model.UserAddressListModel;
import com.zenvirix.jiubaihui.base.address.ui.UserAddressListActivity;
import com.zenvirix.jiubaihui.base.shopcar.ShopCarApi;
import com.zenvirix.jiubaihui.model.shops.ShopsAddOrderResultModel;
import com.zenvirix.jiubaihui.model.shops.ShopsOrderConfirmModel;
import com.zenvirix.jiubaihui.model.shops.ShopsShopCartOrderConfirmModel;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsDefaultAddressInfoModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.ui.PayActivity;
import com.zenvirix.jiubaihui.ui.user.UserCouponListUsableActivity;
import com.zenvirix.jiubaihui.ui.user.order.UserOrderInfoActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 商城的购物车订单确认页面
 */
public class ShopsShopCartOrderConfirmActivity extends HHBaseDataActivity implements View.OnClickListener {
    /**
     * 选择地址
     */
    private TextView chooseAddressText;
    /**
     * 选择的默认地址布局
     */
    private LinearLayout chooseAddressLayout;
    /**
     * 默认地址收货人
     */
    private TextView consigneeText;
    /**
     * 默认地址收货人电话
     */
    private TextView phoneText;
    /**
     * 默认地址收货人地址(省市区加详细地址)
     */
    private TextView addressText;
    /**
     * 商品详情信息
     */
    private HHAtMostListView goodsListView;
    /**
     * 买家留言
     */
    private EditText memoEdit;
    /**
     * 优惠券选择布局
     */
    private LinearLayout couponLayout;
    /**
     * 是否有优惠券
     */
    private TextView haveCouponText;
    /**
     * Right-hand coupon label. setPrice writes the chosen coupon's discount or amount, or a "not
     * used" hint, into it, and setCouponInfo adds or removes its arrow icon.
     */
    private TextView couponText;
    /**
     * 使用积分布局
     */
    private LinearLayout pointLayout;
    /**
     * 积分数量
     */
    private TextView pointAmountText;
    /**
     * 用户点击的积分按钮
     */
    private ImageView userPointImage;
    /**
     * 总金额
     */
    private TextView totalText;
    /**
     * 实付金额
     */
    private TextView actualText;
    /**
     * 确定按钮
     */
    private TextView sureText;
    /**
     * 优惠券数量
     */
    private TextView countText;
    /**
     * Confirm data for the cart flow ("from" is "2"). The loading thread in onPageLoad sets it,
     * and it stays null in the single-goods flow, so most reads choose between this and
     * orderConfirmModel with the same "from" test.
     */
    ShopsShopCartOrderConfirmModel shopCartConfirmModel;
    /**
     * Confirm data for the single-goods flow. It holds one goods_info object rather than a goods
     * list.
     */
    ShopsOrderConfirmModel orderConfirmModel;
    /**
     * 生成订单的返回model
     */
    ShopsAddOrderResultModel addOrderResultModel;
    /**
     * 用户使用的优惠券
     */
    UserCouponModel selectedCoupon;
    /**
     * 是否使用积分,0不使用1使用
     */
    String pointUsed;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.confirm_order);
        return false;
    }

    /**
     * Picks the flow from the "from" extra and fetches the confirm data off the main thread. Each
     * worker assigns its model field before posting the message, so the handler sees a filled
     * model. The cart flow posts what 5 and the single-goods flow posts what 0, each with the
     * server code in arg1.
     */
    @Override
    public void onPageLoad() {
        if ("2".equals(getIntent().getStringExtra("from"))) {
            final String userId = UserUtils.getUserId(getPageContext());
            final String shopCartIds = getIntent().getStringExtra("shop_cart_id_str");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String serverData = ShopCarApi.getOrderConfirm(userId, shopCartIds);
                    shopCartConfirmModel = ModelParser.getModel(ShopsShopCartOrderConfirmModel
                            .class, serverData);
                    // arg1 carries this code to processHandlerMsg. There, 100 means success,
                    // 100001 and -1 mean failure, and any other code means no data.
                    int code = JsonUtils.getJsonInt(serverData, "code");
                    Message msg = getNewHandlerMessage();
                    msg.what = 5;
                    msg.arg1 = code;
                    sendHandlerMessage(msg);
                }
            }).start();
        } else {
            final String userId = UserUtils.getUserId(getPageContext());
            // The caller's serialized parameter map is sent as the request. Because put replaces
            // existing keys, the user_id and order_source entries added here win over any the
            // caller supplied.
            final Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra
                    ("map");
            params.put("user_id", userId);
            params.put("order_source", getIntent().getStringExtra("order_source"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String serverData = GoodsApi.getOrderConfirm(params);
                    orderConfirmModel = ModelParser.getModel(ShopsOrderConfirmModel
                            .class, serverData);
                    int code = JsonUtils.getJsonInt(serverData, "code");
                    Message msg = getNewHandlerMessage();
                    msg.what = 0;
                    msg.arg1 = code;
                    sendHandlerMessage(msg);
                }
            }).start();
        }
    }

    @Override
    public View initView() {
        // Views are looked up once here. initValues, initListeners and onClick rely on these
        // fields already being set.
        View view = View.inflate(getPageContext(), R.layout.shops_activity_shopping_cart_order_confirm, null);
        chooseAddressText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_choose_address);
        chooseAddressLayout = (LinearLayout) view.findViewById(R.id.ll_shop_cart_order_confirm_choose_address);
        consigneeText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_consignee);
        phoneText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_phone);
        addressText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_address);
        goodsListView = (HHAtMostListView) view.findViewById(R.id.lv_shop_cart_order_confirm_goods);
        memoEdit = (EditText) view.findViewById(R.id.et_shop_cart_order_confirm_memo);
        couponLayout = (LinearLayout) view.findViewById(R.id.ll_shop_cart_order_confirm_coupon);
        haveCouponText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_have_coupon);
        couponText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_coupon);
        pointLayout = (LinearLayout) view.findViewById(R.id.ll_shop_cart_order_confirm_point);
        pointAmountText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_point_amount);
        userPointImage = (ImageView) view.findViewById(R.id.iv_shop_cart_order_confirm_user_point);
        totalText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_total);
        actualText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_actual);
        sureText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_sure);
        countText = (TextView) view.findViewById(R.id.tv_shop_cart_order_confirm_count);
        return view;
    }

    @Override
    public void initValues() {
        // Coupon id "0" marks that no coupon is chosen. setPrice and the point toggle both test
        // for it, and it is the id the order calls send when the user picked nothing.
        selectedCoupon = new UserCouponModel();
        selectedCoupon.setCoupon_id("0");
        // Points start unused. The value becomes "1" only after the user taps the point check
        // image.
        pointUsed = "0";
        // Reads whichever model onPageLoad filled, so this branch must match the one taken there
        // or the model read is null.
        if ("2".equals(getIntent().getStringExtra("from"))) {
            // 是否使用优惠券,0不使用1使用
            if ("1".equals(shopCartConfirmModel.getIs_use_coupon())) {
                couponLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            // 是否可以使用积分,0不可以1可以
            if ("1".equals(shopCartConfirmModel.getIs_use_point())) {
                pointLayout.setVisibility(View.VISIBLE);
                // The string resource is a format with two slots, filled with the user's total
                // points and the money they are worth. Html.fromHtml lets that resource carry
                // markup.
                pointAmountText.setText(Html.fromHtml(String.format(getString(R.string
                        .user_point_and_amount), shopCartConfirmModel
                        .getTotal_point(), shopCartConfirmModel.getPoint_equal_amount())));
            } else {
                pointLayout.setVisibility(View.GONE);
            }

            setAddressInfo(shopCartConfirmModel.getDefault_address_info());
            setGoodsList(shopCartConfirmModel.getGoods_list());
            setCouponInfo(shopCartConfirmModel.getIs_have_coupon());
        } else {
            // 是否使用优惠券,0不使用1使用
            if ("1".equals(orderConfirmModel.getIs_use_coupon())) {
                couponLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            // 是否可以使用积分,0不可以1可以
            if ("1".equals(orderConfirmModel.getIs_use_point())) {
                pointLayout.setVisibility(View.VISIBLE);
                pointAmountText.setText(Html.fromHtml(String.format(getString(R.string
                        .user_point_and_amount), orderConfirmModel
                        .getTotal_point(), orderConfirmModel.getPoint_equal_amount())));
            } else {
                pointLayout.setVisibility(View.GONE);
            }

            setAddressInfo(orderConfirmModel.getDefault_address_info());
            // The single-goods response has one goods_info object. Wrapping it in a one-element
            // list lets both flows share the same list adapter.
            ArrayList<ShopsOrderGoodsInfoModel> goodsList = new ArrayList<>();
            goodsList.add(orderConfirmModel.getGoods_info());
            setGoodsList(goodsList);
            setCouponInfo(orderConfirmModel.getIs_have_coupon());
        }

        // Computes the first totals. At this point the coupon is "0" and points are "0", so
        // nothing is deducted yet.
        setPrice();
    }

    @Override
    public void initListeners() {
        // The coupon row gets its listener in setCouponInfo instead, and only when coupons are
        // available.
        chooseAddressText.setOnClickListener(this);
        chooseAddressLayout.setOnClickListener(this);
        sureText.setOnClickListener(this);
        userPointImage.setOnClickListener(this);
    }

    /**
     * 设置是否有优惠券信息和点击监听
     */
    private void setCouponInfo(String isHaveCoupon) {
        // isHaveCoupon is a count. Anything that NumberUtils.stringToInt turns into 0 or less (0
        // is the given default) takes the no-coupon branch.
        if (NumberUtils.stringToInt(isHaveCoupon, 0) > 0) {
            haveCouponText.setText(R.string.have_can_use_coupon);
            couponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                    .base_arrow_right, 0);
            countText.setVisibility(View.VISIBLE);
            // The count shown is read from the single-goods model when "from" is exactly "1", and
            // from the cart model for any other value.
            if ("1".equals(getIntent().getStringExtra("from"))) {
                countText.setText("(" + orderConfirmModel.getIs_have_coupon() + ")");
            } else {
                countText.setText("(" + shopCartConfirmModel.getIs_have_coupon() + ")");
            }
            couponLayout.setOnClickListener(this);
        } else {
            countText.setVisibility(View.GONE);
            haveCouponText.setText(R.string.no_have_can_use_coupon);
            couponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            couponText.setText("");
            // Removing the listener makes the coupon row do nothing when there is no coupon to
            // choose.
            couponLayout.setOnClickListener(null);
        }
    }

    /**
     * 设置收货地址信息
     */
    private void setAddressInfo(ShopsDefaultAddressInfoModel model) {
        // A null model and an empty id both count as no address. The "choose address" prompt
        // shows, and both submit paths later refuse to place the order, showing a toast.
        if (model == null || TextUtils.isEmpty(model.getId())) {
            chooseAddressText.setVisibility(View.VISIBLE);
            chooseAddressLayout.setVisibility(View.GONE);
        } else {
            chooseAddressLayout.setVisibility(View.VISIBLE);
            chooseAddressText.setVisibility(View.GONE);
            phoneText.setText(model.getTelphone());
            consigneeText.setText(String.format(getString(R.string.ua_format_receive_name),
                    model.getConsignee()));
            // address_detail is one pre-joined string. When the user picks an address,
            // onActivityResult builds it from province, city, district and street with no
            // separator.
            addressText.setText(getString(R.string.shopping_address) + model.getAddress_detail());
        }
    }

    /**
     * 设置商品信息
     */
    private void setGoodsList(ArrayList<ShopsOrderGoodsInfoModel> goodsList) {
        // A null or empty goods list hides the list view instead of showing an empty one.
        if (goodsList == null || goodsList.size() == 0) {
            goodsListView.setVisibility(View.GONE);
        } else {
            goodsListView.setVisibility(View.VISIBLE);
            ShopsShopCartOrderConfirmGoodsListAdapter adapter = new
                    ShopsShopCartOrderConfirmGoodsListAdapter(getPageContext(), goodsList);
            goodsListView.setAdapter(adapter);
        }
    }

    /**
     * 设置总金额和实际付款金额
     */
    private void setPrice() {
        // Every call starts again from the server total, so repeated calls after coupon or point
        // changes never stack deductions.
        double mCouponAmount = 0.0;
        String mTotalPrice = "";
        String mIsUseCoupon = "";
        String mIsUsePoint = "";
        double mPointAmount = 0.0;
        if ("2".equals(getIntent().getStringExtra("from"))) {
            mTotalPrice = shopCartConfirmModel.getTotal_price();
            mIsUseCoupon = shopCartConfirmModel.getIs_use_coupon();
            mIsUsePoint = shopCartConfirmModel.getIs_use_point();
            mPointAmount = NumberUtils.toDouble(shopCartConfirmModel.getPoint_equal_amount());
        } else {
            mTotalPrice = orderConfirmModel.getTotal_price();
            mIsUseCoupon = orderConfirmModel.getIs_use_coupon();
            mIsUsePoint = orderConfirmModel.getIs_use_point();
            mPointAmount = NumberUtils.toDouble(orderConfirmModel.getPoint_equal_amount());

        }
        // The total is shown exactly as the server string. Only the payable amount below is
        // reformatted.
        String str = String.format(getString(R.string.total), mTotalPrice);
        totalText.setText(Html.fromHtml(str));

        double mGoodsAmount = NumberUtils.toDouble(mTotalPrice);
        LogUtils.i("order_confirm", "totalPrice==" + mGoodsAmount);

        // A coupon is deducted only when the server allows coupons for this order. Otherwise the
        // coupon label keeps what setCouponInfo gave it.
        if ("1".equals(mIsUseCoupon)) {
            //用户选中的优惠券
            if (selectedCoupon == null || "0".equals(selectedCoupon.getCoupon_id())) {
                couponText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.gray_text));
                couponText.setText(R.string.not_use_ucl_coupon);
            } else {
                couponText.setTextColor(ContextCompat.getColor(getPageContext(), R.color.goods_red));
                // Coupon class "2" is a rate. With a total of 200 and a discount of "0.8", the
                // deduction is 200 × (1 − 0.8) = 40, and the label shows "0.8" plus the fold
                // suffix. Every other class deducts coupon_amount as a fixed sum.
                if ("2".equals(selectedCoupon.getCoupon_class())) {
                    mCouponAmount = mGoodsAmount * (1 - NumberUtils.toDouble(selectedCoupon.getDiscount()));
                    couponText.setText(selectedCoupon.getDiscount() + getString(R.string.fold));
                } else {
                    mCouponAmount = NumberUtils.toDouble(selectedCoupon.getCoupon_amount());
                    couponText.setText(String.format(getString(R.string.upa_format_deposit),
                            selectedCoupon.getCoupon_amount()));
                }
            }
        }
        //不使用积分不减
        if (!"1".equals(mIsUsePoint) || !"1".equals(pointUsed)) {
            mPointAmount = 0;
        }
        /**
         * 用户最终支付金额
         */
        double actualPrice = mGoodsAmount - mCouponAmount - mPointAmount;
        LogUtils.i("order_confirm", "actualPrice==" + actualPrice);

        // Deductions can exceed the total. For example, a total of 30 with a fixed coupon of 50
        // gives −20, which is shown as 0.
        if (actualPrice <= 0) {
            actualPrice = 0.00;
        }
        // The default-locale format shows exactly two decimals, so 160 shows as "160.00".
        // Grouping and the decimal mark follow the device locale, for example "1,234.50".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String actualStr = nf.format(actualPrice);
        actualText.setText(getString(R.string.rmb) + actualStr);
    }

    /**
     * 购物车下单请求
     */
    private void addShopCartOrder() {
        // Submission is blocked with a toast until the cart model has an address with an id. That
        // address may be the server default or one picked from the address list.
        if (shopCartConfirmModel.getDefault_address_info() == null
                || TextUtils.isEmpty(shopCartConfirmModel.getDefault_address_info().getId())) {
            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_choose_address);
        } else {
            final String userId = UserUtils.getUserId(getPageContext());
            final String addressID = shopCartConfirmModel.getDefault_address_info().getId();
            // Each id is added with a leading comma, and substring(1) then drops the first one.
            // Cart ids 11 and 12 become "11,12".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < shopCartConfirmModel.getGoods_list().size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(shopCartConfirmModel.getGoods_list().get(i).getShop_cart_id());
            }
            // cartIds packs three fields joined by "&": the cart ids, the constant 2, and the
            // trimmed memo. Every "&" is stripped from the memo so it cannot add a field. A memo
            // of "fast & safe" gives "11,12&2&fast  safe".
            final String cartIds = stringBuilder.substring(1, stringBuilder.length())
                    + "&" + 2 + "&" + memoEdit.getText().toString().trim().replace("&", "");
            // processHandlerMsg dismisses this dialog on whichever message the worker posts.
            LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // selectedCoupon and pointUsed are read when the request is sent, so the
                    // user's latest choice is the one submitted.
                    String serverData = ShopCarApi.addOrder(userId, addressID, cartIds, selectedCoupon
                            .getCoupon_id(), pointUsed);
                    String msg = JsonUtils.getJsonString(serverData, "msg");
                    int code = JsonUtils.getJsonInt(serverData, "code");
                    // Only code 100 counts as success. The result model is stored before what 6 is
                    // posted, because the pay hand-off reads its amount and order number. Other
                    // codes go to HandlerUtils.sendErrorMessage with the server's msg.
                    if (100 == code) {
                        addOrderResultModel = ModelParser.getModel(ShopsAddOrderResultModel.class,
                                serverData);
                        Message message = getNewHandlerMessage();
                        message.what = 6;
                        message.obj = msg;
                        sendHandlerMessage(message);
                    } else {
                        HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the address and coupon lists are applied only when the child returned
        // RESULT_OK. A cancelled pick leaves the current choice in place.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 8:
                    //选择的收货地址
                    if (data != null) {
                        // The address list returns its own model. It is copied into the confirm
                        // page's address shape and written into the active flow's model, so the
                        // next submit sends the new id.
                        UserAddressListModel selectedAddressModel = (UserAddressListModel)
                                data.getSerializableExtra("model");
                        ShopsDefaultAddressInfoModel modelAddress = new
                                ShopsDefaultAddressInfoModel();
                        modelAddress.setId(selectedAddressModel.getId());
                        modelAddress.setConsignee(selectedAddressModel.getConsignee());
                        modelAddress.setTelphone(selectedAddressModel.getTelphone());
                        modelAddress.setAddress_detail(selectedAddressModel
                                .getProvince_name() + selectedAddressModel.getCity_name()
                                + selectedAddressModel.getDistrict_name() +
                                selectedAddressModel.getAddress());
                        if ("2".equals(getIntent().getStringExtra("from"))) {
                            shopCartConfirmModel.setDefault_address_info(modelAddress);
                            setAddressInfo(shopCartConfirmModel.getDefault_address_info());
                        } else {
                            orderConfirmModel.setDefault_address_info(modelAddress);
                            setAddressInfo(orderConfirmModel.getDefault_address_info());
                        }
                    }
                    break;
                case 9:
                    //选择的优惠券
                    if (data != null) {
                        // The returned coupon replaces the current one and the price is
                        // recomputed. setPrice treats a null result, or a coupon id of "0", as no
                        // coupon.
                        selectedCoupon = (UserCouponModel) data
                                .getSerializableExtra("model");
                        setPrice();
                    }
                    break;
                case 20:
                    // When the pay page returns OK, this opens the order details using the id of
                    // the order just placed.
                    Intent intent = new Intent(getPageContext(), UserOrderInfoActivity.class);
                    intent.putExtra("order_id", addOrderResultModel.getOrder_id());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        // Whatever the pay page (20) returns, the order is placed, so this page closes.
        if (20 == requestCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_shop_cart_order_confirm_choose_address:
            case R.id.ll_shop_cart_order_confirm_choose_address:
                // Request code 8 is handled in onActivityResult, which reads the pick from the
                // "model" extra.
                intent = new Intent(getPageContext(), UserAddressListActivity.class);
                intent.putExtra("isChooseAddress", true);
                startActivityForResult(intent, 8);
                break;
            case R.id.ll_shop_cart_order_confirm_coupon:
                // Coupons and points exclude each other. With points on, the coupon list does not
                // open, and the point toggle below makes the mirror check.
                if ("1".equals(pointUsed)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.coupon_and_point_can_not_use_together));
                    return;
                }
                intent = new Intent(getPageContext(), UserCouponListUsableActivity.class);
                // The cart flow always sends order_source "1", while the single-goods flow
                // forwards the one it received. order_amount is the total before any deduction.
                if ("2".equals(getIntent().getStringExtra("from"))) {
                    intent.putExtra("order_amount", shopCartConfirmModel.getTotal_price());
                    intent.putExtra("order_source", "1");

                } else {
                    intent.putExtra("order_amount", orderConfirmModel.getTotal_price());
                    intent.putExtra("order_source", getIntent().getStringExtra("order_source"));
                }
                startActivityForResult(intent, 9);
                break;
            case R.id.iv_shop_cart_order_confirm_user_point:
                // A coupon with an id other than "0" blocks switching points on or off, and a
                // toast explains why.
                if (selectedCoupon != null && !"0".equals(selectedCoupon.getCoupon_id())) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), getString(R.string.coupon_and_point_can_not_use_together));
                    return;
                }
                double mPointAmount;
                boolean canUse =true;
                if ("2".equals(getIntent().getStringExtra("from"))) {
                    // The point balance is parsed as an int (default 0) and stored in a double. A
                    // balance of 0 or less leaves canUse false, so a tap changes nothing.
                    mPointAmount = NumberUtils.stringToInt(shopCartConfirmModel.getTotal_point(), 0);
                    if (mPointAmount <= 0) {
                        canUse = false;
                    }
                } else {
                    mPointAmount = NumberUtils.stringToInt(orderConfirmModel.getTotal_point(), 0);
                    if (mPointAmount <= 0) {
                        canUse = false;
                    }
                }
                if (canUse) {
                    // The tap flips pointUsed between "0" and "1" and swaps the check image.
                    // setPrice then adds or removes the point deduction.
                    if ("0".equals(pointUsed)) {
                        pointUsed = "1";
                        userPointImage.setImageResource(R.drawable.check_yes);
                    } else {
                        pointUsed = "0";
                        userPointImage.setImageResource(R.drawable.check_no);
                    }
                    setPrice();
                }
                break;
            case R.id.tv_shop_cart_order_confirm_sure:
                // The cart flow submits through addShopCartOrder. The single-goods flow builds its
                // request here after the same address check.
                if ("2".equals(getIntent().getStringExtra("from"))) {
                    addShopCartOrder();
                } else {
                    if (orderConfirmModel.getDefault_address_info() == null
                            || TextUtils.isEmpty(orderConfirmModel.getDefault_address_info().getId())) {
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.please_choose_address);
                    } else {
                        final String userId = UserUtils.getUserId(getPageContext());
                        final String goodsIds = orderConfirmModel.getGoods_info().getGoods_id();
                        final String firstSpecId = orderConfirmModel.getGoods_info()
                                .getFirst_specification_value_id();
                        final String secondSpecId = orderConfirmModel.getGoods_info()
                                .getSecond_specification_value_id();
                        final String buyNum = orderConfirmModel.getGoods_info().getBuy_num();
                        final String addressId = orderConfirmModel.getDefault_address_info()
                                .getId();
                        // Here the memo is sent as its own parameter, so unlike the cart flow its
                        // "&" characters are kept.
                        final String buyerMsg = memoEdit.getText().toString().trim();
                        final String order_source = getIntent().getStringExtra("order_source");
                        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // On code 100 the result model is stored before what 1 is posted.
                                // This is the same hand-off the cart flow makes with what 6.
                                String serverData = GoodsApi.addGoodsOrder(userId, goodsIds,
                                        firstSpecId, secondSpecId, buyNum, buyerMsg, addressId,
                                        selectedCoupon.getCoupon_id(), order_source,pointUsed);
                                String msg = JsonUtils.getJsonString(serverData, "msg");
                                int code = JsonUtils.getJsonInt(serverData, "code");
                                if (100 == code) {
                                    addOrderResultModel = ModelParser.getModel
                                            (ShopsAddOrderResultModel.class, serverData);
                                    Message message = getNewHandlerMessage();
                                    message.what = 1;
                                    message.obj = msg;
                                    sendHandlerMessage(message);
                                } else {
                                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                                }
                            }
                        }).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed before the switch, so both order paths close their progress
        // dialog whatever the outcome.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // An error message carries the code in arg1 and text in obj. An arg1 of -1 shows the
            // generic network-error toast, and any other code shows the server's text.
            case 100:
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
            // Load result for the single-goods flow. It uses the same code-to-state mapping as the
            // cart flow's what 5 below.
            case 0:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    case 100001:
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            // Both order flows end here. The pay page is opened with the amount and order number
            // from the saved result. This page reports OK and closes when the pay page returns.
            case 1:
            case 6:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getPageContext(), PayActivity.class);
                // mark 1 and from "1" are passed to the pay page unchanged, and request code 20
                // ties its return to onActivityResult.
                bundle.putInt("mark", 1);
                bundle.putString("money", addOrderResultModel.getNeed_pay_price());
                bundle.putString("order_sn", addOrderResultModel.getOrder_sn());
                intent.putExtra("bundle", bundle);
                intent.putExtra("from", "1");
                startActivityForResult(intent, 20);
                setResult(RESULT_OK);
                break;
            // Load result for the cart flow: 100 gives success, 100001 and -1 give failure, and
            // any other code gives the no-data state.
            case 5:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    case 100001:
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
