/*
 * About page showing the app version and three actions: a help web page, a version update check
 * and sharing the app. Share text comes from SettingApi.getShareSoft. It is fetched on a
 * background thread at page load, and again on a share tap if the first fetch produced no model.
 * Background threads store the parsed ShareModel in a field and post a handler message.
 * processHandlerMsg then dismisses any progress dialog and, for message 1, opens the share window.
 */
package com.zenvirix.jiubaihui.base.setting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ActivityStackUtils;
import com.albetia.hhbaseutils.AppInfoUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.setting.SettingApi;
import com.zenvirix.jiubaihui.base.setting.model.ShareModel;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.utils.ShareModelFactory;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.version.VersionUtils;

import java.util.ArrayList;

/**
 * 关于我们主页面
 *
 */
public class AboutUsActivity extends HHShareActivity implements View.OnClickListener {

	private TextView versionText;
	private TextView updateText;
	private TextView helpText;
	private TextView shareText;
	/**
	 * Null until a fetch returns code 100; worker threads write it, and click and handler code
	 * read it.
	 */
	ShareModel shareModel;
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.about_we);
		return false;
	}

	@Override
	public void onPageLoad() {
		// The page is marked loaded at once, so the share fetch below never holds up the screen.
		changeLoadState(HHLoadState.SUCCESS);
		final String userId = UserUtils.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SettingApi.getShareSoft(userId);
				// Any code other than 100, including a failed request, leaves shareModel null and
				// sends nothing, so a later share tap retries.
				if (JsonUtils.getJsonInt(result, "code") == 100) {
					shareModel = ModelParser.getModel("code", "result", ShareModel.class, result);
					Message msg = getNewHandlerMessage();
					msg.what = 0;
					sendHandlerMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.setting_activity_about_we, null);
		versionText = (TextView) view.findViewById(R.id.tv_version_num);
		updateText = (TextView) view.findViewById(R.id.tv_about_version_update);
		helpText = (TextView) view.findViewById(R.id.tv_about_help);
		shareText = (TextView) view.findViewById(R.id.tv_about_share);
		return view;
	}

	@Override
	public void initValues() {
		ActivityStackUtils.getInstance().addActivity(this);
		versionText.setText(AppInfoUtils.getVersionName(getPageContext()));
	}

	@Override
	public void initListeners() {
		updateText.setOnClickListener(this);
		helpText.setOnClickListener(this);
		shareText.setOnClickListener(this);
	}

	@Override
	protected final void onShareFinished() {
		LoadingDialogs.getInstance().dismissProgressDialog();
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> selecteds) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_help:
			Intent helpIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
			helpIntent.putExtra("title",getString(R.string.about_we));
			// The help page is chosen by this helper_id extra, with the page title as its heading.
			helpIntent.putExtra("helper_id","14");
			startActivity(helpIntent);
			break;
		case R.id.tv_about_share: //分享
			// With a cached model the share window opens at once; otherwise it opens from message
			// 1 after a fresh fetch.
			if (shareModel !=null){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo);
				showShareWindow(ShareModelFactory.buildShareModel(getPageContext(),shareModel.getShare_title(),shareModel.getShare_content(),shareModel.getShare_url(),"",bitmap));
			}else {
				final String userId = UserUtils.getUserId(getPageContext());
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = SettingApi.getShareSoft(userId);
						if (JsonUtils.getJsonInt(result,"code") == 100){
							shareModel = ModelParser.getModel("code","result",ShareModel.class,result);
							// Message 1 tells processHandlerMsg to build the share window from the
							// model just stored.
							sendHandlerMessage(1);
						}
					}
				}).start();
			}
			break;
		case R.id.tv_about_version_update:
			VersionUtils.getInstance().updateNewVersion(getPageContext(), true);
			break;

		default:
			break;
		}
	}


	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		LoadingDialogs.getInstance().dismissProgressDialog();
		// Message 0 follows the load-time fetch and only restates the success state.
		switch (msg.what) {
			case 0:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case 1:
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo);
				showShareWindow(ShareModelFactory.buildShareModel(getPageContext(),shareModel.getShare_title(),shareModel.getShare_content(),shareModel.getShare_url(),"",bitmap));
				break;
		}
	}
}
