/*
 * Shows a web page in a WebView, taking its address from the intent's "url" extra or from the
 * server. initOnCreate reports success only when that extra is non-empty. onPageLoad requests
 * either the use-help link (when the "help" extra is true) or an explanation link for the
 * "helper_id" extra. On code 100 it stores result.link_url in url, and it always posts what 0 with
 * the code so processHandlerMsg sets the load state. initValues loads whatever url holds at that
 * moment and fades the page in once it finishes.
 */
package com.zenvirix.jiubaihui.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseWebActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用帮助
 *
 */
public class WebViewHelperActivity extends HHBaseWebActivity {
	WebView webView;
    /**
     * Written by the worker thread in onPageLoad and read by initValues.
     */
    String url;
	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        // A null or empty extra both count as missing, and false is returned.
        if (!TextUtils.isEmpty(url)) {
            changeLoadState(HHLoadState.SUCCESS);
			return true;
		}
		return false;

	}

	@Override
	public void onPageLoad() {
        final String explain_id = this.getIntent().getStringExtra("helper_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                if(getIntent().getBooleanExtra("help",false)){
                    result = BaseDataManager.requestData("app.system/usehelperurl", new HashMap<String, String>());
                }else{
                    Map<String, String> params = new HashMap<>();
                    params.put("explain_id", explain_id);
                    result  = BaseDataManager.requestData("app.system/explainsettingurl", params);
                }
                int code = JsonUtils.getJsonInt(result, "code");
                if (code == 100) {
                    // Only a successful response replaces url; otherwise it keeps the intent's
                    // value.
                    url = JsonUtils.getJsonNestedString(result, "result", "link_url");
                }
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                sendHandlerMessage(message);

            }
        }).start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_webview_help, null);
		webView = (WebView) view.findViewById(R.id.wv_helper);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initValues() {
		// The fade goes from transparent to opaque over 800 ms, and fillAfter keeps the view fully
		// opaque once it ends.
		final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(800);
		fadeIn.setFillAfter(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Hidden until onPageFinished, which marks success, shows the view and starts the fade.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(fadeIn);
				fadeIn.start();
			}
		});
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history before leaving the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:// 加载成功
				changeLoadState(HHLoadState.SUCCESS);
				break;
			// -1 and every other non-100 code alike end in the failed state.
			case -1:// 网络加载失败
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		default:
			break;
		}
	}
}
