/*
 * Opens URLs for the SDK. Custom-scheme links go to other apps through ACTION_VIEW intents, while
 * links whose scheme contains "http" are loaded in an in-app browser obtained from BrowserManager.
 * commonJump routes by scheme, and openThirdPartyApp pins three known prefixes to an expected
 * package and warns when nothing resolves. When starting an activity throws, the code falls back
 * to opening a fixed download page through a browser intent. Browser sizes come from
 * orientation-specific query parameters first, then from the params map.
 */
package com.tencent.ysdk.shell;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;

import java.util.HashMap;
import java.util.List;

public class UrlLauncher {
	
	/**
	 * Adds a toast to the fallback; it is used when a plain view intent has no handler.
	 */
	private static void showYybDownloadPrompt(Context context) {
		showYybDownload(context, true);
	}
	
	/**
	 * The URL is fired as-is with no package. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start it, and when no app handles it, startActivity throws and the download page opens with
	 * a toast.
	 */
	public static void startViewIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showYybDownloadPrompt(context);
		}
	}

	public static void openThirdPartyApp(Context context, String url) {
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the three prefixes below are checked; any other scheme keeps resolveIntentOk true
		// and goes straight to startActivity.
		String showPromptStr = "";
		boolean resolveIntentOk = true;
		if(url.startsWith("mqqapi://")){
			intent.setPackage("com.tencent.mobileqq");
			if (!canResolveIntent(context, intent)) {
				resolveIntentOk = false;
				showPromptStr = "请检查手Q是否安装后重试";
			}
		} else if (url.startsWith("weixin://")) {
			intent.setPackage("com.tencent.mm");
			if (!canResolveIntent(context, intent)) {
				resolveIntentOk = false;
				showPromptStr = "请检查微信是否安装后重试";
			}
		} else if (url.startsWith("tmast://")) { // 应用宝
			intent.setPackage("com.tencent.android.qqdownloader");
			if (!canResolveIntent(context, intent)) {
				resolveIntentOk = false;
				showPromptStr = "请检查应用宝是否安装后重试";
			}
		}
		// The specific prompt is shown, but the launch is still attempted. It then throws, and the
		// fallback runs without its own toast, so the user sees one message, not two.
		if (!resolveIntentOk && !TextUtils.isEmpty(showPromptStr)) {
			Context appContext = SdkContext.getInstance().getContext();
			Toast.makeText(appContext, showPromptStr, Toast.LENGTH_LONG).show();
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showYybDownload(context, false);
		}
	}
	
	/**
	 * Picks the portrait or landscape query pair by the current orientation and parses each as an
	 * int, with a missing value giving 0. Parsing stops at the first bad number:
	 * portrait_width=360&portrait_height=abc returns {360, 0}, which makes commonJump fall back to
	 * the map.
	 */
	private static int[] getSizeFromQuery(Context context, Uri uri) {
		int width = 0;
		int height = 0;
		try {
			String widthStr = null;
			String heightStr = null;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				widthStr = uri.getQueryParameter("portrait_width");
				heightStr = uri.getQueryParameter("portrait_height");
			} else {
				widthStr = uri.getQueryParameter("landscape_width");
				heightStr = uri.getQueryParameter("landscape_height");
			}
			width = !TextUtils.isEmpty(widthStr) ? Integer.parseInt(widthStr) : 0;
			height = !TextUtils.isEmpty(heightStr) ? Integer.parseInt(heightStr) : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new int[]{width, height};
	}

	/**
	 * The shorter overloads pass null for headers, params and listener in turn.
	 */
	public static void commonJump(Context context, String url, int jumpType) {
		commonJump(context, url, null, jumpType);
	}

	public static void commonJump(Context context, String url, HashMap headers, int jumpType) {
		commonJump(context, url, headers, jumpType, null);
	}

	public static void commonJump(Context context, String url, HashMap headers, int jumpType, HashMap params) {
		commonJump(context, url, headers, jumpType, params, null);
	}

	public static void commonJump(Context context, String url, HashMap headers, int jumpType, HashMap params, BrowserWrapper.BrowserListener listener) {
		try {
			Uri uri = Uri.parse(url);
			// getScheme returns null for a URL without a scheme; the resulting exception, like any
			// other here, is printed and nothing opens.
			String scheme = uri.getScheme();
			if (scheme.equals("tmast")) {
				startViewIntent(context, url);
			} else if (scheme.contains("http")) {
				Application app = SdkContext.getInstance().getApplication();
				int[] webViewSize = getSizeFromQuery(app, uri);
				// If either dimension is 0, the whole query pair is dropped, so a half-given size
				// is replaced by the map values rather than merged with them.
				if (webViewSize[0] == 0 || webViewSize[1] == 0) {
					webViewSize = getWebViewSizeFromMap(app, params);
				}
				Logger2.debug("YSDK", "commonJump");
				BrowserWrapper browser = BrowserManager.getOrCreate(jumpType,
						SdkContext.getInstance().getActivity(),	webViewSize[0], webViewSize[1]);
				// The "pixel" values are read as dp and converted, e.g. 100 at density 2.0 gives
				// 200 px; the size is applied only when both are positive.
				int[] pixelSize = UrlLauncher.getPixelSizeFromQuery(app, uri);
				if (pixelSize[0] > 0 && pixelSize[1] > 0) {
					browser.setPixelSize(pixelSize[0], pixelSize[1]);
				}
				browser.load(url, headers, params);
				if (listener != null) {
					browser.setListener(listener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The page opens through a plain browser intent; if even that throws, the error is only
	 * logged.
	 */
	private static void showYybDownload(Context context, boolean showToast) {
		try {
			if(showToast) {
				Context appContext = SdkContext.getInstance().getContext();
                Toast toast = Toast.makeText(appContext,"请下载应用宝后重试", Toast.LENGTH_LONG);
                toast.show();
			}
	        
	        Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        Uri uri = Uri.parse("http://app.qq.com/#id=detail&appid=1101070898");
	        intent.setData(uri);
	        context.startActivity(intent);
		} catch (Exception e) {
			Logger2.error("YSDK", "showInstallYybToast exception= " + e.getMessage());
		}
    }
	
	/**
	 * 判断Intent是否有效
	 */
	@SuppressWarnings("unchecked")
	private static boolean canResolveIntent(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
		// which are the ones startActivity can launch for this intent.
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo == null || resolveInfo.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Uses the same orientation choice as getSizeFromQuery, but with the _pixel keys and float
	 * parsing, so a value such as 120.5 is accepted.
	 */
	private static int[] getPixelSizeFromQuery(Context context, Uri uri) {
		int width = 0;
		int height = 0;
		try {
			String widthStr = null;
			String heightStr = null;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				widthStr = uri.getQueryParameter("portrait_width_pixel");
				heightStr = uri.getQueryParameter("portrait_height_pixel");
			} else {
				widthStr = uri.getQueryParameter("landscape_width_pixel");
				heightStr = uri.getQueryParameter("landscape_height_pixel");
			}
			width = !TextUtils.isEmpty(widthStr) ? DensityUtil.dpToPx(context, Float.parseFloat(widthStr)) : 0;
			height = !TextUtils.isEmpty(heightStr) ? DensityUtil.dpToPx(context, Float.parseFloat(heightStr)) : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new int[]{width, height};
	}
	
	/**
	 * Map values are cast to String and parsed with parseInt outside any try, so a non-numeric
	 * value throws up to the catch in commonJump and the page is not loaded.
	 */
	private static int[] getWebViewSizeFromMap(Context context, HashMap params) {
		String widthStr = "";
		String heightStr = "";
		int width = 0;
		int height = 0;
		if (params != null) {
			// A return of 1 from getScreenOrientation is treated as portrait.
			boolean isPortrait = DeviceIdUtil.getScreenOrientation(context) == 1;
			// both keys must be present, otherwise the size stays empty
			if (isPortrait) {
				if (params.containsKey("webview_portrait_width") && params.containsKey("webview_portrait_height")) {
					widthStr = (String) params.get("webview_portrait_width");
					heightStr = (String) params.get("webview_portrait_height");
				}
			} else {
				if (params.containsKey("webview_landscape_width") && params.containsKey("webview_landscape_height")) {
					widthStr = (String) params.get("webview_landscape_width");
					heightStr = (String) params.get("webview_landscape_height");
				}
			}
			// With params null or a key missing, both values stay 0.
			width = !TextUtils.isEmpty(widthStr) ? Integer.parseInt(widthStr) : 0;
			height = !TextUtils.isEmpty(heightStr) ? Integer.parseInt(heightStr) : 0;
		}
		return new int[] {width, height };
	}
}
