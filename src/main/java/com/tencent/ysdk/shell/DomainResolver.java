package com.tencent.ysdk.shell;

/**
 * Gives the base URL the requests use: the domain with its host resolved by HTTP DNS when that
 * finds an IP, else the domain unchanged. HTTPS calls then check the original host name.
 */
public class DomainResolver {

    private static volatile DomainResolver instance;

    private DomainResolver() {
    }

    public static DomainResolver getInstance() {
        if (instance == null) {
            synchronized (DomainResolver.class) {
                if (instance == null) {
                    instance = new DomainResolver();
                }
            }
        }
        return instance;
    }

    public String resolve(String domain) {
        // The domain is both the key and the fallback, so an unresolved domain comes back
        // unchanged.
        return ValueResolverProvider.getInstance().resolve(domain, domain);
    }
}
