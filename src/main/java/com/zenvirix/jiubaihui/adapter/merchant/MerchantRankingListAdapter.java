/*
 * Binds merchant ranking entries to list rows, reusing each inflated row through a ViewHolder
 * stored in the row's tag. Each bind passes the merchant logo and the default_head_circle drawable
 * to ImageLoader.loadCircleImage. It then fills the name, phone, order and serial fields from the
 * model. Finally it marks the rank: the first three positions get their own background drawables
 * and empty text, and later positions show their 1-based number.
 */
package com.zenvirix.jiubaihui.adapter.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.merchant.MerchantRankingModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 商家排行榜Adapter
 *
 */
public class MerchantRankingListAdapter extends HHBaseAdapter<MerchantRankingModel> {

	public MerchantRankingListAdapter(Context context, List<MerchantRankingModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in the tag, letting later binds skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_merchant_ranking, null);
			vh.numTextView = (TextView) convertView.findViewById(R.id.tv_item_ranking_list_num);
			vh.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_ranking_list_name);
			vh.nickTextView = (TextView) convertView.findViewById(R.id.tv_item_ranking_list_nick);
			vh.priceTextView = (TextView) convertView.findViewById(R.id.tv_item_ranking_list_price);
			vh.merchantNumTextView = (TextView) convertView.findViewById(R.id.tv_item_ranking_list_merchant_num);
			vh.imageView = (ImageView) convertView.findViewById(R.id.img_item_ranking_list_head);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The position comes from the list view and indexes the adapter's list directly, so the
		// list must not shrink without the view being refreshed.
		MerchantRankingModel rankingModel = getList().get(position);
		ImageLoader.loadCircleImage( getContext(), R.drawable.default_head_circle,rankingModel.getMerchant_logo(), vh.imageView);
		vh.nameTextView.setText(rankingModel.getMerchant_name());
		vh.nickTextView.setText(rankingModel.getMerchant_tel());
		vh.priceTextView.setText(rankingModel.getMerchant_order());
		vh.merchantNumTextView.setText(rankingModel.getMerchant_sn());
		// The top three ranks clear the text because a recycled row may still hold a number from
		// the position it showed before.
		if (position == 0) {
			vh.numTextView.setBackgroundResource(R.drawable.merchant_ranking_first);
			vh.numTextView.setText("");
		}else if (1 == position) {
			vh.numTextView.setBackgroundResource(R.drawable.merchant_ranking_second);
			vh.numTextView.setText("");
		}
		else if (2 == position) {
			vh.numTextView.setBackgroundResource(R.drawable.merchant_ranking_third);
			vh.numTextView.setText("");
		}else {
			// The expression evaluates left to right, so position 3 gives the integer 4 before the
			// string join, producing "4  " rather than "31  ".
			vh.numTextView.setText(position + 1 + "  ");
			// Resource id 0 removes any medal background left on a recycled row that last showed
			// one of the top three positions.
			vh.numTextView.setBackgroundResource(0);
		}
		return convertView;
	}
	/**
	 * Holds the child views found at inflation so a reused row can be rebound without searching
	 * its layout again.
	 */
	private class ViewHolder{
		TextView numTextView,nameTextView,nickTextView,priceTextView,merchantNumTextView;
		ImageView imageView;
	}
}
