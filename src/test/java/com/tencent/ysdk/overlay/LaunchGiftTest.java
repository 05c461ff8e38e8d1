/*
 * Checks that a launch gift is found only when the game activity is started with the app store as
 * referrer, and that the gift's page opens. A plain launch answers false, a launch whose intent
 * carries EXTRA_REFERRER answers true, and the registered listener hears both answers in that
 * order. Setting the game UID before showing the gift puts it into the single page URL that is
 * loaded.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchGiftTest {
    @Test
    public void launchFromTheAppStoreHasAGiftWhosePageOpens() {
        AppHost.start();
        AppHost.launchAgreed();
        ILaunchGiftApi gift = YSDKApi.getLaunchGiftApiInstance();
        List<Boolean> results = new ArrayList<>();
        gift.regOnLaunchGiftListener(results::add);

        Activity plain = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The first activity's intent has no referrer extra, so no gift is found.
        assertFalse(gift.checkLaunchGift());

        Intent fromStore = new Intent(Intent.ACTION_MAIN)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.tencent.android.qqdownloader"));
        Activity game = Robolectric.buildActivity(AppActivity.class, fromStore).setup().get();
        assertTrue(gift.checkLaunchGift());
        assertEquals(List.of(false, true), results);

        gift.setGameUID("player-42");
        gift.showLaunchGiftView();
        AppHost.idle(500);
        List<String> urls = Screen.loadedUrls(game);
        // The URL list is the failure message, so a wrong count shows what was actually loaded.
        assertEquals(urls.toString(), 1, urls.size());
        assertTrue(urls.get(0), urls.get(0).startsWith("http://127.0.0.1:18765/gift/launch_gift.html"));
        assertTrue(urls.get(0), urls.get(0).contains("game_uid=player-42"));
    }
}
