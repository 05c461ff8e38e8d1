/*
 * Checks that the hot update after a login downloads an offered plugin only when its bytes match
 * the rule's MD5. The server holds the plugin bytes and one rule per app id pointing at its local
 * url. The first rule names the MD5 of other bytes, so the download fails with a DownloadFailed
 * step and nothing is recorded. The second names the right MD5, and getDownloadedPluginInfo then
 * gives version 7, that MD5 and a file with exactly those bytes.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.login.LoginSteps;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import localserver.ReportRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hot update after a login offers a plugin: a file that is not the one the rule's MD5 names is
 * not taken; the right one is downloaded and getDownloadedPluginInfo answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadApiTest {
    private static final String APP_ID = "1106000001";

    private static String md5(byte[] bytes) throws Exception {
        // Lowercase hex of the digest. Sign 1 keeps the BigInteger positive, and %032x restores
        // leading zeros it would drop, so the result is always 32 characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * One rule whose minimum and maximum host versions both equal this SDK's host version, with a
     * download url on the local server's port.
     */
    private static JSONArray rule(String md5) throws Exception {
        int host = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
        return new JSONArray().put(new JSONObject().put("plugin_version", 7).put("md5", md5)
                .put("download_url", "http://127.0.0.1:" + YsdkServer.PORT + "/plugin/ysdk-7.apk")
                .put("min_host_version", host).put("max_host_version", host).put("random_delay", 0));
    }

    @Test
    public void theOfferedPluginIsDownloadedWhenItsMd5Matches() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        IPluginDownloadApi api = YSDKApi.getPluginDownloadApi();
        Context app = RuntimeEnvironment.getApplication();
        // Before any login nothing has been downloaded, so the lookup gives null.
        assertNull(api.getDownloadedPluginInfo(app));
        byte[] plugin = "plugin 7 classes and resources".getBytes(StandardCharsets.UTF_8);
        // The file name must match the last segment of the rule's download url.
        ReportRoutes.PLUGIN_FILES.put("ysdk-7.apk", plugin);

        ReportRoutes.PLUGIN_RULES.put(APP_ID, rule(md5("another build".getBytes(StandardCharsets.UTF_8))));
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        // Waits for a YSDK_PLUGIN_DOWNLOAD event whose step is DownloadFailed.
        assertNotNull(StatEvents.await(server, "YSDK_PLUGIN_DOWNLOAD", p -> "DownloadFailed".equals(p.optString("step"))));
        assertNull(api.getDownloadedPluginInfo(app));

        ReportRoutes.PLUGIN_RULES.put(APP_ID, rule(md5(plugin)));
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        // The download runs asynchronously, so the info is polled until it appears.
        assertTrue(AppHost.await(() -> api.getDownloadedPluginInfo(app) != null));
        PluginFileInfo info = api.getDownloadedPluginInfo(app);
        assertEquals(7, info.getVersionCode());
        assertEquals(md5(plugin), info.getPluginMd5());
        // The file at the recorded path must hold exactly the served bytes.
        assertArrayEquals(plugin, Files.readAllBytes(Paths.get(info.getFilePath())));
    }
}
