package com.tencent.ysdk.shell;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the SDK's own directory.
 */
public class FileUtils {

    /** The SDK's directory in the app's private files ("ysdk"), created when missing. */
    public static String getSdkDirectory(Context context) {
        // Under getFilesDir, so it is private to the app and removed with its data.
        File dir = new File(context.getFilesDir(), "ysdk");
        // A failed mkdirs is only logged; the path is returned anyway and may not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger2.warn("YSDK", "cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /** The file's first line, or "" when it is missing, empty or unreadable. */
    public static String readFirstLine(String path) {
        File file = new File(path);
        // Missing paths and directories give "" without trying to open them.
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            // Always read as UTF-8, whatever the platform default is.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line = reader.readLine();
            // An empty file makes readLine return null, which is mapped to "".
            return line == null ? "" : line;
        } catch (Exception e) {
            Logger2.warn("YSDK", "read " + path + " failed: " + e);
            return "";
        } finally {
            // Also runs when the open failed and reader is still null.
            IoUtils.closeQuietly(reader);
        }
    }
}
