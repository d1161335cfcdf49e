/*
 * Builds each cell of a two-column goods grid. Each cell has a square product image, a name, a
 * price whose integer part is enlarged and bolded, an optional struck-through market price, a
 * profit block, a shelf icon, a delete icon, and divider lines chosen from the list size and the
 * row position. The price and profit rules depend on the user type, which UserUtils reads on every
 * bind, and on the item's member flag. Callers set type, lineType, isEdit and the listener; the
 * setters do not refresh the list, so changes show on the next bind. Clicks on the shelf and
 * delete views go to the listener with the row position.
 */
package com.zenvirix.jiubaihui.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.main.MainGoodsListModel;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 首页商品列表Adapter
 */
public class MainGoodsListAdapter extends HHBaseAdapter<MainGoodsListModel> {

	/**
	 * Receives shelf and delete clicks; it may stay null, and clicks are then dropped.
	 */
	private AdapterViewClickListener listener;
	/**
	 * Only the value 1 lets the shelf icon appear, and then only for user type "3".
	 */
	private int type = 0;
	/**
	 * When 1, the bottom divider is forced visible after the size-based divider rules have run.
	 */
	private int lineType = 0;
	private boolean isEdit;

	public MainGoodsListAdapter(Context context, List<MainGoodsListModel> list) {
		super(context, list);
	}

	public void setListener(AdapterViewClickListener listener) {
		this.listener = listener;

	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_main_goods, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_main_goods_head);
			holder.bgImageView = (ImageView) convertView.findViewById(R.id.img_item_main_goods_head_bg);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_name);
			holder.newPriceTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_new);
			holder.oldPriceTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_old);
			holder.profitTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_profit);
			holder.shelfTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_shelf);
			holder.profitLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_goods_profit);
			holder.rightLineTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_right_line);
			holder.leftLineTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_left_line);
			holder.bottomLineTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_bottom_line);
			holder.newUnitTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_new_unit);
			holder.delImageView = (ImageView) convertView.findViewById(R.id.iv_item_main_goods_del);
			holder.profitUnitTextView = (TextView) convertView.findViewById(R.id.tv_item_main_goods_profit_unit);
			// Screen width less the pixel value DensityUtils gives for 6dp, halved for two
			// columns; if that value is 18px on a 1080px screen, each side is (1080-18)/2 = 531px.
			// This is only done when a row is inflated, because recycled rows keep their params.
			int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 6.0f)) / 2;
			// One square params object is shared by the image and its background so the two stay
			// the same size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			holder.imageView.setLayoutParams(params);
			holder.bgImageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainGoodsListModel model = getList().get(position);

		ImageLoader.loadImage(getContext(), R.drawable.default_img, model.getGoods_img(), holder.imageView);
		holder.nameTextView.setText(model.getGoods_name());

		// Types "2", "3" and "4" always see the member price over a struck market price. Type "1"
		// sees this only when the item's is_member is "1". Any other value, including null, sees
		// the market price alone.
		String userType = UserUtils.getUserType(getContext());
		String price;
		StringBuilder unitBuilder = new StringBuilder();
		unitBuilder.append(getContext().getString(R.string.rmb));
		if ("2".equals(userType) || "3".equals(userType) || "4".equals(userType)) {
			price = model.getMember_price();
			holder.oldPriceTextView.setText(model.getMarket_price());
			holder.oldPriceTextView.setVisibility(View.VISIBLE);
			holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else if ("1".equals(userType)) {
			if ("1".equals(model.getIs_member())) {
				price = model.getMember_price();
				holder.oldPriceTextView.setText(model.getMarket_price());
				holder.oldPriceTextView.setVisibility(View.VISIBLE);
				holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				price = model.getMarket_price();
				holder.oldPriceTextView.setVisibility(View.GONE);
			}
		} else {
			holder.oldPriceTextView.setVisibility(View.GONE);
			price = model.getMarket_price();
		}

		// A null price would be appended as text and then fail at indexOf below.
		unitBuilder.append(price);
		// index is the length of the integer part: "12.50" gives 2. With no dot, or a dot in first
		// place, the whole string is treated as the integer part.
		int index = price.indexOf(".");
		if (index <= 0) {
			index = price.length();
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(unitBuilder);
		//整数部分文字放大1.4倍
		builder.setSpan(new RelativeSizeSpan(1.4f), 1, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		//设置构造器中指定选区的样式
		builder.setSpan(new StyleSpan(Typeface.BOLD), 1, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		holder.newPriceTextView.setText(builder);

		// Profit shows for a "user_type" of "3" read through getUserInfo, or for type "4" from
		// getUserType; everyone else has the block hidden.
		if ("3".equals(UserUtils.getUserInfo(getContext(), "user_type")) || "4".equals(userType)) {
			holder.profitLayout.setVisibility(View.VISIBLE);
			holder.profitTextView.setText(model.getProfit_amount());
		} else {
			holder.profitLayout.setVisibility(View.GONE);
		}

		//判断是否为商品上架
		if (1 == type) {
			if ("3".equals(UserUtils.getUserType(getContext()))) {
				//判断是否上架，0：为上架；1：已上架
				if ("0".equals(model.getIs_in_store())) {
					holder.shelfTextView.setVisibility(View.VISIBLE);
					holder.shelfTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shelf, 0);
				} else {
					holder.shelfTextView.setVisibility(View.VISIBLE);
					holder.shelfTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.obtained, 0);
				}
			} else {
				holder.shelfTextView.setVisibility(View.GONE);
			}
		} else {
			holder.shelfTextView.setVisibility(View.GONE);
		}

		//能被2整除时，显示竖线
		if (getList().size() % 2 <= 0) {
			if (position == getList().size() - 1 || position == getList().size() - 2) {//最后一个或倒数第二个没有下分割线
				holder.bottomLineTextView.setVisibility(View.GONE);
			} else {
				holder.bottomLineTextView.setVisibility(View.VISIBLE);
			}
			if (position % 2 > 0) {
				holder.rightLineTextView.setVisibility(View.GONE);
				holder.leftLineTextView.setVisibility(View.VISIBLE);
			} else {
				holder.rightLineTextView.setVisibility(View.VISIBLE);
				holder.leftLineTextView.setVisibility(View.GONE);
			}
		} else if (getList().size() < 2) {//判断是否只有一个
			holder.rightLineTextView.setVisibility(View.GONE);
			holder.leftLineTextView.setVisibility(View.GONE);
			holder.bottomLineTextView.setVisibility(View.GONE);
		} else {
			// Odd count of 3 or more: only the last item sits alone in the left column, so only it
			// drops the bottom line and keeps a right line.
			if (position == getList().size() - 1) {
				holder.bottomLineTextView.setVisibility(View.GONE);
				holder.rightLineTextView.setVisibility(View.VISIBLE);
				holder.leftLineTextView.setVisibility(View.GONE);
			} else {
				holder.bottomLineTextView.setVisibility(View.VISIBLE);
				if (position % 2 > 0) {
					holder.rightLineTextView.setVisibility(View.GONE);
					holder.leftLineTextView.setVisibility(View.VISIBLE);
				} else {
					holder.rightLineTextView.setVisibility(View.VISIBLE);
					holder.leftLineTextView.setVisibility(View.GONE);
				}
			}
		}

		holder.newUnitTextView.setText(model.getPrice_unit());
		holder.profitUnitTextView.setText(model.getProfit_unit());

		if (isEdit) {
			holder.delImageView.setVisibility(View.VISIBLE);
		} else {
			holder.delImageView.setVisibility(View.GONE);
		}

		// A new listener is made on each bind so a recycled view reports the row it now shows, not
		// the one it was built for.
		holder.shelfTextView.setOnClickListener(new MyClickListener(position));
		if (1 == lineType) {
			holder.bottomLineTextView.setVisibility(View.VISIBLE);
		}
		holder.delImageView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	/**
	 * Stored in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView imageView;
		ImageView bgImageView;
		TextView nameTextView;
		TextView oldPriceTextView;
		TextView newPriceTextView;
		TextView profitTextView;
		TextView shelfTextView;
		LinearLayout profitLayout;
		TextView rightLineTextView;
		TextView bottomLineTextView;
		TextView leftLineTextView;
		TextView newUnitTextView;
		ImageView delImageView;
		TextView profitUnitTextView;
	}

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

}
