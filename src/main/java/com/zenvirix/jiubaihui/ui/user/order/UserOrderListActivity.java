/*
 * Builds a tabbed list of the user's shop orders: one UserOrderListFragment per title in the
 * my_order string array, each given an order_state filter and the current user id, paged by a
 * ViewPager and labelled by a PagerSlidingTabStrip. The screen opens on the tab given by the
 * "position" extra.
 */
package com.zenvirix.jiubaihui.ui.user.order;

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
 * 商城订单
 */
public class UserOrderListActivity extends HHBaseActivity {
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
		List<Fragment> fragments = new ArrayList<>();
		String[] titles = getResources().getStringArray(R.array.my_order);
		for (int i = 0; i < titles.length; i++) {
			UserOrderListFragment fragment = new UserOrderListFragment();
			Bundle bundle = new Bundle();
			// Tab index maps to the order_state filter: 0 gives "-1", 5 gives "8", any other index
			// is used as is, e.g. index 3 gives "3".
			switch (i) {
			case 0:
				bundle.putString("order_state", "-1");
				break;
			case 5:
				bundle.putString("order_state", "8");
				break;
			default:
				bundle.putString("order_state", String.valueOf(i));
				break;
			}
			bundle.putString("user_id", UserUtils.getUserId(getPageContext()));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments,
				titles);
		// A limit equal to the tab count keeps every fragment alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(titles.length);
		viewPager.setAdapter(adapter);
		// 设置Page间间距
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMarginPx);
		tabStrip.setViewPager(viewPager);
		// 底线
		tabStrip.setUnderlineColorResource(R.color.main_color);
		// 滑动线
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(getPageContext(), 2));
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorColorResource(R.color.main_color);
		tabStrip.setTextColorResource(R.color.gray_text);
		tabStrip.setSelectedTextColorResource(R.color.black_text);
		tabStrip.setBackgroundResource(R.color.white);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.WHITE);
		// Defaults to the first tab when the extra is absent.
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}
}
