/*
 * Part of the server stand-in (see YsdkServer): the share upload and icon-logo paths
 * (ysdkconf.ini YSDK_SHARE_URL points the SDK's share server here).
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(YsdkServer server) {
        // Multipart upload of the picture to share to QQ/QZone: answers the picture's address,
        // named after the uploader and a hash of the picture.
        server.route("/iconshare/share_info", request -> {
            Map<String, String> form = formFields(request.body);
            int image = request.body.indexOf("name=\"image\"");
            if (image < 0 || !request.body.contains("PNG") || form.getOrDefault("appid", "").isEmpty()
                    || form.getOrDefault("shareType", "").isEmpty()) {
                return YsdkServer.error(-1, "appid, shareType and a PNG image are required");
            }
            String name = form.get("appid") + "_" + form.getOrDefault("openid", "") + "_"
                    + md5(request.body.substring(image));
            return YsdkServer.ok().put("url", "http://127.0.0.1:" + YsdkServer.PORT + "/iconshare/pic/"
                    + name + ".png").put("shareType", form.get("shareType"))
                    .put("isScreenCap", form.getOrDefault("isScreenCap", "0"));
        });
        // The forum button's logo: this game has none, so the answer names no logo and the panel
        // keeps its own art.
        server.route("/iconshare/query_icon_logo/", request -> {
            String appId = request.param("appid");
            return appId.isEmpty() ? YsdkServer.error(-1, "appid is required")
                    : YsdkServer.ok().put("appid", appId).put("logo", "");
        });
    }

    /** The text fields of a multipart/form-data body. */
    public static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split("------WebKitFormBoundary[A-Za-z0-9]+")) {
            int name = part.indexOf("name=\"");
            int blank = part.indexOf("\r\n\r\n");
            if (name < 0 || blank < 0 || part.substring(0, blank).contains("filename=")) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(blank + 4);
            fields.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
