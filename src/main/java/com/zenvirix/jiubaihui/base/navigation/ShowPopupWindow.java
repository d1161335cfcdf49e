/*
 * Full-width popup window built in one of two forms. The one-argument constructor inflates a
 * full-screen filter layout with a half-transparent background, and tapping its blank view
 * dismisses it. showListView then fills its list from FilterCondition items and reports a choice
 * by position, id and name. The list-based constructor turns ShowPopupWindowImp names into strings
 * and lays out a bottom panel with a cancel button, reporting a tap by position alone. In both
 * forms, choosing an item calls the callback and then dismisses the window.
 */
package com.zenvirix.jiubaihui.base.navigation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.adapter.PopWindowStringAdapter;
import com.zenvirix.jiubaihui.adapter.PopupWindowAdapter;
import com.zenvirix.jiubaihui.imp.BaseOnItemClickListener;
import com.zenvirix.jiubaihui.imp.FilterCondition;
import com.zenvirix.jiubaihui.imp.OnItemChooseCilckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示PopupWindow
 *
 */
public class ShowPopupWindow extends PopupWindow{
	/**
	 * Set by whichever constructor ran; showListView replaces its adapter and item listener.
	 */
	private ListView listView;
	/**
	 * Root of the filter layout; only the one-argument constructor assigns it.
	 */
	private View view;
	
	public ShowPopupWindow(Context context){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.include_filter_popup_window, null);
		listView = (ListView) view.findViewById(R.id.lv_pop_win);
		View blankView = view.findViewById(R.id.view_pop_win);

        // 设置PopupWindow的View
        setContentView(view);
        // 设置PopupWindow弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体可点击
        setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.anim_fade);
        /* 设置背景显示 */
        this.setBackgroundDrawable(new BitmapDrawable());
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent));  
        //设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);
        // Tapping the layout's blank view closes the window without calling any item callback.
        blankView.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                dismiss();  
            }  
        });  
	}

	/**
	 * Same as the four-argument form with no chosen indices.
	 */
	public void showListView(Context context,List<? extends FilterCondition> list,final OnItemChooseCilckListener itemClickListener){
		showListView(context,list,itemClickListener,null);
	}
	
	public void showListView(Context context,final List<? extends FilterCondition> list,final OnItemChooseCilckListener itemClickListener,int[] chooseIndex){
		// chooseIndex, which may be null, is passed to the adapter unchanged; each call creates a
		// new adapter.
		listView.setAdapter(new PopupWindowAdapter(context, list,chooseIndex));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The captured list must be the one given to the adapter, since position indexes
				// into it; the last argument is always null.
				itemClickListener.onItemChooseClick(position
						, list.get(position).getId(), list.get(position).getName(),null);
				ShowPopupWindow.this.dismiss();
			}
		});
	}
	
	/***************************************************/

	/**
	 * 构造函数
	 * 
	 * @param context 调用弹框的类（一般为Activity）
	 * @param dataList 弹框里面要显示的数据List
	 * @param clickListener 弹框里面要显示的数据的点击事件
	 */
	public ShowPopupWindow(Context context, List<? extends ShowPopupWindowImp> dataList, BaseOnItemClickListener clickListener) {
		// Names are copied in order, so a position from the shown list maps straight back to
		// dataList.
		super(context);
		List<String> data = new ArrayList<String>();
		for (int index = 0; index < dataList.size(); index++) {
			data.add(index, dataList.get(index).getName());
		}
		init(context, data, clickListener);
	}
	
	/**
	 * 设置弹窗信息 如弹窗布局，点击事件等
	 * @param context
	 * @param stringList
	 * @param onItemClickListener
	 */
	private void init(Context context, List<String> stringList, final BaseOnItemClickListener onItemClickListener) {
		// Inflates into a local view, so the view field stays null for this form.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_bottom_popup_window, null);
		listView = (ListView) view.findViewById(R.id.listView);

		TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				ShowPopupWindow.this.dismiss();
			}
		});

		// listView条目的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener.onItemClicked(position);
				ShowPopupWindow.this.dismiss();
			}
		});

		// 设置PopupWindow的View
		this.setContentView(view);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.hh_window_share_anim);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.item_bg));
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The adapter gets names only; callers find the tapped item through the position passed to
		// onItemClicked.
		PopWindowStringAdapter adapter = new PopWindowStringAdapter(context,stringList);
		listView.setAdapter(adapter);

		// 点击弹框内容以上的区域时消失
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.pop_layout).getTop();
				// 获取点击的坐标
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release above the top edge of pop_layout dismisses the window, for example
					// y = 300 when that top is 800; releases at or below it do not.
					if (y < height) {
						ShowPopupWindow.this.dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not only the ones that
				// dismiss.
				return true;
			}
		});
	}
}
