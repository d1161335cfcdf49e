/*
 * Lists tasks of one type in a paged pull-to-refresh list and opens the task detail screen for a
 * tapped row. The base list fragment calls fetchPage with a page number, builds its rows through
 * createAdapter and uses getPageSize for paging.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.adapter.merchant.ShopTaskListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.model.merchant.ShopTaskListModel;
import com.zenvirix.jiubaihui.ui.merchant.TaskInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商家任务列表
 */
public class ShopTaskListFragment extends HHBaseRefreshListViewFragement<ShopTaskListModel> {

	@Override
	protected final void initData() {
		getBaseTopLayout().removeAllViews();
		// Tapping the empty-list view returns to the loading state, which retries the load.
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
	}

	@Override
	protected final List<ShopTaskListModel> fetchPage(int page) {
		// 从arguments中获取type
		String type = getArguments().getString("type");

		Map<String, String> params = new HashMap<>();
		params.put("task_type", type);
		// Keep this in step with getPageSize, which also returns 30.
		params.put("page_size", "30");
		params.put("page", String.valueOf(page));

		return ModelParser.getModelList(ShopTaskListModel.class, BaseDataManager
				.requestData("brand/tasklist", params));
	}

	@Override
	protected final BaseAdapter createAdapter(List<ShopTaskListModel> dataList) {
		return new ShopTaskListAdapter(getPageContext(), dataList);
	}

	@Override
	protected final int getPageSize() {
		return 30;
	}

	@Override
	protected final void onItemClicked(int position) {
		// 跳转到任务详情
		Intent intent = new Intent(getPageContext(), TaskInfoActivity.class);
		// The position indexes getItems() directly.
		intent.putExtra("task_id", getItems().get(position).getTask_id());
		startActivity(intent);
	}
}
