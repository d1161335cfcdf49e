/*
 * Base activity that opens ShareManager's share window and, for the platform items, hands the
 * content straight to ShareManager. The window's click callback is wrapped so that auto-sharing
 * runs first and the caller's listener is told afterwards. onShareFinished is a hook that runs
 * after each share call.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Message;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.ShareManager;
import com.albetia.hhbaseutils.model.HHShareItemInfo;
import com.albetia.hhbaseutils.model.HHShareModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可以分享的页面
 */
public abstract class HHShareActivity extends HHBaseImageActivity {

	/**
	 * 分享窗口里的分享项被点击
	 */
	public interface OnShareItemClickListener {
		/**
		 * @param id 被点击的分享项的id(HHShareItemInfo的id)
		 */
		void onShareItemClick(int id);
	}

	/**
	 * 显示有默认分享项(微信好友、朋友圈、QQ、新浪微博)的分享窗口,点击后直接分享
	 */
	protected void showShareWindow(HHShareModel model) {
		// Uses the four default items with no listener and auto-sharing turned on.
		showShareWindow(model, getDefaultShareItems(), null, true);
	}

	/**
	 * 显示分享窗口
	 * 
	 * @param model 分享的内容
	 * @param items 分享项,key是显示的顺序
	 * @param listener 分享项被点击的监听,可以为null
	 * @param autoShare true表示点击分享项(id为0到3)时直接分享,然后通知监听;false表示只通知监听
	 */
	protected void showShareWindow(final HHShareModel model, HashMap<Integer, HHShareItemInfo> items,
			final OnShareItemClickListener listener, final boolean autoShare) {
		ShareManager.getInstance().showShareWindow(this, model, items, new OnShareItemClickListener() {
			@Override
			public void onShareItemClick(int id) {
				// Auto-sharing applies only to ids from ShareManager.PLATFORM_WECHAT through
				// PLATFORM_SINA inclusive; any other id, such as a custom item's, only reaches the
				// listener.
				if (autoShare && id >= ShareManager.PLATFORM_WECHAT && id <= ShareManager.PLATFORM_SINA) {
					share(id, model);
				}
				if (listener != null) {
					listener.onShareItemClick(id);
				}
			}
		});
	}

	/**
	 * 分享到指定的平台
	 * 
	 * @param shareId 0:微信好友,1:微信朋友圈,2:QQ,3:新浪微博
	 * @param model 分享的内容
	 */
	protected void share(int shareId, HHShareModel model) {
		// onShareFinished runs as soon as ShareManager.share returns, whatever that call did.
		ShareManager.getInstance().share(this, shareId, model);
		onShareFinished();
	}

	/**
	 * 默认的分享项
	 */
	private static HashMap<Integer, HHShareItemInfo> getDefaultShareItems() {
		// Keys 0 to 3 fix the display order of the four default items.
		HashMap<Integer, HHShareItemInfo> items = new HashMap<Integer, HHShareItemInfo>();
		items.put(0, new HHShareItemInfo(R.drawable.hh_share_wx, R.string.hh_share_item_wx, 0, 0));
		items.put(1, new HHShareItemInfo(R.drawable.hh_share_wx_timeline, R.string.hh_share_item_wx_timeline, 1, 1));
		items.put(2, new HHShareItemInfo(R.drawable.hh_share_qq, R.string.hh_share_item_qq, 2, 2));
		items.put(3, new HHShareItemInfo(R.drawable.hh_share_sina, R.string.hh_share_item_sina, 3, 3));
		return items;
	}

	/**
	 * 分享请求已经交给分享平台之后调用
	 */
	protected void onShareFinished() {
	}

	/**
	 * Left empty here; subclasses that handle selected photos override it.
	 */
	@Override
	protected void onPhotosSelected(ArrayList<String> result) {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}
}
