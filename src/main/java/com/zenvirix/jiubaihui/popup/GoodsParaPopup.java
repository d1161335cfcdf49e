/*
 * Shows a list of goods parameters in an animated full-window popup with a confirm button.
 * setParas copies the given models into the popup's own list, then binds one adapter over it or
 * refreshes that adapter. Taps on the root view close the window, taps inside the content layout
 * are swallowed, and the confirm text also just closes it.
 */
package com.zenvirix.jiubaihui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsParaAdapter;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsParaModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsParaPopup extends PopupWindow {

	private ListView paraListView;
	/**
	 * Owned by the popup and handed once to the adapter, so it must be changed in place, never
	 * reassigned, for notifyDataSetChanged to show new rows.
	 */
	private List<ShopsGoodsParaModel> paraList = new ArrayList<>();
	private ShopsGoodsParaAdapter adapter;

	public GoodsParaPopup(Context context) {
		super(context);

		final View view = View.inflate(context, R.layout.shops_window_goods_para, null);
		LinearLayout bgLinearLayout = (LinearLayout) view.findViewById(R.id.ll_goods_para_w_bg);
		paraListView = (ListView) view.findViewById(R.id.lv_goods_para_w);
		TextView sureTextView = (TextView) view.findViewById(R.id.tv_goods_para_w_sure);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.hh_window_share_anim);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setBackgroundDrawable(
				new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
		setBackgroundDrawable(new BitmapDrawable());

		bgLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 阻止穿透
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// view为透明的，这时相当于window的背景透明。目的是点击空白地方关闭window
				dismiss();
			}
		});

		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/*** 设置参数列表 **/
	public void setParas(Context context, List<ShopsGoodsParaModel> list) {
		// Because the items are copied, later changes to the caller's list do not reach the popup;
		// a null list throws at addAll.
		paraList.clear();
		paraList.addAll(list);
		if (adapter == null) {
			adapter = new ShopsGoodsParaAdapter(context, paraList);
			paraListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
