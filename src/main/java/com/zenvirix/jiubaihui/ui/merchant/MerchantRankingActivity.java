/*
 * Shows two MerchantRankingListFragment pages in a ViewPager, with a RadioGroup acting as their
 * tabs. Each fragment learns which ranking to show from a "mark" argument of "0" or "1", and tab
 * titles come from the shop_detail_type string array through CommonPSTAdapter. A page change
 * checks the matching radio button and a radio check moves the pager, so the two stay in step.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.CommonPSTAdapter;
import com.zenvirix.jiubaihui.fragment.centershop.MerchantRankingListFragment;

import java.util.ArrayList;
import java.util.List;

public class MerchantRankingActivity extends HHBaseActivity {
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	/**
	 * No handler messages are used by this screen.
	 */
	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_merchant_ranking, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_shop_ranking);
		viewPager = (ViewPager) view.findViewById(R.id.vp_shop_ranking);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.merchant_ranking);
		List<Fragment> fragments = new ArrayList<>();
		// Page index and mark always match: page 0 gets mark "0" and page 1 gets mark "1".
		for (int i = 0; i < 2; i++) {
			MerchantRankingListFragment fragment = new MerchantRankingListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("mark", String.valueOf(i));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		String[] array = getResources().getStringArray(R.array.shop_detail_type);
		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments,
				array);
		// With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void initListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Page 0 maps to the month button and page 1 to the total button. This mapping
				// must agree with onCheckedChanged below, since each listener drives the other.
				switch (index) {
				case 0:
					radioGroup.check(R.id.rb_shop_ranking_month);
					break;
				case 1:
					radioGroup.check(R.id.rb_shop_ranking_total);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Reverse of the page mapping above: the month button selects page 0 and the total
				// button selects page 1.
				switch (checkedId) {
				case R.id.rb_shop_ranking_month:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rb_shop_ranking_total:
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}

			}
		});
	}
}
