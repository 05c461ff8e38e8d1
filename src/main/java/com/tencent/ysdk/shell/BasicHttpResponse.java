/*
 * Sends one HTTP request to a fixed URL and returns the reply body as text. The status code and
 * message of the last attempt are kept in fields that getCode, getStatusCode and getMessage read
 * back. getBody drives execute up to getRetryCount() + 1 times, retrying only on I/O failures.
 * When a separate host name is given and differs from the URL's host, the Host header and the TLS
 * certificate check use that name, so a URL that addresses the server by IP still reaches and
 * verifies the named site.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * An HttpResponse over HttpURLConnection. The method is POST when the request has a body, else
 * GET; a failed connection is tried once more.
 */
public class BasicHttpResponse implements HttpResponse {

    private static final int TIMEOUT_MS = 15000;
    private static final int RETRY_COUNT = 1;

    private final String url;
    private final String hostName;
    private int code;
    private String message = "";

    public BasicHttpResponse(String url) {
        this(url, null);
    }

    /**
     * @param hostName the server's name when the URL names it by IP; "" or null when not needed
     */
    public BasicHttpResponse(String url, String hostName) {
        this.url = url;
        this.hostName = hostName;
    }

    /** The method to use, or null to choose by the request body. */
    protected String getMethod() {
        // Subclasses may return a fixed method; with null, execute picks POST when the request has
        // a body and GET otherwise.
        return null;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public String buildUrl(BaseRequest request) {
        return url;
    }

    @Override
    public String getPath() {
        // A malformed URL throws MalformedURLException, which is an IOException, and gives an
        // empty path.
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public int getRetryCount() {
        return RETRY_COUNT;
    }

    @Override
    public String getBody() {
        return getBody(null);
    }

    @Override
    public String getBody(BaseRequest request) {
        // With RETRY_COUNT 1: attempt 0 fails, attempt 1 is tried, and if that also fails the loop
        // returns an empty body with code 0 and the exception text as message.
        for (int attempt = 0; ; attempt++) {
            try {
                return execute(request);
            } catch (IOException e) {
                code = 0;
                message = e.toString();
                Logger2.warn("YSDK_SERVER", "http call failed: " + message);
                if (attempt >= getRetryCount()) {
                    return "";
                }
            }
        }
    }

    private String execute(BaseRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            final String host = hostOnly(hostName);
            String urlHost = connection.getURL().getHost();
            // Only a non-empty host that differs from the URL's host changes the request; the
            // header keeps any port and is cut only at the first slash.
            if (!TextUtils.isEmpty(host) && !host.equalsIgnoreCase(urlHost)) {
                int slash = hostName.indexOf('/');
                connection.setRequestProperty("Host", slash >= 0 ? hostName.substring(0, slash) : hostName);
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String name, SSLSession session) {
                            // The server certificate is checked against the given host name
                            // instead of the host in the URL.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }
            }
            byte[] body = request == null ? null : request.body;
            String method = getMethod();
            connection.setRequestMethod(method != null ? method : (body != null ? "POST" : "GET"));
            if (request != null) {
                for (Object entry : request.headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
                // Called after the headers are copied, so the request can still change or override
                // them.
                request.customizeConnection(connection);
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
            // A status of 400 or more does not raise an IOException here: its error body is
            // returned without a retry.
            code = connection.getResponseCode();
            message = connection.getResponseMessage() == null ? "" : connection.getResponseMessage();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : readAll(in);
        } finally {
            // Each attempt opens and disconnects its own connection.
            connection.disconnect();
        }
    }

    /** "name:port/path" -> "name". */
    private static String hostOnly(String hostName) {
        // Null or empty input is returned as is, and the caller's isEmpty check then leaves the
        // request unchanged.
        if (TextUtils.isEmpty(hostName)) {
            return hostName;
        }
        String host = hostName;
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.indexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

        private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once as UTF-8, so a multi-byte character split
            // across reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getStatusCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
