/*
 * Keeps one shared downloader whose listener list may change while results go out. download runs
 * on a pool thread: fetch streams the URL into the target file, md5 hashes the saved file, and a
 * mismatch or any exception deletes the file and sets an error. Every registered listener then
 * gets onSuccess or onError with a result tagged by the expected MD5, so each listener picks its
 * own download by that tag. Listeners are called on the pool thread.
 */
package com.tencent.ysdk.shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a file on a pool thread and checks its MD5. Every registered listener hears every
 * result; the result's tag is the expected MD5, so a listener can pick its own download.
 */
public class Downloader {
    private static volatile Downloader instance;
    /**
     * Copy-on-write, so adding or removing a listener during delivery does not disturb the loop,
     * which walks a snapshot.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public interface DownloadListener {
        void onSuccess(DownloadResult result);

        void onError(DownloadResult result);
    }

    public static class DownloadResult {
        /**
         * Equals the md5 argument given to download.
         */
        public final String tag;
        public final String filePath;
        /**
         * null on success; otherwise "md5 mismatch", the "http <code>" text from fetch, or the
         * exception message.
         */
        public final String error;

        DownloadResult(String tag, String filePath, String error) {
            this.tag = tag;
            this.filePath = filePath;
            this.error = error;
        }
    }

    private Downloader() {
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void download(final URL url, final String path, final String md5) {
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File file = new File(path);
                try {
                    fetch(url, file);
                    // Ignores case, so an expected hash in upper-case hex still matches md5's
                    // lower-case output.
                    if (!md5.equalsIgnoreCase(md5(file))) {
                        file.delete();
                        error = "md5 mismatch";
                    }
                } catch (Exception e) {
                    // Removes any partial file, so a failed download leaves nothing at path.
                    file.delete();
                    // String.valueOf turns an exception without a message into the text "null", so
                    // error stays non-null and onError is chosen.
                    error = String.valueOf(e.getMessage());
                }
                DownloadResult result = new DownloadResult(md5, path, error);
                for (DownloadListener listener : listeners) {
                    if (error == null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onError(result);
                    }
                }
            }
        });
    }

    private static void fetch(URL url, File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a failure shows up when FileOutputStream opens the
            // file.
            parent.mkdirs();
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 15 s to connect and 30 s per read before the fetch fails.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 aborts the fetch, and this text becomes the error.
                throw new IllegalStateException("http " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            // Runs whether or not the body was copied, releasing the connection on every path.
            conn.disconnect();
        }
    }

    static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two lower-case hex digits, giving 32 characters for the 16-byte
            // digest.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
