/*
 * Shows a merchant's orders as tabbed, swipeable lists, one UserOrderListFragment per title in the
 * my_order string array. Each fragment gets an "order_state" filter derived from its tab index,
 * the current user id and an "isShoper" flag. The sliding tab strip is bound to the pager and
 * styled, and the page that opens first comes from the "position" intent extra.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.view.PagerSlidingTabStrip;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.CommonPSTAdapter;
import com.zenvirix.jiubaihui.fragment.user.UserOrderListFragment;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单列表
 */
public class ShopOrderListActivity extends HHBaseActivity{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    
	@Override
	public View initView() {
	    View view = View.inflate(getPageContext(), R.layout.shops_activity_common_pst_viewpager, null);
	    tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_pager_sliding_strip);
	    viewPager = (ViewPager) view.findViewById(R.id.vp_viewpager);
		return view;
	}

	@Override
	public void initValues() {
	    setPageTitle(R.string.order);
	    List<Fragment> fragmentList = new ArrayList<Fragment>();
	    String[] typeStrings = getResources().getStringArray(
	            R.array.my_order);
	    Bundle bundle = null;
	    // One fragment per title, so the number of tabs follows the length of the string array.
	    for (int i = 0; i < typeStrings.length; i++) {
	        UserOrderListFragment fragment = new UserOrderListFragment();
	        bundle = new Bundle();
	        switch (i) {
	        case 0:
	            // The first tab uses "-1" as its order state instead of its index.
	            bundle.putString("order_state", "-1");
	            break;
	        case 5:
	            // Tab 5 maps to state "8", not "5".
	            bundle.putString("order_state", "8");
	            break;
	        default:
	            // Other tabs use their index as the state; for example, tab 3 sends "3".
	            bundle.putString("order_state", String.valueOf(i));
	            break;
	        }
	        bundle.putString("user_id", UserUtils.getUserId(getPageContext()));
	        // Marks the list as the merchant side of the shared user order fragment.
	        bundle.putBoolean("isShoper", true);
	        fragment.setArguments(bundle);
	        fragmentList.add(fragment);
	    }
	    CommonPSTAdapter adapter = new CommonPSTAdapter(
	            getSupportFragmentManager(), getPageContext(), fragmentList,
	            typeStrings);
	    // Setting the limit to the tab count keeps every order list alive while swiping.
	    viewPager.setOffscreenPageLimit(typeStrings.length);
	    viewPager.setAdapter(adapter);

	    // 设置界面之间的间距值
	    int mPageMargin = (int) TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
	                    .getDisplayMetrics());
	    viewPager.setPageMargin(mPageMargin);

	    // Must come after setAdapter, since the strip builds its tabs from the pager's adapter.
	    tabStrip.setViewPager(viewPager);
	    // 设置tab下划线颜色
	    tabStrip.setUnderlineColorResource(R.color.main_color);
	    tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
	    // A zero underline height hides the full-width line, leaving only the 2 dp indicator under
	    // the selected tab.
	    tabStrip.setUnderlineHeight(0);
	    // 设置指示线的颜色
	    tabStrip.setIndicatorColorResource(R.color.main_color);
	    // 设置字体颜色
	    tabStrip.setTextColorResource(R.color.gray_text);
	    tabStrip.setSelectedTextColorResource(R.color.black_text);
	    tabStrip.setBackgroundResource(R.color.white);
	    tabStrip.setShouldExpand(true);
	    tabStrip.setDividerColor(Color.WHITE);
	    // Opens on the tab given by the "position" extra, or on the first tab when it is absent.
	    viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void initListeners() {

	}
	// ——————————————————逻辑处理块——————————————————
    @Override
    public void processHandlerMsg(Message msg) {

    }
}
