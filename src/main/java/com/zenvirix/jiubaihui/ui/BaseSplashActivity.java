/*
 * Base splash screen: it inflates the splash layout, creates missing storage directories, picks
 * the splash image and, after a delay, calls the subclass's onSplashTimeout once. initValues uses
 * the image view looked up in initView, so initView has to run first. The timer field is shared by
 * its task, which cancels and clears it after the callback, and by onDestroy.
 */
package com.zenvirix.jiubaihui.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.FileUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSplashActivity extends HHBaseActivity {

	private ImageView splashImage;
	private RelativeLayout splashLayout;
	private Timer timer;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
		splashImage = (ImageView) view.findViewById(R.id.hh_img_splash);
		splashLayout = (RelativeLayout) view.findViewById(R.id.hh_rl_splash);
		return view;
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initValues() {
		if (!FileUtils.isExists(StoragePaths.rootPath)) {
			FileUtils.createDir(StoragePaths.rootPath);
		}
		if (!FileUtils.isExists(StoragePaths.saveImagePath)) {
			FileUtils.createDir(StoragePaths.saveImagePath);
		}
		if (!FileUtils.isExists(StoragePaths.logPath)) {
			FileUtils.createDir(StoragePaths.logPath);
		}
		timer = new Timer();
		if (useLocalSplashImage()) {
			String path = UserUtils.getPreference(getPageContext(), "preference_splash_drawable_local_path");
			Log.i("cyb", "setSplashImage path==" + path);
			if (!TextUtils.isEmpty(path)) {
				Glide.with(this).load(path).into(splashImage);
			} else {
				// With no saved path, an empty string is committed under the same key and the
				// bundled start image is shown.
				SharedPreferences.Editor editor = getSharedPreferences("preference_file", Context.MODE_PRIVATE).edit();
				editor.putString("preference_splash_drawable_local_path", "");
				editor.commit();
				splashImage.setImageResource(R.drawable.start);
			}
		} else {
			splashImage.setImageResource(R.drawable.start);
		}
		// The task runs on the Timer thread, not the UI thread, after getSplashDelay milliseconds.
		// It cancels the timer after its first call, so the one-second period never repeats it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				onSplashTimeout();
				timer.cancel();
				timer = null;
			}

		}, getSplashDelay(), 1 * 1000);//第一次执行的延迟，执行频率
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		int screenHeight = ScreenUtils.getScreenHeight(getPageContext());
		// This is integer division: 2160/1080 gives 2 and crops to fill, while 1920/1080 gives 1
		// and stretches to fit.
		if (screenHeight / screenWidth >= 2) {
			splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its delay ends its timer, so onSplashTimeout does not run after exit.
		Timer splashTimer = timer;
		// The field is copied first because the timer task may null it on its own thread between
		// the check and the cancel.
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

	/**
	 * 是否使用本地保存的启动页图片，默认是false，如果为false则使用默认图片
	 */
	protected boolean useLocalSplashImage() {
		return false;
	}

	/**
	 * 闪屏时间超时回调方法
	 */
	protected abstract void onSplashTimeout();
	
	/**
	 * 获取闪屏时间延迟
	 */
	protected int getSplashDelay() {
		// Milliseconds before the only onSplashTimeout call.
		return 1500;
	}
}
