/*
 * Shows a full-window two-list picker for goods classes: bindData fills the first list with
 * top-level class models and the second with second-level ones, each through
 * ShopsUsedGoodsClassAdapter, and passes row taps to the caller's listeners by position. Tapping
 * the background layout closes the window. When shown as a drop-down on Android N or later, the
 * height is recomputed so the window reaches from the anchor's bottom edge to the bottom of the
 * display. The constructor must run before bindData, because bindData uses the lists it looks up.
 */
package com.zenvirix.jiubaihui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsUsedGoodsClassAdapter;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;

import java.util.List;

public class GoodsClassPopup extends PopupWindow {

	private ListView firstListView, secondListView;

	public GoodsClassPopup(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.popu_goods_class, null);
		LinearLayout bgLinearLayout = (LinearLayout) view.findViewById(R.id.ll_goods_class);
		firstListView = (ListView) view.findViewById(R.id.lv_goods_class_first);
		secondListView = (ListView) view.findViewById(R.id.lv_goods_class_second);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);

		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.half_transparent)));
		// The second call replaces the first, so the window ends with an empty bitmap background
		// and the half-transparent color is never applied to the window itself.
		setBackgroundDrawable(new BitmapDrawable());

		bgLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Builds new adapters on each call instead of refreshing old ones, and passes a different
	 * string to each adapter ("1" for the first list, "2" for the second). A null listener leaves
	 * taps on that list ignored.
	 */
	public void bindData(Context context, List<ShopsGoodsClassListModel> firstList,
			List<ShopsGoodsSecondClassListModel> secondList, final AdapterViewClickListener first, final AdapterViewClickListener second) {
		ShopsUsedGoodsClassAdapter firstAdapter = new ShopsUsedGoodsClassAdapter(context, firstList,"1");
		firstListView.setAdapter(firstAdapter);

		ShopsUsedGoodsClassAdapter secondAdapter = new ShopsUsedGoodsClassAdapter(context, secondList,"2");
		secondListView.setAdapter(secondAdapter);
		
		firstListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(first != null){
					first.adapterViewClick(position, view);
				}
			}
		});
		secondListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(second != null){
					second.adapterViewClick(position, view);
				}
			}
		});
		
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			super.showAsDropDown(anchor, xoff, yoff);
		}else{
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// For example, a 1920-pixel display and an anchor whose visible bottom is at 300 give
			// a height of 1620; setHeight keeps that value for later shows.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}

}
