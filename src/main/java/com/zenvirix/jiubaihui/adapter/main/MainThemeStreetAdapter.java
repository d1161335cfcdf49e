/*
 * Binds each theme street cell: an image whose width is a third of the screen less a 30dp margin,
 * with height six sevenths of the width, and a name whose text colour depends on the row position.
 * Positions 0 to 5 get their own item_theme_street colours, and any later position uses
 * black_text. Rows are reused through a holder kept in the view tag.
 */
package com.zenvirix.jiubaihui.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.main.MainThemeStreetModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

public class MainThemeStreetAdapter extends HHBaseAdapter<MainThemeStreetModel> {

	public MainThemeStreetAdapter(Context context,
			List<MainThemeStreetModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_main_theme_street, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_item_main_theme_street_head);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_item_main_theme_street_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MainThemeStreetModel model = getList().get(position);
		// Every branch, default included, sets a colour, so a recycled row never keeps the colour
		// of the row it showed before.
		switch (position) {
			case 0:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street1));
				break;
			case 1:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street2));
				break;
			case 2:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street3));
				break;
			case 3:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street4));
				break;
			case 4:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street5));
				break;
			case 5:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.item_theme_street6));
				break;
			default:
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
				break;
		}

		ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img_5_4,
				model.getTheme_street_img(), holder.imageView);
		// Recomputed on every bind, not only on inflation. If 30dp is 90px on a 1080px screen, the
		// width is (1080-90)/3 = 330px.
		int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 30.0f)) / 3;
		// Multiplying before dividing keeps precision in integer maths: 330*6/7 = 1980/7,
		// truncated to 282px high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 6 / 7);
		holder.imageView.setLayoutParams(params);
	
		holder.textView.setText(model.getTheme_street_name());
		
		return convertView;
	}

	/**
	 * Cached in the row's tag so the two views are looked up once per inflated row.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
