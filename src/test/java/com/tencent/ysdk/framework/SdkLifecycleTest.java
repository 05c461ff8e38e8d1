/*
 * Shows that lifecycle calls made on YSDKApi before the privacy agreement only record the
 * activity, and that after launchAgreed they reach the SDK's managers in call order. Both checks
 * read Robolectric's ShadowLog. sdkLog collects the messages whose tag starts with "YSDK" and then
 * clears the log, so each call returns only what came after the previous one. assertInOrder checks
 * that the expected prefixes appear in sequence.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;
import main.org.cocos2dx.javascript.privacy.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {
    /** The SDK's log lines since the last call, oldest first: its managers log what reaches them. */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("YSDK")) {
                lines.add(item.msg);
            }
        }
        // Clearing here lets a bare sdkLog() call throw away earlier output, which the test does
        // before each phase.
        ShadowLog.clear();
        return lines;
    }

    /**
     * The scan never restarts, so each prefix must come after the one before, with other lines
     * allowed in between; e.g. [a, x, b] passes for a, b but fails for b, a, because the search
     * for a starts at b. at is not advanced after a match, so one line could satisfy two
     * consecutive prefixes that it both starts with.
     */
    private static void assertInOrder(List<String> log, String... prefixes) {
        int at = 0;
        for (String prefix : prefixes) {
            while (at < log.size() && !log.get(at).startsWith(prefix)) {
                at++;
            }
            assertTrue(prefix + " in " + log, at < log.size());
        }
    }

    @Test
    public void lifecycleCallsReachManagersOnlyOnceStarted() {
        AppHost.start();
        // get() without create() builds the activity without running its own lifecycle, so only
        // the YSDKApi calls below act on it.
        Activity early = Robolectric.buildActivity(DialogActivity.class).get();
        sdkLog();
        YSDKApi.onCreate(early);
        YSDKApi.onResume(early);
        YSDKApi.onPause(early);
        YSDKApi.onDestroy(early);
        YSDKApi.onActivityResult(1, 0, new Intent());
        // Before consent the SDK still records the activity it is given, while isInitialized stays
        // false.
        assertSame(early, SdkContext.getInstance().getActivity());
        assertFalse(SdkContext.getInstance().isInitialized());
        List<String> before = sdkLog();
        // Other YSDK lines may appear before consent, but none of the managers' lifecycle messages
        // may.
        assertFalse(before.toString(), before.stream().anyMatch(l -> l.startsWith("onResume:") || l.startsWith("onPause:")
                || l.startsWith("YSDK onDestroy") || l.startsWith("QQLogin onActivityResult")));

        AppHost.launchAgreed();
        Activity game = Robolectric.buildActivity(AppActivity.class).create().get();
        YSDKApi.setMainActivity(AppActivity.class.getName());
        // Once AppActivity's class name is set, isMainActivity accepts the created game instance.
        assertTrue(SdkContext.getInstance().isMainActivity(game));
        // Throws away the lines logged while the game activity was created, so the order check
        // sees only the calls below.
        sdkLog();
        YSDKApi.onCreate(game);
        YSDKApi.onResume(game);
        assertSame(game, SdkContext.getInstance().getActivity());
        YSDKApi.onActivityResult(1, 0, new Intent());
        YSDKApi.onPause(game);
        YSDKApi.onDestroy(game);
        assertInOrder(sdkLog(), "onCreate start", "onResume:", "onResume login type", "onActivityResult",
                "QQLogin onActivityResult", "onPause:", "YSDK onDestroy:");
    }
}
