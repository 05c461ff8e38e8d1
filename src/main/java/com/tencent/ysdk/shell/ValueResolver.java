package com.tencent.ysdk.shell;

/**
 * Looks up the value for a key, falling back to the given default.
 */
public interface ValueResolver {
    String resolve(String key, String defaultValue);
}
