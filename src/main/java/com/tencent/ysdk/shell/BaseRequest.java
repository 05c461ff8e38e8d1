/*
 * Base for signed HTTP requests. Subclasses supply buildUrl and handle onResponse and onError,
 * while this class builds the URL pieces and turns raw HTTP outcomes into those calls. A query is
 * the common parameters (timestamp, appid, traceid, signature, device and app fields) joined as
 * plain '&key=value' pairs, followed by 'sk=default&sf=' carrying the business parameters
 * encrypted with the same timestamp. The shared callback parses the response JSON, hands it to the
 * subclass and reports each outcome as a 'ysdkHttpRequest' user event with cost and status. The
 * domain and host name are static, so once non-empty they are cached across all requests.
 */
package com.tencent.ysdk.shell;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;

public abstract class BaseRequest {

    /**
     * 主机域名
     */
    protected static String domain = "";

    /**
     * 主机域名
     */
    protected static String originHostName = "";

    /**
     * Path appended to the domain; the constructor turns a null or empty path into ''.
     */
    protected String path = "";

    /**
     * Epoch milliseconds that requestCost, duration_time and the event time are all measured from.
     */
    protected long startTime = 0;

    public byte[] body = null;

    public HashMap headers = new HashMap();

    /**
     * Bridges the transport to the subclass: failures go to onError and parsed bodies to
     * onResponse, and each path reports one event through reportRequest.
     */
    public MessageCallback callback = new MessageCallback() {
        @Override
        public void onFailure(int statusCode, String responseBody) {
            int reportCode = 100000;
            // Example: status 404 reports 100102, while status 0 or any status up to 300 keeps
            // 100000.
            if (statusCode != 0 && statusCode > 300) {
                reportCode = 100102;
            }
            String errMsg = responseBody + " statusCode=" + statusCode;
            BaseRequest.this.onError(reportCode, errMsg);
            this.reportRequest(statusCode, -1, "http request failed", reportCode);
        }

        @Override
        public void onSuccess(int statusCode, String responseBody) {
            try {
                // An empty body is reported as 100103 and returns without calling onResponse or
                // onError, so the subclass gets no callback.
                if (StringUtils.isEmpty(responseBody)) {
                    Logger2.error("YSDK_REQUEST", "responseBody is null");
                    this.reportRequest(statusCode, 0, "responseBody is null", 100103);
                    return;
                }
                int code;
                try {
                    // 解析responseBody为json
                    JsonWrapper jsonObject = new JsonWrapper(responseBody);
                    // ret goes to onResponse, and errcode, when present, only replaces the
                    // reported code. For example, ret=0 with errcode=5 reports 5, but the subclass
                    // still sees 0.
                    int ret = jsonObject.getInt("ret");
                    code = ret;
                    // 如果服务端返回errcode，则上报该错误码
                    if (jsonObject.has("errcode")) {
                        code = jsonObject.getInt("errcode");
                    }
                    // Adds the milliseconds elapsed since startTime to the JSON before the
                    // subclass reads it.
                    jsonObject.put("duration_time", (System.currentTimeMillis() - startTime));
                    BaseRequest.this.onResponse(ret, jsonObject);
                } catch (JSONException e) {
                    // A JSONException from parsing or reading fields becomes code 100104, and
                    // onError receives the raw body.
                    code = 100104;
                    BaseRequest.this.onError(code, responseBody);
                }
                this.reportRequest(statusCode, 0, "http request success", code);
            } catch (Exception e) {
                EventReporter.reportError(null, e);
                Logger2.debug("YSDK_REQUEST", e);
            }
        }

        // ysdkCode is -1 for transport failures and 0 otherwise; errCode carries the report code
        // or the server's ret/errcode.
        public void reportRequest(int statusCode, int ysdkCode, String errMsg, int errCode) {
            Map<String, String> extras = new HashMap<>();
            extras.put("path", path);
            extras.put("requestCost", String.valueOf(System.currentTimeMillis() - startTime));
            extras.put("statusCode", String.valueOf(statusCode));
            extras.put("errorCode", String.valueOf(errCode));

            EventReporter.reportUserEvent("ysdkHttpRequest", ysdkCode, errMsg, extras, startTime, true);
        }
    };

    /**
     * Random per-instance id, sent as traceid and returned by getTraceId.
     */
    protected String traceId = UUID.randomUUID().toString();
    /**
     * When true, buildBusinessParams adds the imei, qimei and imei2 fields.
     */
    protected boolean useImei = true;

    /**
     * ysdk http接口的完整URL
     *
     * @return url
     */
    protected abstract String buildUrl();

    /**
     * 获取域名Host
     *
     * @return host
     */
    public String getOriginHostName() {
        if (StringUtils.isEmpty(originHostName)) {
            originHostName = SdkContext.getInstance().getServerDomain().replace("https://", "").replace("http://", "");
            if (!StringUtils.isEmpty(originHostName)) {
                Logger2.error("YSDK_REQUEST", "OriginHostName=" + originHostName);
                return originHostName;
            } else {
                Logger2.error("YSDK_REQUEST", "OriginHostName is not found in config file");
                return "";
            }
        } else {
            return originHostName;
        }
    }

    protected abstract void onError(int code, String responseBody);

    protected abstract void onResponse(int code, JsonWrapper jsonObject);

    /**
     * 构造类
     */
    protected BaseRequest(String path) {
        // A null path is stored as '' so that getUrlPrefix does not append the text null.
        if (TextUtils.isEmpty(path)) {
            Logger2.debug("YSDK_REQUEST", "path is null");
            this.path = "";
        } else {
            this.path = path;
        }
    }

    private String getDomain() {
        // Only the raw domain is cached; DomainResolver is called again on every request.
        if (StringUtils.isEmpty(domain)) {
            domain = SdkContext.getInstance().getServerDomain();
            if (!StringUtils.isEmpty(domain)) {
                return DomainResolver.getInstance().resolve(domain);
            }
            Logger2.error("YSDK_REQUEST", "Domain is not found in config file");
            return "";
        } else {
            return DomainResolver.getInstance().resolve(domain);
        }
    }

    /**
     * Domain and path are joined with no separator added; subclasses pass paths such as
     * '/relation/qq_userinfo'.
     */
    protected String getUrlPrefix() {
        return getDomain() + path;
    }

    /**
     * 自定义 http 请求配置
     *
     * @param connection http请求对象
     */
    public void customizeConnection(HttpURLConnection connection) {

    }

    /**
     * 获取平台AppId
     *
     * @param pf ePlatform
     * @return 平台AppId
     */
    private String getAppId(ePlatform pf) {
        String appId;
        // A WeChat id must start with 'wx', and a QQ id must parse as a positive long (parseLong
        // throws NumberFormatException on non-digits). Either failure is a RuntimeException that
        // escapes buildCommonParams.
        if (pf.val() == ePlatform.WX.val()) {
            appId = SdkContext.getInstance().getWxAppId();
            if (TextUtils.isEmpty(appId) || !appId.startsWith("wx")) {
                throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
            }
        } else {
            appId = SdkContext.getInstance().getQqAppId();
            if (TextUtils.isEmpty(appId) || Long.parseLong(appId) <= 0) {
                throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
            }
        }
        return appId;
    }

    protected String buildQuery(ePlatform pf, String openId) {
        // No business map is passed, but buildBusinessParams still adds device fields, so the
        // encrypted sf part is still present.
        return buildFullQuery(pf, openId, null);
    }

    private String joinParams(Map content) {
        StringBuilder builder = new StringBuilder();
        // Each entry gets a leading '&', so the result starts with '&' or is empty for an empty
        // map. HashMap gives no fixed order, and values are appended raw, so any encoding must
        // happen where params are put.
        for (Map.Entry entry : (Set<Map.Entry>) content.entrySet()) {
            builder.append("&");
            builder.append((String) entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 获取全部参数信息
     *
     * @param pf      平台
     * @param openId  用户open id
     * @param content 参数内容
     * @return 全部参数信息
     */
    protected String buildFullQuery(ePlatform pf, String openId, Map content) {
        // Example: the common params give '&timestamp=T&appid=A...', followed by '&' and
        // 'sk=default&sf=<cipher>'. The same T is sent in clear and used for encryption, so both
        // come from this one call.
        Map params = buildCommonParams(pf, openId);
        Map bizParams = buildBusinessParams(content);
        return joinParams(params) + "&" + buildEncryptedPart(
            (String) params.get("timestamp"),
            bizParams
        );
    }

    /**
     * 加密参数内容
     *
     * @param timestamp 时间戳
     * @param content   参数内容
     * @return 加密后的字符串
     */
    private String encryptContent(String timestamp, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Drops the '&' that buildEncryptedPart puts before every entry, so '&a=1&b=2' is
        // encrypted as 'a=1&b=2'.
        if (content.startsWith("&")) {
            content = content.substring(1);
        }
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        return ContentEncryptor.getInstance().encrypt(timestamp, content);
    }

    /**
     * 将参数转换为字符串
     *
     * @param bizParams 参数内容
     * @return 参数字符串
     */
    protected String buildEncryptedPart(String timestamp, Map bizParams) {
        StringBuilder bodyBuf = new StringBuilder();
        // A null or empty map yields '' with no sk or sf keys at all.
        if (bizParams != null && !bizParams.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) bizParams.entrySet()) {
                bodyBuf.append("&");
                bodyBuf.append((String) entry.getKey());
                bodyBuf.append("=");
                bodyBuf.append(entry.getValue());
            }
            return "sk=default&sf=" + encryptContent(timestamp, bodyBuf.toString());
        } else {
            return "";
        }
    }

    /**
     * 获取公共参数信息
     *
     * @param platform 平台
     * @param openId   用户open id
     * @return 公共参数信息
     */
    protected Map buildCommonParams(ePlatform platform, String openId) {
        Map params = new HashMap();

        // Only QQ and WX select their own app id; any other platform falls back to the QQ app id,
        // while loginplatform still sends the original platform value.
        ePlatform appIdPlatform = ePlatform.QQ;
        if (appIdPlatform == platform || ePlatform.WX == platform) {
            appIdPlatform = platform;
        }

        // One timestamp per query, shared by the sig, the timestamp field and, through
        // buildFullQuery, the encryption.
        String timestamp = String.valueOf(System.currentTimeMillis());

        params.put("timestamp", timestamp);
        params.put("appid", getAppId(appIdPlatform));
        params.put("traceid", traceId);
        String sig = "";
        // A signing failure is reported, and the request goes out with an empty sig instead of
        // aborting.
        try {
            sig = SignatureUtil.sign(timestamp, getAppId(appIdPlatform), openId, SdkContext.getInstance().getVersion());
        } catch (Exception e) {
            EventReporter.reportError(null, e);
            Logger2.debug("YSDK_REQUEST", e);
        }
        params.put("sig", sig);
        params.put("version", UrlEncoder.encode(SdkContext.getInstance().getVersion()));
        params.put("openid", UrlEncoder.encode(openId));
        params.put("loginplatform", platform.val());

        params.put("pay_os", Build.VERSION.SDK_INT);
        params.put("ysdk_plugin_version",
            UrlEncoder.encode(String.valueOf(PluginManager.getInstance().getLoadedPluginVersion())));
        params.put("is_cloud_env", (CloudConfig.getInstance().isCloudEnv() ? 1 : 0));
        CGInfo cgInfo = CloudConfig.getInstance().getCgInfo();
        // yyb_guid is sent only when the cloud config carries a non-empty guid.
        if (cgInfo.getYybInfo() != null && !TextUtils.isEmpty((cgInfo.getYybInfo().getGuid()))) {
            params.put("yyb_guid", cgInfo.getYybInfo().getGuid());
        }

        params.put("source_channel", SdkContext.getInstance().getSourceChannel());

        int yybExist = 0;
        // Any exception while reading the installed package info sets yyb_install back to 0, skips
        // the rest of this block and lets the request proceed.
        try {
            PackageInfo yybInfo = QqDownloaderInfo.getQqDownloaderPackageInfo();
            if (yybInfo != null) {
                yybExist = 1;
                params.put("yyb_install", UrlEncoder.encode(String.valueOf(yybExist)));
                params.put("yyb_vername", UrlEncoder.encode(String.valueOf(yybInfo.versionName)));
                params.put("yyb_vercode", UrlEncoder.encode(String.valueOf(yybInfo.versionCode)));
                params.put("yyb_app", UrlEncoder.encode(String.valueOf(
                    yybInfo.applicationInfo.loadLabel(SdkContext.getInstance().getContext().getPackageManager()))));
            } else {
                params.put("yyb_install", UrlEncoder.encode(String.valueOf(yybExist)));
            }

            params.put("anti_hope_switch", SdkContext.getInstance().getAntiHopeSwitch());

        } catch (Exception e) {
            params.put("yyb_install", UrlEncoder.encode(String.valueOf(0)));
            Logger2.error("YSDK_REQUEST", "get YYBInstallInfo err");
        }

        params.put("app_name", UrlEncoder.encode(PackageUtil.getAppLabel(SdkContext.getInstance().getContext())));
        params.put("app_version", UrlEncoder.encode(PackageUtil.getVersionName(SdkContext.getInstance().getContext())));
        params.put("qq_appid", UrlEncoder.encode(SdkContext.getInstance().getQqAppId()));
        params.put("wx_appid", UrlEncoder.encode(SdkContext.getInstance().getWxAppId()));
        params.put("offerid", UrlEncoder.encode(SdkContext.getInstance().getOfferId()));
        params.put("channel_id", UrlEncoder.encode(SdkContext.getInstance().getChannelId()));

        int orientation = DeviceIdUtil.getOrientation(SdkContext.getInstance().getContext());
        params.put("orientation", UrlEncoder.encode(String.valueOf(orientation)));
        params.put("resolution", UrlEncoder.encode(DeviceIdUtil.getResolution(SdkContext.getInstance().getContext())));

        params.put("anti_hope_switch", SdkContext.getInstance().getAntiHopeSwitch());

        return params;
    }

    /**
     * 获取请求的业务参数
     *
     * @param content 请求内容
     * @return 参数内容
     */
    protected Map buildBusinessParams(Map content) {
        Map params = new HashMap();
        // Caller entries go in first, so a caller key such as pay_brand is overwritten by the
        // device value below.
        if (content != null && !content.isEmpty()) {
            params.putAll(content);
        }

        if (!TextUtils.isEmpty(DeviceIdUtil.getBrand())) {
            params.put("pay_brand", UrlEncoder.encode(DeviceIdUtil.getBrand()));
        }

        if (!TextUtils.isEmpty(DeviceIdUtil.getModel())) {
            params.put("pay_model", UrlEncoder.encode(DeviceIdUtil.getModel()));
        }

        if (useImei) {
            params.put("imei", UrlEncoder.encode(""));
            params.put("qimei", UrlEncoder.encode(DeviceIdUtil.getQimei()));
            params.put("imei2", UrlEncoder.encode(DeviceIdUtil.getImei2(SdkContext.getInstance().getContext())));
        }
        // This field, together with oaid, operator and apn, is added unconditionally, so this map
        // is never empty.
        params.put("qimei36", UrlEncoder.encode(DeviceIdUtil.getQimei36()));

        params.put("oaid", UrlEncoder.encode(DeviceIdUtil.getOaid()));


        params.put("operator", UrlEncoder.encode(PlatformUtil.getOperator(SdkContext.getInstance().getContext())));
        params.put("apn", UrlEncoder.encode(PlatformUtil.getApn(SdkContext.getInstance().getContext())));
        return params;
    }


    /**
     * Callers never get null: a null traceId reads as ''.
     */
    @NonNull
    public  String getTraceId() {
        return traceId == null ? "" : traceId;
    }


}
