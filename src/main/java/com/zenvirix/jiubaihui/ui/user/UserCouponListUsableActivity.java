/*
 * Lets the user pick a coupon for an order and hands the choice back to the calling screen. The
 * list base class pages through the results by calling fetchPage with a page index. fetchPage asks
 * ShopCarApi for the user's coupons, using the order_amount and order_source extras from the
 * starting intent, and createAdapter shows the rows through UserCouponListAdapter with the mode
 * string "5". Tapping a row returns that row's model under "model" with RESULT_OK. The top-bar
 * button returns a model with coupon_id "0" and amount "0.00", so the caller reads the same extra
 * in both cases.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.UserCouponListAdapter;
import com.zenvirix.jiubaihui.base.shopcar.ShopCarApi;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.List;

/**
 * 可用优惠券列表
 */
public class UserCouponListUsableActivity extends HHBaseListViewActivity<UserCouponModel> implements
        View.OnClickListener, AdapterViewClickListener {

    @Override
    protected final void initData() {
        setPageTitle(R.string.ucl_coupon);

    }

    @Override
    protected final List<UserCouponModel> fetchPage(final int pageIndex) {
        // Both extras are read again for every page. If the caller did not supply one,
        // getStringExtra yields null and null is passed on.
        String jsonString = ShopCarApi.getUserCoupons(UserUtils.getUserId(getPageContext()), getIntent().getStringExtra
                        ("order_amount"), getIntent().getStringExtra("order_source"),
                pageIndex);
        return ModelParser.getModelList(UserCouponModel.class, jsonString);
    }

    @Override
    protected final BaseAdapter createAdapter(List<UserCouponModel> list) {
        // This activity is passed as the AdapterViewClickListener, but its adapterViewClick does
        // nothing here, so only whole-row taps through onItemClicked have an effect.
        return new UserCouponListAdapter(getPageContext(), list, "5", this);
    }

    @Override
    public void initValues() {
        // The base class's initValues runs first, and only then is the top bar's more text
        // restyled and relabelled.
        super.initValues();
        HHTopViewManagerImp topBar = getTopManager().getTopViewManager();
        topBar.getMoreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
        topBar.getMoreTextView().setTextSize(12f);
        topBar.getMoreTextView().setText(R.string.not_use_ucl_coupon);
        // The listener is set on the whole more layout, but onClick acts only on the id
        // hh_ll_top_more, so that layout must carry this id.
        topBar.getMoreLayout().setOnClickListener(this);

    }

    @Override
    protected final void onItemClicked(int position) {
        // The position indexes the base class's loaded item list, which holds every page fetched
        // so far.
        UserCouponModel model = this.getItems().get(position);
        Intent intent = new Intent();
        intent.putExtra("model", model);
        // The caller receives the chosen coupon from the "model" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void adapterViewClick(int position, View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                Intent intent = new Intent();
                UserCouponModel model = new UserCouponModel();
                // A coupon id of "0" and an amount of "0.00" give the caller a zero-valued coupon
                // in the same shape as a real pick.
                model.setCoupon_id("0");
                model.setCoupon_amount("0.00");
                intent.putExtra("model", model);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        LoadingDialogs.getInstance().dismissProgressDialog();
        // The base class handles the message first. This method then adds toasts for what 100:
        // arg1 -1 shows the network-error string, and any other value shows msg.obj, which is cast
        // to String.
        super.processHandlerMsg(msg);
        switch (msg.what) {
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
        }
    }
}
