/*
 * Closes a stream, ignoring null input and any exception the close throws.
 */
package com.tencent.ysdk.shell;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
