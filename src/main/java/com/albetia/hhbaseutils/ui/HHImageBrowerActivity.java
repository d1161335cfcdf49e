/*
 * Shows a full-screen black ViewPager as page content and fills it from the launch intent in
 * initValues. Items in the list extra that implement HHSmallBigImageImp are copied into imageList,
 * and the adapter loads each page's best URL with Glide. Subclasses reach the list and the pager
 * through the protected getters. The list is the adapter's data, so changing it needs
 * notifyDataSetChanged on the adapter.
 */
package com.albetia.hhbaseutils.ui;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览,左右滑动查看多张图片。
 * <p>
 * 启动时传入:"flag_image_list" 图片列表(ArrayList,元素实现HHSmallBigImageImp并且可以序列化),
 * "flag_image_position" 开始显示的位置(从0开始)。
 */
public abstract class HHImageBrowerActivity extends HHBaseActivity {
	private ViewPager viewPager;
	/**
	 * The adapter reads this list directly; initValues clears and refills it.
	 */
	private final List<HHSmallBigImageImp> imageList = new ArrayList<HHSmallBigImageImp>();

	@Override
	public View initView() {
		viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		return viewPager;
	}

	@Override
	public void initValues() {
		imageList.clear();
		Serializable extra = getIntent().getSerializableExtra("flag_image_list");
		// A missing or non-list extra leaves the list empty, and items of other types are skipped
		// instead of failing.
		if (extra instanceof List) {
			for (Object item : (List<?>) extra) {
				if (item instanceof HHSmallBigImageImp) {
					imageList.add((HHSmallBigImageImp) item);
				}
			}
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		int position = getIntent().getIntExtra("flag_image_position", 0);
		// A negative or out-of-range start position is ignored, and the pager stays at item 0.
		if (position >= 0 && position < imageList.size()) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	/**
	 * 浏览的图片
	 */
	protected List<HHSmallBigImageImp> getImageList() {
		return imageList;
	}

	/**
	 * 显示图片的ViewPager
	 */
	protected ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 优先显示大图,没有时依次使用默认图、原图、缩略图
	 */
	private static String getShowUrl(HHSmallBigImageImp image) {
		// Order of preference. An item whose URLs are all empty yields the empty string, and its
		// page shows no image.
		String[] urls = { image.getBigImage(), image.getDefaultImage(), image.getSourceImage(), image.getThumbImage() };
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		}
		return "";
	}

	private final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built for every page, and destroyItem removes it from the
			// container when the pager drops that page.
			ImageView imageView = new ImageView(HHImageBrowerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String url = getShowUrl(imageList.get(position));
			if (!TextUtils.isEmpty(url)) {
				Glide.with(HHImageBrowerActivity.this).load(url).fitCenter().into(imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
