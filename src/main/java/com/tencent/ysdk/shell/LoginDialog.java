/*
 * Shows a login chooser built from a StatusResult: the code becomes the platform bit set,
 * isSuccess decides whether the close button shows, and the extras map supplies protocol names and
 * links. onCreate inflates the layout, sizes the window and calls initViews. initViews wires the
 * close button, app icon, login buttons and then the privacy block. That last step depends on the
 * containers found while setting up the buttons.
 */
package com.tencent.ysdk.shell;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.List;
import java.util.Map;

/**
 * Full-screen login chooser that cannot be cancelled. platformMask is a bit set read by hasFlag: 4
 * adds ePlatform.QQ, 8 adds ePlatform.WX, 16 adds ePlatform.Phone. When protocols exist, every
 * login button acts only after the privacy checkbox is checked.
 */
public class LoginDialog extends Dialog {

    private static final String LOG_TAG = "YSDK." + LoginDialog.class.getSimpleName();
    /**
     * True only when the extras map has at least one entry. It gates inflating privacyView,
     * building the privacy block, and the checkbox test in every login click handler.
     */
    private boolean hasProtocols;
    /**
     * When false, the close button is made INVISIBLE rather than GONE, so its space in the layout
     * is kept.
     */
    private boolean showCloseButton;
    /**
     * A value of zero or less is replaced by 12 only inside setupLoginButtons; this field itself
     * keeps the original value.
     */
    private int platformMask = 0;
    /***
     * 用户协议链接信息
     */
    private Map protocols;
    /**
     * Assigned only in addPrivacyView, so it stays null without protocols. Click handlers read it
     * only after hasProtocols is true.
     */
    private CheckBox privacyCheckBox;
    private ViewGroup verticalContainer;
    private ViewGroup othersContainer;
    private View privacyView;

    public LoginDialog(@NonNull Context context, @NonNull StatusResult result) {
        super(context);
        Logger.debug(LOG_TAG, "create");
        // Only an Activity context gets an owner. With any other context, getOwnerActivity returns
        // null and the dismiss listener finishes nothing.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.platformMask = result.getCode();
        this.showCloseButton = result.isSuccess();
        this.protocols = result.getExtras();
        if (null != protocols && protocols.size() > 0) {
            hasProtocols = true;
        }
        // Every dismiss, including the one from the close button, finishes the owner activity when
        // one was set.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Activity activity = getOwnerActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The icon and background are given as resource names. The phone button passes an empty icon
     * name.
     */
    private View createLoginButton(@Nullable String iconName, @NonNull String backgroundName, @NonNull String text) {
        com.tencent.ysdk.shell.libware.ui.view.LoginButton button = new com.tencent.ysdk.shell.libware.ui.view.LoginButton(getContext());
        button.setIconName(iconName);
        button.setLabel(text);
        button.setBackgroundName(backgroundName);
        return button;
    }

    private void setupPrivacy() {
        if (hasProtocols) {
            addPrivacyView();
            setupPrivacyText();
            adjustLayoutMargins();
        }
    }

    private void configureWindow() {
        // Together with the empty onBackPressed, these flags mean only an explicit dismiss call,
        // such as the close button's, can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        if (win != null) {
            // A transparent background and MATCH_PARENT size let the inflated layout fill the
            // screen with nothing drawn behind it.
            win.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            win.setGravity(Gravity.CENTER);
            win.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
    }

    /**
     * Does nothing, so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(LOG_TAG, "onCreate");
        // Inflated through the plugin context with no parent; the root gets its layout params from
        // setContentView.
        View contentLayout = LayoutInflater.from(SdkContext.getInstance().getPluginContext()).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_login_ui_v2"), null);
        Window window = getWindow();
        if (null != window) {
            // requestFeature has to run before setContentView. Android throws if a window feature
            // is requested after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
        }
        setContentView(contentLayout);
        // Only inflated here; it is attached later by addPrivacyView. Without protocols it stays
        // null, and shakePrivacyView then returns early.
        if (hasProtocols) {
            privacyView = LayoutInflater.from(SdkContext.getInstance().getPluginContext()).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_privacy"), null);
        }

        // configureWindow and initViews come after setContentView, because initViews looks up
        // views in the content just set.
        configureWindow();
        initViews();
    }

    private void initViews() {
        View closeView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_close"));
        closeView.setVisibility(showCloseButton ? View.VISIBLE : View.INVISIBLE);
        closeView.setFocusable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(LOG_TAG, "close button click");
                // Reports a cancel result to LoginManager before dismissing, so the login flow
                // gets an outcome even though no platform login started.
                UserLoginRet ret = new UserLoginRet();
                ret.ret = 1;
                ret.flag = 10002;
                ret.msg = "user cancel login";
                LoginManager.getInstance().onLoginResult(ret);
                LoginDialog.this.dismiss();
            }
        });

        loadAppIcon();
        // Must run before setupPrivacy, which adds privacyView into a container found here and
        // changes verticalContainer's margins.
        setupLoginButtons();
        setupPrivacy();
    }

    private void shakePrivacyView() {
        if (null == privacyView) {
            return;
        }
        // The pixel offsets swing right and left with shrinking amplitude and end at 0, over 350
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(privacyView, "translationX", 0.0f, 15.0f, -15.0f, 10.0f, -10.0f, 4.0f, -4.0f, 0.0f);
        animator.setDuration(250 + 100);
        animator.start();
    }

    private void showPrivacyTip() {
        shakePrivacyView();
        Toast.makeText(getContext(), "请同意并勾选用户隐私协议", Toast.LENGTH_SHORT).show();
    }

    /**
     * 封装隐私协议勾选UI控件
     */
    private void addPrivacyView() {
        // Called after setupLoginButtons has filled the chosen container, so the privacy row is
        // appended after the buttons already in it.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 手机号登录时协议放在其他登录方式容器中
        ViewGroup privacyContainer = hasFlag(platformMask, 16) ? othersContainer : verticalContainer;
        privacyContainer.addView(privacyView, params);
        // The dialog's findViewById only finds the checkbox once privacyView has been added to the
        // content just above.
        privacyCheckBox = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_check_privacy"));
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs; the checked state is read later by each login click handler.
                Logger.debug(LOG_TAG, "privacyBox onClick!");
            }
        });
    }

    /**
     * 根据隐私协议控件的加入，调整其他控件布局边距
     */
    private void adjustLayoutMargins() {
        /**
         * 调整登录按钮容器和内容容器参数
         * */
        RelativeLayout.LayoutParams params;
        LinearLayout.LayoutParams contentParams;
        // The casts hold only while the layout keeps verticalContainer inside a RelativeLayout and
        // the content view inside a LinearLayout. The margins set here are raw pixels, not dp.
        params = (RelativeLayout.LayoutParams) verticalContainer.getLayoutParams();
        params.topMargin = 16;
        params.bottomMargin = 12;
        verticalContainer.setLayoutParams(params);

        View contentView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_containt"));
        contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.bottomMargin = 0;
        contentView.setLayoutParams(contentParams);
    }

    private void loadAppIcon() {
        try {
            ImageView iconImgView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_icon"));
            Context application = SdkContext.getInstance().getCurrentApplication();
            PackageManager pm = application.getPackageManager();
            // Any failure, such as a missing view or a failed package lookup, is swallowed and
            // leaves the image view as inflated.
            iconImgView.setImageDrawable(application.getPackageManager().getApplicationInfo(application.getPackageName(), 0).loadIcon(pm));
        } catch (Exception ignored) {
        }
    }

    private void setupLoginButtons() {
        verticalContainer = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_vertical_container"));
        othersContainer = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_others"));
        int shownPlatforms = platformMask;
        // Only the local copy changes. addPrivacyView still tests the original platformMask, which
        // gives the same answer because 12 has no phone bit.
        if (shownPlatforms <= 0) {
            // 默认QQ和微信登录
            shownPlatforms = 12;
        }

        // The phone flag wins: only the phone button goes into verticalContainer, and QQ and WX
        // become the prebuilt icons in othersContainer. Testing platformMask below gives the same
        // result as testing shownPlatforms, because the fallback 12 has no phone bit.
        // Example: 28 (16|8|4) shows the phone button plus both icons.
        if (hasFlag(shownPlatforms, 16)) {
            View phoneLoginButton = createLoginButton("", "com_tencent_ysdk_login_dialog_btn_qq_bg", "手机号码登录");
            phoneLoginButton.setFocusable(true);
            phoneLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasProtocols && !privacyCheckBox.isChecked()) {
                        showPrivacyTip();
                    } else {
                        YSDKApi.login(ePlatform.Phone);
                        // The phone path hides the window content instead of showing the loading
                        // indicator the other platforms use. The dialog itself stays open.
                        getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    }
                }
            });
            verticalContainer.addView(phoneLoginButton);
            // In the phone layout, QQ and WX reuse icon views already present in the layout and
            // only make them visible. addLoginButtons instead creates new buttons.
            if (hasFlag(platformMask, 4)) {
                othersContainer.setVisibility(View.VISIBLE);
                View qqLoginButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_others_login_icon_qq"));
                qqLoginButton.setFocusable(true);
                qqLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasProtocols && !privacyCheckBox.isChecked()) {
                            showPrivacyTip();
                        } else {
                            loginWithPlatform(ePlatform.QQ);
                        }
                    }
                });
                qqLoginButton.setVisibility(View.VISIBLE);
            }

            if (hasFlag(platformMask, 8)) {
                othersContainer.setVisibility(View.VISIBLE);
                View wxLoginButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_dialog_others_login_icon_wechat"));
                wxLoginButton.setFocusable(true);
                wxLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasProtocols && !privacyCheckBox.isChecked()) {
                            showPrivacyTip();
                        } else {
                            loginWithPlatform(ePlatform.WX);
                        }
                    }
                });
                wxLoginButton.setVisibility(View.VISIBLE);
            }
            // Returning here skips addLoginButtons, so QQ and WX do not also appear as full-width
            // buttons.
            return;
        }

        addLoginButtons(shownPlatforms);
    }

    private void addLoginButtons(int platforms) {
        // Without the phone bit, othersContainer is hidden. WX is added before QQ, so it appears
        // first. For example, 12 adds WX then QQ, 4 adds only QQ, and a mask such as 1 with none
        // of the bits adds no button.
        othersContainer.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by both buttons, giving each an 8 dp top margin.
        params.topMargin = DensityUtil.dpToPx(getContext(), 8.0F);
        if (hasFlag(platforms, 8)) {
            View view = createLoginButton("com_tencent_ysdk_login_dialog_icon_wechat", "com_tencent_ysdk_login_dialog_btn_wx_bg", "微信登录");
            view.setFocusable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasProtocols && !privacyCheckBox.isChecked()) {
                        showPrivacyTip();
                    } else {
                        loginWithPlatform(ePlatform.WX);
                    }
                }
            });
            verticalContainer.addView(view, params);
        }
        if (hasFlag(platforms, 4)) {
            View view = createLoginButton("com_tencent_ysdk_login_dialog_icon_qq", "com_tencent_ysdk_login_dialog_btn_qq_bg", "QQ登录");
            view.setFocusable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasProtocols && !privacyCheckBox.isChecked()) {
                        showPrivacyTip();
                    } else {
                        loginWithPlatform(ePlatform.QQ);
                    }
                }
            });
            verticalContainer.addView(view, params);
        }
    }

    private void loginWithPlatform(ePlatform platform) {
        // Shows the loading indicator, then starts the platform login. Nothing here hides the
        // indicator or dismisses the dialog.
        LoadingManager.getInstance().showLoading(null);
        YSDKApi.login(platform);
    }

    /**
     * Builds the text "同意" followed by every protocol name with no separator, then marks each name
     * as a link. Keys and values must be Strings, or the casts throw ClassCastException.
     */
    private void setupPrivacyText() {
        String part1 = "同意";
        String part2 = "";
        for (Object key : protocols.keySet()) {
            String urlText = (String) key;
            part2 = part2 + urlText;
        }
        String tmpBlock = part1 + part2;
        //建立SpannableString对象
        SpannableString spanStr = new SpannableString(tmpBlock);
        // 2 is the length of "同意", so the first name starts right after it, and each later name
        // starts where the previous one ended. For example, names of length 4 and 6 get the spans
        // [2,6) and [6,12). Both keySet loops visit keys in the same order because the map is not
        // changed between them.
        int startPos = 2;
        for (Object k : protocols.keySet()) {
            String urlName = (String) k;
            String urlAddr = (String) protocols.get(urlName);
            int urlLen = urlName.length();
            setClickUrl(spanStr, startPos, startPos + urlLen, urlAddr);
            startPos += urlLen;
        }
        TextView promptTxt = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_login_privacy_text"));
        // If the text view is missing, the spans are built but never shown.
        if (promptTxt != null) {
            promptTxt.setText(spanStr);
            promptTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Adds a link span and a colour span over [start, end). INCLUSIVE_EXCLUSIVE lets text inserted
     * at start join the span, but not text inserted at end.
     */
    private void setClickUrl(SpannableString spanStr, int start, int end, final String url) {
        // 隐私详情
        spanStr.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link opens only when some activity can handle the VIEW intent for the URL;
                // otherwise the click does nothing.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfoList.size() > 0) {
                    ContextCompat.startActivity(LoginDialog.this.getContext(), it, ActivityOptionsCompat.makeTaskLaunchBehind().toBundle());
                }
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0080ff")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * True only when every bit of flag is set in val. For example, hasFlag(12, 4) gives 12&4 = 4,
     * so true; hasFlag(12, 16) gives 0, so false.
     */
    private boolean hasFlag(int val, int flag) {
        return (val & flag) == flag;
    }
}
