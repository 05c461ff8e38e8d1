package com.tencent.ysdk.shell;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The channel ID is written into the APK's ZIP end-of-central-directory comment.
 */
public class ApkChannelReader {
    /** The comment text, trimmed; "" when the APK has no comment. */
    public static String readChannelId(String apkPath) throws IOException {
        byte[] comment = ZipEocdCommentTool.getComment(apkPath);
        // A missing comment and a comment of only whitespace both give ""; read errors pass up as
        // IOException.
        return comment == null ? "" : new String(comment, StandardCharsets.UTF_8).trim();
    }
}
