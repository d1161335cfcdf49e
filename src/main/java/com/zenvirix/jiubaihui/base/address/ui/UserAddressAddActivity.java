/*
 * Shows a form that adds a new delivery address or, when the launching Intent has isEdit set to
 * true, edits the address whose id is in the "id" extra. In add mode initOnCreate sets the load
 * state to SUCCESS at once and returns true. In edit mode it returns false, and onPageLoad fetches
 * the address details on a background thread and posts message 3, which processHandlerMsg uses to
 * fill the form. The area comes back from UserAddressChooseAreaActivity through onActivityResult.
 * Save validates the fields and calls AddressApi.editAddress or AddressApi.addAddress on a new
 * thread; on success the handler shows a toast, sets RESULT_OK and finishes.
 */
package com.zenvirix.jiubaihui.base.address.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.address.AddressApi;
import com.zenvirix.jiubaihui.base.address.model.UserAddressListModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

/**
 * 用户添加和修改地址
 * 
 */
public class UserAddressAddActivity extends HHBaseDataActivity implements
		View.OnClickListener {
	private EditText contactEdit;
	private EditText telEdit;
	private TextView areaView;
	private EditText detailsEdit;
	private TextView defaultView;
	private TextView saveView;
	/**
	 * provinceId, cityId and districtId hold the selected area. They are filled from the picker
	 * result or from the loaded address, and the save threads read them.
	 */
	String provinceId;
	String cityId;
	String districtId;
	/**
	 * Toggled by the default control and sent as "1" or "0" by AddressApi; in edit mode it is
	 * overwritten by the loaded address.
	 */
	boolean isDefault = false;
	/**
	 * Written by the load thread and read on the handler side only after message 3 with code 100
	 * arrives.
	 */
	UserAddressListModel addressModel;

	@Override
	public boolean initOnCreate() {
		boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit) {
			setPageTitle(R.string.ua_edit_address);
		} else {
			setPageTitle(R.string.ua_add_address);
			// Add mode has nothing to fetch, so the page is switched to SUCCESS right away.
			changeLoadState(HHLoadState.SUCCESS);
			return true;
		}
		return false;
	}
	
	@Override
	public void onPageLoad() {
		// The detail request runs off the main thread. The parsed model is stored in the field and
		// only the code travels in arg1, so processHandlerMsg reads addressModel after the message
		// has arrived.
		final String id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = AddressApi.getAddressInfo(id);
				int code = JsonUtils.getJsonInt(result, "code");
				addressModel = ModelParser.getModel("code", "result", UserAddressListModel.class, result);
				Message msg = getNewHandlerMessage();
				msg.what = 3;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.address_activity_user_add, null);
		contactEdit = (EditText) view.findViewById(R.id.et_uaa_contact);
		telEdit = (EditText) view.findViewById(R.id.et_uaa_tel);
		areaView = (TextView) view.findViewById(R.id.tv_uaa_area);
		detailsEdit = (EditText) view.findViewById(R.id.et_uaa_details_address);
		defaultView = (TextView) view.findViewById(R.id.tv_uaa_default);
		saveView = (TextView) view.findViewById(R.id.tv_uaa_save);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		areaView.setOnClickListener(this);
		defaultView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the picker, leaves the previous
		// area selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				provinceId = data.getStringExtra("provinceId");
				cityId = data.getStringExtra("cityId");
				districtId = data.getStringExtra("districtId");
				String provinceName = data.getStringExtra("provinceName");
				String cityName = data.getStringExtra("cityName");
				String districtName = data.getStringExtra("districtName");
				areaView.setText(provinceName + cityName + districtName);
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_uaa_area:
			Intent areaIntent = new Intent(getPageContext(),
					UserAddressChooseAreaActivity.class);
			// The picker starts at layer 1 with parent id "1"; request code 1 is the only code
			// that onActivityResult handles.
			areaIntent.putExtra("layerId", 1);
			areaIntent.putExtra("pid", "1");
			startActivityForResult(areaIntent, 1);
			break;
		case R.id.tv_uaa_default:
			// Flips the flag and swaps the right-hand drawable to match; nothing is sent to the
			// server until save.
			isDefault = !isDefault;
			defaultView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					isDefault ? R.drawable.address_default_yes
							: R.drawable.address_default_no, 0);
			break;
		case R.id.tv_uaa_save:
			// The edit and add branches run the same checks in the same order. Each failed check
			// shows a toast and breaks out of the switch without sending anything.
			boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
			if (isEdit) {
				final String id = getIntent().getStringExtra("id"); 
				final String userId = UserUtils.getUserId(getPageContext());
				final String contact = contactEdit.getText().toString().trim();
				if (TextUtils.isEmpty(contact)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_contact_hint);
					break;
				}
				final String tel = telEdit.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_tel_hint);
					break;
				}
				// Only the length is checked: a trimmed phone number shorter than 11 characters is
				// rejected, while longer or non-digit input passes.
				if (tel.length() < 11) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_tel_format_error);
					break;
				}
				// The area counts as chosen once a city id is present; a missing district is sent
				// as "0".
				if (TextUtils.isEmpty(cityId)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_area_hint);
					break;
				}
				if (TextUtils.isEmpty(districtId)) {
					districtId = "0";
				}
				final String details = detailsEdit.getText().toString().trim();
				if (TextUtils.isEmpty(details)) {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_details_address_hint);
					break;
				}
				LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
						R.string.ua_editting);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The final locals are fixed when the thread is created, but provinceId,
						// cityId, districtId and isDefault are read from the fields when the
						// thread runs.
						String result = AddressApi.editAddress(id, userId, contact, tel, provinceId, cityId, districtId, details, isDefault);
						int code = JsonUtils.getJsonInt(result, "code");
						String msg = JsonUtils.getJsonString(result, "msg");
						// Code 100 means success; any other code is passed to
						// HandlerUtils.sendErrorMessage with the server message.
						if (code == 100) {
							Message message = getNewHandlerMessage();
							// what=2 marks a successful edit; the server message goes in obj for
							// the toast.
							message.what = 2;
							message.obj = msg;
							sendHandlerMessage(message);
						} else {
							HandlerUtils.sendErrorMessage(getHandler(), code, msg);
						}
					}
				}).start();
				break;
			}
			final String userId = UserUtils.getUserId(getPageContext());
			final String contact = contactEdit.getText().toString().trim();
			if (TextUtils.isEmpty(contact)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_contact_hint);
				break;
			}
			final String tel = telEdit.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_tel_hint);
				break;
			}
			if (tel.length() < 11) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_tel_format_error);
				break;
			}
			if (TextUtils.isEmpty(cityId)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_area_hint);
				break;
			}
			if (TextUtils.isEmpty(districtId)) {
				districtId = "0";
			}
			final String details = detailsEdit.getText().toString().trim();
			if (TextUtils.isEmpty(details)) {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.ua_details_address_hint);
				break;
			}
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(),
					R.string.ua_saving);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = AddressApi.addAddress(userId, contact, tel, details, isDefault, provinceId, cityId, districtId);
					int code = JsonUtils.getJsonInt(result, "code");
					String msg = JsonUtils.getJsonString(result, "msg");
					if (code == 100) {
						Message message = getNewHandlerMessage();
						// what=0 marks a successful add and shares the success handling of what=2.
						message.what = 0;
						message.obj = msg;
						sendHandlerMessage(message);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, msg);
					}
				}
			}).start();
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed for every message, including the load result, where no
		// dialog was shown.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 0: 添加成功, 2: 修改成功
		case 0: 
		case 2: 
			LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
			setResult(RESULT_OK);
			finish();
			break;
		// 地址详情加载结果
		case 3: 
			switch (msg.arg1) {
			case 100:
				// Code 100 fills the form and the id fields from the loaded model, so saving
				// without reopening the picker resends the stored area ids.
				changeLoadState(HHLoadState.SUCCESS);
				contactEdit.setText(addressModel.getConsignee());
				telEdit.setText(addressModel.getTelphone());
				areaView.setText(addressModel.getProvince_name() + addressModel.getCity_name() + addressModel.getDistrict_name());
				detailsEdit.setText(addressModel.getAddress());
				provinceId = addressModel.getProvince_id();
				cityId = addressModel.getCity_id();
				districtId = addressModel.getDistrict_id();
				isDefault = "1".equals(addressModel.getIs_default()) ? true : false;
				defaultView.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						isDefault ? R.drawable.address_default_yes
								: R.drawable.address_default_no, 0);
				break;
			// A code of -1 shows a failed load; any other code below or above 100 is treated as no
			// data.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		// 请求失败
		case 100: 
			// An arg1 of -1 shows the generic network error toast; other values show the server
			// text carried in obj.
			switch (msg.arg1) {
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String)msg.obj);
				break;
			}
			break;

		default:
			break;
		}
	}
}
