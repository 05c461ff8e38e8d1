/*
 * Tests the game activity's bottom native express ad against the local ad SDK, whose loads answer
 * on the main looper with views that render a title and a close button. startGame replays a
 * returning user's launch through entry screen and splash, and shownAds finds the ads in the
 * content's single-child containers. AdConfig.biddingEnabled is static and outlives a test, so it
 * is reset to true after each one. The last test checks that AutoLoadActivity loads only when its
 * intent asks.
 */
package n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;
import main.org.cocos2dx.javascript.ad.AdConfig;
import main.org.cocos2dx.javascript.ad.SplashActivity;
import main.org.cocos2dx.javascript.privacy.DialogActivity;
import o.AppInfoUtil;
import o.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressAdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() {
        AppHost.start();
    }

    @After
    public void restoreBidding() {
        // Without this reset a test that turns bidding off would change the price seen by the
        // tests run after it.
        AdConfig.biddingEnabled = true;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A returning user's launch: entry screen, splash, then the game activity. */
    private AppActivity startGame() {
        // Marks the current version as already agreed so the entry screen skips the dialog and the
        // SDK starts.
        SharedPrefsHelper.put(app, "sp_version_code", AppInfoUtil.getVersionCode(app));
        SharedPrefsHelper.put(app, "sp_privacy", true);
        Activity entry = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Covers the entry screen's pause before it starts the splash; the splash below needs the
        // same.
        idle(1000);
        Intent splash = shadowOf(entry).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        idle(1000);
        Intent game = shadowOf(splashActivity).getNextStartedActivity();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        // loadAD posts its answer to the main looper, so this runs the load and render before the
        // ads are inspected.
        idle(0);
        return activity;
    }

    /** The ad views shown in the activity's content, in the order their containers were added. */
    private static List<NativeExpressADView> shownAds(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<NativeExpressADView> ads = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only a container holding exactly one ad counts, so a container emptied by closing
            // its ad is skipped.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 1
                    && ((ViewGroup) child).getChildAt(0) instanceof NativeExpressADView) {
                ads.add((NativeExpressADView) ((ViewGroup) child).getChildAt(0));
            }
        }
        return ads;
    }

    @Test
    public void gameActivityShowsBottomAdInItsContainer() {
        AppActivity activity = startGame();
        List<NativeExpressADView> ads = shownAds(activity);
        assertEquals(1, ads.size());
        // An unrendered ad view has no children; two means render() added the title and then the
        // close button.
        assertEquals(2, ads.get(0).getChildCount()); // rendered: its title and close button
        View container = (View) ads.get(0).getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void biddingPriceIsSetOnlyWhenBiddingIsOn() {
        // With bidding on the game sets a price of 300; with it off setBidECPM is never called and
        // the view keeps its -1 default.
        assertEquals(300, shownAds(startGame()).get(0).getBidECPM());
        AdConfig.biddingEnabled = false;
        // A second startGame builds a new game activity in the same test, so its ad is loaded with
        // bidding off.
        assertEquals(-1, shownAds(startGame()).get(0).getBidECPM());
    }

    @Test
    public void closingEmptiesContainerAndLoadsNextAd() {
        AppActivity activity = startGame();
        NativeExpressADView first = shownAds(activity).get(0);
        ViewGroup firstContainer = (ViewGroup) first.getParent();
        // render() adds the close button after the title, so it is child 1.
        View close = first.getChildAt(1);
        close.performClick();
        assertEquals(0, firstContainer.getChildCount());
        assertEquals(View.GONE, firstContainer.getVisibility());
        // The next ad's load is answered on the main looper, so it appears only after this runs.
        idle(0);
        List<NativeExpressADView> ads = shownAds(activity);
        assertEquals(1, ads.size());
        assertNotSame(first, ads.get(0));
        // The new ad sits in a new container, not in the emptied one, which stays gone.
        assertNotSame(firstContainer, ads.get(0).getParent());
    }

    /**
     * Records each onAutoLoad call and the position it saw instead of loading an ad.
     */
    public static class AutoLoadScreen extends AutoLoadActivity {
        String loadedFor;
        int loads;

        @Override
        protected void onAutoLoad() {
            loads++;
            loadedFor = positionId;
        }
    }

    @Test
    public void autoLoadRunsOnlyWhenTheIntentAsks() {
        // Both extras are needed: the flag to ask for the load and the position id it is loaded
        // for.
        Intent asks = new Intent(app, AutoLoadScreen.class)
                .putExtra("autoLoadAndShow", true).putExtra("pos_id", "1234");
        AutoLoadScreen screen = Robolectric.buildActivity(AutoLoadScreen.class, asks).setup().get();
        assertEquals(1, screen.loads);
        assertEquals("1234", screen.loadedFor);
        assertTrue(screen.autoLoad);

        AutoLoadScreen plain = Robolectric.buildActivity(AutoLoadScreen.class, new Intent(app, AutoLoadScreen.class)).setup().get();
        assertEquals(0, plain.loads);
        assertFalse(plain.autoLoad);
        // Without the extra the position id is null, and onAutoLoad is never called.
        assertNull(plain.positionId);
    }
}
