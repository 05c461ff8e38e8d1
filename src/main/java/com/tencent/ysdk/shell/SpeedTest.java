/*
 * Measures network quality by pinging hosts and reports the averaged time, loss rate and
 * high-delay rate through a ProgressCallback. startTest builds a CompositeSpeedTest with one
 * PingTask per host and runs them all on one shared two-thread scheduler. Each PingTask repeats
 * single pings at a fixed interval and reports each result, and the composite averages those
 * reports and finishes once every task has. Only one test is tracked in currentTest, so a new one
 * is refused while it runs. Separate static helpers classify the active network, read signal
 * strength and ask an external provider about acceleration support.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeedTest
{
    /**
     * Runs several tasks on one shared scheduler and merges their callbacks into running averages;
     * onFinished on the outer callback fires once every child has finished.
     */
    public static class CompositeSpeedTest
        implements SpeedTestTask
    {

        /**
         * Child errors are passed on unchanged and do not add to finishedCount.
         */
        private synchronized void onError(Exception exception)
        {
            ProgressCallback callback = listener;
            if (callback != null)
            {
                callback.onError(exception);
            }
        }

        private synchronized void onProgress(float pingTime, int progress)
        {
            // Running mean over every progress report from all children: new = (old × n + x) / (n
            // + 1). For example, an average of 40 over 2 reports plus a new 70 gives (80 + 70) / 3
            // = 50.
            avgProgressTime = (avgProgressTime * progressCount.get() + pingTime) / (progressCount.get() + 1);
            progressCount.addAndGet(1);
            // Progress is passed on only when it beats the highest value seen so far, so the outer
            // percentages only rise. With several children, only the first to reach a value is
            // reported, and the time passed is the overall average, not that child's ping.
            if (maxProgress < progress)
            {
                maxProgress = progress;
                ProgressCallback callback = listener;
                if (callback != null)
                {
                    callback.onProgress(avgProgressTime, progress);
                }
            }
        }

        private synchronized void onTestFinished(float pingTime, float lossRate, float highDelayRate)
        {
            // Each child's finish counts equally, whatever its ping count. For example, children
            // finishing at 30 ms and 50 ms average to 40 ms.
            avgPingTime = (avgPingTime * finishedCount.get() + pingTime) / (finishedCount.get() + 1);
            avgLossRate = (avgLossRate * finishedCount.get() + lossRate) / (finishedCount.get() + 1);
            avgHighDelayRate = (avgHighDelayRate * finishedCount.get() + highDelayRate) / (finishedCount.get() + 1);
            finishedCount.addAndGet(1);
            // The outer onFinished fires once the finish count reaches the number of added tasks,
            // and the elapsed time since start is then logged.
            if (finishedCount.get() >= tests.size())
            {
                ProgressCallback callback = listener;
                if (callback != null)
                {
                    callback.onFinished(avgPingTime, avgLossRate, avgHighDelayRate);
                }
                SpeedLogger.info("cost " + (System.currentTimeMillis() - startTimeMillis) + "ms");
            }
        }

        /**
         * Tasks must be added before start. The list is a plain ArrayList that start and the
         * callbacks read.
         */
        public void addTest(SpeedTestTask task)
        {
            tests.add(task);
        }

        @Override
        public boolean isRunning()
        {
            for (SpeedTestTask task : (List<SpeedTestTask>) tests)
            {
                if (task.isRunning())
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setExecutor(ScheduledExecutorService executor)
        {
            scheduler = executor;
        }

        @Override
        public void start(Context context, final ProgressCallback cb)
        {
            // Without an executor, the error goes straight to the given callback and the listener
            // is left unset.
            if (scheduler == null)
            {
                if (cb != null)
                {
                    cb.onError(new IllegalAccessException("no executor"));
                }
                return;
            }
            // The listener and start time are set before any child starts, because a child can
            // call back from a pool thread right away.
            listener = cb;
            startTimeMillis = System.currentTimeMillis();
            for (SpeedTestTask task : (List<SpeedTestTask>) tests)
            {
                task.setExecutor(scheduler);
                // Each child gets an adapter that feeds the synchronized aggregation methods,
                // which keeps the averages consistent across pool threads.
                task.start(context, new ProgressCallback() {

                    @Override
                    public void onFinished(float pingTime, float lossRate, float highDelayRate)
                    {
                        CompositeSpeedTest.this.onTestFinished(pingTime, lossRate, highDelayRate);
                    }

                    @Override
                    public void onProgress(float pingTime, int progress)
                    {
                        CompositeSpeedTest.this.onProgress(pingTime, progress);
                    }

                    @Override
                    public void onError(Exception exception)
                    {
                        CompositeSpeedTest.this.onError(exception);
                    }
                });
            }
        }

        @Override
        public void stop()
        {
            // Only running children are stopped. A stopped PingTask drops its listener, so none of
            // its later results reach the composite.
            for (SpeedTestTask task : (List<SpeedTestTask>) tests)
            {
                if (task.isRunning())
                {
                    task.stop();
                }
            }
        }

        private float avgHighDelayRate;
        private float avgLossRate;
        private float avgPingTime;
        private float avgProgressTime;
        private final AtomicInteger finishedCount = new AtomicInteger();
        private ProgressCallback listener;
        private int maxProgress;
        private final AtomicInteger progressCount = new AtomicInteger();
        private ScheduledExecutorService scheduler;
        private long startTimeMillis;
        private final List tests = new ArrayList<>();
    }

    /**
     * Pings one host pingCount times, one packet per run. It reschedules itself intervalMs apart
     * on the shared scheduler until every result is in or it is stopped.
     */
    public static class PingTask
        implements SpeedTestTask
    {

        /**
         * Synchronized so the count is read under the same lock that onPingResult uses to update
         * it.
         */
        private synchronized boolean hasRemainingPings()
        {
            return completedCount < pingCount;
        }

        private synchronized void onFailure(Exception exception)
        {
            ProgressCallback callback = listener;
            if (callback != null)
            {
                callback.onError(exception);
            }
        }

        /**
         * Called once per ping (one with no reply gives a time above lossThreshold); counts and
         * sums feed the final rates once completedCount reaches pingCount.
         */
        private synchronized void onPingResult(float pingTime)
        {
            completedCount++;
            totalPingTime += pingTime;
            if (pingTime > lossThreshold)
            {
                lossCount++;
            }
            if (pingTime > highDelayThreshold)
            {
                highDelayCount++;
            }
            // Integer percentage of pings done, so 7 of 20 gives 35.
            int progress = completedCount * 100 / pingCount;
            SpeedLogger.info("Ping " + host + " Reach, pingTime=" + pingTime + ", progress=" + progress);
            ProgressCallback callback = listener;
            if (callback != null)
            {
                callback.onProgress(pingTime, progress);
            }
            if (completedCount >= pingCount)
            {
                // running is cleared before onFinished, so the task already reports itself stopped
                // when the callback runs.
                running = false;
                float avgTime = totalPingTime / pingCount;
                // Rates are percentages of pingCount, so 3 lost out of 20 gives 15.0. A lost
                // ping's time is above both thresholds, so it also counts as high delay and is
                // included in the average.
                float highDelayRate = (float)(highDelayCount * 100) / pingCount;
                float lossRate = (float)(lossCount * 100) / pingCount;
                SpeedLogger.info("Ping " + host + " Finished, avgTimes=" + avgTime + ", highDelayRate=" + highDelayRate
                        + ", lossRate=" + lossRate);
                ProgressCallback finishCallback = listener;
                if (finishCallback != null)
                {
                    finishCallback.onFinished(avgTime, lossRate, highDelayRate);
                }
            }
        }

        /**
         * The ping tool's output for one packet. A host:port target, or a device without the tool,
         * is timed by a TCP connect instead, answered in the tool's "time=... ms" form (a failed
         * connect counts as lost).
         */
        private InputStream openPing(String target) throws java.io.IOException
        {
            // The last colon splits host from port. A target without a colon uses the system ping,
            // and falls back to a connect on port 80 only if launching the tool fails. "host:8080"
            // always uses a connect to port 8080.
            int colon = target.lastIndexOf(':');
            if (colon < 0)
            {
                try
                {
                    return Runtime.getRuntime().exec("ping -c 1 -w 2 " + target).getInputStream();
                }
                catch (java.io.IOException e)
                {
                    SpeedLogger.debug("no ping tool, timing a connect: " + e);
                }
            }
            String name = colon < 0 ? target : target.substring(0, colon);
            // A non-numeric port throws NumberFormatException, which the task's run method catches
            // and reports as an error.
            int port = colon < 0 ? 80 : Integer.parseInt(target.substring(colon + 1));
            long start = System.nanoTime();
            float ms;
            try (java.net.Socket socket = new java.net.Socket())
            {
                socket.connect(new java.net.InetSocketAddress(name, port), 2000);
                // Converts elapsed nanoseconds to milliseconds, so 45,000,000 ns gives 45.0.
                ms = (System.nanoTime() - start) / 1000000F;
            }
            catch (java.io.IOException e)
            {
                // A failed connect gets a time just over lossThreshold, which onPingResult counts
                // as lost.
                ms = lossThreshold + 1;
            }
            return new java.io.ByteArrayInputStream(("time=" + ms + " ms\n").getBytes("UTF-8"));
        }

        /**
         * Reads the number between "time=" and the next "ms", so "... time=23.4 ms" gives 23.4. A
         * missing "ms" or an unparsable number returns 0, which counts as a fast reply.
         */
        private float parsePingTime(String line)
        {
            int timeIndex = line.indexOf("time=");
            int msIndex = line.indexOf("ms", timeIndex);
            int start = timeIndex + 5;
            try
            {
                return Float.parseFloat(line.substring(start, msIndex));
            }
            catch (Exception e)
            {
                return 0.0F;
            }
        }

        private boolean isNetworkAvailable(Context context)
        {
            // True for every network type except 0, which getNetworkType returns both for no
            // network and on errors.
            return getNetworkType(context) != 0;
        }

        @Override
        public boolean isRunning()
        {
            return running;
        }

        @Override
        public void setExecutor(ScheduledExecutorService executor)
        {
            scheduler = executor;
        }

        @Override
        public void start(final Context context, ProgressCallback cb)
        {
            // The failure goes to the listener left from an earlier start, if any, not to cb,
            // which is stored only after this check.
            ExecutorService executor = scheduler;
            if (executor == null)
            {
                onFailure(new IllegalAccessException("no executor"));
                return;
            }
            listener = cb;
            running = true;
            // The first run is submitted at once. Each run does one ping and then, while pings
            // remain and stop has not been called, schedules itself again intervalMs later.
            executor.submit(new Runnable() {

                @Override
                public void run()
                {
                    try
                    {
                        // The network is checked before every ping, so losing it mid-test ends the
                        // task with an error and no onFinished.
                        if (!isNetworkAvailable(context))
                        {
                            running = false;
                            onFailure(new IllegalAccessException("no network"));
                            return;
                        }
                        SpeedLogger.info("start ping: " + host);
                        // One packet with a 2 second deadline; a ping with no time line (no reply)
                        // counts as lost.
                        InputStream inputStream = openPing(host);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        // Reads lines until the first one with a time. Output that ends without
                        // one counts as a single lost ping.
                        while (true)
                        {
                            String line = reader.readLine();
                            if (line == null)
                            {
                                onPingResult(lossThreshold + 1);
                                break;
                            }
                            SpeedLogger.debug("Return ============" + line);
                            if (line.contains("time="))
                            {
                                onPingResult(parsePingTime(line));
                                break;
                            }
                        }
                        // stop() sets stopped, which ends the chain at this check. A run already
                        // scheduled still pings once, but with the listener cleared nothing is
                        // reported.
                        if (hasRemainingPings() && !stopped)
                        {
                            scheduler.schedule(this, intervalMs, TimeUnit.MILLISECONDS);
                        }
                    }
                    catch (Exception e)
                    {
                        SpeedLogger.debug("Fail ============" + e);
                        // The error is reported before stop() clears the listener.
                        onFailure(e);
                        stop();
                    }
                }
            });
        }

        @Override
        public void stop()
        {
            // The listener is cleared so that a run still in flight reports nothing.
            stopped = true;
            running = false;
            listener = null;
        }

        /**
         * Counters shared between pool threads. They are updated only inside the synchronized
         * onPingResult.
         */
        volatile int completedCount;
        private final String host;
        volatile int highDelayCount;
        private ProgressCallback listener;
        volatile int lossCount;
        private final int pingCount;
        boolean running;
        boolean stopped;
        ScheduledExecutorService scheduler;
        private final int intervalMs;
        volatile float totalPingTime;

        PingTask(String host, int pingCount, int intervalMs)
        {
            this.host = host;
            this.pingCount = pingCount;
            this.intervalMs = intervalMs;
        }
    }

    /**
     * The lifecycle every test follows: setExecutor must come before start, and stop may be called
     * at any time.
     */
    public static interface SpeedTestTask
    {

        public abstract boolean isRunning();

        public abstract void setExecutor(ScheduledExecutorService executor);

        public abstract void start(Context context, ProgressCallback callback);

        public abstract void stop();
    }

    // 0: no network, 1: wifi, 2: 2G, 3: 3G, 4: 4G, 5: 5G, 6: other mobile
    private static int getNetworkType(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return 0;
        }
        try
        {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Wi-Fi wins when it is connected or connecting. Otherwise a connected or connecting
            // mobile network is classed by the active network's subtype, and anything else falls
            // through to 0.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
            {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null)
                {
                    NetworkInfo.State state = wifiNetworkInfo.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING))
                    {
                        return 1;
                    }
                }
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetworkInfo != null)
                {
                    NetworkInfo.State state = mobileNetworkInfo.getState();
                    String subtypeName = mobileNetworkInfo.getSubtypeName();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING))
                    {
                        switch (activeNetworkInfo.getSubtype())
                        {
                        // Subtypes not listed below are classed by name: the three 3G standard
                        // names give 3, and any other name gives 6.
                        default:
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000"))
                            {
                                return 3;
                            } else
                            {
                                return 6;
                            }

                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;

                        case TelephonyManager.NETWORK_TYPE_NR:
                            return 5;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;
                        }
                    }
                }
            } else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when neither Wi-Fi nor mobile is connected or connecting, and after any
        // exception.
        return 0;
    }

    /**
     * Maps the RSSI into five buckets, 0 to 4, then shifts them to 1 to 5 so that 0 stays free to
     * mean no connection info.
     */
    private static int getWifiSignalLevel(Context context)
    {
        WifiInfo connectionInfo = ((WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (connectionInfo != null)
        {
            return WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5) + 1;
        } else
        {
            return 0;
        }
    }

    /**
     * Asks an external content provider, and any exception, including a call that returns nothing,
     * yields false.
     */
    public static boolean isSpeedAccRunning(Context context)
    {
        try
        {
            return context.getContentResolver().call(Uri.parse("content://com.tencent.assistant.sdk.SDKSupportProvider"), "isSpeedAccRunning", null, null).getBoolean("result");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If the provider call fails, support is decided by whether another installed package's
     * version code reaches a fixed minimum. A missing package means unsupported.
     */
    public static boolean isSpeedAccSupported(Context context)
    {
        try
        {
            return context.getContentResolver().call(Uri.parse("content://com.tencent.assistant.sdk.SDKSupportProvider"), "isSpeedAccSupport", null, null).getBoolean("result");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            try
            {
                return context.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0).versionCode >= 8381130;
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException)
            {
                nameNotFoundException.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isTestRunning()
    {
        SpeedTestTask test = currentTest;
        return test != null && test.isRunning();
    }

    /**
     * Replies at once with (0, 0) for no network and (1, a Wi-Fi level from 1 to 5) for Wi-Fi. For
     * mobile it registers a one-shot listener that reports the network type with the system level,
     * or a fixed 4 below API 23.
     */
    public static void requestSignalStrength(Context context, final SignalStrengthListener listener)
    {
        final int networkType = getNetworkType(context);
        if (networkType == 0)
        {
            if (listener != null)
            {
                listener.onSignalStrength(0, 0);
            }
            return;
        }
        if (networkType == 1)
        {
            if (listener != null)
            {
                listener.onSignalStrength(1, getWifiSignalLevel(context));
            }
            return;
        } else
        {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The mobile reply arrives asynchronously through this listener, after the method has
            // returned.
            telephonyManager.listen(new PhoneStateListener() {

                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength)
                {
                    super.onSignalStrengthsChanged(signalStrength);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (listener != null)
                        {
                            SpeedLogger.debug("onSignalStrengthsChanged");
                            listener.onSignalStrength(networkType, signalStrength.getLevel());
                        }
                    } else
                    if (listener != null)
                    {
                        listener.onSignalStrength(networkType, 4);
                    }
                    // The listener unregisters itself after the first callback, so each request
                    // gives exactly one answer.
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            return;
        }
    }

    /**
     * The default test sends 20 pings per host, 200 ms apart.
     */
    public static boolean startDefaultTest(Context context, ProgressCallback callback)
    {
        return startTest(context, 20, 200, callback);
    }

    /**
     * Only one test runs at a time; returns false without starting when the current one is still
     * running. All tests share one two-thread pool.
     */
    public static boolean startTest(Context context, int pingCount, int intervalMs, ProgressCallback callback)
    {
        if (isTestRunning())
        {
            SpeedLogger.debug("Speed Test is Running, Return");
            return false;
        }
        CompositeSpeedTest compositeSpeedTest = new CompositeSpeedTest();
        compositeSpeedTest.setExecutor(pool);
        // ysdkconf.ini YSDK_SPEED_TEST_HOSTS (comma-separated host or host:port) replaces the built-in hosts.
        String configured = SwitchConfig.getString("YSDK_SPEED_TEST_HOSTS", "");
        // An empty or blank setting keeps the built-in hosts. Otherwise the trimmed value is split
        // on commas and the spaces around them, so " hostA , hostB:8080 " gives hostA and
        // hostB:8080.
        String[] hosts = configured == null || configured.trim().isEmpty() ? testHosts : configured.trim().split("\\s*,\\s*");
        for (String host : hosts)
        {
            compositeSpeedTest.addTest(new PingTask(host, pingCount, intervalMs));
        }

        // currentTest is set before start so that isTestRunning sees it. Once its tasks finish it
        // stays set but reports not running, which lets a new test start.
        currentTest = compositeSpeedTest;
        compositeSpeedTest.start(context, callback);
        return true;
    }

    public static void stopTest()
    {
        // Stops the children and forgets the test, so the next startTest is allowed straight away.
        SpeedTestTask test = currentTest;
        if (test != null)
        {
            test.stop();
            currentTest = null;
        }
    }

    private static SpeedTestTask currentTest;
    /**
     * Two threads shared by every task of every test. A ping can block for up to about 2 seconds,
     * so tasks beyond two wait for a free thread.
     */
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);
    /**
     * Milliseconds above which a ping counts as high delay.
     */
    private static float highDelayThreshold = 150F;
    /**
     * Milliseconds above which a ping counts as lost; unanswered pings are recorded as this value
     * plus one.
     */
    private static float lossThreshold = 1000F;
    private static String testHosts[] = {
        "www.baidu.com", "www.qq.com"
    };

}
