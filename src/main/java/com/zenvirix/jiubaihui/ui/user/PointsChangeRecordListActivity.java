/*
 * Lists the user's points change records page by page through HHBaseListViewActivity, which calls
 * fetchPage for the data and createAdapter for the rows. Each request sends the user id, the page
 * number and a page size of 30 to "user/pointchangerecordlist", and the reply is parsed into
 * PointChangeListModel items. Tapping the no-data view switches the page to the loading state, and
 * clicking an item does nothing.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.user.PointsChangeRecordListAdapter;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.model.user.PointChangeListModel;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsChangeRecordListActivity extends HHBaseListViewActivity<PointChangeListModel> {
	private PointsChangeRecordListAdapter recordAdapter;

	@Override
	protected final void initData() {
		setPageTitle(R.string.points_change);
	}
	@Override
	public boolean initOnCreate() {
		// Registered before the base initOnCreate runs, so the no-data view responds to taps from
		// the start.
		getLoadViewManager().setOnClickListener(HHLoadState.NODATA,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
		return super.initOnCreate();
	}

	@Override
	protected final List fetchPage(int pageNumber) {
		String userId = UserUtils.getUserId(getPageContext());
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("page", pageNumber + "");
		// The page size is sent as the fixed string "30".
		params.put("page_size", 30 + "");
		String json = BaseDataManager.requestData("user/pointchangerecordlist", params);
		return ModelParser.getModelList(PointChangeListModel.class, json);
	}

	@Override
	public void initValues() {
		super.initValues();
		ListView listView = getPageListView();
		listView.setDividerHeight(0);
	}

	@Override
	protected final BaseAdapter createAdapter(List list) {
		recordAdapter = new PointsChangeRecordListAdapter(getPageContext(),list);
		return recordAdapter;
	}

	@Override
	protected final void onItemClicked(int position) {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);

	}
}
