/*
 * Part of the server stand-in (see YsdkServer): the report, cloud-config and hot-update paths.
 */
package localserver;

public final class ReportRoutes {
    private ReportRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
