/*
 * Walks the user down a region hierarchy, one list per layer, and returns the chosen province,
 * city and district to the caller. initOnCreate reads the starting layer and parent id from the
 * intent, and onPageLoad calls loadRegions. loadRegions fetches a layer on a background thread,
 * caches the parsed list for that layer and posts the response code. processHandlerMsg then copies
 * the cached list for currentLayer into shownAreas. Tapping an item records it and either goes
 * down one layer or finishes with RESULT_OK, while the top back view goes up one layer from the
 * cache without a new request.
 */
package com.zenvirix.jiubaihui.base.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.address.adapter.AddressChooseAreaAdapter;
import com.zenvirix.jiubaihui.base.address.model.UserAddressAreaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省市区选择界面
 */
public class UserAddressChooseAreaActivity extends
		HHBaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shows shownAreas through areaAdapter. Every load and every back step refills that list in
	 * place, so it must not be reassigned once the adapter exists.
	 */
	private ListView listView;
	/** 当前层级 */
	private int currentLayer = 0;
	/** 父级id */
	private String parentId = "0";
	/** 省ID */
	private String provinceId = "";
	/** 省名称 */
	private String provinceName = "";
	/** 城市ID */
	private String cityId = "";
	/** 城市名称 */
	private String cityName = "";
	/** 地区ID */
	private String districtId = "";
	/** 地区名称 */
	private String districtName = "";
	/** 适配器 */
	private AddressChooseAreaAdapter areaAdapter;
	/**
	 * These cache the response for each layer so going back can refill the list without a request.
	 * A layer 0 response goes into layer0Areas, layer 1 into layer1Areas, layer 2 into layer2Areas
	 * and layer 3 into layer3Areas, by the layer that was asked for. shownAreas is the list the
	 * adapter shows.
	 */
	private List<UserAddressAreaModel> shownAreas, layer0Areas, layer1Areas, layer2Areas, layer3Areas;

	/**
	 * True from the start of a request until processHandlerMsg handles its reply; while it is set,
	 * loadRegions starts nothing.
	 */
	private boolean loading = false;

	/********************* 视图初始化 *******************************/

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ua_choose_area);
		// The "layerId" extra is the first layer shown and also the layer at which back closes the
		// page; an empty or missing "pid" falls back to "0".
		currentLayer = getIntent().getIntExtra("layerId", 0);
		parentId = TextUtils.isEmpty(getIntent().getStringExtra("pid")) ? "0" : getIntent().getStringExtra("pid");
		return false;
	}

	@Override
	public void onPageLoad() {
		loadRegions();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.address_activity_user_choose_area, null);
		listView = (ListView) view.findViewById(R.id.lv_uaca);
		return view;
	}

	@Override
	public void initValues() {
		// Created here and later handed to the adapter, which keeps showing this same list object.
		shownAreas = new ArrayList<>();
		HHTopViewManagerImp topView = getTopManager().getTopViewManager();
		if (topView instanceof DefaultTopViewManager) {
			DefaultTopViewManager topViewManager = (DefaultTopViewManager) topView;
			// Back reaches onClick only when the top view is a DefaultTopViewManager; otherwise
			// this page sets no back listener.
			topViewManager.getBackTextView().setOnClickListener(this);
		}
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
		
	}

	/**
	 * synchronized together with the loading flag lets only one request run at a time; a call made
	 * while one is running is dropped, not queued.
	 */
	private synchronized void loadRegions() {
		if (!loading) {
			loading = true;
			// Copied so the thread asks for, and stores under, the layer that was current when the
			// load started.
			final int layer = currentLayer;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String layerId = layer + "";
					Map<String, String> map = new HashMap<>();
					// parentId is read here on the worker thread, not copied beforehand like
					// layer.
					map.put("pid", parentId);
					map.put("layer_id", layerId);
					String json = BaseDataManager.requestData("system/regionlist", map);
					int code = JsonUtils.getJsonInt(json, "code");
					// Stores the reply under the layer it was asked for, even if back has changed
					// currentLayer meanwhile. A layer outside 0–3 stores nothing, but the code is
					// still posted.
					switch (layer) {
					case 0:
						layer0Areas = ModelParser.getModelList("code", "result", UserAddressAreaModel.class, json);
						break;
					case 1:
						layer1Areas = ModelParser.getModelList("code", "result", UserAddressAreaModel.class, json);
						break;
					case 2:
						layer2Areas = ModelParser.getModelList("code", "result", UserAddressAreaModel.class, json);
						break;
					case 3:
						layer3Areas = ModelParser.getModelList("code", "result", UserAddressAreaModel.class, json);
						break;
					}
					Message msg = getNewHandlerMessage();
					msg.what = 0;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}

			}).start();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Layers 1, 2 and 3 fill province, city and district; at layer 0 nothing is recorded. A
		// choice at layer 3 returns the result and finishes at once.
		switch (currentLayer) {
		case 1:
			provinceId = shownAreas.get(position).getRegion_id();
			provinceName = shownAreas.get(position).getRegion_name();
			break;
		case 2:
			cityId = shownAreas.get(position).getRegion_id();
			cityName = shownAreas.get(position).getRegion_name();
			break;
		case 3:
			districtId = shownAreas.get(position).getRegion_id();
			districtName = shownAreas.get(position).getRegion_name();
			Intent intent = new Intent();
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtId", districtId);
			intent.putExtra("districtName", districtName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
		// A child_count of "0" ends the walk with whatever has been recorded so far. Example: with
		// layerId 1 and pid "0", tapping a province whose child_count is "12" saves its id and
		// name, sets currentLayer to 2 and parentId to that province's region id, then loads its
		// cities.
		if ("0".equals(shownAreas.get(position).getChild_count())) {// 没有下级数据
			Intent intent = new Intent();
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtId", districtId);
			intent.putExtra("districtName", districtName);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			currentLayer++;
			parentId = shownAreas.get(position).getRegion_id();
			// The loading state stays until processHandlerMsg sets SUCCESS, FAILED or NODATA.
			changeLoadState(HHLoadState.LOADING);
			loadRegions();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_back:
			// Compares against the layer the page opened at, so back never goes above the starting
			// layer.
			if (currentLayer == getIntent().getIntExtra("layerId", 0)) {
				finish();
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				shownAreas.clear();
				currentLayer--;
				switch (currentLayer) {
				case 0:
					shownAreas.addAll(layer0Areas);
					break;
				case 1:
					shownAreas.addAll(layer1Areas);
					break;
				case 2:
					shownAreas.addAll(layer2Areas);
					break;
				}
				areaAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any progress dialog is dismissed for every message, before what is checked.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			loading = false;
			// arg1 is the server "code": 100 shows the cached list for currentLayer, -1 shows the
			// failed state and any other value the no-data state.
			switch (msg.arg1){
				case -1:
					changeLoadState(HHLoadState.FAILED);
					break;
				case 100:
					changeLoadState(HHLoadState.SUCCESS);
					shownAreas.clear();
					// Uses currentLayer at handling time, not the layer that was requested.
					switch (currentLayer) {
						case 0:
							shownAreas.addAll(layer0Areas);
							break;
						case 1:
							shownAreas.addAll(layer1Areas);
							break;
						case 2:
							shownAreas.addAll(layer2Areas);
							break;
						case 3:
							shownAreas.addAll(layer3Areas);
							break;
					}
					// The first successful load creates the adapter over shownAreas; later loads
					// only notify it.
					if (areaAdapter == null) {
						areaAdapter = new AddressChooseAreaAdapter(getPageContext(), shownAreas);
						listView.setAdapter(areaAdapter);
					} else {
						areaAdapter.notifyDataSetChanged();
					}
					break;
				default:
					changeLoadState(HHLoadState.NODATA);
					break;
			}

			break;

		}
	}
}
