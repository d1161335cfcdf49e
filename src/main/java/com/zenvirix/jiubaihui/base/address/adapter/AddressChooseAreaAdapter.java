/*
 * Renders each UserAddressAreaModel in the list as one row showing its region name. The row layout
 * is inflated only when the ListView hands in no recycled view; otherwise the cached TextView is
 * taken back from the view's tag.
 */
package com.zenvirix.jiubaihui.base.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.address.model.UserAddressAreaModel;

import java.util.List;

/**
 * 选择区域listview的适配器
 * 
 */
public final class AddressChooseAreaAdapter extends
		HHBaseAdapter<UserAddressAreaModel> {

	/**
	 * 选择区域listview的适配器
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            区域列表
	 */
	public AddressChooseAreaAdapter(Context context,
			List<UserAddressAreaModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so inflation and the
		// findViewById lookup happen once per row view rather than once per bind.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.address_item_user_choose_area, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_iuaca_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(getList().get(position).getRegion_name());
		return convertView;
	}

	private final class ViewHolder {
		TextView nameView;
	}

}
