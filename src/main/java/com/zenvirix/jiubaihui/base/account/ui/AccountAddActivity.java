/*
 * Shows a three-page swiper for adding an account and keeps a radio group in step with it in both
 * directions. initValues builds three AccountAddFragment pages, gives each a "position" argument,
 * and hands them to a CommonPSTAdapter. A radio tap moves the pager, and a page change checks the
 * matching radio. Page 0 is bank card, page 1 is Alipay and page 2 is WeChat.
 */
package com.zenvirix.jiubaihui.base.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.CommonPSTAdapter;
import com.zenvirix.jiubaihui.base.account.fragment.AccountAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账户
 */
public class AccountAddActivity extends HHBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton bankCardRadio,wechatRadio,alipayRadio;
	private List<Fragment> fragments;
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.account_activity_add, null);
		viewPager = (ViewPager) view.findViewById(R.id.vp_account_add);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_account_add);
		bankCardRadio = (RadioButton) view.findViewById(R.id.rb_account_add_bank_card);
		wechatRadio = (RadioButton) view.findViewById(R.id.rb_account_add_wechat);
		alipayRadio = (RadioButton) view.findViewById(R.id.rb_account_add_alipay);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.account_add);
		fragments = new ArrayList<Fragment>();
		// Page index i gets argument i+1, so page 0 receives position 1 and page 2 receives
		// position 3.
		for (int i = 0; i < 3; i++) {
			AccountAddFragment fragment = new AccountAddFragment();
			Bundle args = new Bundle();
			args.putInt("position",i+1);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		CommonPSTAdapter fragmentPagerAdapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(),fragments, new String[]{"1", "2", "3"});
		viewPager.setAdapter(fragmentPagerAdapter);
	}

	@Override
	public void initListeners() {
		// These listeners use the views found in initView and the pager filled in initValues, so
		// both must run first.
		bankCardRadio.setOnClickListener(this);
		wechatRadio.setOnClickListener(this);
		alipayRadio.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_account_add_bank_card:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_account_add_wechat:
			// WeChat opens the third page and Alipay the second, the reverse of their order in
			// this switch; onPageSelected uses the same mapping back.
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_account_add_alipay:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking through the group keeps a single radio selected; an index beyond 2 leaves the
		// selection as it is.
		switch (arg0) {
		case 0:
			radioGroup.check(R.id.rb_account_add_bank_card);
			break;
		case 1:
			radioGroup.check(R.id.rb_account_add_alipay);
			break;
		case 2:
			radioGroup.check(R.id.rb_account_add_wechat);
			break;
		default:
			break;
		}
	}
}
