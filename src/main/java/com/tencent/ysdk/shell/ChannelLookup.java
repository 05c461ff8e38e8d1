package com.tencent.ysdk.shell;

/**
 * Finds the IP list of a host name (HTTP DNS).
 */
public interface ChannelLookup {
    /**
     * @return the host's IPs, or null when none could be found
     */
    ChannelInfo findChannel(String host);
}
