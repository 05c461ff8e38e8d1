/*
 * Tests the entry screen's privacy consent flow under Robolectric: each test starts the host,
 * launches DialogActivity with the launcher intent, taps buttons on the latest dialog and checks
 * the stored consent values and the intents each screen starts. Agreeing stores the current
 * version code and a true flag and initializes App; after a short pause the entry screen finishes
 * and starts the splash, which after its own pause starts the game activity. A stored agreement
 * with the current version code skips the dialog, and an older code shows it again. Refusing shows
 * a second dialog that either exits without starting anything or agrees.
 */
package main.org.cocos2dx.javascript.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import main.org.cocos2dx.javascript.App;
import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;
import main.org.cocos2dx.javascript.AppConfig;
import main.org.cocos2dx.javascript.ad.SplashActivity;
import main.org.cocos2dx.javascript.R;
import o.AppInfoUtil;
import o.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * The Application Robolectric creates for the test; the consent values are read and written
     * through it, and each test starts with them unset.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() {
        AppHost.start();
    }

    private DialogActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent resolved from the manifest, so the entry screen gets what the home screen
        // would send; setup() runs create, start, resume and visible.
        return Robolectric.buildActivity(DialogActivity.class, launcher).setup().get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due in that span; this is
        // how the screens' delayed hand-offs fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the intent off the activity's started queue, so a second call returns the next one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> target) {
        assertNotNull(intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    /** Runs the splash from its intent and returns the intent it starts once its pause is over. */
    private static Intent throughSplash(Intent splashIntent) {
        assertOpens(splashIntent, SplashActivity.class);
        // setup() resumes the splash, which posts its delayed hand-off; the idle below lets it
        // finish the splash and start the next screen.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        idle(1000);
        assertTrue(splash.get().isFinishing());
        return nextStarted(splash.get());
    }

    private static ClickableSpan link(TextView text, int linkText) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(text.getResources().getString(linkText));
        // Asks for spans over the first character of the link text, so exactly one span must start
        // there for the link to count.
        ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeGoesThroughSplashToGame() {
        DialogActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_reminder);
        // Comparing as plain strings checks the whole text; spans add no characters.
        assertEquals(app.getString(R.string.bulletin_content), content.getText().toString());
        link(content, R.string.bulletin_content_term_of_service);
        link(content, R.string.bulletin_content_privacy_policy);

        dialog.findViewById(R.id.tv_enter).performClick();
        assertFalse(dialog.isShowing());
        // Read with a 0L default, so the assertion fails if nothing was stored.
        assertEquals(AppInfoUtil.getVersionCode(app), SharedPrefsHelper.get(app, "sp_version_code", 0L));
        assertEquals(true, SharedPrefsHelper.get(app, "sp_privacy", false));
        assertTrue(App.isInitialized());
        // Enough for the entry screen's delay to pass; the test relies on the screen finishing
        // within 500 ms of the agree tap.
        idle(500);
        assertTrue(activity.isFinishing());
        assertOpens(throughSplash(nextStarted(activity)), AppActivity.class);
    }

    @Test
    public void exitStoresRefusalAndDetailDialogExitsOrAgrees() {
        DialogActivity activity = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_exit).performClick();
        assertEquals(false, SharedPrefsHelper.get(app, "sp_privacy", true));
        // The exit tap must open a new dialog, so the latest one is the detail dialog, not the
        // consent dialog.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail != consent && detail.isShowing());
        TextView content = detail.findViewById(R.id.tv_reminder);
        assertEquals(app.getString(R.string.bulletin_content2), content.getText().toString());

        detail.findViewById(R.id.tv_exit).performClick();
        assertFalse(detail.isShowing());
        assertTrue(activity.isFinishing());
        // Even after a full second nothing is started, so exiting goes neither to the splash nor
        // to any other screen.
        idle(1000);
        assertNull(nextStarted(activity));

        // The stored refusal leaves the flag false, so the relaunch shows the consent dialog
        // again; exit then opens the detail dialog, whose agree button is tapped.
        DialogActivity again = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
        assertEquals(true, SharedPrefsHelper.get(app, "sp_privacy", false));
        idle(500);
        assertOpens(nextStarted(again), SplashActivity.class);
    }

    @Test
    public void returningUserSkipsDialogUntilVersionChanges() {
        long version = AppInfoUtil.getVersionCode(app);
        SharedPrefsHelper.put(app, "sp_version_code", version);
        SharedPrefsHelper.put(app, "sp_privacy", true);
        DialogActivity activity = launch();
        // Null means no dialog was shown in this test at all, as the launch found the stored
        // version and consent current.
        assertNull(ShadowDialog.getLatestDialog());
        idle(1000);
        assertOpens(nextStarted(activity), SplashActivity.class);

        // One version lower makes the stored agreement stale, so the next launch must show the
        // dialog again.
        SharedPrefsHelper.put(app, "sp_version_code", version - 1);
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksOpenTermsAndPolicyPages() {
        DialogActivity activity = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_reminder);
        link(content, R.string.bulletin_content_term_of_service).onClick(content);
        Intent terms = nextStarted(activity);
        assertOpens(terms, TermsActivity.class);
        link(content, R.string.bulletin_content_privacy_policy).onClick(content);
        Intent policy = nextStarted(activity);
        assertOpens(policy, PrivacyPolicyActivity.class);

        Activity termsPage = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        // The terms page adds its WebView as the first child of its layout; the shadow records the
        // last URL passed to loadUrl.
        WebView termsView = (WebView) ((ViewGroup) termsPage.findViewById(R.id.layout)).getChildAt(0);
        assertEquals(" https://api.app-docs.example/user_agreement.html", shadowOf(termsView).getLastLoadedUrl());
        Activity policyPage = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView policyView = (WebView) ((ViewGroup) policyPage.findViewById(R.id.layout)).getChildAt(0);
        assertEquals(" https://api.app-docs.example/privacy_policy.html", shadowOf(policyView).getLastLoadedUrl());
    }

    @Test
    public void entryScreenShowsCopyrightLine() {
        TextView edition = launch().findViewById(R.id.tv_edition);
        String text = edition.getText().toString();
        // Checks only that each configured value appears somewhere in the line, not its wording or
        // order.
        assertTrue(text.contains(AppConfig.copyrightOwner));
        assertTrue(text.contains(AppConfig.registrationNumber));
        assertTrue(text.contains(AppConfig.certificateNumber));
    }
}
