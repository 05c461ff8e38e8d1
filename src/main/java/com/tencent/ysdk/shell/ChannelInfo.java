package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's IP list from HTTP DNS with its time to live; a literal IP never expires.
 */
public class ChannelInfo {

    private final List<String> ips;
    /** Seconds; negative means no expiry. */
    private final long ttl;
    /**
     * Expiry is counted from when this object was built.
     */
    private final long createTime = System.currentTimeMillis();

    public ChannelInfo(List ips, long ttlSeconds) {
        // The list is copied, so later changes to the caller's list don't reach this entry. A null
        // list gives an empty one, and getIp then returns null.
        this.ips = ips == null ? new ArrayList<String>() : new ArrayList<String>(ips);
        this.ttl = ttlSeconds;
    }

    public ChannelInfo(String ip) {
        this.ips = new ArrayList<>();
        this.ips.add(ip);
        this.ttl = -1;
    }

    public List<String> getIps() {
        return ips;
    }

    /** The first IP, or null when there is none. */
    public String getIp() {
        return ips.isEmpty() ? null : ips.get(0);
    }

    public boolean isExpired() {
        // For example, ttl 60 expires once more than 60000 ms have passed; ttl 0 expires after the
        // first millisecond.
        return ttl >= 0 && System.currentTimeMillis() - createTime > ttl * 1000L;
    }

    @Override
    public String toString() {
        return "ChannelInfo{ips=" + ips + ", ttl=" + ttl + "}";
    }
}
