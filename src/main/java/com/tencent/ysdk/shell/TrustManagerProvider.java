/*
 * Builds a TrustManagerFactory for the platform's default algorithm and returns the first X.509
 * trust manager it offers.
 */
package com.tencent.ysdk.shell;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's default X.509 trust manager (the system CA store).
 */
public class TrustManagerProvider {

    public static X509TrustManager getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the default trust store rather than an
        // app-supplied one.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
}
