/*
 * Shows the user's coupons in three swipeable tabs, one UserCouponListFragment per coupon state,
 * and puts a server-supplied count into each tab title. initView finds the pager and tab strip,
 * and initValues then builds the fragments with states "1" to "3" and the current user id and
 * binds them to both. On every onResume, and on a RESULT_OK result for request code 2,
 * loadCouponCount fetches the counts on a new thread, stores them in couponNum and sends message
 * 1. processHandlerMsg answers that message by rewriting the three titles. A RESULT_OK result for
 * request code 0 refreshes the first fragment instead.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.CommonPSTAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.fragment.user.UserCouponListFragment;
import com.zenvirix.jiubaihui.model.user.UserCouponNumModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:我的优惠券主界面
 */
public class UserCouponListActivity extends HHBaseActivity implements View.OnClickListener {

    // 初始化控件
    private ViewPager viewPager;
    /**
     * processHandlerMsg sets titles by position 0, 1 and 2, so the tab order must stay the same as
     * the order of the fragments list.
     */
    private PagerSlidingTabStrip tabStrip;

    // 获取优惠券数量的类
    private UserCouponNumModel couponNum;
    //自定义fragment 集合对象
    private List<Fragment> fragments;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_coupon_list, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp_ucl_coupon);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_ucl_coupon);
        return view;
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.ucl_coupon);
        fragments = new ArrayList<>();
        String[] couponTypes = getResources().getStringArray(R.array.ucl_coupon_type);
        // The loop runs i = 1, 2, 3 and so builds three fragments with state strings "1", "2" and
        // "3", placed at list indexes 0, 1 and 2. The ucl_coupon_type array needs one title for
        // each of them.
        for (int i = 1; i < 4; i++) {
            UserCouponListFragment fragment = new UserCouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("state", i + "");
            bundle.putString("user_id", UserUtils.getUserId(getPageContext()));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments,
                couponTypes);
        // The limit equals the number of titles, so with three pages none of the fragments is torn
        // down when the user swipes away. fragments.get(0) in onActivityResult therefore still
        // refers to a live page.
        viewPager.setOffscreenPageLimit(couponTypes.length);
        viewPager.setAdapter(adapter);
        // 加载pageview间的间隙值
        viewPager.setPageMargin(DensityUtils.dip2px(getPageContext(), 10));
        // 绑定viewpager 与 自定义tabstrip
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineColorResource(R.color.main_base_color);
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
        // A zero underline height hides the strip's full-width underline, so only the 2dp
        // indicator under the selected tab is visible.
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorColorResource(R.color.main_base_color);
        tabStrip.setDividerColor(getResources().getColor(R.color.white));
        tabStrip.setTextColorResource(R.color.gray_text);
        tabStrip.setSelectedTextColorResource(R.color.black_text);
        tabStrip.setShouldExpand(true);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts are reloaded on every resume, so coming back from another screen shows
        // current numbers.
        loadCouponCount();
    }

    /**
     * 加载各状态优惠券的数量
     */
    public final void loadCouponCount() {
        // The user id is read on the main thread before the worker starts, and the Runnable
        // captures it.
        String userId = UserUtils.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("user_id", userId);
                String jsonContent = BaseDataManager.requestData("user/getcouponcount", maps);
                // Any code other than 100 is dropped without a message, so the tab titles keep
                // whatever text they had before.
                if (JsonUtils.getJsonInt(jsonContent, "code") == 100) {
                    couponNum = ModelParser.getModel(UserCouponNumModel.class, jsonContent);
                    sendHandlerMessage(1);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This unbraced if governs the whole switch. Results that are not RESULT_OK, and request
        // codes other than 0 and 2, are ignored.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 0:
                    // 刷新未使用优惠券列表
                    ((UserCouponListFragment) fragments.get(0)).refreshData();
                    break;
                case 2:// 刷新优惠券数量
                    loadCouponCount();
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any progress dialog is dismissed before each message is handled.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 1:// 从网络获取数量
                String unusedStr = String.format(getString(R.string.ucl_format_unused_num),
                        couponNum.getNot_use_count());
                String usedStr = String.format(getString(R.string.ucl_format_used_num), couponNum.getUsed_count());
                String expiredStr = String.format(getString(R.string.ucl_format_expired_num),
                        couponNum.getExpired_count());
                // Index 0 gets the not-used count, 1 the used count and 2 the expired count, which
                // pairs states "1", "2" and "3" with those three counts.
                tabStrip.setTabTitle(0, unusedStr);
                tabStrip.setTabTitle(1, usedStr);
                tabStrip.setTabTitle(2, expiredStr);
                break;
        }
    }
}
