/*
 * Sets up every titled page. onCreate builds a main-thread handler and an HHPageFrame holding the
 * root, top and content layouts, wires the back button to onBackPressed, and then calls
 * onCreatePage, which subclasses such as the data page replace to delay content. Messages handled
 * after destruction are ignored, and pending ones are dropped in onDestroy. Weibo responses are
 * forwarded to the ShareManager singleton.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.manager.HHPageFrame;
import com.albetia.hhbaseutils.manager.HHPermissionManager;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 有标题栏的页面。
 * <p>
 * 页面的框架是根布局RelativeLayout,上面是放默认标题栏的LinearLayout,下面是放内容的FrameLayout。
 * 创建时依次调用initView(返回的View放进内容布局)、initValues、initListeners。
 * 通过getHandler()发送的消息在主线程交给processHandlerMsg处理。
 */
public abstract class HHBaseActivity extends HHActivity implements IWeiboHandler.Response {
	private HHPageFrame pageFrame;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the main looper explicitly, so messages sent from any thread are handled on the
		// UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 页面销毁之后到达的消息不再处理
				if (isPageAlive()) {
					processHandlerMsg(msg);
				}
			}
		};
		// The frame must exist before setContentView and onCreatePage, because both the content
		// layout and the title bar come from it.
		pageFrame = new HHPageFrame(this);
		pageFrame.getTopManager().getBackTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setContentView(pageFrame.getBaseLayout());
		// Called last, so subclasses find a complete frame and a working handler inside their init
		// methods.
		onCreatePage();
	}

	/**
	 * 新浪微博把直接分享(ShareManager)的结果交给发出分享的页面,页面再交给正在进行的分享
	 */
	@Override
	public void onResponse(BaseResponse response) {
		ShareManager.getInstance().onWeiboResponse(response);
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
		// A null view adds nothing. Index 0 places the content below views already in the
		// container, so those stay on top.
		if (content != null) {
			getBaseContainerLayout().addView(content, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Removes every pending message and posted runnable on this handler, so nothing
			// already queued runs after destruction.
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
		return handler;
	}

	/**
	 * 获取一个属于页面Handler的消息
	 */
	public Message getNewHandlerMessage() {
		// The message is bound to this handler, so sendToTarget delivers it to processHandlerMsg.
		return handler.obtainMessage();
	}

	/**
	 * 发送消息,可以在任何线程调用
	 */
	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}

	/**
	 * 发送一个只有what的消息,可以在任何线程调用
	 */
	public void sendHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * 设置标题
	 */
	public void setPageTitle(int titleRes) {
		// Resolves the string resource and delegates to the String version.
		setPageTitle(getString(titleRes));
	}

	/**
	 * 设置标题
	 */
	public void setPageTitle(String title) {
		pageFrame.getTopManager().getTitleTextView().setText(title);
	}

	/**
	 * 根布局
	 */
	public RelativeLayout getBaseLayout() {
		return pageFrame.getBaseLayout();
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
		// The check and any request are delegated to HHPermissionManager, with this activity as
		// the page.
		return HHPermissionManager.requestPermissionsIfNeeded(this, permissions, deniedMessage);
	}
}
