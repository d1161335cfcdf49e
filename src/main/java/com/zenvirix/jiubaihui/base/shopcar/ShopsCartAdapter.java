/*
 * Binds ShopsShoppingCartGoodsListModel rows in one of two modes, chosen by the constructor and
 * never changed afterwards. In normal mode each row shows its price, count and check state, and
 * taps are wired: the select text reports to an OnItemCheckListener and the cut and add texts
 * report to an AdapterViewClickListener. In invalid mode, set by the three-argument constructor,
 * rows are grayed, the select text and count controls are hidden, an invalid label shows, and no
 * listeners are attached. Both listeners are supplied later through setters.
 */
package com.zenvirix.jiubaihui.base.shopcar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopsShoppingCartGoodsListModel;
import com.zenvirix.jiubaihui.base.shopcar.presenter.OnItemCheckListener;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 商品购物车列表
 */
public final class ShopsCartAdapter extends HHBaseAdapter<ShopsShoppingCartGoodsListModel> {

	/**
	 * Only the byte constructor sets this to true; nothing else writes it, so every row of one
	 * adapter takes the same branch in getView.
	 */
	private boolean invalidMode = false;
	private AdapterViewClickListener listener;
	private OnItemCheckListener checkListener;

	/**
	 * Neither listener is set here, so taps do nothing until the setters are called.
	 */
	public ShopsCartAdapter(Context context, List<ShopsShoppingCartGoodsListModel> list) {
		super(context, list);
	}

	/**
	 * 失效商品列表适配器
	 * 
	 * @param invalid
	 *            仅用于区分构造方法，值不使用
	 */
	public ShopsCartAdapter(Context context, List<ShopsShoppingCartGoodsListModel> list, byte invalid) {
		super(context, list);
		invalidMode = true;
	}

	/**
	 * 设置购物车中商品数量操作点击监听
	 * 
	 * @param listener
	 *            点击监听
	 */
	public final void setOnItemClickListener(AdapterViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置是否选中点击监听
	 */
	public final void setOnCheckedChangeListener(OnItemCheckListener listener) {
		this.checkListener = listener;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShopsCartViewHolder holder;
		// Holder pattern: child views are looked up only when a row is inflated, then cached as
		// the tag for recycled views.
		if (convertView == null) {
			holder = new ShopsCartViewHolder();
			convertView = View.inflate(getContext(), R.layout.shops_item_shop_cart_list, null);
			holder.selectText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_select);
			holder.invalidText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_invalid);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_shop_cart_list_goods_img);
			holder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_goods_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_goods_price);
			holder.countLayout = (LinearLayout) convertView.findViewById(R.id.ll_shop_cart_list_count);
			holder.cutText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_cut);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_count);
			holder.addText = (TextView) convertView.findViewById(R.id.tv_shop_cart_list_add);
			convertView.setTag(holder);
		} else {
			holder = (ShopsCartViewHolder) convertView.getTag();
		}

		ShopsShoppingCartGoodsListModel model = getList().get(position);
		ImageLoader.loadImage(getContext(), R.drawable.default_img, model.getGoods_photo(), holder.goodsImage);
		holder.goodsNameText.setText(model.getGoods_name());
		// Invalid rows get gray text and the "cannot buy" string in place of a price; no check
		// drawable or click listener is set on them.
		if (invalidMode) {
			holder.goodsNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
			holder.selectText.setVisibility(View.GONE);
			holder.invalidText.setVisibility(View.VISIBLE);
			holder.priceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
			holder.priceText.setText(getContext().getString(R.string.goods_can_not_buy));
			holder.countLayout.setVisibility(View.GONE);
		} else {
			holder.goodsNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
			holder.priceText.setTextColor(ContextCompat.getColor(getContext(), R.color.goods_red));
			holder.priceText
					.setText(String.format(getContext().getString(R.string.order_actual_price), model.getGoods_price()));
			holder.countText.setText(model.getBuy_num());
			holder.invalidText.setVisibility(View.GONE);
			holder.selectText.setVisibility(View.VISIBLE);
			// Only "1" shows check_yes; null or any other value shows check_no.
			if ("1".equals(model.getIs_check())) {
				holder.selectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_yes, 0, 0, 0);
			} else {
				holder.selectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_no, 0, 0, 0);
			}
			// Listeners are made again on every bind so each holds this row's position.
			holder.selectText.setOnClickListener(new CheckedChangeListener(position));
			holder.cutText.setOnClickListener(new ItemClickListener(position));
			holder.addText.setOnClickListener(new ItemClickListener(position));
		}
		return convertView;
	}

	private final class ShopsCartViewHolder {
		TextView selectText;
		TextView invalidText;
		ImageView goodsImage;
		TextView goodsNameText;
		TextView priceText;
		LinearLayout countLayout;
		TextView cutText;
		TextView countText;
		TextView addText;
	}

	private final class CheckedChangeListener implements View.OnClickListener {

		int position;

		public CheckedChangeListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			if (checkListener != null) {
				// It passes the item's stored is_check value as it is, not the toggled one, so the
				// receiver decides the new state and must refresh the row.
				checkListener.onItemChecked(position, getList().get(position).getIs_check());
			}
		}
	}

	private final class ItemClickListener implements View.OnClickListener {

		int position;

		private ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// Cut and add share this listener, so the receiver tells them apart by the view it
			// gets.
			if (listener != null) {
				listener.adapterViewClick(position, v);
			}
		}
	}

}
