/*
 * Part of the server stand-in (see YsdkServer): the icon menu, feature list, message push and action report paths.
 */
package localserver;

public final class OverlayRoutes {
    private OverlayRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
