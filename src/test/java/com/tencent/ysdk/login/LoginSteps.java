package com.tencent.ysdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import main.org.cocos2dx.javascript.AppHost;

import org.robolectric.RuntimeEnvironment;

/**
 * The game's part of a login, for any test that needs a logged-in user (after AppHost.start() and
 * AppHost.launchAgreed()): sets a UserListener that records what reaches the game, logs in through
 * YSDKApi and waits for OnLoginNotify.
 */
public final class LoginSteps {
    /** What the game's UserListener heard, oldest first. */
    public static final List<UserLoginRet> LOGINS = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, since callbacks may add while the test thread polls sizes. The lists
     * are static and never cleared, so callers index from a size taken before their step.
     */
    public static final List<WakeupRet> WAKEUPS = new CopyOnWriteArrayList<>();
    public static final List<UserRelationRet> RELATIONS = new CopyOnWriteArrayList<>();

    /**
     * A single listener instance, so repeated listen() calls always set the same recorder.
     */
    private static final UserListener LISTENER = new UserListener() {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            LOGINS.add(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            WAKEUPS.add(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            RELATIONS.add(ret);
        }
    };

    private LoginSteps() {
    }

    /** Sets the recording UserListener as the game's (once is enough). */
    public static void listen() {
        // Login steps call this every time, so a test need not. Setting it again changes nothing.
        YSDKApi.setUserListener(LISTENER);
    }

    /** The next OnLoginNotify after `before` results, or null after ten seconds. */
    public static UserLoginRet awaitLogin(int before) {
        // The wait can end without the notify, so the size is checked again instead of indexing
        // blindly.
        AppHost.await(() -> LOGINS.size() > before);
        return LOGINS.size() > before ? LOGINS.get(before) : null;
    }

    /** Logs in as a guest and returns what OnLoginNotify brought (flag 0 on success). */
    public static UserLoginRet loginAsGuest() {
        listen();
        int before = LOGINS.size();
        YSDKApi.login(ePlatform.Guest);
        return awaitLogin(before);
    }

    /** The sign-in activity the SDK started last (QQ's), or null. */
    public static Intent startedSignIn(String action) {
        Intent intent;
        // This drains the started activities. Intents before the match are consumed and lost, and
        // those after it stay queued.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * QQ's sign-in activity finishes with the result: Android hands it to the activity in front,
     * which started it.
     */
    public static void signInReturns(Intent signIn, int resultCode, Intent answer) {
        // AppHost.top() must be the activity that started the sign-in: the game, or the SDK's
        // login activity.
        shadowOf(AppHost.top()).receiveResult(signIn, resultCode, answer);
    }

    /**
     * Logs in with QQ as the QQ account: the SDK starts QQ's sign-in from the game activity, the
     * QQ stand-in answers and Android hands the answer back to that activity.
     * Returns what OnLoginNotify brought (flag 0 on success), or null when QQ's sign-in did not start.
     */
    public static UserLoginRet loginAsQq(String account) {
        listen();
        int before = LOGINS.size();
        YSDKApi.login(ePlatform.QQ);
        // Give the SDK time to start QQ's sign-in activity.
        AppHost.idle(100);
        Intent signIn = startedSignIn(Tencent.ACTION_LOGIN);
        // No sign-in started. The SDK may have answered the login directly, so return that notify
        // if there is one.
        if (signIn == null) {
            return LOGINS.size() > before ? LOGINS.get(before) : null;
        }
        signInReturns(signIn, Activity.RESULT_OK, Tencent.signInAnswer(signIn, account));
        return awaitLogin(before);
    }

    /** Makes the WeChat app installed on the device, so the SDK signs in through it. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registering WeChat's package is what makes the SDK send its auth request to WeChat
        // rather than open its QR screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers: it starts the app's WeChat entry activity with the answer, which hands it to the SDK and closes. */
    public static void wxAnswers(Intent answer) {
        WXAPIFactory.answer(answer);
        AppHost.launchStarted(YSDKWXEntryActivity.class);
    }

    /**
     * Logs in with WeChat as the WeChat account (installs WeChat first): the SDK sends WeChat its
     * auth request, WeChat answers through the entry activity and the game comes back to the front.
     * Returns what OnLoginNotify brought.
     */
    public static UserLoginRet loginAsWx(Activity game, String account) {
        listen();
        installWeChat();
        int before = LOGINS.size();
        // Baseline on sent requests, so the request this login sends can be told from earlier
        // ones.
        int sent = WXAPIFactory.sentRequests().size();
        YSDKApi.login(ePlatform.WX);
        // Wait for whichever comes first: the auth request, or a login notify that ends the login
        // without one.
        AppHost.await(() -> WXAPIFactory.sentRequests().size() > sent || LOGINS.size() > before);
        List<BaseReq> requests = WXAPIFactory.sentRequests();
        // With no auth request, there is nothing for WeChat to answer, so return any notify that
        // arrived.
        if (requests.size() == sent || !(requests.get(sent) instanceof SendAuth.Req)) {
            return LOGINS.size() > before ? LOGINS.get(before) : null;
        }
        wxAnswers(WXAPIFactory.authAnswer((SendAuth.Req) requests.get(sent), account));
        // The WeChat login ends only once the game resumes.
        resume(game);
        return awaitLogin(before);
    }

    /** The game's activity comes back to the front (as after WeChat or QQ hands back). */
    public static void resume(Activity game) {
        // Pause before resume, so onResume runs as a real return to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        AppHost.idle(100);
    }
}
