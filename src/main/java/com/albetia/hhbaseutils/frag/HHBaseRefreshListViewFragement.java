/*
 * Paged list on top of HHBaseDataFragment. onPageLoad and pull-to-refresh call loadPage(1), and
 * stopping at the end of the list calls loadPage(pageIndex + 1). Each loadPage runs fetchPage on a
 * new thread and posts a PageResult to the page Handler. processHandlerMsg accepts only the result
 * for the most recently requested page, then replaces or appends items, switches the load state
 * and adds or removes the footer. The fields pageIndex, loading and loadedCount are shared between
 * the scroll listener, loadPage and the result handler.
 */
package com.albetia.hhbaseutils.frag;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的列表Fragment,下拉刷新,滑动到底部加载下一页。
 * <p>
 * 页码从1开始:第1页替换全部数据,之后的页追加;一页满getPageSize()条时显示"加载更多"并可以继续加载。
 * 返回null显示加载失败,第1页为空显示没有数据,之后的页为空只提示。
 */
public abstract class HHBaseRefreshListViewFragement<T> extends HHBaseDataFragment
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/** 一页数据加载完成的消息 */
	private static final int MSG_PAGE_LOADED = 1000;

	private HHRefreshListView listView;
	private View footerView;
	private BaseAdapter adapter;
	/**
	 * This is the one list given to createAdapter. Later pages are appended to it and show up
	 * after notifyDataSetChanged, without a new adapter.
	 */
	private final List<T> items = new ArrayList<T>();
	private int pageIndex = 1;
	/**
	 * Holds the size of the last page received. Only a value equal to getPageSize() lets the next
	 * page be requested.
	 */
	private int loadedCount = 0;
	/**
	 * Number of data rows reached by the bottom of the screen, with headers and footer excluded.
	 * It is compared with items.size() to detect the end of the list.
	 */
	private int lastVisibleItem = 0;
	private boolean loading;

	/** 一页数据的加载结果 */
	private static final class PageResult<T> {
		final int page;
		final List<T> list;

		PageResult(int page, List<T> list) {
			this.page = page;
			this.list = list;
		}
	}

	@Override
	public boolean initOnCreate() {
		// Returning false makes the base class switch to LOADING, which calls onPageLoad, so
		// initData always runs before the first fetch.
		initData();
		return false;
	}

	/**
	 * 从第1页开始加载。切换到LOADING时调用,也可以在页面显示时直接调用;View还没有创建时不加载
	 */
	@Override
	public void onPageLoad() {
		if (!isFrameCreated()) {
			return;
		}
		loadPage(1);
	}

	/**
	 * 重新加载第1页
	 */
	public void refreshData() {
		if (!isFrameCreated()) {
			return;
		}
		loadPage(1);
	}

	@Override
	public View initView() {
		listView = (HHRefreshListView) View.inflate(getPageContext(), R.layout.hh_fragment_listview, null);
		return listView;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new HHRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	/**
	 * 在子线程加载指定页,结果通过消息交给processHandlerMsg
	 */
	private void loadPage(final int page) {
		// pageIndex is set before the thread starts, so a result for any other page is dropped
		// later. For example, refreshing while page 3 loads sets pageIndex to 1, and the page-3
		// result is then ignored.
		loading = true;
		pageIndex = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The message carries the page number so the handler can
				// match it against pageIndex.
				List<T> list = fetchPage(page);
				Message msg = getNewHandlerMessage();
				msg.what = MSG_PAGE_LOADED;
				msg.obj = new PageResult<T>(page, list);
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what != MSG_PAGE_LOADED || !(msg.obj instanceof PageResult)) {
			return;
		}
		PageResult<T> result = (PageResult<T>) msg.obj;
		if (result.page != pageIndex) {
			// 已经开始加载别的页,这个结果作废
			return;
		}
		loading = false;
		if (listView != null) {
			listView.onRefreshComplete();
		}
		// A null result counts as 0 rows, so after a failure no next page is requested until the
		// list is reloaded.
		loadedCount = result.list == null ? 0 : result.list.size();
		// With the default size of 30, 30 rows keep paging and 29 rows end it. A page size of 0 or
		// less turns paging off.
		boolean full = getPageSize() > 0 && loadedCount == getPageSize();
		// A short page means the end has been reached, so the "load more" footer is removed. The
		// footer stays while pages come back full.
		if (footerView != null && listView != null && listView.getFooterViewsCount() > 0 && !full) {
			listView.removeFooterView(footerView);
		}
		if (result.list == null) {
			changeLoadState(HHLoadState.FAILED);
		} else if (result.list.isEmpty()) {
			if (result.page == 1) {
				items.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				changeLoadState(HHLoadState.NODATA);
			} else {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_no_data);
			}
		} else {
			// The state is set before the adapter is attached because the first SUCCESS builds the
			// list through initView; without that order, listView would still be null below.
			changeLoadState(HHLoadState.SUCCESS);
			if (result.page == 1) {
				items.clear();
				items.addAll(result.list);
				// Each first page gets a new adapter. The footer is added before setAdapter, the
				// order that older ListView versions require for footers.
				adapter = createAdapter(items);
				if (full && listView.getFooterViewsCount() == 0) {
					if (footerView == null) {
						footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
					}
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
			} else {
				items.addAll(result.list);
				// Later pages reuse the adapter made for page 1, which reads the same items list.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 上一页是满的,并且停在最后一条数据上时加载下一页
		if (!loading && adapter != null && getPageSize() > 0 && loadedCount == getPageSize()
				&& lastVisibleItem >= items.size() && scrollState == SCROLL_STATE_IDLE) {
			// Example with the default page size: page 1 returned 30 rows and the user stops with
			// row 30 on screen, so lastVisibleItem is 30 and page 2 is requested. The loading flag
			// stops a second stop from requesting it twice.
			loadPage(pageIndex + 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Converts the position just past the last visible view into a data count. With no header,
		// 30 rows, first visible 24 and 7 visible views including the footer: 24 + 7 - 1 - 0 = 30,
		// which equals items.size().
		lastVisibleItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
				- listView.getHeaderViewsCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 头和脚不算,position换算成数据的索引
		int index = position - listView.getHeaderViewsCount();
		// Clicks on a header or the footer fall outside 0..items.size()-1 and are ignored.
		if (index >= 0 && index < items.size()) {
			onItemClicked(index);
		}
	}

	/**
	 * 每一页的数量,一页满这个数量时才会加载下一页
	 */
	protected int getPageSize() {
		return 30;
	}

	/**
	 * 当前所有的数据
	 */
	protected List<T> getItems() {
		return items;
	}

	/**
	 * 列表控件,内容创建之前为null
	 */
	protected HHRefreshListView getRefreshListView() {
		return listView;
	}

	/**
	 * 初始化,在加载第1页之前调用
	 */
	protected abstract void initData();

	/**
	 * 获取一页数据,在子线程调用
	 * 
	 * @param pageIndex 页码,从1开始
	 * @return 这一页的数据,null表示加载失败
	 */
	protected abstract List<T> fetchPage(int pageIndex);

	/**
	 * 创建列表的适配器,加载第1页之后调用
	 * 
	 * @param items 全部数据
	 */
	protected abstract BaseAdapter createAdapter(List<T> items);

	/**
	 * 列表项被点击
	 * 
	 * @param position 数据的索引,已经去掉了头的数量
	 */
	protected abstract void onItemClicked(int position);
}
