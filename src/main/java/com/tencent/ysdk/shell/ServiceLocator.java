package com.tencent.ysdk.shell;

/**
 * Lazily created singleton that forwards channel lookups to a DnsIpResolver.
 */
public class ServiceLocator implements ChannelLookup {
    private static volatile ServiceLocator instance;

    private ChannelLookup service;

    private ServiceLocator() {
        service = new DnsIpResolver();
    }

    public static ServiceLocator getInstance() {
        // Double-checked locking. The volatile field lets other threads see the fully constructed
        // instance.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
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
