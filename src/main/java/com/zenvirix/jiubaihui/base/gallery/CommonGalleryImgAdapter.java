/*
 * Binds a list of gallery images to grid cells, each a square image with a delete icon, and passes
 * delete taps to the hosting context. The list may end with a placeholder item whose big image is
 * the string "add". That cell shows an add icon and hides the delete icon. The adapter reads the
 * caller's list directly, so the caller changes the list and then refreshes the grid.
 */
package com.zenvirix.jiubaihui.base.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

/**
 * 图片上传适配器
 *
 */
public class CommonGalleryImgAdapter extends BaseAdapter{

	private Context context;
	private List<? extends CommonGalleryImageImp> list;
	private AdapterViewClickListener listener;
	public CommonGalleryImgAdapter(Context context,List<? extends CommonGalleryImageImp> list){
		this.context = context;
		this.list = list;
		// The context must implement AdapterViewClickListener; otherwise this cast throws
		// ClassCastException at construction.
		listener =(AdapterViewClickListener) context;
	}
	
	
	@Override
	public int getCount() {
		return list == null ? 0 :list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.common_gallery_item_add, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avtivity_add_photo);
			holder.delImageView = (ImageView) convertView.findViewById(R.id.iv_avtivity_delete_photo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int deviceWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
		// Cells are square, a quarter of the screen width less 20dp and then 50dp. For example, on
		// a 1080 px screen where those come to 60 and 150 px, each side is (1020 - 150) / 4 = 217
		// px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(deviceWidth - DensityUtils.dip2px(context, 50))/4, (deviceWidth - DensityUtils.dip2px(context, 50))/4);
		holder.imageView.setLayoutParams(params);
		// Only the final cell can be the placeholder, and only when the list's last item carries
		// "add".
		if(position ==list.size() - 1 && "add".equals(list.get(list.size() - 1).getBig_img())){
			holder.imageView.setImageResource(R.drawable.base_gallery_add);
			holder.delImageView.setVisibility(View.GONE);
		}else {
			holder.delImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(context, R.drawable.default_img, list.get(position).getBig_img()
					, holder.imageView);
			holder.delImageView.setImageResource(R.drawable.base_delete_gray);
		} 	
		// The listener is set on every bind with the current position, so a recycled view reports
		// its new index.
		holder.delImageView.setOnClickListener(new DeleteClickListener(position));
		return convertView;
	}

	
	private class ViewHolder{
		ImageView imageView;
		ImageView delImageView;
	}
	
	
	
	private class DeleteClickListener implements View.OnClickListener{

		int position;
		
	
		
		public DeleteClickListener(int position) {
			super();
			this.position = position;
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_avtivity_delete_photo:
				listener.adapterViewClick(position, v);
				break;
				default:
					break;
			}
		}
		
	}
}
