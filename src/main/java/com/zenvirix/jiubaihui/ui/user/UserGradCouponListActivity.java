/*
 * Lists coupons the user can claim, fetched 30 per page from "goods/couponinfo", and lets a button
 * in each row claim one. createAdapter keeps the list and adapter in fields so that
 * adapterViewClick can read a coupon's is_receive flag and later redraw the rows. A tap on an
 * unclaimed coupon (flag "0") opens UserLoginActivity when the user is not logged in. Otherwise it
 * posts to "goods/addusercouponinfo" on a new thread, and on code 100 it sets the flag to "1" and
 * sends message 0. processHandlerMsg answers message 0 by toasting the server message and
 * redrawing. Taps on a whole row do nothing.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.UserCouponListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ***********************************************************
 *
 * @Description 领券中心
 * @Class UserGradCouponListActivity
 * ***********************************************************
 */
public class UserGradCouponListActivity extends HHBaseListViewActivity implements AdapterViewClickListener {

    /**
     * The whole loaded list (every page), as the adapter shows it; claim taps read and update
     * entries through it.
     */
    List<UserCouponModel> coupons;
    /**
     * processHandlerMsg notifies this adapter after a successful claim so that the changed flag is
     * drawn.
     */
    private UserCouponListAdapter couponAdapter;

    @Override
    protected final void initData() {
        setPageTitle(R.string.ucl_coupon);
        // Tapping the no-data view switches the load state back to LOADING.
        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoadState(HHLoadState.LOADING);
            }
        });
    }

    @Override
    protected final List fetchPage(final int pageIndex) {

        // The page index is sent as a decimal string and the page size is fixed at 30.
        String userId = UserUtils.getUserId(getPageContext());
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("user_id", userId);
        maps.put("page", String.valueOf(pageIndex));
        maps.put("page_size", "30");
        String jsonString = BaseDataManager.requestData("goods/couponinfo", maps);
        return ModelParser.getModelList(UserCouponModel.class, jsonString);
    }

    @Override
    protected final BaseAdapter createAdapter(List list) {
        // The field holds the same list object the adapter draws from, so changing an entry
        // through coupons changes what the adapter shows after it is notified.
        coupons = list;
        // Mode "4" is passed to the adapter, and this activity receives the adapter's button taps
        // through adapterViewClick.
        couponAdapter = new UserCouponListAdapter(getPageContext(), list, "4", this);
        return couponAdapter;
    }

    @Override
    protected final void onItemClicked(int position) {
    }

    @Override
    public void adapterViewClick(final int position, View view) {
        // Only a flag of "0" can be claimed. Any other value, including the "1" set after a
        // successful claim, makes the tap do nothing.
        if ("0".equals(coupons.get(position).getIs_receive())) {
            if (UserUtils.isLogin(getPageContext())) {
                // The coupon id is read on the main thread before the worker starts, so the
                // request uses the id of the entry that was tapped.
                final String couponId = coupons.get(position).getCoupon_id();
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String userId = UserUtils.getUserId(getPageContext());
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("user_id", userId);
                        maps.put("coupon_id", couponId);
                        String jsonString = BaseDataManager.requestData("goods/addusercouponinfo", maps);
                        int responseCode = JsonUtils.getJsonInt(jsonString, "code");
                        String msg = JsonUtils.getJsonString(jsonString, "msg");
                        if (100 == responseCode) {
                            // 领取成功
                            coupons.get(position).setIs_receive("1");
                            HandlerUtils.sendHandlerMessage(getHandler(), 0, responseCode, msg);
                        } else {
                            // 领取失败
                            HandlerUtils.sendErrorMessage(getHandler(), responseCode, msg);
                        }
                    }
                }).start();
            } else {
                // The login screen is started without waiting for a result, so after logging in
                // the user has to tap the coupon again.
                Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The base class handles every message first. The progress dialog is dismissed afterwards,
        // whatever the message.
        super.processHandlerMsg(msg);
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
                // A redraw is needed because the claimed entry was changed directly in the shared
                // list.
                couponAdapter.notifyDataSetChanged();
                break;
            case 100:
                // 网络错误 状态
                switch (msg.arg1) {
                    // An arg1 of -1 shows the network-error string. Any other value shows the
                    // server's message text.
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
            default:
                break;
        }
    }

}
