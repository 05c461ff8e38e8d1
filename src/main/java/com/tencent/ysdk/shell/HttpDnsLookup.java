/*
 * Lazily created shared channel lookup that forwards every findChannel call to one DnsIpResolver
 * made in its constructor.
 */
package com.tencent.ysdk.shell;

public class HttpDnsLookup implements ChannelLookup {
    private static volatile HttpDnsLookup instance;

    private ChannelLookup service;

    private HttpDnsLookup() {
        service = new DnsIpResolver();
    }

    public static HttpDnsLookup getInstance() {
        // The volatile field lets this unlocked check see a fully built instance; the second check
        // inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (HttpDnsLookup.class) {
                if (instance == null) {
                    instance = new HttpDnsLookup();
                }
            }
        }
        return instance;
    }

    @Override
    public ChannelInfo findChannel(String channel) {
        return service.findChannel(channel);
    }
}
