/*
 * Fetches one-click login tokens from a list of phone gateways over a cellular network and hands
 * them to a caller as one JSON array string. fetchGwTokens stores the callback, and
 * requestGwTokenList then starts the first attempt on a TaskExecutor thread. useCellularNetwork
 * asks ConnectivityManager for a cellular network and posts a 1000 ms watchdog. Once the network
 * is available, it sends one GET per gateway in parallel, following 302 redirects, and waits on a
 * latch. With no tokens it tries once more with shorter timeouts before failing with 104005, and
 * each outcome is reported through reportOneClickResult.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellularGwTokenRequest {
    /**
     * Stays null if TLS setup fails; HTTPS connections then keep their default socket factory
     * because of the check in requestGwToken.
     */
    private SSLContext sslContext;
    /**
     * Callback most recently passed to requestNetwork; the watchdog unregisters through this
     * field, so it must be assigned before the watchdog message is posted.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set by fetchGwTokens before any attempt starts; every success and error path reports through
     * it, from whichever thread reaches the outcome.
     */
    private GwTokenCallback callback;


    /**
     * Builds one TLS context from the TrustManager that TrustManagerProvider supplies, for reuse
     * by every HTTPS request this instance sends; any failure is only logged.
     */
    public CellularGwTokenRequest() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TrustManagerProvider.getTrustManager()}, null);
        } catch (Throwable e) {
            Logger2.error("YSDK.GetGwTokenRequest", "init ssl fail");
        }

    }


    /**
     * Each 302 hop issues another request with the full timeoutMs on the same network. Recursion
     * stops at the first result that is not a redirect, which may be a token or an empty result.
     */
    private GwTokenResult requestGwTokenFollowRedirect(final int timeoutMs, final PhoneGateway phoneGateway, Network network) {
        GwTokenResult result = requestGwToken(timeoutMs, phoneGateway, network);
        Logger2.debug("YSDK.GetGwTokenRequest", "requestGwTokenResult= " + result.toString());
        if (result.isRedirect) {
            return requestGwTokenFollowRedirect(timeoutMs, result.redirectGateway, network);
        }
        return result;
    }

    /**
     * Sends one GET bound to the given network and returns a token, a redirect, or the default
     * empty result for any other status code or exception.
     */
    private GwTokenResult requestGwToken(int timeoutMs, PhoneGateway phoneGateway, Network network) {
        Logger2.info("YSDK.GetGwTokenRequest", "startRequest");
        // Paired with logRequestTime below, so the logged duration covers this single hop only.
        phoneGateway.markStartTime();
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        GwTokenResult runResult = new GwTokenResult();
        try {
            URL url = new URL(phoneGateway.getUrl());
            Logger2.debug("YSDK.GetGwTokenRequest", "doGet url= " + url + " ,channel= " + phoneGateway.getChannel());
            // Opening the connection through the Network object sends the traffic over the
            // cellular link even when another network is the default.
            conn = (HttpURLConnection)network.openConnection(url);
            if (conn instanceof HttpsURLConnection && sslContext != null) {
                Logger2.debug("YSDK.GetGwTokenRequest", "conn is httpsConnection");
                ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            // The same value limits both connecting and each blocking read.
            conn.setReadTimeout(timeoutMs);
            conn.setConnectTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            int code = conn.getResponseCode();
            Logger2.debug("YSDK.GetGwTokenRequest", "doGet responseCode= " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[128];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                output.flush();
                byte[] bytes = output.toByteArray();
                Logger2.debug("YSDK.GetGwTokenRequest", "tokenResult length= " + bytes.length);
                // NO_WRAP keeps the Base64 text free of line breaks. The stored result has the
                // form {"data":"<base64 body>","channel":<gateway channel>}.
                String base64Result = Base64.encodeToString(bytes, Base64.NO_WRAP);
                JSONObject resultObj = new JSONObject();
                resultObj.put("data", base64Result);
                resultObj.put("channel", phoneGateway.getChannel());
                runResult.result = resultObj.toString();
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = conn.getHeaderField("Location");
                phoneGateway.setUrl(newUrl);
                Logger2.debug("YSDK.GetGwTokenRequest", "newUrl= " + newUrl);
                runResult.isRedirect = true;
                runResult.redirectGateway = phoneGateway;
            }
        } catch (Exception e) {
            Logger2.error("YSDK.GetGwTokenRequest", "doGet fail= " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.error("YSDK.Phone", "doGet fail " + e.getLocalizedMessage());
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger2.error("YSDK.Phone", "doGet fail " + e.getLocalizedMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Runs after the finally block, so the logged time includes reading the body and closing
        // the streams.
        this.logRequestTime(phoneGateway);
        return runResult;
    }

    /**
     * An empty result means no token. When isRedirect is true, redirectGateway holds the gateway
     * with its updated URL for the next hop.
     */
    private static class GwTokenResult {
        private boolean isRedirect = false;
        private String result = "";
        private PhoneGateway redirectGateway = null;


        @Override
        public String toString() {
            // the token itself is not written out
            return "GwTokenResult{" + "isRedirect=" + isRedirect + ", result='" + (TextUtils.isEmpty(result) ? "" : "***") + '\'' + ", gwUrl=" + redirectGateway + '}';
        }
    }

    /**
     * An empty list fails at once on the caller's thread with 104003 and status -2. Otherwise the
     * first attempt starts off the caller's thread with retry count 0.
     */
    @SuppressLint("NewApi")
    private void requestGwTokenList(final List<PhoneGateway> urlList) {
        if (urlList.isEmpty()) {
            callback.onError(104003, "urlList empty");
            reportOneClickResult(-2, 0);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                useCellularNetwork(0, 0, urlList);
            }
        });
    }

    /**
     * Each element is already a JSON object text, so the array holds strings rather than nested
     * objects, for example ["{\"data\":\"...\",\"channel\":...}"].
     */
    private String toJsonArrayString(List<String> list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array.toString();
    }

    /**
     * Reports an attempt with loginType fixed to "9". retryTimes is 0 from fetchGwTokens and 1
     * from the single retry. The open_id comes from the stored login record.
     */
    private void reportOneClickRequest(int retryTimes) {
        Map<String, String> map = new HashMap<>();
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().getLoginRecord(ret);
        map.put("loginType", "9");
        map.put("phoneOneClickRetryClicks", retryTimes + "");
        map.put("offerid", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getOfferId());
        map.put("channel", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getChannel());

        EventReporter.reportEventWithType("YSDK_User_OneClick_Request", 0, "user oneClick request", ePlatform.Phone.val(), ret.open_id, map, System.currentTimeMillis(), true, ReportType.Default, "");
    }

    /**
     * Status codes used in this class: 1 for success, -1 for no token after all attempts, -2 for
     * an empty gateway list, -4 for the watchdog timeout and -5 for onUnavailable. The cost in
     * seconds is nonzero only on success.
     */
    private void reportOneClickResult(int result, double oneClickCosTimeSeconds) {
        Map<String, String> map = new HashMap<>();
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().getLoginRecord(ret);
        map.put("loginType", CloudConfig.getInstance().isCloudEnv() ? "11" : "9");
        map.put("oneClickRequestStatus", result + "");
        map.put("phoneOneClickCosTimeSeconds", oneClickCosTimeSeconds + "");
        map.put("offerid", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getOfferId());
        map.put("channel", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getChannel());

        EventReporter.reportEventWithType("YSDK_User_OneClick_Result", 0, "user oneClick request", ePlatform.Phone.val(), ret.open_id, map, System.currentTimeMillis(), true, ReportType.Default, "");
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void useCellularNetwork(final int retryCount, int fetchTokenErrorCode, final List<PhoneGateway> gwUrls) {
        Logger2.debug("YSDK.GetGwTokenRequest", "useCellularNetwork start");
        // Allows attempts with retryCount 0 and 1 only. On reaching 2, fetchTokenErrorCode, which
        // is -1 when passed from the failed retry, becomes the reported status.
        final int maxRetry = 2;
        if (retryCount >= maxRetry) {
            Logger2.debug("YSDK.GetGwTokenRequest", "useCellularNetwork fail after maxRetry " + retryCount);
            callback.onError(104005, "gw url token empty");
            reportOneClickResult(fetchTokenErrorCode, 0);
            return;
        }
        // The first attempt is already reported by fetchGwTokens, so only retries report a new
        // request here.
        if (retryCount > 0) {
            reportOneClickRequest(retryCount);
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        final ConnectivityManager connectivityManager = (ConnectivityManager)com.tencent.ysdk.shell.framework.SdkContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest request = builder.build();
        // Start point for the network-switch durations logged in onUnavailable and onAvailable.
        final long startTime = System.currentTimeMillis();
        Logger2.error("YSDK.GetGwTokenRequest", "useCellularNetwork curUseCellularNetworkTimeStamp= " + startTime); //统计流量切换开始时间

        // Watchdog: if no network callback cancels message 88564 within 1000 ms, the request is
        // dropped and 104004 is reported. The watchdog and onAvailable run on different threads;
        // whichever sets settled first goes on, so the caller gets one outcome.
        final AtomicBoolean settled = new AtomicBoolean(false);
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 88564 && settled.compareAndSet(false, true)) {
                    if (connectivityManager != null) {
                        // Uses the field rather than a local, which works because requestNetwork
                        // assigns networkCallback before the watchdog message is sent.
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                    callback.onError(104004, "cellular network unavailable"); //申请cellular网络超时1s
                    reportOneClickResult(-4, 0);
                }
            }
        };
        connectivityManager.requestNetwork(request, networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onUnavailable() {
                super.onUnavailable();
                handler.removeMessages(88564);
                long curTimeStamp = System.currentTimeMillis();
                // Milliseconds converted to seconds, for example 350 ms elapsed gives 0.35.
                double changeTime = (curTimeStamp - startTime) / 1000.0;
                Logger2.error("YSDK.GetGwTokenRequest", "onUnavailable curTimeStamp= " + curTimeStamp + " , changeTime= " + changeTime); //统计流量切换失败时间
                callback.onError(104004, "cellular network unavailable");
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(this);
                }
                reportOneClickResult(-5, 0);
            }

            @Override
            public void onAvailable(final Network network) {
                super.onAvailable(network);
                // Removes the watchdog before claiming settled. If the watchdog already claimed
                // it, this returns without sending any requests.
                handler.removeMessages(88564);
                if (!settled.compareAndSet(false, true)) {
                    return;
                }
                final long curTimeStamp = System.currentTimeMillis();
                double changeTime = (curTimeStamp - startTime) / 1000.0;
                Logger2.error("YSDK.GetGwTokenRequest", "onAvailable curTimeStamp= " + curTimeStamp + " , changeTime= " + changeTime); //统计流量切换成功时间
                Logger2.debug("YSDK.GetGwTokenRequest", "onAvailable");
                // Worker threads add tokens concurrently, hence a thread-safe list.
                final List<String> tokens = new CopyOnWriteArrayList<>();
                // One count per gateway. Every task counts down exactly once, with or without a
                // token, so the latch reaches zero when all gateways have answered.
                final CountDownLatch latch = new CountDownLatch(gwUrls.size());
                Logger2.debug("YSDK.GetGwTokenRequest", "gwUrlSize= " + gwUrls.size());
                // A retry delays each request by 200 ms and cuts the per-hop timeout to 2000 ms.
                // The first attempt starts immediately with 5000 ms.
                int retryTimeMs = retryCount > 0 ? 200 : 0;
                final int timeOutMs = retryCount > 0 ? 2000 : 5000;
                Logger2.debug("YSDK.GetGwTokenRequest", "retryWaitTimeMs= " + retryTimeMs);

                // All gateways are queried in parallel over the same cellular Network.
                for (final PhoneGateway gateway : gwUrls) {
                    TaskExecutor.getInstance().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GwTokenResult gwTokenResult = requestGwTokenFollowRedirect(timeOutMs, gateway, network);
                            Logger2.debug("YSDK.GetGwTokenRequest", "gwTokenResult= " + gwTokenResult.toString());

                            if (!TextUtils.isEmpty(gwTokenResult.result)) {
                                Logger2.debug("YSDK.GetGwTokenRequest", "");
                                tokens.add(gwTokenResult.result);
                            }
                            latch.countDown();

                        }
                    }, retryTimeMs);
                }
                boolean isException = false;
                try {
                    // Waits at most 6000 ms and ignores whether the count reached zero. Tokens
                    // collected by then are used, even if slower gateways, for example a 5000 ms
                    // hop followed by a redirect, are still running.
                    latch.await(6000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Only an interrupted wait lands here, and it forces the retry path even if
                    // tokens were collected.
                    isException = true;
                    Logger2.debug("YSDK.GetGwTokenRequest", "gwUrl countDownLatch fail " + e.getMessage());
                }
                Logger2.debug("YSDK.GetGwTokenRequest", "useCellularNetwork finish");
                // Releases this network request before retrying. The retry registers a new request
                // and replaces the networkCallback field.
                if (tokens.isEmpty() || isException) {
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                    useCellularNetwork(retryCount + 1, -1, gwUrls);
                } else {
                    Logger2.debug("YSDK.GetGwTokenRequest", "tokenListSize= " + tokens.size());
                    String tokenListObj = toJsonArrayString(tokens);
                    callback.onSuccess(tokenListObj);
                    // Cost is measured from network availability, not from the fetchGwTokens call.
                    double costTimeSeconds = (System.currentTimeMillis() - curTimeStamp) / 1000.0;
                    reportOneClickResult(1, costTimeSeconds);
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                }
            }
        });
        // Posted only after requestNetwork registers, so the 1000 ms limit covers just the wait
        // for a cellular network.
        Message message = Message.obtain();
        message.what = 88564;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Seconds since markStartTime on the same gateway, for example 1500 ms elapsed logs 1.5s.
     */
    private void logRequestTime(PhoneGateway gateway) {
        double requestTime = (System.currentTimeMillis() - gateway.getStartTime()) / 1000.0;
        Logger2.info("YSDK.GetGwTokenRequest", "requestTime= " + requestTime + "s");

    }

    /**
     * Entry point: reports attempt 0 and stores the callback before any path that reads it. The
     * callback may fire on the caller's thread for an empty list, on the main thread for the
     * watchdog, or on the network callback thread.
     */
    @SuppressLint("NewApi")
    public void fetchGwTokens(@NonNull List<PhoneGateway> urlList, @NonNull GwTokenCallback callback) {
        reportOneClickRequest(0);
        this.callback = callback;
        requestGwTokenList(urlList);
    }

    /**
     * onSuccess receives the JSON array of token strings. onError receives 104003 for an empty
     * list, 104004 when no cellular network is obtained, or 104005 when no token arrives after the
     * retry.
     */
    public interface GwTokenCallback {
        void onSuccess(String tokens);

        void onError(int errorCode, String errorMsg);
    }
}
