/*
 * Shows a full-screen splash and refreshes the stored start-page image path in the background. It
 * also reports any crash text passed in the launch intent, then opens MainActivity when the base
 * class's timeout fires.
 */
package com.zenvirix.jiubaihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.utils.CrashHandler;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because requestWindowFeature must come before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initValues() {
		// 移除容器中所有子控件
		getBaseTopLayout().removeAllViews();
		// Not awaited: the start_page value is saved under the splash preference key only on code
		// 100, and the base initValues call below runs without waiting for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("timestamp", "0");
				params.put("device_type", "1");
				String json = BaseDataManager.requestData("startpageinfo", params);
				int code = JsonUtils.getJsonInt(json, "code");
				String img = JsonUtils.getJsonNestedString(json, "result", "start_page");
				String timeStr = JsonUtils.getJsonNestedString(json, "result", "timestamp");
				
				Log.i("cyb", "img==="+img);
				if(100==code){
					UserUtils.saveInfo(getPageContext(), "preference_splash_drawable_local_path", img);
				}
			}
		}).start();
		super.initValues();
		//是否发生了错误
		String error=getIntent().getStringExtra("error");
		// An "error" extra means an earlier crash; its text is reported through CrashHandler.
		if(!TextUtils.isEmpty(error)){
			//报告错误
			CrashHandler.getInstance().reportError(getPageContext(), error);
		}
	}

	@Override
	protected final void onSplashTimeout() {
		startActivity(new Intent(getPageContext(), MainActivity.class));
		finish();

	}

	/* 使用本地的图片 */
	@Override
	protected final boolean useLocalSplashImage() {
		return true;
	}

	@Override
	protected final int getSplashDelay() {
		// Passed to the base class as the delay before onSplashTimeout runs.
		return 3000;
	}

}
