/*
 * Gives every fragment page a frame that is built once and kept for the fragment's whole life.
 * onCreateView makes an HHPageFrame on the first call and runs onCreatePage; later calls detach
 * the same root from its old parent and return it again. onCreatePage puts initView's content at
 * index 0 of the container, so overlays added to the container draw above it. A lazily made
 * main-thread Handler passes messages to processHandlerMsg, and onDestroy empties its queue.
 */
package com.albetia.hhbaseutils.frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.manager.HHPageFrame;
import com.albetia.hhbaseutils.manager.HHPermissionManager;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;

/**
 * 有标题栏的Fragment,框架与HHBaseActivity相同。
 * <p>
 * 第一次创建View时依次调用initView、initValues、initListeners;View被销毁后再次创建时使用原来的View,不会重复调用。
 * 默认标题栏的返回按钮是隐藏的。
 */
public abstract class HHBaseFragment extends HHFragment {
	private HHPageFrame pageFrame;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A null frame means this is the first view creation. The frame outlives onDestroyView, so
		// returning from the back stack shows the same views with their state.
		if (pageFrame == null) {
			pageFrame = new HHPageFrame(getActivity());
			pageFrame.getTopManager().getBackTextView().setVisibility(View.GONE);
			onCreatePage();
		} else {
			// A View can have only one parent, so the reused root is first removed from its old
			// container; adding it again while it still has a parent would throw.
			ViewGroup parent = (ViewGroup) pageFrame.getBaseLayout().getParent();
			if (parent != null) {
				parent.removeView(pageFrame.getBaseLayout());
			}
		}
		return pageFrame.getBaseLayout();
	}

	/**
	 * 框架创建好之后创建页面内容
	 */
	void onCreatePage() {
		putPageContent(initView());
		initValues();
		initListeners();
	}

	/**
	 * 把页面内容放到内容布局的最底层
	 */
	final void putPageContent(View content) {
		if (content != null) {
			// Index 0 places the content below every other child of the container, so state views
			// stay on top whenever they are added.
			getBaseContainerLayout().addView(content, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 框架是否已经创建
	 */
	final boolean isFrameCreated() {
		return pageFrame != null;
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending callback and message, so nothing queued by
			// background threads runs after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 创建页面内容
	 */
	public abstract View initView();

	/**
	 * 初始化页面的值,在initView之后调用
	 */
	public abstract void initValues();

	/**
	 * 设置监听,在initValues之后调用
	 */
	public abstract void initListeners();

	/**
	 * 处理getHandler()发送的消息,在主线程执行
	 */
	public abstract void processHandlerMsg(Message msg);

	/**
	 * 页面的Handler,消息交给processHandlerMsg处理
	 */
	public Handler getHandler() {
		if (handler == null) {
			synchronized (this) {
				// The check is repeated inside the lock so that two threads calling this at the
				// same moment still create only one Handler.
				if (handler == null) {
					// The handler is bound to the main looper rather than the caller's, so
					// messages sent from any thread are handled on the UI thread.
					handler = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							// Fragment离开页面或者还没有创建View时,消息不再处理
							if (isAdded() && pageFrame != null) {
								processHandlerMsg(msg);
							}
						}
					};
				}
			}
		}
		return handler;
	}

	/**
	 * 获取一个属于页面Handler的消息
	 */
	public Message getNewHandlerMessage() {
		return getHandler().obtainMessage();
	}

	/**
	 * 发送消息,可以在任何线程调用
	 */
	public void sendHandlerMessage(Message msg) {
		getHandler().sendMessage(msg);
	}

	/**
	 * 发送一个只有what的消息,可以在任何线程调用
	 */
	public void sendHandlerMessage(int what) {
		getHandler().sendEmptyMessage(what);
	}

	/**
	 * 设置标题
	 */
	public void setPageTitle(int titleRes) {
		setPageTitle(getString(titleRes));
	}

	/**
	 * 设置标题
	 */
	public void setPageTitle(String title) {
		// These methods use pageFrame directly, so the title setters and layout getters need
		// onCreateView to have run first.
		pageFrame.getTopManager().getTitleTextView().setText(title);
	}

	/**
	 * 顶部放标题栏的布局
	 */
	public LinearLayout getBaseTopLayout() {
		return pageFrame.getBaseTopLayout();
	}

	/**
	 * 放页面内容的布局
	 */
	public FrameLayout getBaseContainerLayout() {
		return pageFrame.getBaseContainerLayout();
	}

	/**
	 * 默认标题栏,可以强转为标题栏继承链上的任何一个类
	 */
	public DefaultTopViewManager getTopManager() {
		return pageFrame.getTopManager();
	}

	/**
	 * 检查权限,缺少的权限会向用户申请
	 * 
	 * @return true表示缺少权限,这次不能继续;false表示权限都有了
	 */
	public boolean requestPermissionsIfNeeded(String[] permissions, String deniedMessage) {
		return HHPermissionManager.requestPermissionsIfNeeded(getActivity(), permissions, deniedMessage);
	}
}
