package com.tencent.ysdk.shell;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Resolves a URL's host through HTTP DNS (HttpDnsLookup) and gives the URL with the host
 * replaced by the first IP found, or the default when no IP is found.
 */
public class ValueResolverImpl implements ValueResolver {

    @Override
    public String resolve(String url, String defaultValue) {
        if (TextUtils.isEmpty(url)) {
            return defaultValue;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return defaultValue;
            }
            ChannelInfo info = HttpDnsLookup.getInstance().findChannel(host);
            String ip = info == null ? null : info.getIp();
            // A lookup that gives back the host itself counts as no result.
            if (TextUtils.isEmpty(ip) || ip.equals(host)) {
                return defaultValue;
            }
            String authority = uri.getPort() > 0 ? ip + ":" + uri.getPort() : ip;
            return uri.buildUpon().encodedAuthority(authority).build().toString();
        } catch (Exception e) {
            Logger2.warn("YSDK_REQUEST", "resolve " + url + " failed: " + e);
            return defaultValue;
        }
    }
}
