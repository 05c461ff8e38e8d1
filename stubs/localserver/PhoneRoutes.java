/*
 * Part of the server stand-in (see YsdkServer): the phone login paths (SMS, captcha, one-click).
 */
package localserver;

public final class PhoneRoutes {
    private PhoneRoutes() {
    }

    static void register(YsdkServer server) {
    }
}
