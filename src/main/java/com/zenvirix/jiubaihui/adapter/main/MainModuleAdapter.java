/*
 * Binds each cell of a module grid to a circular image and the module name. The drawable passed to
 * loadCircleImage with the image URL depends on the row's position: positions 0 to 7 each have
 * their own, and later ones share a generic circular drawable. Inflated rows are reused through a
 * holder kept in the view tag.
 */
package com.zenvirix.jiubaihui.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.main.MainModuleModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

public class MainModuleAdapter extends HHBaseAdapter<MainModuleModel> {

	public MainModuleAdapter(Context context, List<MainModuleModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_main_module, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_item_main_module_head);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_item_main_module_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainModuleModel model = getList().get(position);
		// The choice follows the position, not the model, so reordering the list moves the module
		// images while these drawables stay in the same cells.
		switch (position) {
			case 0:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle1, model.getModule_img(), holder.imageView);
				break;
			case 1:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle2, model.getModule_img(), holder.imageView);
				break;
			case 2:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle3, model.getModule_img(), holder.imageView);
				break;
			case 3:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle4, model.getModule_img(), holder.imageView);
				break;
			case 4:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle5, model.getModule_img(), holder.imageView);
				break;
			case 5:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle6, model.getModule_img(), holder.imageView);
				break;
			case 6:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle7, model.getModule_img(), holder.imageView);
				break;
			case 7:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.main_moudle8, model.getModule_img(), holder.imageView);
				break;
			default:
				ImageLoader.getInstance().loadCircleImage(getContext(), R.drawable.default_img_circle, model.getModule_img(), holder.imageView);
				break;
		}

		holder.textView.setText(model.getModule_name());
		return convertView;
	}

	/**
	 * Kept in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
