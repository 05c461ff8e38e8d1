/*
 * Part of the server stand-in (see YsdkServer): the paths the SDK calls while it starts.
 */
package localserver;

public final class StartRoutes {
    private StartRoutes() {
    }

    static void register(YsdkServer server) {
        // /config/cloud_settings and /stat/report are answered by ReportRoutes.
    }
}
