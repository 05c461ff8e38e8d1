/*
 * Gates app start-up on privacy consent. onCreate calls checkAgreement, which compares the stored
 * consent flag and the version code saved with it against the installed version code. A matching
 * agreement goes straight to goToSplash; otherwise showPrivacyDialog shows a text whose terms and
 * policy phrases open TermsActivity and PrivacyPolicyActivity. Agreeing stores the flag and
 * version and then runs the permission step, whose result callback also ends in goToSplash.
 * Declining leads to showPolicyDetailDialog, whose buttons either finish the activity or accept.
 */
package main.org.cocos2dx.javascript.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.javascript.App;
import main.org.cocos2dx.javascript.AppConfig;
import main.org.cocos2dx.javascript.DialogHelper;
import main.org.cocos2dx.javascript.R;
import main.org.cocos2dx.javascript.ad.SplashActivity;

import o.AppInfoUtil;
import o.CustomDialog;
import o.SharedPrefsHelper;

public class DialogActivity extends Activity {
    /**
     * Raw list of permission names; requestRequiredPermissions goes straight to the splash when it
     * is empty, otherwise asks for all of them in one request.
     */
    private List permissions = new ArrayList();
    /**
     * Preference key for the agreement flag; checkAgreement reads it, and each accept path writes
     * true while the first dialog's decline writes false.
     */
    private String privacyKey = "sp_privacy";
    /**
     * Preference key for the version code saved next to the flag; a different installed version
     * makes checkAgreement ask again even after an earlier agreement.
     */
    private String versionKey = "sp_version_code";
    /**
     * Installed version code, read once in checkAgreement and written to preferences whenever a
     * choice is stored.
     */
    private long currentVersionCode;
    private long savedVersionCode;
    private boolean agreed = false;
    /**
     * Builds the centered dialog used by showPolicyDetailDialog.
     */
    private DialogHelper dialogFactory = new DialogHelper();

    /**
     * Skips the dialog only when both hold: the flag is true and the saved code equals the
     * installed one. Example: agreed at version 5, app updated to 6, so 5 != 6 and the dialog is
     * shown again even though agreed is true.
     */
    private void checkAgreement() {
        currentVersionCode = AppInfoUtil.getVersionCode(this);
        // The 0L literal makes the default a Long, matching the cast on the result.
        savedVersionCode = (Long) SharedPrefsHelper.get(this, versionKey, 0L);
        agreed = (Boolean) SharedPrefsHelper.get(this, privacyKey, false);
        if (agreed && savedVersionCode == currentVersionCode) {
            // goToSplash adds its own 500 ms delay, so on this path SplashActivity starts about
            // one second after checkAgreement runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogActivity.this.goToSplash();
                }
            }, 500);
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult under request code 100, which
     * continues to the splash; with nothing to ask, the splash starts directly.
     */
    private void requestRequiredPermissions() {
        if (permissions.size() == 0) {
            // 没有要申请的权限
            goToSplash();
        } else {
            // requestPermissions takes an array, so the raw list is copied into a String array
            // sized to match.
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(this, permissionArray, 100);
        }
    }

    //返回结果，是否已获取电话状态权限
    private boolean hasPhoneStatePermission() {
        // Any state other than PERMISSION_GRANTED, including never requested, gives false.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dismisses the dialog before finishing so it is not left attached to a finishing activity. It
     * stores nothing; the first dialog's decline already saved false, so the next launch starts
     * with the first dialog again.
     */
    private void exitApp(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Same steps as the first dialog's agree button: saves the installed version with true, so
     * checkAgreement skips both dialogs on later launches of this version, then continues to the
     * permission step.
     */
    private void acceptPrivacy(Dialog dialog, View view) {
        dialog.dismiss();
        SharedPrefsHelper.put(this, versionKey, currentVersionCode);
        SharedPrefsHelper.put(this, privacyKey, true);
        requestRequiredPermissions();
    }

    /**
     * Marks the terms and policy phrases inside the bulletin text: each range gets the theme
     * color, a 15 dp size and a click handler that opens the matching page, then the dialog is
     * widened to 85% of the screen and its buttons are wired.
     */
    private void showPrivacyDialog() {
        CustomDialog privacyDialog = new CustomDialog(this);
        TextView contentView = privacyDialog.findViewById(R.id.tv_reminder);
        TextView btnExit = privacyDialog.findViewById(R.id.tv_exit);
        TextView btnEnter = privacyDialog.findViewById(R.id.tv_enter);
        // Shown before the text and width are set; the later setText and setAttributes update the
        // dialog already on screen.
        privacyDialog.show();
        String bulletinText = getResources().getString(R.string.bulletin_content);
        String termsText = getResources().getString(R.string.bulletin_content_term_of_service);
        String policyText = getResources().getString(R.string.bulletin_content_privacy_policy);
        // indexOf gives the first occurrence of each phrase, and the span setup needs both phrases
        // to occur in the bulletin, since -1 would give an invalid range and setSpan throws.
        // Example: a phrase of length 6 found at index 10 covers 10 to 16.
        int termsStart = bulletinText.indexOf(termsText);
        int policyStart = bulletinText.indexOf(policyText);
        SpannableString bulletin = new SpannableString(bulletinText);
        // EXCLUSIVE_INCLUSIVE would extend the style to text inserted at a range's end but not its
        // start; the text is not edited afterwards, so only the bounds matter here.
        bulletin.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),
                termsStart, termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),
                policyStart, policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true argument makes 15 a dp value, so the phrase size scales with screen density.
        bulletin.setSpan(
                new AbsoluteSizeSpan(15, true), termsStart,
                termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(
                new AbsoluteSizeSpan(15, true), policyStart,
                policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Overriding updateDrawState without calling super skips the default link color and
        // underline, so the theme color span above shows and no underline is drawn.
        bulletin.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DialogActivity.this,
                        TermsActivity.class);
                // Opens the page over this activity; the dialog belongs to this activity and is
                // still there on return.
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, termsStart, termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DialogActivity.this,
                        PrivacyPolicyActivity.class);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, policyStart, policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setHighlightColor(Color.TRANSPARENT); // 点击高亮必须要加，否则会出现背景灰色问题
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the phrases
        // would not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(bulletin);

        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = privacyDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        // Example: on a 1080 px wide display the width becomes (int)(1080 * 0.85) = 918 px; height
        // is left as the dialog's own.
        layoutParams.width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        // setAttributes applies the changed width to the window that show() already created.
        privacyDialog.getWindow().setAttributes(layoutParams);

        // 退出
        btnExit.setOnClickListener(new View.OnClickListener() {

            // Declining stores false with the current version, so checkAgreement shows the dialog
            // again on the next launch; it then replaces this dialog with a second, more detailed one.
            @Override
            public void onClick(View v) {
                SharedPrefsHelper.put(DialogActivity.this, versionKey,
                        currentVersionCode);
                SharedPrefsHelper
                        .put(DialogActivity.this, privacyKey, false);
                privacyDialog.dismiss();
                showPolicyDetailDialog();

            }
        });
        // 同意
        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice is saved before the permission request, so consent is already stored
                // while the permission prompt is up.
                privacyDialog.dismiss();
                SharedPrefsHelper.put(DialogActivity.this, versionKey,
                        currentVersionCode);
                SharedPrefsHelper.put(DialogActivity.this, privacyKey, true);
                requestRequiredPermissions();
            }
        });
    }

    /**
     * 隐私条款提示对话框
     */
    public void showPolicyDetailDialog() {
        // Same span setup as showPrivacyDialog but over bulletin_content2; 0.85 is the same width
        // fraction, and the detail layout reuses the tv_ ids with Button views.
        Dialog dialog = dialogFactory.showCenteredDialog(this, R.layout.dialog_policy_detail_tips_layout, 0.85);
        Button btnExit = dialog.findViewById(R.id.tv_exit);
        Button btnEnter = dialog.findViewById(R.id.tv_enter);
        TextView contentView = dialog.findViewById(R.id.tv_reminder);
        // Dialog显示的内容

        String bulletinText = getResources().getString(R.string.bulletin_content2);
        String termsText = getResources().getString(R.string.bulletin_content_term_of_service);
        String policyText = getResources().getString(R.string.bulletin_content_privacy_policy);
        int termsStart = bulletinText.indexOf(termsText);
        int policyStart = bulletinText.indexOf(policyText);
        SpannableString bulletin = new SpannableString(bulletinText);
        bulletin.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),
                termsStart, termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)),
                policyStart, policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(
                new AbsoluteSizeSpan(15, true), termsStart,
                termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(
                new AbsoluteSizeSpan(15, true), policyStart,
                policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DialogActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, termsStart, termsStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bulletin.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DialogActivity.this,
                        PrivacyPolicyActivity.class);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, policyStart, policyStart + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setHighlightColor(Color.TRANSPARENT); // 点击高亮必须要加，否则会出现背景灰色问题
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(bulletin);
        // 不同意
        btnExit.setOnClickListener(v -> exitApp(dialog, v));
        //同意它
        btnEnter.setOnClickListener(v -> acceptPrivacy(dialog, v));

    }

    /**
     * Reached only after agreement, stored or just given: from checkAgreement, from the permission
     * step and from its result. initAfterAgreement runs at once, before the delay, so its setup
     * precedes SplashActivity.
     */
    public void goToSplash() {
        //Splash
        App.initAfterAgreement();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calling finish() first still lets this activity start the next one and override
                // the transition, because teardown happens after this callback returns.
                DialogActivity.this.finish();
                Intent intent = new Intent(DialogActivity.this, SplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_right, R.anim.fade_left);
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout stays behind any dialog and holds the registration text filled in below.
        setContentView(R.layout.concat_layout);
        checkAgreement();
        TextView textView = findViewById(R.id.tv_edition);
        // Joins three AppConfig values with fixed labels, one per line.
        textView.setText("著作权人：" + AppConfig.copyrightOwner + "\n软著登记号：" + AppConfig.registrationNumber + "\n证书号：" + AppConfig.certificateNumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request 100 continues, and the splash starts whatever the user granted or denied,
        // so no permission here blocks start-up.
        if (requestCode == 100) {
            hasPhoneStatePermission();
            goToSplash();
        }
    }
}
