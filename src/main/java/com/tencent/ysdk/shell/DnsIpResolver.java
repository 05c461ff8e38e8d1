/*
 * Resolves a host name to a list of IP addresses over HTTP DNS and caches the result per host.
 * findChannel checks the in-memory cache first and answers literal IPs directly. Otherwise it
 * calls resolveWithRetry, which sends GET requests built by buildDnsUrl; parseResponse turns the
 * "ips,ttl" body into a ChannelInfo and stores it. The server list is fixed at construction from
 * the YSDK_HTTPDNS_SERVERS setting, and an empty list makes every network lookup return null. A
 * static failure counter, shared by all instances, stops network lookups once it passes 20.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsIpResolver  implements ChannelLookup {
    /**
     * Counts buildDnsUrl calls; its parity picks the server, so the first call uses index 1.
     */
    private int dnsIndex;
    /**
     * Keyed by the host string exactly as passed to findChannel, scheme included; being a
     * ConcurrentHashMap, it cannot hold null values.
     */
    private final Map ipCache;
    private static final String TAG = "com.tencent.ysdk.shell.t0";
    private static final String[] DEFAULT_DNS_SERVERS = {"182.254.116.116", "182.254.116.117"};
    /**
     * From ysdkconf.ini YSDK_HTTPDNS_SERVERS: a host[:port] list, comma separated (e.g. this
     * machine), or "default" for the built-in servers. Unset or empty turns HTTP DNS off, so the
     * built-in addresses are only called when the setting asks for them.
     */
    private final String[] dnsServers;

    // Response format: "ip1;ip2;...,ttl"
    private ChannelInfo parseResponse(String host, String content) {
        ChannelInfo ipInfo = null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // Split limit 2 keeps any later commas inside the TTL part: "ipA;ipB,300" gives
            // ["ipA;ipB", "300"]. A body with no comma is logged below, but ipInfoArr[1] then
            // throws and the catch returns null; a non-numeric TTL fails the same way through
            // parseLong.
            String[] ipInfoArr = content.split(",", 2);
            if (ipInfoArr.length != 2) {
                Log.e(TAG, "parserResponse parts invalid");
            }
            List ipList = this.filterValidIps(ipInfoArr[0].split(";"));
            if (ipList == null || ipList.isEmpty()) {
                Log.e(TAG, "parserResponse ips empty host = " + host);
                // When no address is valid, a ChannelInfo is still built, with a null list and the
                // parsed TTL.
                ipList = null;
            }
            ipInfo = new ChannelInfo(ipList, Long.parseLong(ipInfoArr[1]));
        }
        catch (Throwable e) {
            return ipInfo;
        }
        try {
            Log.d(TAG, "ipInfo= " + ipInfo.toString());
            // Only a successfully built entry reaches the cache; this step has its own catch, so a
            // failure here still returns the parsed value.
            this.ipCache.put(host, ipInfo);
        }
        catch (Throwable ignored) {
        }
        return ipInfo;
    }

    private List filterValidIps(String[] ips) {
        if (ips != null && ips.length != 0) {
            List validIps = new ArrayList();

            for (String ip : ips) {
                if (IpAddressValidator.isValidIp(ip)) {
                    validIps.add(ip);
                }
            }

            // Returns null rather than an empty list when nothing passes, so callers only test for
            // null.
            return validIps.isEmpty() ? null : validIps;
        } else {
            return null;
        }
    }

    // Alternates between the two DNS servers on each call
    private String buildDnsUrl(String host) {
        int serverIndex;
        // An even count picks server 1 and an odd count picks server 0; with a single configured
        // server, serverIndex % 1 keeps it at 0.
        if (this.dnsIndex % 2 == 0) {
            serverIndex = 1;
        } else {
            serverIndex = 0;
        }

        ++this.dnsIndex;
        // ttl=1 asks the server to append the TTL after the comma, which parseResponse reads.
        String url = "http://" + dnsServers[serverIndex % dnsServers.length] + "/d?dn=" + host + "&ttl=1";
        Log.d(TAG, "url= " + url);
        return url;
    }

    private ChannelInfo requestDns(String host) {
        Log.d(TAG, "requestDnsAsync " + host);
        // With no servers it returns without counting a failure, so resolveWithRetry's five calls
        // cost nothing.
        if (dnsServers.length == 0) {
            return null;
        }
        // The scheme is stripped only for the query; the cache key stays the original host.
        String url = this.buildDnsUrl(host.replace("https://", "").replace("http://", ""));
        HttpResponse response = HttpClientFactory.get(url);

        try {
            String respBody = response.getBody();
            // A non-200 status or an empty body counts as a failure, and so does any exception
            // while reading the response.
            if (response.getStatusCode() != 200 || StringUtils.isEmpty(respBody)) {
                ++DnsIpResolver.failCount;
                return null;
            }

            return this.parseResponse(host, respBody);
        } catch (Exception e) {
            ++DnsIpResolver.failCount;
        }

        return null;
    }

    /**
     * Static, so it is shared by all resolvers; this class only ever increments it.
     */
    private static int failCount = 0;

    private ChannelInfo resolveWithRetry(String host, int attempt) {
        ChannelInfo info = requestDns(host);
        // Attempts run from 0 to 4, because a null at attempt 3 still recurses once more: at most
        // five requests, each failure adding to failCount.
        return info == null && attempt <= 3 ? resolveWithRetry(host, attempt + 1) : info;
    }

    @Override
    public ChannelInfo findChannel(String host) {
        Log.d(TAG, "getIpListAsync " + host);
        ChannelInfo ipFromCache = this.getIpFromCache(host);
        if (ipFromCache != null) {
            Log.d(TAG, "getIpListAsync 4 cache true");
            return ipFromCache;
        } else if (IpAddressValidator.isValidIp(host)) {
            Log.d(TAG, "getIpListAsync host is ip");
            this.ipCache.put(host, new ChannelInfo(host));
            return (ChannelInfo) this.ipCache.get(host);
        } else {
            // After more than 20 failures no request is sent, but cached hosts and literal IPs
            // still resolve.
            if (failCount > 20) {
                Log.e(TAG, "getIpListSync outOf fail count " + failCount);
                return null;
            }

            return this.resolveWithRetry(host, 0);
        }
    }

    public DnsIpResolver() {
        this.ipCache = new ConcurrentHashMap();
        String servers = SwitchConfig.getString("YSDK_HTTPDNS_SERVERS", "");
        if (servers == null || TextUtils.isEmpty(servers.trim())) {
            this.dnsServers = new String[0];
        } else {
            // "default" picks the built-in pair; otherwise the list is split on commas with the
            // whitespace around them removed, so "a , b" gives ["a", "b"].
            this.dnsServers = "default".equals(servers.trim()) ? DEFAULT_DNS_SERVERS : servers.trim().split("\\s*,\\s*");
        }
    }

    public ChannelInfo getIpFromCache(@NonNull String hostUrl) {
        if (this.ipCache.isEmpty()) {
            return null;
        }

        ChannelInfo info = (ChannelInfo) this.ipCache.get(hostUrl);
        if (info == null) {
            return null;
        }

        // Expired entries are dropped on read, so the next findChannel resolves the host again.
        if (info.isExpired()) {
            Log.d(TAG, "getIpFromCache timeout remove");
            this.ipCache.remove(hostUrl);
            return null;
        }

        return info;
    }
}
