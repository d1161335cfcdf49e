/*
 * Builds the rows of the user's address list. Each row shows the consignee, the phone, the
 * province, city, district and detail address joined together, and a default marker, plus
 * set-default, edit and delete controls. Clicks on those three controls are forwarded, with the
 * row position and the clicked view, to the hosting Context when it implements
 * AdapterViewClickListener; otherwise they do nothing. The operation bar can be hidden for the
 * whole list through the constructor flag.
 */
package com.zenvirix.jiubaihui.base.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.address.model.UserAddressListModel;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;

import java.util.List;

/**
 * 用户地址管理列表的适配器
 * 
 */
public final class AddressListAdapter extends HHBaseAdapter<UserAddressListModel> {

	/**
	 * Set only when the Context passed to the constructor implements AdapterViewClickListener; it
	 * stays null otherwise, so clicks are then ignored.
	 */
	private AdapterViewClickListener clickListener;
	
	private boolean hideOperation = false;

	public AddressListAdapter(Context context,
			List<UserAddressListModel> addressLists, boolean hideOperation) {
		super(context, addressLists);
		if (context instanceof AdapterViewClickListener) {
			clickListener = (AdapterViewClickListener) context;
		}
		this.hideOperation = hideOperation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.address_item_user_manager_list, null);
			holder = new ViewHolder();
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.operationLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_address_operation);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_user_name);

			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_user_phone);
			holder.defaultView = (TextView) convertView
					.findViewById(R.id.tv_iuam_default);
			holder.editView = (TextView) convertView
					.findViewById(R.id.tv_address_edit);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.tv_address_del);
			// Hiding is applied only when a row is inflated; because the flag is fixed for the
			// adapter's life, recycled rows keep the same visibility.
			if (hideOperation) {
				holder.operationLayout.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserAddressListModel model = getList().get(position);
		// Only the exact string "1" marks the default address. Both branches set the icon and the
		// colour so that a recycled row never keeps the previous row's styling.
		if (model.getIs_default().equals("1")) {
			holder.defaultView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.address_default_yes, 0, 0, 0);
			holder.defaultView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.main_color));
		} else {
			holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.address_default_no, 0, 0, 0);
			holder.defaultView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.gray_text));
		}
		String name = model.getConsignee();
		// Names longer than 10 characters are cut to their first 9 plus "...". For example, a
		// 12-character name shows as 9 characters followed by the ellipsis.
		if (name.length() > 10) {
			name = name.substring(0, 9) + "...";
		}
		holder.nameView.setText(String.format(
				getContext().getString(R.string.ua_format_receive_name), name));
		holder.phoneView.setText(model.getTelphone());
		String address = model.getProvince_name() + model.getCity_name()
				+ model.getDistrict_name() + model.getAddress();
		holder.addressView.setText(address);
		// New listeners are attached on every bind so that each one captures the current position,
		// not the position the row had when it was first inflated.
		holder.defaultView.setOnClickListener(new AddressItemClickListener(position));
		holder.editView.setOnClickListener(new AddressItemClickListener(position));
		holder.deleteView.setOnClickListener(new AddressItemClickListener(position));
		return convertView;
	}

	private final class ViewHolder {
		TextView nameView, phoneView, addressView;
		LinearLayout operationLayout;
		TextView defaultView, editView, deleteView;
	}

	private final class AddressItemClickListener implements View.OnClickListener {

		private int position;

		public AddressItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.adapterViewClick(position, v);
			}
		}

	}

}
