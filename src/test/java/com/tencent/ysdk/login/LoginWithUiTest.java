package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginActivity;
import com.tencent.ysdk.shell.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** loginWithUi: the login dialog shows the platforms the game asked for; choosing QQ logs in and the UI callback hears it. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithUiTest {

    /** The texts of the visible text views under the view, in order. */
    private static void texts(View view, List<TextView> out) {
        // Hidden views and everything under them are skipped, so a hidden button is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View button(Dialog dialog, String label) {
        List<TextView> views = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), views);
        for (TextView view : views) {
            // contentEquals compares against the CharSequence that getText returns, which may be
            // styled text and not a String.
            if (label.contentEquals(view.getText())) {
                // The label sits inside the button's layout. The parent is the view that takes the
                // click.
                return (View) view.getParent();
            }
        }
        return null;
    }

    /** The game asks for the login window with the platforms; Android starts the SDK's login activity, which shows it. */
    private static Dialog showLoginUi(List<UserLoginRet> success, boolean phone, ePlatform... platforms) {
        YsdkLoginConfig config = new YsdkLoginConfig();
        config.setePlatforms(platforms);
        config.setShowPhoneLoginPlatform(phone);
        config.setShowCloseButton(true);
        YSDKApi.loginWithUi(config, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkInnerLoginController controller) {
                success.add(ret);
                // Dismissing here both closes the dialog and finishes the login activity, as
                // checked after the QQ login.
                controller.dismissLoginUi(); // the game closes the login UI once logged in
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                return true;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
            }
        });
        // The SDK only asks Android to start its login activity. launchStarted creates it, and
        // idling lets it show the dialog.
        assertNotNull(AppHost.launchStarted(YSDKLoginActivity.class));
        AppHost.idle(200);
        // The latest dialog is the login window the activity just showed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginDialogLogsInWithTheChosenPlatform() {
        AppHost.start();
        AppHost.launchAgreed();
        LoginSteps.listen();
        List<UserLoginRet> success = new CopyOnWriteArrayList<>();

        Dialog dialog = showLoginUi(success, false, ePlatform.QQ, ePlatform.WX);
        Activity loginActivity = AppHost.top();
        assertTrue(dialog.isShowing());
        assertNotNull(button(dialog, "微信登录"));
        View qq = button(dialog, "QQ登录");
        assertNotNull(qq);

        // QQ's sign-in, started from the login activity, answers there. The player first backs out
        // of its loading spinner and taps QQ again: the new spinner keeps its own 30 s timeout.
        qq.performClick();
        AppHost.idle(100);
        ShadowDialog.getLatestDialog().onBackPressed();
        // 10 s pass after backing out. If the first spinner's 30 s timeout still ran, it would
        // fire inside the 25 s below (10 + 25 = 35 > 30).
        AppHost.idle(10_000);
        qq.performClick();
        AppHost.idle(100);
        Dialog loading = ShadowDialog.getLatestDialog();
        // 25 s is under the new spinner's 30 s, so it must still be showing.
        AppHost.idle(25_000);
        assertTrue(loading.isShowing());
        Intent signIn = LoginSteps.startedSignIn(Tencent.ACTION_LOGIN);
        assertNotNull(signIn);
        // The answer goes to the top activity, which here is the login activity and not the game.
        LoginSteps.signInReturns(signIn, Activity.RESULT_OK, Tencent.signInAnswer(signIn, "10001"));
        AppHost.await(() -> !success.isEmpty());
        assertEquals(0, success.get(0).flag);
        assertEquals(ePlatform.QQ.val(), success.get(0).platform);
        assertEquals(0, YSDKApi.getLoginRecord().flag);
        // Let the dismissal and the activity finish run before checking them.
        AppHost.idle(200);
        assertTrue(!dialog.isShowing() && loginActivity.isFinishing());

        // After a logout, a WeChat-only window shows no QQ button (ysdkconf.ini allows both).
        YSDKApi.logout();
        Dialog wxOnly = showLoginUi(success, false, ePlatform.WX);
        assertTrue(wxOnly.isShowing());
        assertNotNull(button(wxOnly, "微信登录"));
        assertNull(button(wxOnly, "QQ登录"));

        // The player closes it; Android destroys the finished login activity. A window with QQ and
        // the phone option then shows the phone button (ysdkconf.ini allows phone too).
        Activity wxLoginActivity = AppHost.top();
        // The close button has no text, so it is found by its resource id.
        wxOnly.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_close")).performClick();
        AppHost.idle(100);
        assertTrue(wxLoginActivity.isFinishing());
        // Destroyed by hand, so no finished login activity is left when the next window starts its
        // own.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(wxLoginActivity);
        Dialog qqPhone = showLoginUi(success, true, ePlatform.QQ);
        assertTrue(qqPhone.isShowing());
        assertNotNull(button(qqPhone, "手机号码登录"));
    }
}
