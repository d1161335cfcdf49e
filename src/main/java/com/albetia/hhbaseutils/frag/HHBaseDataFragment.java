/*
 * Adds a load-state machine on top of HHBaseFragment. onCreatePage builds an HHLoadViewManager
 * over the content container, and changeLoadState drives it. Switching to LOADING shows the
 * loading view and calls onPageLoad, whose outcome comes back as another changeLoadState call.
 * Clicking the failed or no-data view goes back into LOADING through the retry listener.
 */
package com.albetia.hhbaseutils.frag;

import android.os.Looper;
import android.view.View;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;

/**
 * 需要加载数据的Fragment,加载流程与HHBaseDataActivity相同。
 * <p>
 * 创建时先调用initOnCreate:返回false时切换到LOADING并调用onPageLoad;返回true时由页面自己切换状态。
 * 第一次切换到SUCCESS时才创建页面内容(initView、initValues、initListeners),之后只切换显示。
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	private HHLoadViewManager loadViewManager;
	private View contentView;
	private boolean contentCreated;

	@Override
	void onCreatePage() {
		loadViewManager = new HHLoadViewManager(getActivity(), getBaseContainerLayout(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoadState(HHLoadState.LOADING);
			}
		});
		if (!initOnCreate()) {
			changeLoadState(HHLoadState.LOADING);
		}
	}

	/**
	 * 页面创建时调用,在页面内容创建之前
	 * 
	 * @return false表示需要加载数据(会切换到LOADING并调用onPageLoad);true表示页面自己设置状态
	 */
	public abstract boolean initOnCreate();

	/**
	 * 加载页面数据,切换到LOADING时调用
	 */
	public abstract void onPageLoad();

	/**
	 * 加载状态View的管理
	 */
	public HHLoadViewManager getLoadViewManager() {
		return loadViewManager;
	}

	/**
	 * 切换页面的加载状态,在子线程调用时转到主线程执行
	 */
	public void changeLoadState(final HHLoadState state) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					changeLoadState(state);
				}
			});
			return;
		}
		// Calls that arrive after the fragment has left its activity, or before onCreatePage ran,
		// are dropped. This matters for calls posted from background threads, which can arrive
		// late.
		if (loadViewManager == null || getActivity() == null) {
			return;
		}
		if (state == HHLoadState.SUCCESS && !contentCreated) {
			// 页面内容只创建一次;先显示内容,initValues里面再切换的状态不会被覆盖
			contentCreated = true;
			contentView = initView();
			putPageContent(contentView);
			loadViewManager.showState(state, contentView);
			initValues();
			initListeners();
			return;
		}
		// Before the first SUCCESS, contentView is still null, so only the state views change.
		loadViewManager.showState(state, contentView);
		if (state == HHLoadState.LOADING) {
			onPageLoad();
		}
	}
}
