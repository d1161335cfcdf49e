/*
 * Binds shop brand entries to list rows, each showing a circular thumbnail and the class name.
 * Taps on each row's share and obtained icons go to a single AdapterViewClickListener registered
 * through setListener. Row views are cached in a ViewHolder kept in the row tag. Click handlers
 * are created on every bind and carry that bind's position, so the listener learns both the item
 * index and which icon was tapped.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.merchant.ShopBrandListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 店铺品牌列表Adapter
 *
 */
public class ShopBrandListAdapter extends HHBaseAdapter<ShopBrandListModel> {

	/**
	 * May stay null, in which case icon taps do nothing.
	 */
	private AdapterViewClickListener listener;

	/**
	 * Captures the row position at bind time so one handler class can serve every row and both
	 * icons.
	 */
	private class MyClickListener implements View.OnClickListener {

		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.adapterViewClick(position, v);
			}
		}
	}

	public void setListener(AdapterViewClickListener listener) {
		this.listener = listener;
	}

	public ShopBrandListAdapter(Context context, List<ShopBrandListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.item_brand_list, null);
			vh = new ViewHolder();

			vh.headImageView = (ImageView)
					convertView.findViewById(R.id.img_item_brand_head);
			vh.obtainedImageView = (ImageView)
					convertView.findViewById(R.id.img_item_brand_obtained);
			vh.shareImageView=(ImageView)
					convertView.findViewById(R.id.img_item_brand_share);
			vh.nameTextView=(TextView)
					convertView.findViewById(R.id.tv_item_brand_name);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShopBrandListModel brandListModel=getList().get(position);
		ImageLoader.loadCircleImage(getContext(), R.drawable.default_img_circle,
				brandListModel.getWeb_thumbimg(), vh.headImageView);
		vh.nameTextView.setText(brandListModel.getClass_name());
		// A fresh handler is set on every bind, replacing the one a recycled row held, so the
		// position it reports always matches the item now shown.
		vh.shareImageView.setOnClickListener(new MyClickListener(position));
		// Both icons report the same position; the listener tells them apart by the View it
		// receives.
		vh.obtainedImageView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		ImageView headImageView, obtainedImageView, shareImageView;
	}
}
