/*
 * Loads list data page by page on a background thread and shows it in a SwipeRefreshListView.
 * loadCurrentPage runs fetchPage on a new thread and posts the result as message 1000, tagged with
 * a serial number. processHandlerMsg sets the load state and either rebuilds the adapter for page
 * 1 or appends later pages. A page of exactly 30 items means more may follow: the footer is kept,
 * and scrolling to the end requests the next page. Pull-to-refresh restarts at page 1.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class HHBaseListViewActivity<T> extends HHBaseDataActivity
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener {

	private SwipeRefreshListView listView;	//列表控件
	private View footerView;	//加载更多的脚
	private BaseAdapter adapter;//列表数据适配器
	private int pageIndex = 1;//当前加载的页码
	private List<T> items;	//当前所有的数据
	private List<T> loadedItems;//当前加载的数据,当前加载完成之后会添加到items
	/**
	 * Count of data rows up to the last visible one, with header and footer views excluded;
	 * onScroll sets it.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Size of the latest page, or 0 when the fetch returned null; a value of 30 marks a full page.
	 */
	private int loadedCount = 0;
	private boolean loadMoreEnabled = true;
	private boolean refreshEnabled = true;
	private boolean loading;//有一页正在加载
	private int loadSerial = 0;//加载的次数,只显示最后一次加载的结果

	@Override
	public boolean initOnCreate() {
		initData();
		return false;
	}

	@Override
	public void onPageLoad() {
		loadCurrentPage();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_listview, null);
		listView = (SwipeRefreshListView) view.findViewById(R.id.hh_lv_base);
		return view;
	}

	@Override
	public void initValues() {
		// Both flags default to true; with refresh off, initListeners never registers the refresh
		// listener.
		loadMoreEnabled = getIntent().getBooleanExtra("load_more", true);
		refreshEnabled  = getIntent().getBooleanExtra("refresh", true);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
		if(refreshEnabled) {
			listView.setOnRefreshListener(this);
		}
		listView.setOnScrollListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 1000:
			// The reply of a load that a later one (a refresh) has replaced is dropped.
			if (msg.arg1 != loadSerial) {
				break;
			}
			// Clearing loading only for the current serial stops a stale reply from unblocking
			// further loads while a newer one is still running.
			loading = false;
			loadedItems = (List<T>) msg.obj;
			loadedCount = loadedItems == null ? 0 : loadedItems.size();
			if (listView != null) {
				listView.stopLoading();
			}
			//移除加载更多的View
			if (footerView != null && listView.getFooterViewsCount() > 0 && 30 != loadedCount) {
				listView.removeFooterView(footerView);
			}
			if (loadedItems == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (loadedItems.size() == 0) {
				// An empty first page shows the no-data state; an empty later page only shows a
				// toast and keeps the rows already listed.
				if (pageIndex == 1) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_no_data);
				}
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				// Page 1 (first load or refresh) replaces all items and creates a new adapter.
				if (pageIndex == 1) {
					if (items == null) {
						items = new ArrayList<>();
					} else {
						items.clear();
					}
					items.addAll(loadedItems);
					adapter = createAdapter(items);
					// The footer is added only when page 1 is full, and before setAdapter runs.
					if (loadMoreEnabled && loadedCount == 30) {
						if (listView.getFooterViewsCount() == 0) {// 超过展示条数的时候
							if (footerView == null) {
								footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
							}
							listView.addFooterView(footerView);
						}
					}
					listView.setAdapter(adapter);
				} else {
					// Later pages rely on items and the adapter created by an earlier page-1 load.
					items.addAll(loadedItems);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * 加载当前页数据
	 */
	private void loadCurrentPage() {
		loading = true;
		// The page and serial are fixed before the thread starts; incrementing loadSerial makes
		// replies from any earlier load stale.
		final int page = pageIndex;
		final int serial = ++loadSerial;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread. The result is handed to processHandlerMsg through
				// message 1000, with the load's serial number.
				Message msg = getNewHandlerMessage();
				msg.what = 1000;
				msg.arg1 = serial;
				msg.obj = fetchPage(page);
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when no page is loading, the last page was full and the list has
		// come to rest on its last data row.
		if (!loading && loadMoreEnabled && loadedCount == 30 && lastVisibleItem == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			// Example: after a 30-row page, the adapter count is 30, and the last row coming to
			// rest gives lastVisibleItem 30, so the page goes from 1 to 2.
			pageIndex++;
			loadCurrentPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with first row 20, 11 visible rows, 1 footer and no header, lastVisibleItem =
		// 20 + 11 − 1 − 0 = 30.
		listView.setFirstVisibleItem(firstVisibleItem);
		// (firstVisibleItem+visibleItemCount就可以算出最后一个Item的Id)
		lastVisibleItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
				- listView.getHeaderViewsCount();
	}

	@Override
	public final void onRefresh() {
		// Refresh resets to page 1, and the new serial drops the reply of any page still loading.
		pageIndex = 1;
		loadCurrentPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header row only stops the loading indicator. Example: with 1 header and 30
		// items, positions 1 to 30 map to indexes 0 to 29, and taps on the footer are ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.stopLoading();
		} else if (position <= listView.getHeaderViewsCount() + items.size() - 1) {
			onItemClicked(position - listView.getHeaderViewsCount());
		}
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 获取每一页的数据
	 * 
	 * @param pageIndex
	 *            当前要获取的页码，有下拉刷新以及上拉加载功能，当前会从第1页开始自动加载
	 * @return 指定页的数据
	 */
	protected abstract List<T> fetchPage(int pageIndex);

	/**
	 * 创建对应的数据适配器
	 * 
	 * @param items
	 *            全部数据
	 * @return 对应的数据适配器
	 */
	protected abstract BaseAdapter createAdapter(List<T> items);

	/**
	 * 子View被选中,position不需要再减去child header count
	 * 
	 * @param position
	 *            当前选中item对应的数据的索引
	 */
	protected abstract void onItemClicked(int position);

	/**
	 * 获取列表控件,内容创建之前为null
	 */
	protected final SwipeRefreshListView getPageListView() {
		// Null until initView has run.
		return listView;
	}

	/**
	 * 获取当前所有的数据
	 */
	protected final List<T> getItems() {
		// Null until the first non-empty page arrives.
		return items;
	}
}
