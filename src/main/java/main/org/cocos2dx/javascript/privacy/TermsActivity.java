/*
 * Shows the user agreement page in a WebView created at runtime and added to the layout's frame.
 * onCreate sets the layout and builds the view, and onDestroy takes it out and destroys it.
 */
package main.org.cocos2dx.javascript.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import main.org.cocos2dx.javascript.R;

import o.AppInfoUtil;

/**
 * 用户使用协议
 */
public class TermsActivity extends Activity {
	private static final String TAG = TermsActivity.class.getSimpleName();

	private WebView webView;
	private FrameLayout container;
	private final String language = "zh-CN";


	private void loadAgreementPage() {
		container = findViewById(R.id.layout);
		// Uses the application context rather than this activity; the field keeps the view so
		// onDestroy can destroy it.
		webView = new WebView(getApplicationContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.setWebViewClient(new WebViewClient());// 使WebView在本地显示，否则会跳转到默认的浏览器中
		container.addView(webView);
		// The language is only logged; the page loaded does not depend on it.
		String lang=AppInfoUtil.getLanguage(this);
		Log.i(TAG,"当前语言："+lang);
		if(language.equals(lang)){
		}else {
		}
		loadAgreementUrl();
	}

	/**
	 * 加载用户协议页面
	 */
	private void loadAgreementUrl() {
		webView.loadUrl(" https://api.app-docs.example/user_agreement.html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		loadAgreementPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the view from the frame first detaches it from the window before destroy() is
		// called.
		container.removeAllViews();
		//此处调用WebView的destory方法
		webView.destroy();
	}
}
