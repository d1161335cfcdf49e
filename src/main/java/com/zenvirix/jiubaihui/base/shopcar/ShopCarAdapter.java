/*
 * Binds each ShopCarBean to a cart row: the check icon, goods image, name, buy count and a price
 * whose first character is drawn smaller. Row views are reused through a holder kept as the view's
 * tag, so lookups by id run only when a row is inflated. Taps on the check icon and on the add and
 * reduce buttons go to one AdapterViewClickListener together with the row position. That listener
 * is the context passed to the constructor, and only when the context implements the interface;
 * otherwise taps are ignored.
 */
package com.zenvirix.jiubaihui.base.shopcar;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 购物车列表适配器
 */
public final class ShopCarAdapter extends HHBaseAdapter<ShopCarBean> {

	/**
	 * 列表中控件点击监听
	 */
	private AdapterViewClickListener listener;

	/**
	 * 构造方法传入数据
	 */
	public ShopCarAdapter(Context context, List<ShopCarBean> list) {
		super(context, list);
		// The listener is set only here and only when the context implements
		// AdapterViewClickListener; in any other case it stays null and RowClickListener drops
		// every tap.
		if (context instanceof AdapterViewClickListener) {
			listener = (AdapterViewClickListener) context;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShopCarViewHolder holder;
		// A fresh row is inflated and its child views are looked up once, then cached in the
		// holder stored as the tag; a recycled convertView skips this and reads the holder back.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_car, null);
			holder = new ShopCarViewHolder();
			holder.checkStateIcon = (ImageView) convertView.findViewById(R.id.img_isc_check_state);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_isc_goods);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_isc_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_isc_price);
			holder.buyNumText = (TextView) convertView.findViewById(R.id.tv_isc_buy_num);
			holder.addButton = (ImageView) convertView.findViewById(R.id.img_isc_num_add);
			holder.reduceButton = (ImageView) convertView.findViewById(R.id.img_isc_num_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ShopCarViewHolder) convertView.getTag();
		}

		ShopCarBean bean = getList().get(position);
		// check状态
		if ("1".equals(bean.getIsCheckIgnore())) {
			// Only the exact string "1" counts as checked; null or any other value shows the
			// unchecked icon.
			holder.checkStateIcon.setImageResource(R.drawable.sc_check);
		} else {
			holder.checkStateIcon.setImageResource(R.drawable.sc_uncheck);
		}

		ImageLoader.loadImage(getContext(), R.drawable.default_img, bean.getGoods_img(), holder.goodsImage);
		holder.nameText.setText(bean.getGoods_name());
		holder.buyNumText.setText(bean.getBuy_num());

		String priceSrc = String.format(getContext().getString(R.string.sc_format_price), bean.getGoods_price());
		SpannableString priceString = new SpannableString(priceSrc);
		// The span covers index 0 up to 1, so only the first character of the formatted price is
		// set to 12dp, converted to pixels. The formatted string must be at least one character
		// long, or setSpan throws.
		priceString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 12.0F)), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.priceText.setText(priceString);
		// New listeners are made on every bind so each one holds this row's current position; a
		// recycled view would otherwise report the position it was first bound to.
		holder.reduceButton.setOnClickListener(new RowClickListener(position));
		holder.addButton.setOnClickListener(new RowClickListener(position));
		holder.checkStateIcon.setOnClickListener(new RowClickListener(position));
		return convertView;
	}

	private final class ShopCarViewHolder {
		ImageView checkStateIcon;
		ImageView goodsImage;
		TextView nameText;
		TextView priceText;
		TextView buyNumText;
		ImageView addButton;
		ImageView reduceButton;
	}

	private final class RowClickListener implements View.OnClickListener {

		int position;

		public RowClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// All three ids make the same call, so the receiver must use v.getId() to tell check,
			// add and reduce apart; taps on other views are ignored.
			switch (v.getId()) {
			case R.id.img_isc_check_state:
			case R.id.img_isc_num_add:
			case R.id.img_isc_num_reduce:
				if (listener != null) {
					listener.adapterViewClick(position, v);
				}
				break;
			default:
				break;
			}
		}
	}

}
