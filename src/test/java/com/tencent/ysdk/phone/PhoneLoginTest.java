/*
 * Walks the SMS-code phone login through three dialogs. First comes a number dialog whose views
 * are found by resource name. Next is a captcha dialog whose web view is driven by a faked bridge
 * navigation. Last is a code dialog, where the first text field and first button are used.
 * loginBySms joins these steps and returns the result the LoginSteps listener records after the
 * final click. One test can therefore try a wrong code and then the server's SMS inbox code. It
 * checks the failure flag and its stat report, the success values derived from the verify request,
 * and that the stored login record matches.
 */
package com.tencent.ysdk.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.PhoneRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * login(Phone) on this app (no Wi-Fi/network permissions, so the SDK offers the SMS code login):
 * the player types the number, the captcha page answers, the player types the SMS code; a wrong
 * code ends in the phone failure flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Used as the typed number, the SMS inbox key, the captcha ticket suffix and the expected
     * mobile parameter.
     */
    private static final String MOBILE = "13800138000";
    /**
     * Collects every view of the type in depth-first pre-order and picks one by position. It
     * returns null when fewer than index + 1 exist, so index 0 with no match gives null.
     */
    private static <T extends View> T find(View root, Class<T> type, int index) {
        List<T> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found.size() > index ? found.get(index) : null;
    }

    /**
     * A matching ViewGroup is added before its children, so a container of the requested type
     * ranks ahead of its descendants.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Resolves the id by its resource name in the app package, since the SDK's ids are not
     * referenced as R constants here; getIdentifier gives 0 for an unknown name.
     */
    private static View byName(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName()));
    }

    /** The page navigates to the url, as a page's script does to call its bridge. */
    static void navigate(WebView page, String url) {
        // Calls the client's shouldOverrideUrlLoading directly instead of loading anything, so the
        // SDK sees the url as if the page script had navigated; the return value is ignored.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            // Main frame, with a user gesture, not a redirect, GET and no headers: the plainest
            // navigation a tap in the page would cause.
            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
    }

    /** Follows the app from its entry screen through the splash to the game activity. */

    /** Logs in by SMS code as the player would, typing `code` (null: the one the phone got). */
    private UserLoginRet loginBySms(String code) {
        // The size before the call is kept so the returned result is the one this call adds, since
        // LOGINS grows by one per result.
        int before = LoginSteps.LOGINS.size();
        YSDKApi.login(ePlatform.Phone);
        // Lets the number dialog show before getLatestDialog reads it.
        AppHost.idle(200);
        Dialog numberDialog = ShadowDialog.getLatestDialog();
        ((EditText) byName(numberDialog, "com_tencent_ysdk_phone_input_box")).setText(MOBILE);
        // Sending the code brings up the captcha dialog, read after the looper idles.
        byName(numberDialog, "com_tencent_ysdk_send_sms_code").performClick();
        AppHost.idle(200);
        // The captcha page, once solved, calls the SDK's page bridge.
        Dialog captcha = ShadowDialog.getLatestDialog();
        WebView page = find(captcha.getWindow().getDecorView(), WebView.class, 0);
        // A successful captcha result (ret=0) with a ticket and randstr, sent through the jsb
        // scheme the page bridge watches.
        navigate(page, "jsb://captchaCallback/1/cb?type=result&ret=0&ticket=t03" + MOBILE + "&randstr=@x9");
        // The code dialog is recognised only as a showing dialog newer than the captcha.
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != captcha
                && ShadowDialog.getLatestDialog().isShowing()));
        // Waits until the server has put a code in the inbox, because a null code is read from
        // there.
        assertTrue(AppHost.await(() -> PhoneRoutes.SMS_INBOX.containsKey(MOBILE)));
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        View root = codeDialog.getWindow().getDecorView();
        // A null code types the inbox value and so logs in; any other string, such as "000000", is
        // typed as is.
        find(root, EditText.class, 0).setText(code == null ? PhoneRoutes.SMS_INBOX.get(MOBILE) : code);
        find(root, Button.class, 0).performClick();
        // The wait's outcome is ignored, so a timeout makes this return null and the caller's
        // not-null check fails instead.
        AppHost.await(() -> LoginSteps.LOGINS.size() > before);
        return LoginSteps.LOGINS.size() > before ? LoginSteps.LOGINS.get(before) : null;
    }

    @Test
    public void loginByPhoneEndsInTheGamesListener() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        LoginSteps.listen();

        // The test expects this code to be refused, with a nonzero ret and flag 9000.
        UserLoginRet refused = loginBySms("000000");
        assertNotNull(refused);
        assertTrue(refused.ret != 0);
        assertEquals(9000, refused.flag);
        // Its failure report names the verify request's login type, not the phone number.
        String loginType = server.received("/auth/phone_verify_login").get(0).param("loginType");
        // Matches the report body as text: the failure event name, an error message key, and the
        // loginType copied from that verify request.
        assertTrue(AppHost.await(() -> server.received("/stat/report").stream().anyMatch(request ->
                request.body.contains("\"YSDK_User_Login_Fail\"") && request.body.contains("\"loginErrorMsg\"")
                        && request.body.contains("\"loginType\":\"" + loginType + "\""))));

        UserLoginRet ret = loginBySms(null);
        assertNotNull(ret);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Phone.val(), ret.platform);
        assertEquals(PhoneRoutes.openId(MOBILE), ret.open_id);
        assertFalse(ret.getAccessToken().isEmpty());
        assertFalse(ret.getRefreshToken().isEmpty());
        // Index 1 is the second, successful verify request.
        YsdkServer.Request verify = server.received("/auth/phone_verify_login").get(1);
        assertEquals(MOBILE, verify.param("mobile"));
        // pf is built from the verify request's channel; a channel "c1" would give
        // "desktop_m_phone-c1-android".
        assertEquals("desktop_m_phone-" + verify.param("channel") + "-android", ret.pf);

        // The stored record must agree with the returned result on platform, open id and access
        // token.
        UserLoginRet record = YSDKApi.getLoginRecord();
        assertEquals(ePlatform.Phone.val(), record.platform);
        assertEquals(ret.open_id, record.open_id);
        assertEquals(ret.getAccessToken(), record.getAccessToken());
    }
}
