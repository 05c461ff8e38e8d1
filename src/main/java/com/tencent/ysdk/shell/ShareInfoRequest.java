/*
 * Builds and sends a share-info upload. The constructor gathers the logged-in user's open id and
 * platform, the matching app id and the package name, and writes them, with share type,
 * screen-capture flag and orientation, as text parts ahead of a PNG file part. Completion comes
 * back through onResponse or onError, each wrapping the outcome in an IconUrlResponse for the
 * callback. buildUrl and getOriginHostName both take their host from getShareHost, so the URL and
 * the origin host name come from the same setting.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Multipart POST of a share icon with user and app fields. The boundary string in customizeConnection
 * must match the delimiter written in the body, minus the two leading dashes.
 */
public class ShareInfoRequest extends BaseRequest {

    private String appId;
    private String packageName;
    private String openId;
    private ePlatform platform;
    ShareRet.ShareType shareType;
    private ObjectCallback listener;



    /**
     * Only WX picks the WeChat app id; QQ, None or any other platform falls back to QQ, so for
     * example a None login uploads with the QQ app id.
     */
    private String getAppId(ePlatform platform) {
        ePlatform actual = ePlatform.QQ;
        if (ePlatform.QQ == platform || ePlatform.WX == platform) {
            actual = platform;
        }
        if (actual.val() == ePlatform.WX.val()) {
            return SdkContext.getInstance().getWxAppId();
        } else {
            return SdkContext.getInstance().getQqAppId();
        }
    }

    public ShareInfoRequest(File iconPicFile, ShareRet.ShareType shareType,
                            boolean isScreenCap, ObjectCallback objectCallback) {
        super("/iconshare/share_info");

        this.shareType = shareType;
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        // Without a login result the upload still goes out, with an empty open id and the QQ app
        // id.
        if (userLoginRet != null) {
            this.openId = userLoginRet.open_id;
            this.platform = ePlatform.getEnum(userLoginRet.platform);
        } else {
            this.openId = "";
            this.platform = ePlatform.QQ;
        }
        this.appId = getAppId(platform);
        // The package name is URL-encoded before it is written into its form part.
        this.packageName = UrlEncoder.encode(SdkContext.getInstance().getContext().getPackageName());
        this.listener = objectCallback;

        StringBuilder bodyString = new StringBuilder();
        bodyString.append(buildFormField("appid", appId));
        bodyString.append(buildFormField("pkgname", packageName));
        bodyString.append(buildFormField("openid", openId));
        bodyString.append(buildFormField("isScreenCap", isScreenCap ? "1" : "0"));
        bodyString.append(buildFormField("shareType", this.shareType.name()));
        bodyString.append(buildFormField("orientation", SdkContext.getInstance().getOrientation().name()));

        // Text parts come first because the image part ends with the closing delimiter, which ends
        // the multipart body.
        body = concatBytes(bodyString.toString().getBytes(), buildImagePart(iconPicFile));
    }

    /**
     * Each part opens with two dashes plus the boundary and ends with CRLF; only buildImagePart
     * writes the closing delimiter.
     */
    private String buildFormField(String key, String value) {
        Logger2.debug("GetSharePic", key + ": " + value);
        return MessageFormat.format(
                "------WebKitFormBoundarytxaLyddD7upAabGx"
                        + "\r\n"
                        + "Content-Disposition: form-data; name=\"{0}\""
                        + "\r\n"
                        + "\r\n"
                        + "{1}"
                        + "\r\n", key,
                value);
    }

    private byte[] buildImagePart(File iconPicFile) {
        byte[] imagePart = MessageFormat
                .format(
                        "------WebKitFormBoundarytxaLyddD7upAabGx"
                                + "\r\n"
                                + "Content-Disposition: form-data; name=\"image\"; filename=\"{0}\""
                                + "\r\n" + "Content-Type: image/png" + "\r\n"
                                + "\r\n", iconPicFile.getName()).getBytes();
        // The closing delimiter is the boundary with two dashes before it and two after, as
        // multipart/form-data requires.
        byte[] suffix = ("\r\n"
                + "------WebKitFormBoundarytxaLyddD7upAabGx"
                + "--"
                + "\r\n").getBytes();
        // readFileBytes returns no bytes when the file cannot be read, so the upload goes out
        // without a picture and the server's refusal reaches the listener.
        return concatBytes(concatBytes(imagePart, readFileBytes(iconPicFile)), suffix);
    }

    @Override
    protected String buildUrl() {
        return getShareHost() + "/iconshare/share_info";
    }

    /**
     * The share server (upload and icon logo): ysdkconf.ini YSDK_SHARE_URL, else the SDK's server
     * (YSDK_URL); the code's placeholder host is never called.
     */
    public static String getShareHost() {
        String host = SwitchConfig.getString("YSDK_SHARE_URL", "");
        if (StringUtils.isEmpty(host)) {
            host = SdkContext.getInstance().getServerDomain();
        }
        // Strips one trailing slash, so a configured host ending in "/" does not produce a double
        // slash before /iconshare/share_info.
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private byte[] readFileBytes(File file) {
        try {
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    protected void onError(final int errCode, final String msg) {
        // Failures take the same response type and callback path as successes, so the listener
        // tells them apart by the error set here; with no listener the result goes nowhere.
        BaseResponse2 response = new IconUrlResponse();
        response.setError(errCode, msg);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onResponse(int errorCode, JsonWrapper json) {
        BaseResponse2 response = new IconUrlResponse();
        response.parseResponse(errorCode, json);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * Returns a new array holding part1 followed by part2; neither input is changed.
     */
    private byte[] concatBytes(byte[] part1, byte[] part2) {
        byte[] data = new byte[part1.length + part2.length];
        System.arraycopy(part1, 0, data, 0, part1.length);
        System.arraycopy(part2, 0, data, part1.length, part2.length);
        return data;
    }

    @Override
    public String getOriginHostName() {
        return android.net.Uri.parse(getShareHost()).getHost();
    }

    @Override
    public void customizeConnection(HttpURLConnection connection) {
        super.customizeConnection(connection);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundarytxaLyddD7upAabGx");
    }
}
