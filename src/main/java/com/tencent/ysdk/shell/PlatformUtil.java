/*
 * Classifies the device's current connection into DetectStatus values and related labels.
 * getNetworkInfo is the core: it returns the shared netInfo while that is not expired, and
 * otherwise asks ConnectivityManager, recording Wi-Fi with its BSSID and SSID. When the connection
 * is not Wi-Fi, it returns a fresh status built from TelephonyManager, where getCarrierType picks
 * a per-carrier filler that maps the radio type and proxy presence to a state. The network-type
 * predicates, getNetworkClass and getNetworkTypeName all read that state.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.SdkContext;

public class PlatformUtil {


	/**
	 * Shared cache that getNetworkInfo writes in the no-network and Wi-Fi cases and that
	 * refreshNetInfo replaces.
	 */
	public static DetectionStatus netInfo = new DetectionStatus();

	/**
	 * Maps a numeric operator code to a carrier index from 0 to 3, or -1 for any code not listed;
	 * for example, "46001" gives 1. Index 3 is named only by getOperatorName; getMobileNetInfo
	 * treats it as unknown.
	 */
	public static int getCarrierType(String operatorId) {
		int id = BooleanStringUtil.parseInt(operatorId, 0);
		switch (id){
			case 46000:
			case 46002:
			case 46007:
				return 0;
			case 46001:
			case 46006:
				return 1;
			case 46003:
			case 46005:
			case 46011:
				return 2;
			case 46020:
				return 3;
			default:
				return -1;
		}
	}


	public static String getNetworkTypeName(Context context) {
		return getNetworkInfo(context).state.getName();
	}

	/**
	 * Permission is checked on the SDK's current application, not on the passed context. Returns
	 * -1 without the permission or with no active network, otherwise a ConnectivityManager TYPE_
	 * value.
	 */
	public static int getActiveNetworkType(Context context) {

		if (SdkContext.getInstance().getCurrentApplication().checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
			return -1;
		}
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		if (null != info) {
			return info.getType();
		}
		return -1;
	}

	public static DetectStatus getNetworkState(Context context) {
		return getNetworkInfo(context).state;
	}


	/**
	 * Only LTE and GPRS/EDGE are recognised here; any other radio type, including 3G, becomes
	 * UNKNOWN, or UNKNOW_WAP behind a proxy.
	 */
	private static void fillChinaMobileType(int networkType, DetectionStatus info, boolean hasProxy) {
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			info.state = hasProxy ? DetectStatus.WAP4G : DetectStatus.NET4G;
		} else if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS) || (networkType == TelephonyManager.NETWORK_TYPE_EDGE)) {
			info.state = hasProxy ? DetectStatus.CMWAP : DetectStatus.CMNET;
		} else {
			info.state = hasProxy ? DetectStatus.UNKNOW_WAP : DetectStatus.UNKNOWN;
		}
	}

	private static void fillChinaUnicomType(int networkType, DetectionStatus info, boolean hasProxy) {
		DetectStatus result;
		if (networkType == NETWORK_TYPE_LTE) {
			result =  hasProxy ? DetectStatus.WAP4G : DetectStatus.NET4G;
		} else if ((networkType == TelephonyManager.NETWORK_TYPE_UMTS) || (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) || (networkType == TelephonyManager.NETWORK_TYPE_HSPA) || (networkType == TelephonyManager.NETWORK_TYPE_HSPAP)) {
			result =  hasProxy ? DetectStatus.WAP3G : DetectStatus.NET3G;
		} else if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS) || (networkType == TelephonyManager.NETWORK_TYPE_EDGE)) {
			result = hasProxy ? DetectStatus.UNIWAP : DetectStatus.UNINET;
		} else {
			result =  hasProxy ? DetectStatus.UNKNOW_WAP : DetectStatus.UNKNOWN;
		}
		info.state = result;
	}
	/**
	 * 解析电信网络类型
	 */
	private static void fillChinaTelecomType(int networkType, DetectionStatus info, boolean hasProxy) {
		// Every non-LTE type becomes CTNET or CTWAP, which is3GNetwork counts as 3G.
		if (networkType == NETWORK_TYPE_LTE) {
			info.state = hasProxy ? DetectStatus.WAP4G : DetectStatus.NET4G;
		}
		else {
			info.state = hasProxy ? DetectStatus.CTWAP : DetectStatus.CTNET;
		}
	}

	private static final int NETWORK_TYPE_LTE = 13;

	/**
	 * A non-empty default proxy host selects the WAP variant in the carrier fillers.
	 */
	public static boolean hasProxy() {
		if (StringUtils.isEmpty(Proxy.getDefaultHost())) {
			return false;
		}
		return true;
	}
	public static ConnectivityManager getConnectivityManager(Context context) {
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * The checks run in this order, so Wi-Fi wins over any mobile state, and each check calls
	 * getNetworkInfo again. Example: a carrier 2 non-LTE connection fails the Wi-Fi and 4G checks
	 * and gets 2 from is3GNetwork; a state that no check matches returns 4.
	 */
	public static int getNetworkClass(Context context) {
		if(isWifi(context))
			return 3;
		if(is4GNetwork(context))
			return 5;
		if(is3GNetwork(context))
			return 2;
		if(isGprsNetwork(context))
			return 1;
		return 4;
	}

	/**
	 * Without the phone-state permission the result keeps its default fields. Otherwise enabled
	 * holds the proxy flag, content the operator code and errorCode the radio network type.
	 */
	public static DetectionStatus getMobileNetInfo(Context context) {
		if(!PermissionUtils.hasPhoneStatePermission(context)){
			return new DetectionStatus();
		}

		DetectionStatus info = new DetectionStatus();
		boolean hasProxy = hasProxy();
		info.enabled = hasProxy;
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = manager.getNetworkOperator();
		info.content = networkOperator;
		int networkType = manager.getNetworkType();
		info.errorCode = networkType;
		// Example: operator "46001" on UMTS with no proxy takes case 1 and ends as NET3G.
		switch (getCarrierType(networkOperator)){
			case 0:
				fillChinaMobileType(networkType, info, hasProxy);
				break;
			case 1:
				fillChinaUnicomType(networkType, info, hasProxy);
				break;
			case 2:
				fillChinaTelecomType(networkType, info, hasProxy);
				break;
			default:
				info.state = hasProxy ? DetectStatus.UNKNOW_WAP :DetectStatus.UNKNOWN;
				break;
		}
		return info;
	}

	public static DetectionStatus getNetworkInfo(Context context){
		if(!netInfo.isExpired()){
			return netInfo;
		}

		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(null != cm){
				info = cm.getActiveNetworkInfo();
			}
			// A missing or unavailable network is recorded in the shared cache without calling
			// markChecked.
			if (null == info || !info.isAvailable()) {
				netInfo.state = DetectStatus.NO_NETWORK;
				return netInfo;
			}
		} catch (Throwable e) {
			// If a system call throws, info stays null, so the Wi-Fi branch is skipped and the
			// mobile lookup answers.
			Logger2.error(e.getLocalizedMessage());
		}

		if(null != info && info.getType() == ConnectivityManager.TYPE_WIFI){
			netInfo.state = DetectStatus.WIFI;
			try {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if(null != wifi){
					WifiInfo wifiinfo = wifi.getConnectionInfo();
					if(null != wifiinfo) {
						netInfo.hint = wifiinfo.getBSSID();
						netInfo.detail = wifiinfo.getSSID();
					}
				}
			}
			catch (Throwable e){
				e.printStackTrace();
			}
			netInfo.markChecked();
			return netInfo;
		}

		// The mobile result is a new object handed to the caller; this path leaves netInfo
		// unchanged, and only refreshNetInfo stores it.
		return getMobileNetInfo(context);
	}

	/**
	 * Falls back to "MOBILE" both when the service is missing and when there is no active network.
	 */
	public static String getNetworkTypeLabel(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return "MOBILE";
		}

		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getTypeName();
		}

		return "MOBILE";
	}

	public static String getNetworkKind(Context context) {
		if (context == null) {
			return "context is null";
		}

		// A -1 from a missing permission or no network lands in the default case, "unknown".
		switch (getActiveNetworkType(context)) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return "mobile";
		default:
			return "unknown";
		}
	}

	public static String getOperatorName(Context context) {

		if(!PermissionUtils.hasPhoneStatePermission(context)){
			return "";
		}


		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = manager.getNetworkOperator();

		// Returns the display name for the carrier index, or "" for an unlisted code.
		switch (PlatformUtil.getCarrierType(networkOperator)){
			case 0:
				return "中国移动";
			case 1:
				return "中国联通";
			case 2:
				return "中国电信";
			case 3:
				return "中国网通";
			default:
				return "";
		}

	}

	/**
	 * Counts only the 2G states of carriers 0 and 1.
	 */
	public static boolean isGprsNetwork(Context context) {
		DetectStatus status = getNetworkState(context);
		return (status == DetectStatus.CMNET
				|| status == DetectStatus.CMWAP
				|| status == DetectStatus.UNINET || status == DetectStatus.UNIWAP);
	}

	public static boolean is3GNetwork(Context context) {
		DetectStatus status = getNetworkState(context);
		return (status == DetectStatus.CTWAP || status == DetectStatus.CTNET
				|| status == DetectStatus.WAP3G || status == DetectStatus.NET3G);
	}
	public static boolean is4GNetwork(Context context) {
		DetectStatus status = getNetworkState(context);
		return (status == DetectStatus.WAP4G || status == DetectStatus.NET4G);
	}

	public static boolean isWifi(Context context) {
		DetectStatus status = getNetworkState(context);
		return status == DetectStatus.WIFI;
	}

	/** The network operator code (MCC+MNC, e.g. "46000"), "" without the phone-state permission. */
	public static String getOperator(Context context) {
		if (context == null || !PermissionUtils.hasPhoneStatePermission(context)) {
			return "";
		}
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager == null ? null : manager.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	/** The APN-style name of the current network, e.g. "wifi", "cmnet", "4gnet". */
	public static String getApn(Context context) {
		return context == null ? "" : getNetworkTypeName(context);
	}

	/**
	 * While netInfo is not expired this reassigns the same object; otherwise it stores whatever
	 * getNetworkInfo returns, including a mobile result.
	 */
	public static void refreshNetInfo(Context context){
		netInfo = getNetworkInfo(context);
	}
}
