/*
 * Shows one full-window list of second-level goods classes and passes row taps by position to a
 * caller-supplied listener. Tapping the background layout closes the window. The constructor finds
 * the list that bindData later fills, and on Android N and later showAsDropDown sizes the window
 * to the space between the anchor's bottom and the bottom of the display.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsUsedGoodsClassAdapter;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsSecondClassListModel;

import java.util.List;

public class GoodsSecondClassPopup extends PopupWindow {

	private ListView secondClassListView;

	public GoodsSecondClassPopup(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.popu_goods_second_class, null);
		LinearLayout bgLinearLayout = view.findViewById(R.id.ll_goods_class);
		secondClassListView = view.findViewById(R.id.lv_goods_class_second_class);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);

		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.half_transparent)));
		// As in the other popups, this replaces the color background set just above with an empty
		// bitmap.
		setBackgroundDrawable(new BitmapDrawable());

		bgLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Creates a fresh adapter on every call, passing "1" as the adapter's last argument; a null
	 * listener makes row taps do nothing.
	 */
	public void bindData(Context context, List<ShopsGoodsSecondClassListModel> secondList, final AdapterViewClickListener second) {
		ShopsUsedGoodsClassAdapter secondClassAdapter = new ShopsUsedGoodsClassAdapter(context, secondList,"1");
		secondClassListView.setAdapter(secondClassAdapter);
		secondClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(second != null){
					second.adapterViewClick(position,view);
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
			// Uses the anchor's visible on-screen rectangle, so an anchor that is partly hidden
			// yields a different bottom edge.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}

}
