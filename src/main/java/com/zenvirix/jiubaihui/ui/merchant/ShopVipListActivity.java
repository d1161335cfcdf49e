/*
 * Shows the logged-in user's VIP list as a paged list: the inherited list screen calls fetchPage
 * with a page index, and createAdapter wraps the returned models in a ShopVipListAdapter. Tapping
 * the no-data view switches back to the loading state.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.merchant.ShopVipListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.model.merchant.ShopVipListModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 商家详情的VIP列表
 * 
 */
public class ShopVipListActivity extends HHBaseListViewActivity<ShopVipListModel> {

	@Override
	protected final void initData() {
		setPageTitle(R.string.my_vip);

		// 无数据时点击重新加载
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
	}

	@Override
	protected final List<ShopVipListModel> fetchPage(int pageIndex) {
		String userId = UserUtils.getUserId(getPageContext());
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// Asks for 30 rows per page; the page index is sent as a decimal string, so index 2
		// becomes "2".
		params.put("page_size", "30");
		params.put("page", pageIndex + "");
		String result = BaseDataManager.requestData("user/userviplist", params);
		// The raw response text goes straight to ModelParser, and whatever list it yields is
		// returned without checking the response code.
		List<ShopVipListModel> vipList = ModelParser.getModelList(ShopVipListModel.class, result);
		return vipList;
	}

	@Override
	protected final BaseAdapter createAdapter(List<ShopVipListModel> list) {
		return new ShopVipListAdapter(getPageContext(), list);
	}

	@Override
	protected final void onItemClicked(int position) {
		
	}
}
