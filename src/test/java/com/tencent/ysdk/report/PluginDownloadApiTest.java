package com.tencent.ysdk.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadApiTest {
    @Test
    public void noPluginOfferedMeansNoDownloadedPlugin() {
        AppHost.start();
        AppHost.launchAgreed();
        IPluginDownloadApi api = YSDKApi.getPluginDownloadApi();
        assertNotNull(api);
        assertNull(api.getDownloadedPluginInfo(RuntimeEnvironment.getApplication()));
    }
}
