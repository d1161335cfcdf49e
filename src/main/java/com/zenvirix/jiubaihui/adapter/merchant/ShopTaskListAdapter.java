/*
 * Binds shop task entries to list rows of plain text, showing the task name, the highest reward
 * and the start–end time range, with row views cached in a ViewHolder in the row tag.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.merchant.ShopTaskListModel;

import java.util.List;

/**
 * 店铺任务列表Adapter
 *
 */
public class ShopTaskListAdapter extends HHBaseAdapter<ShopTaskListModel> {
	public ShopTaskListAdapter(Context context, List<ShopTaskListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_shop_task,
					null);
			vh = new ViewHolder();


			vh.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_item_shop_task_name);
			vh.priceTextView = (TextView) convertView
					.findViewById(R.id.tv_item_shop_task_price);
			vh.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_item_shop_task_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The position indexes the adapter's list directly.
		ShopTaskListModel taskListModel = getList().get(position);
		vh.nameTextView.setText(taskListModel.getTask_name());
		vh.priceTextView.setText(taskListModel.getHighest_reward());
		// The start and end values are joined with an em dash and no spaces, so the shown range is
		// exactly the two model strings around the dash.
		vh.timeTextView.setText(taskListModel.getStart_time() + "—" + taskListModel.getEnd_time());
		return convertView;
	}

	/**
	 * Caches the three text views found at inflation for reuse when a row is recycled.
	 */
	private class ViewHolder {
		TextView nameTextView,  priceTextView, timeTextView;
	}
}
