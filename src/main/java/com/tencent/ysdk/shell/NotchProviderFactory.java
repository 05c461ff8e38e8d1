/*
 * Lazily creates one shared NotchProvider that hands every lookup to the default Handler2 from
 * HandlerFactory.
 */
package com.tencent.ysdk.shell;

/**
 * Notch detector for the default notch rule: the system cutout API (Android P and later).
 */
public class NotchProviderFactory {
    private static volatile NotchProvider provider;

    public static NotchProvider getProvider() {
        // Double-checked locking: the volatile field makes the published provider visible, and the
        // second check inside the lock stops two threads from each building one.
        if (provider == null) {
            synchronized (NotchProviderFactory.class) {
                if (provider == null) {
                    final Handler2 system = HandlerFactory.getDefaultHandler();
                    provider = new NotchProvider() {
                        @Override
                        public NotchInfo getNotchInfo(android.content.Context context) {
                            return system.getNotch(context);
                        }
                    };
                }
            }
        }
        return provider;
    }
}
