package com.tencent.ysdk.shell;

/**
 * Resolves a URL, falling back to the given default.
 */
public interface ValueResolver {
    String resolve(String url, String defaultValue);
}
