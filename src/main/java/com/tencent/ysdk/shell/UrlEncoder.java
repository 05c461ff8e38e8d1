package com.tencent.ysdk.shell;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers for query values.
 */
public class UrlEncoder {

    /** UTF-8 form encoding; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+", not "%20".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Appends "k=v&..." to a URL after "?" (or "&" when it already has a query). */
    public static String appendParams(String url, String params) {
        // params must already be encoded. With "x=1": "a" gives "a?x=1", "a?b=2" gives
        // "a?b=2&x=1", and "a?" gives "a?x=1".
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(params)) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + params;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + "&" + params;
    }
}
