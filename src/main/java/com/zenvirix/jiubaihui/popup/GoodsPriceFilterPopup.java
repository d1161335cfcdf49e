/*
 * Offers a single-choice grid of price ranges read from a string array resource, with a confirm
 * button that reports the chosen range. Each model's id is its index as a string, and a model
 * counts as chosen when its flag is "1"; the grid click handler and selectPrice both rewrite every
 * flag, so at most one is "1". The confirm button does nothing until selectPrice has been called,
 * since that is where its listener is set. On Android N and later the height is fitted to the
 * space below the anchor.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.shops.ShopsGoodsPriceFilterAdapter;
import com.zenvirix.jiubaihui.imp.BaseCallBack;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsPriceFilterModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsPriceFilterPopup extends PopupWindow {

	private TextView sureView;
	private List<ShopsGoodsPriceFilterModel> priceList;
	private ShopsGoodsPriceFilterAdapter adapter;

	public GoodsPriceFilterPopup(Context context) {
		super(context);
		final View view = View.inflate(context, R.layout.shops_window_goods_price_filter, null);
		GridView filterGridView = view.findViewById(R.id.gv_goods_price_filter_range);
		sureView = view.findViewById(R.id.tv_goods_price_filter_sure);
		//筛选价格
		String[] filterArray = context.getResources().getStringArray(R.array.goods_price_filter);
		// With an array of three entries the ids become "0", "1" and "2", and entry "0" starts
		// chosen.
		priceList = new ArrayList<>();
		for (int i=0;i<filterArray.length;i++){
			ShopsGoodsPriceFilterModel model = new ShopsGoodsPriceFilterModel();
			model.setId(String.valueOf(i));
			model.setName(filterArray[i]);
			if(i==0){
				//默认选中
				model.setIs_choose("1");
			}
			priceList.add(model);
		}
		adapter = new ShopsGoodsPriceFilterAdapter(context,priceList);
		filterGridView.setAdapter(adapter);
		filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping position 2 sets item 2 to "1" and all others to "0", then redraws the
				// grid.
				for (int i=0;i<priceList.size();i++){
					if(position == i){
						priceList.get(i).setIs_choose("1");
					}else{
						priceList.get(i).setIs_choose("0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});


		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.animation_right_fade);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
		setBackgroundDrawable(new BitmapDrawable());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// view为透明的，这时相当于window的背景透明。目的是点击空白地方关闭window
				dismiss();
			}
		});

	}

	/**
	 * Marks the item whose id equals the given id; an id with no match leaves every item unchosen,
	 * and a null id throws. Each call replaces the confirm listener with one bound to the new
	 * callback.
	 */
	public void selectPrice(String id, final BaseCallBack callBack){
		//设置选中

		for (ShopsGoodsPriceFilterModel model:priceList){
			if(id.equals(model.getId())){
				model.setIs_choose("1");
			}else {
				model.setIs_choose("0");
			}
		}
		adapter.notifyDataSetChanged();

		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callBack != null){
					// Falls back to "0" when nothing is chosen, which is also the id of the first
					// range. The button reports the id but does not close the window.
					String filter = "0";
					for (ShopsGoodsPriceFilterModel model:priceList){
						if("1".equals(model.getIs_choose())){
							filter = model.getId();
						}
					}
					callBack.callBack(filter);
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
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}

}
