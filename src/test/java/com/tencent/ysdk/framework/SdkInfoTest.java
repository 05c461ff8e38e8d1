/*
 * Checks YSDKApi's information calls after start-up and the agreement launch. The version matches
 * SdkContext, the channel id is "00000000", the register channel, QImei, QImei36 and OAID are
 * empty, the model is Build.MODEL, and the debug and cloud flags are false. It then installs a
 * package through Robolectric's package manager shadow to turn ePlatform.WX from not installed to
 * installed with that versionName. Last, it switches the shadow external storage state to show
 * that isExternalStorageAvailable follows it.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    @Test
    public void informationCallsAnswerFromDeviceConfigAndStandIns() {
        AppHost.start();
        // launchAgreed brings the SDK up, so the getters below read an initialised SdkContext.
        AppHost.launchAgreed();
        assertEquals(SdkContext.getInstance().getSdkVersion(), YSDKApi.getVersion());
        assertEquals("00000000", YSDKApi.getChannelId());
        assertEquals("", YSDKApi.getRegisterChannelId());
        assertEquals("", YSDKApi.getQImei());
        assertEquals("", YSDKApi.getQImei36());
        assertEquals("", YSDKApi.getOAID());
        assertEquals(Build.MODEL, YSDKApi.getDeviceModel());
        assertFalse(YSDKApi.isDebugVersion());
        assertFalse(YSDKApi.isCloudEnv());

        // Before any install, no package is known for ePlatform.WX, and the version comes back as
        // "" rather than null.
        assertFalse(YSDKApi.isPlatformInstalled(ePlatform.WX));
        assertEquals("", YSDKApi.getPlatformAppVersion(ePlatform.WX));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "8.0.50";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        assertTrue(YSDKApi.isPlatformInstalled(ePlatform.WX));
        assertEquals("8.0.50", YSDKApi.getPlatformAppVersion(ePlatform.WX));
        // Installing the WX package leaves ePlatform.QQ not installed, so the check is made for
        // each platform separately.
        assertFalse(YSDKApi.isPlatformInstalled(ePlatform.QQ));

        // Mounted counts as available and removed does not; because the state is switched between
        // the two calls, the result is read afresh each time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(YSDKApi.isExternalStorageAvailable(RuntimeEnvironment.getApplication()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(YSDKApi.isExternalStorageAvailable(RuntimeEnvironment.getApplication()));
    }
}
