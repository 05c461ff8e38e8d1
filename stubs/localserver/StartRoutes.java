/*
 * Part of the server stand-in (see YsdkServer): the paths the SDK calls while it starts.
 */
package localserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartRoutes {
    /** Cloud settings (sdk_conf) kept per app id; a test may set them. */
    public static final Map<String, JSONObject> SETTINGS = new ConcurrentHashMap<>();

    private StartRoutes() {
    }

    static void register(YsdkServer server) {
        // Cloud settings: the app's sdk_conf, no patch to load.
        server.route("/config/cloud_settings", request -> {
            JSONObject conf = SETTINGS.get(request.param("appid"));
            JSONObject data = new JSONObject()
                    .put("sdk_conf", conf == null ? "" : conf.toString())
                    .put("patch_info", "")
                    .put("dex_info", "");
            return YsdkServer.ok().put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("data", data);
        });
        // Stat events: accepted when they name an event.
        server.route("/stat/report", request -> request.json().optString("eventId").isEmpty()
                ? YsdkServer.error(1, "no eventId") : YsdkServer.ok());
    }
}
