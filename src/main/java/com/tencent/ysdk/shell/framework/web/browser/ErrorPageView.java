/*
 * Error panel shown in place of a web view; its refresh button hides the panel, reloads the page
 * and shows the web view again. showError only records which web view to reload, so it must be
 * called before refresh is pressed.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.ResourceUtil;

public class ErrorPageView extends RelativeLayout {

	private LayoutInflater layoutInflater;
	private Button refreshButton;
	private WebView webView;

	public ErrorPageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public ErrorPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ErrorPageView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Inflates into this view itself; an inflate failure is only printed.
	 */
	private void initView(Context context){
		layoutInflater=LayoutInflater.from(context);
		try {
			layoutInflater.inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_icon_errerpage"), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView errorIcon=(ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_error_icon"));
		TextView errorTitle=(TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_error_title"));
		TextView errorWord=(TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_error_word"));
		refreshButton=(Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_fresh_btn"));
	    // refreshListener is a field initialiser, which runs before any constructor body, so it is
	    // already set here.
	    refreshButton.setOnClickListener(refreshListener);
	}
	
	//刷新网页
	private OnClickListener refreshListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ErrorPageView.this.setVisibility(View.GONE);
			webView.reload();
			webView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * The message is not displayed; only the web view reference is kept for refresh.
	 */
	public void showError(WebView webView,String error){
		this.webView=webView;
	}
}
