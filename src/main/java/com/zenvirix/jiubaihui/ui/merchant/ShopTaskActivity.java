/*
 * Shows the merchant's task lists in two swipeable pages, each a ShopTaskListFragment. Page 0 gets
 * type "1" and page 1 gets type "2". A radio group mirrors the pager in both directions: swiping
 * checks the matching button, and checking a button moves the pager.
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
import com.zenvirix.jiubaihui.fragment.centershop.ShopTaskListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表
 */
public class ShopTaskActivity extends HHBaseActivity {
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    
	@Override
	public View initView() {
	    View view = View.inflate(getPageContext(), R.layout.activity_task_main, null);
	    tabGroup = (RadioGroup) view.findViewById(R.id.rg_shop_task);
	    viewPager = (ViewPager) view.findViewById(R.id.vp_shop_task);
		return view;
	}

	@Override
	public void initValues() {
	    setPageTitle(R.string.task_list);
	    List<Fragment> fragmentList = new ArrayList<Fragment>();
        // The loop runs for i = 1 and 2, so the fragment at page index i - 1 receives type
        // String.valueOf(i).
        for (int i = 1; i <= 2; i++) {
            ShopTaskListFragment fragment = new ShopTaskListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", String.valueOf(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);

        }
        CommonPSTAdapter adapter = new CommonPSTAdapter(
                getSupportFragmentManager(), getPageContext(), fragmentList,
                getResources().getStringArray(R.array.shop_detail_type));
        // A limit of 2 keeps both task pages alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
	}

	@Override
	public void initListeners() {
	    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Page 0 checks the online button, and any other page checks the ended button.
                if (position==0) {
                    tabGroup.check(R.id.rb_shop_task_online);
                }else {
                    tabGroup.check(R.id.rb_shop_task_is_end);
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
	    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The online button selects page 0, and any other checked id selects page 1.
                if (R.id.rb_shop_task_online==checkedId) {
                    viewPager.setCurrentItem(0);
                }else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
	}
	// ——————————————————逻辑处理块——————————————————
	@Override
	public void processHandlerMsg(Message msg) {
		
	}

}
