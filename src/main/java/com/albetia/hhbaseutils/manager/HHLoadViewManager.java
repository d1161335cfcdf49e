/*
 * Lays load-state views over a page's content container and switches between them. The views for
 * LOADING, FAILED and NODATA are inflated the first time each state is shown, added hidden above
 * the content, and from then on only toggled. SUCCESS has no view; it only makes the content
 * visible. Per-state listeners, images and messages are kept in maps guarded by this object's
 * lock, so other threads can store them while showState and the click handlers read them on the
 * main thread.
 */
package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;

import java.util.EnumMap;
import java.util.Map;

/**
 * 页面加载状态的View(加载中、加载失败、没有数据)的管理。
 * <p>
 * setOnClickListener和setLoadStateInfo可以在子线程里调用:它们只保存值,在显示对应状态的时候才用到View上。
 */
public class HHLoadViewManager {
	private final Context context;
	private final FrameLayout containerLayout;
	private final View.OnClickListener retryListener;
	/**
	 * A state with no listener here falls back to retryListener when its view is clicked.
	 */
	private final Map<HHLoadState, View.OnClickListener> clickListeners = new EnumMap<>(HHLoadState.class);
	private final Map<HHLoadState, Integer> stateImages = new EnumMap<>(HHLoadState.class);
	private final Map<HHLoadState, String> stateMessages = new EnumMap<>(HHLoadState.class);
	private View loadingView;
	private View failedView;
	private View noDataView;
	/**
	 * Holds the state last passed to showState. It is null before the first call, so
	 * setLoadStateInfo updates no view until then.
	 */
	private HHLoadState currentState;

	/**
	 * @param context 页面
	 * @param containerLayout 放页面内容的布局,状态View盖在内容上面
	 * @param retryListener 加载失败和没有数据的View被点击,而页面又没有设置监听的时候执行,用来重新加载
	 */
	public HHLoadViewManager(Context context, FrameLayout containerLayout, View.OnClickListener retryListener) {
		this.context = context;
		this.containerLayout = containerLayout;
		this.retryListener = retryListener;
	}

	/**
	 * 设置某个状态的View被点击时执行的监听
	 */
	public void setOnClickListener(HHLoadState state, View.OnClickListener listener) {
		synchronized (this) {
			clickListeners.put(state, listener);
		}
	}

	/**
	 * 设置某个状态显示的图片和文字
	 * 
	 * @param state 状态
	 * @param drawableRes 图片资源,0表示不改变
	 * @param msg 文字,为空表示不改变
	 */
	public void setLoadStateInfo(HHLoadState state, int drawableRes, String msg) {
		synchronized (this) {
			// A 0 image or empty text leaves the stored value unchanged, so the image and the text
			// can be set in separate calls.
			if (drawableRes != 0) {
				stateImages.put(state, drawableRes);
			}
			if (!TextUtils.isEmpty(msg)) {
				stateMessages.put(state, msg);
			}
		}
		// 在主线程里调用并且正显示这个状态时,立即更新
		if (Looper.myLooper() == Looper.getMainLooper() && state == currentState) {
			applyInfo(state, getStateView(state));
		}
	}

	/**
	 * 显示某个状态,只能在主线程调用
	 * 
	 * @param state 要显示的状态
	 * @param contentView 页面内容,SUCCESS时显示,其他状态时隐藏;可以为null
	 */
	public void showState(HHLoadState state, View contentView) {
		currentState = state;
		if (contentView != null) {
			// SUCCESS shows the content and every other state hides it; for example, NODATA hides
			// the list and shows noDataView.
			contentView.setVisibility(state == HHLoadState.SUCCESS ? View.VISIBLE : View.GONE);
		}
		// Looking up the view creates it on first use. Stored info is applied on every call, so
		// values changed from another thread appear the next time the state is shown.
		View stateView = getStateView(state);
		if (stateView != null) {
			applyInfo(state, stateView);
		}
		// All three views are set on every call, so at most one state view is visible; views not
		// yet created are skipped.
		setVisible(loadingView, state == HHLoadState.LOADING);
		setVisible(failedView, state == HHLoadState.FAILED);
		setVisible(noDataView, state == HHLoadState.NODATA);
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 获取某个状态的View,第一次用到时创建;SUCCESS没有状态View
	 */
	private View getStateView(final HHLoadState state) {
		switch (state) {
		case LOADING:
			if (loadingView == null) {
				// The loading view gets no click listener, unlike the failed and no-data views.
				loadingView = View.inflate(context, R.layout.hh_view_load_loading, null);
				addStateView(loadingView);
			}
			return loadingView;
		case FAILED:
			if (failedView == null) {
				// FAILED and NODATA share one layout and differ only in the default image and text
				// passed here.
				failedView = createStateView(state, R.drawable.hh_load_failed, R.string.hh_net_error);
			}
			return failedView;
		case NODATA:
			if (noDataView == null) {
				noDataView = createStateView(state, R.drawable.hh_no_data, R.string.hh_no_data);
			}
			return noDataView;
		default:
			return null;
		}
	}

	private View createStateView(final HHLoadState state, int defaultImage, int defaultText) {
		View view = View.inflate(context, R.layout.hh_view_load_state, null);
		((ImageView) view.findViewById(R.id.hh_img_load_state)).setImageResource(defaultImage);
		((TextView) view.findViewById(R.id.hh_tv_load_state)).setText(defaultText);
		// The listener is looked up at click time, so one set after the view was created still
		// takes effect.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener;
				// The listener is read under the same lock setOnClickListener writes under, and
				// run only after the lock is released.
				synchronized (HHLoadViewManager.this) {
					listener = clickListeners.get(state);
				}
				if (listener != null) {
					listener.onClick(v);
				} else if (retryListener != null) {
					retryListener.onClick(v);
				}
			}
		});
		addStateView(view);
		return view;
	}

	private void addStateView(View view) {
		// The view is added hidden so a new view does not appear before showState sets the
		// visibility of all three.
		view.setVisibility(View.GONE);
		// State views are appended to the container while page content is put at index 0, so the
		// state views always draw above the content.
		containerLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void applyInfo(HHLoadState state, View stateView) {
		if (stateView == null) {
			return;
		}
		Integer image;
		String msg;
		synchronized (this) {
			image = stateImages.get(state);
			msg = stateMessages.get(state);
		}
		// The loading layout has only text to change, so any stored image for LOADING is ignored.
		if (state == HHLoadState.LOADING) {
			if (msg != null) {
				((TextView) stateView.findViewById(R.id.hh_tv_load_loading)).setText(msg);
			}
			return;
		}
		if (image != null) {
			((ImageView) stateView.findViewById(R.id.hh_img_load_state)).setImageResource(image);
		}
		if (msg != null) {
			((TextView) stateView.findViewById(R.id.hh_tv_load_state)).setText(msg);
		}
	}
}
