/*
 * Abstract city-picker screen that drives a location status area through numbered states.
 * updateLocationState sets the spinner, status text and action text for each state, and stores the
 * state number as the action text's tag. onClick reads that tag back: in state 1 it starts a new
 * location request, and in state 4 it shows a toast. The states share locationCity, which a
 * successful fix fills in, along with cityList and selectedIndex.
 */
package com.albetia.hhbaseutils.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.LocationUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.CityInfoImp;
import com.albetia.hhbaseutils.model.HHLocationCity;
import com.albetia.hhbaseutils.view.letterview.HHLetterListView;
import com.albetia.hhbaseutils.view.spinnerload.SpinnerLoader;

import java.util.List;

/**
 * 选择城市
 * 
 */
public abstract class HHSelectCityActivity extends HHBaseDataActivity implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener, HHLetterListView.OnLetterTouchListener {
	private static final String TAG = HHSelectCityActivity.class.getName();
	private List<CityInfoImp> cityList;
	private TextView statusText, actionText;
	private SpinnerLoader loader;
	HHLocationCity locationCity;
	private TextView hintView;
	private int borderBackgroundRes = R.drawable.hh_shape_edit_border_bg,searchIconRes = R.drawable.hh_search_city;
	/**
	 * The value -1 means no item is chosen. State 3 reads cityList at this index, so a real index
	 * must be set before that state is used.
	 */
	private int selectedIndex = -1;// 当前选中的item;

	@Override
	public void onClick(View v) {
		// The tag is null until updateLocationState first runs. Tags 0, 2 and 3 fall through the
		// switch and do nothing.
		if(v.getTag()!=null){
			int flag = (Integer)v.getTag();
			switch (flag) {
			case 1:// 重新定位
				updateLocationState(0);
				break;

			case 4://该城市暂未开通
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_location_city_open_no_hint);
				break;
			}
		}
	}

	/**
	 * 刷新定位信息
	 * 
	 * @param flag
	 */
	final void updateLocationState(int flag) {
		// Setting the tag first means a later click always acts on the state the action text is
		// showing.
		actionText.setTag(flag);
		switch (flag) {
		case 0:// 正在定位
			loader.setVisibility(View.VISIBLE);
			statusText.setText(R.string.hh_location_ing);
			actionText.setVisibility(View.GONE);
			// 开始定位
			LocationUtils.get(getPageContext()).requestLocation(new LocationUtils.LocationCallback() {
				@Override
				public void onLocationResult(BDLocation location) {
					// A valid fix reuses locationCity or creates it, copies the city, coordinates
					// and street into it, and then calls onLocationReady(1). An invalid fix
					// switches the screen to state 1, which shows the retry action.
					if(LocationUtils.isValidLocation(location)){
						if (locationCity==null) {
							locationCity = new HHLocationCity();
						}
						locationCity.setCityName(location.getCity());
						locationCity.setLatitude(location.getLatitude());
						locationCity.setLongitude(location.getLongitude());
						locationCity.setInfo(location.getStreet());
						 onLocationReady(1);
					}else{
						updateLocationState(1);
					}
				}
			});
			break;

		case 1:// 定位失败
			loader.setVisibility(View.GONE);
			statusText.setText(R.string.hh_location_failed);
			actionText.setVisibility(View.VISIBLE);
			actionText.setText(getString(R.string.hh_location_again));

			break;

		case 2:// 定位成功
			loader.setVisibility(View.GONE);
			statusText.setText(R.string.hh_location_success);
			actionText.setVisibility(View.VISIBLE);
			// States 2, 3 and 4 read locationCity, so they need a fix to have filled it in first.
			LogUtils.i(TAG, "changeLocationInfo=="+locationCity.getCityName());
			actionText.setText(locationCity.getCityName());
			break;
			
		case 3:// 定位成功
			loader.setVisibility(View.GONE);
			statusText.setText(R.string.hh_location_success);
			actionText.setVisibility(View.VISIBLE);
			locationCity.setCityId(cityList.get(selectedIndex).getCityID());
			actionText.setText(locationCity.getCityName());
			
			break;


		case 4://该城市暂未开通
			loader.setVisibility(View.GONE);
			statusText.setText(R.string.hh_location_success);
			actionText.setVisibility(View.VISIBLE);
			actionText.setText(locationCity.getCityName()+getString(R.string.hh_location_city_open_no));

			break;
		}
	}

	/**
	 * Hides hintView when run, and skips it if the view is not set.
	 */
	private Runnable hideHintTask = new Runnable() {
		@Override
		public void run() {
			if (hintView != null) {
				hintView.setVisibility(View.GONE);
			}
		}
	};

}
