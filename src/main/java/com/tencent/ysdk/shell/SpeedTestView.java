/*
 * Panel inside the floating window that runs a network speed test and shows whether game
 * acceleration is active. The constructor inflates the layout, binds the views in initView and
 * shows the acceleration state. While the view is attached, an application lifecycle callback
 * refreshes that state on every activity resume. A test starts from the start prompt, the retest
 * button, turning auto-start on, or setVisible(true) with the auto-start box checked; the started
 * flag keeps the automatic paths from starting a second test. Progress, results and errors reach
 * the views through runOnMainThread. Clicks and exposures are reported through reportEvent, which
 * adds icon and tab details when iconInfo is present.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

public class SpeedTestView extends FrameLayout implements ContentViewHolder {

    private TextView netTypeText;

    private TextView netDelayText;

    private TextView lossRateText;

    private TextView wifiDelayText;

    private TextView highLatencyText;

    private TextView startSpeedTestText;

    private TextView tipsText;

    private ImageView retestButton;

    private TextView speedTestIcon;

    private TextView startGameAccButton;

    private ImageView gameAccStartedButton;

    private ImageView networkStrengthIcon;

    private TextView networkStrengthText;

    private LinearLayout netDetailLayout;

    private CheckBox autoStartCheckBox;

    /**
     * Receives clicks on the started button and supplies the result reported with the start click;
     * when it is unset, those clicks only report or do nothing.
     */
    private AccelListener accelerateListener;

    private ProgressCallback resultListener;

    /**
     * Main-looper handler that runOnMainThread creates on first use.
     */
    private Handler mainHandler;

    // 当前是否已经测速
    private boolean started = false;

    /**
     * Cached result of isAccelerateRunning, refreshed on construction, on attach and on each
     * activity resume.
     */
    private boolean accelerating = false;

    /**
     * Background of speedTestIcon; started when a test begins and stopped when results are shown.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Source of the icon name, tab and red-point extras for reports; when it is null, reportEvent
     * attaches no extras.
     */
    private AccelParams iconInfo;

    /**
     * Created once in the constructor so that the same instance is registered on attach and
     * unregistered on detach.
     */
    private final ActivityLifecycleAdapter resumeCallback;


    public SpeedTestView(@NonNull Context context, AccelParams iconInfo) {
        super(context);
        this.iconInfo = iconInfo;

        // Inflates into this view with SdkContext's context; the layout id is looked up by
        // resource name.
        LayoutInflater.from(SdkContext.getInstance().getContext()).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_speed_test_layout"), this);
        initView();


        // Queried before the lifecycle callback exists, then applied at the end of the constructor
        // once all views are bound.
        accelerating = isAccelerateRunning();

        // The lifecycle callback is registered on the Application while this view is attached
        // (onAttachedToWindow, which also catches up on resumes missed while detached).
        resumeCallback = new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        super.onActivityResumed(activity);

                        accelerating = isAccelerateRunning();
                        setAccelerateState(accelerating);
                    }
                };

        setAccelerateState(accelerating);
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow stops resume callbacks from
     * reaching a view that has left the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accelerating = isAccelerateRunning();
        setAccelerateState(accelerating);
        SdkContext.getInstance().getApplication().registerActivityLifecycleCallbacks(resumeCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SdkContext.getInstance().getApplication().unregisterActivityLifecycleCallbacks(resumeCallback);
    }

    /**
     * Any Throwable from SpeedTest counts as not running, so the start button is shown instead of
     * an error.
     */
    private boolean isAccelerateRunning() {
        try {
            return SpeedTest.isSpeedAccRunning(getContext().getApplicationContext());
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Binds each view by resource name. The checkbox gets its saved value before its listener is
     * attached further down, so this initial setChecked neither saves the preference nor starts a
     * test.
     */
    public void initView() {
        RelativeLayout rootView = (RelativeLayout) findViewById(ResourceUtil.findViewId("root_view"));
        netDetailLayout = (LinearLayout) findViewById(ResourceUtil.findViewId("net_detail_ll"));
        autoStartCheckBox = (CheckBox) findViewById(ResourceUtil.findViewId("auto_start_speed_test_cb"));
        final boolean autoStartSpeed = isAutoStart();
        Logger2.info("YSDK", "initView autoStartSpeed= " + autoStartSpeed);
        autoStartCheckBox.setChecked(autoStartSpeed);

        final TextView autoStartText = (TextView) findViewById(ResourceUtil.findViewId("auto_start_speed_test_tv"));
        startSpeedTestText = (TextView) findViewById(ResourceUtil.findViewId("start_speed_test_tv"));
        // The start prompt is forced visible only when auto-start is off; otherwise its visibility
        // is left as the layout sets it.
        if (!autoStartSpeed) {
            startSpeedTestText.setVisibility(View.VISIBLE);
        }

        netTypeText = (TextView) findViewById(ResourceUtil.findViewId("net_type_tv"));
        netDelayText = (TextView) findViewById(ResourceUtil.findViewId("net_delay_tv"));
        networkStrengthIcon = (ImageView) findViewById(ResourceUtil.findViewId("network_strength_iv"));
        networkStrengthText = (TextView) findViewById(ResourceUtil.findViewId("network_strength_tv"));



        lossRateText = (TextView) findViewById(ResourceUtil.findViewId("net_loss_rate_tv"));
        wifiDelayText = (TextView) findViewById(ResourceUtil.findViewId("wifi_delay_tv"));
        highLatencyText = (TextView) findViewById(ResourceUtil.findViewId("high_latency_probability_tv"));
        retestButton = (ImageView) findViewById(ResourceUtil.findViewId("retest_speed_tv"));

        gameAccStartedButton = (ImageView) findViewById(ResourceUtil.findViewId("game_acc_started_tv"));
        startGameAccButton = (TextView) findViewById(ResourceUtil.findViewId("start_game_acc_tv"));

        tipsText = (TextView) findViewById(ResourceUtil.findViewId("tips_tv"));

        speedTestIcon = (TextView) findViewById(ResourceUtil.findViewId("speed_test_iv"));
        speedTestIcon.setBackgroundResource(ResourceUtil.findDrawableId("com_tencent_ysdk_speed_test_animation"));

        // The drawable set just above must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) speedTestIcon.getBackground();

        final TextView netLossDesTextView = (TextView) findViewById(ResourceUtil.findViewId("net_loss_rate_des_tv"));
        final TextView highLatencyDesTextView = (TextView) findViewById(ResourceUtil.findViewId("high_latency_des_tv"));

        // This click only reports; it carries the listener's result, or AccelResult.DEFAULT when
        // no listener is set.
        startGameAccButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccelResult result = null;
                if (accelerateListener != null) {
                    result = accelerateListener.getResult();
                } else {
                    result = AccelResult.DEFAULT;
                }

                Map<String, String> params = new HashMap<>();
                AccelResult.fillReportMap(params, result);
                params.put("uni_button_title", "游戏加速");
                reportEvent("YSDK_Icon_Button_GameSpeed_Click", params);
            }
        });

        gameAccStartedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (accelerateListener != null) {
                    accelerateListener.onGameAccClick();
                }
            }
        });

        // Restarts the measurement first, then notifies the listener and reports.
        retestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();

                if (accelerateListener != null) {
                    accelerateListener.onRetest();
                }

                Map<String, String> params = new HashMap<>();
                params.put("uni_button_title", "重测一次");
                reportEvent("YSDK_Icon_Button_Retest_Click", params);
            }
        });

        startSpeedTestText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeedTestText.setVisibility(View.GONE);
                startTest();
            }
        });

        // Persists the new choice, which may start a test or show the prompt again, then reports
        // the new switch state.
        autoStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger2.info("YSDK", "autoStartSpeed " + isChecked);
                onAutoStartChanged(isChecked);

                Map<String, String> params = new HashMap<String, String>();
                params.put("uni_button_title", "自动测速开关");
                params.put("switch_status", isChecked ? "开启" : "关闭");
                reportEvent("YSDK_Icon_Button_AutoTestSwitch_Click", params);
            }
        });

        Logger2.info("YSDK", "initView AccelerateMenuView report");

        // Results stay hidden until a test finishes or fails.
        hideResultViews();
    }

    /**
     * Returns null when SdkContext has no context; callers then treat auto-start as off and skip
     * saving.
     */
    @Nullable
    private SharedPreferences getPreferences() {
        Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences("YSDK_MENU", Context.MODE_PRIVATE);
    }

    /**
     * 改变自动测速开关
     */
    private void onAutoStartChanged(boolean autoStart) {
        // The choice is saved even after a test has run; only the UI reaction is skipped then.
        // Turning it on before any test hides the prompt and starts a test, and turning it off
        // shows the prompt.
        saveAutoAccelerate(autoStart);

        if (started) {
            //已经开始测速了，不改变
            return;
        }

        if (autoStart) {
            startSpeedTestText.setVisibility(View.GONE);

            startTest();
        } else {
            startSpeedTestText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取小页面是否自动测速
     */
    private boolean isAutoStart() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return false;
        }

        // Defaults to true when the key is absent, so the first time the panel becomes visible a
        // test starts by itself.
        return preferences.getBoolean("key_key_auto_accelerate", true);
    }

    private void saveAutoAccelerate(boolean autoStart) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }

        PreferenceHelper.putBooleanPref(sp, "key_key_auto_accelerate", autoStart);
    }

    /**
     * 隐藏所有结果，除了加速按钮、测速按钮等
     */
    private void hideResultViews() {
        netTypeText.setVisibility(View.GONE);
        networkStrengthIcon.setVisibility(View.GONE);
        networkStrengthText.setVisibility(View.GONE);
        netDetailLayout.setVisibility(View.GONE);
        retestButton.setVisibility(View.GONE);
    }

    /**
     * 是否游戏加速已经开始
     */
    public void setAccelerateState(boolean started) {
        // The parameter shadows the started field and refers only to acceleration. true shows the
        // started icon and hides the tips and start button; false does the reverse.
        if (started) {
            gameAccStartedButton.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            startGameAccButton.setVisibility(View.GONE);
        } else {
            gameAccStartedButton.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            startGameAccButton.setVisibility(View.VISIBLE);
        }
    }

    public void setAccelerateListener(AccelListener accelerateListener) {
        this.accelerateListener = accelerateListener;
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message
     * finishes.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * 开始测试
     */
    public void startTest() {
        // Set first so that setVisible and onAutoStartChanged do not start another test
        // automatically.
        started = true;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideResultViews();

                speedTestIcon.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        });

        //stop
        if (SpeedTest.isTestRunning()) {
            SpeedTest.stopTest();
        }

        // Result and error views are updated through runOnMainThread, while resultListener is
        // called directly on whichever thread delivers the callback.
        SpeedTest.startDefaultTest(getContext(), new ProgressCallback() {
            @Override
            public void onFinished(final float averageLatency, final float networkLossRate, final float highLatencyRate) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        showResult(averageLatency, networkLossRate, highLatencyRate);
                    }
                });

                if (resultListener != null) {
                    resultListener.onFinished(averageLatency, networkLossRate, highLatencyRate);
                }
            }

            @Override
            public void onProgress(float pingTime, int percent) {
                // showPercent builds its text here and posts only the setText call to the main
                // thread.
                showPercent(percent);
                if (resultListener != null) {
                    resultListener.onProgress(pingTime, percent);
                }
            }

            @Override
            public void onError(Exception e) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                    }
                });

                if (resultListener != null) {
                    resultListener.onError(e);
                }
            }
        });
    }

    /**
     * Result views are filled only once the signal strength arrives, so the loading animation
     * keeps running until then.
     */
    private void showResult(final float averageLatency, final float networkLossRate,
                            final float highLatencyRate) {
        SpeedTest.requestSignalStrength(getContext(), new SignalStrengthListener() {
            @Override
            public void onSignalStrength(int netType, int signalStrengthLevel) {
                netTypeText.setVisibility(View.VISIBLE);
                networkStrengthIcon.setVisibility(View.VISIBLE);
                networkStrengthText.setVisibility(View.VISIBLE);
                netDetailLayout.setVisibility(View.VISIBLE);
                retestButton.setVisibility(View.VISIBLE);

                speedTestIcon.setVisibility(View.GONE);
                loadingAnimation.stop();

                // Rates are percentages. If either the loss rate or the high-latency rate is above
                // 1, all three values use the warning color. For example, loss 0.5 and high
                // latency 1.2 give #F08C00, while 0.5 and 0.8 keep #0080FF.
                int color = 0;
                //警告色
                if (networkLossRate > 1 || highLatencyRate > 1) {
                    color = Color.parseColor("#F08C00");
                } else {
                    //正常颜色
                    color = Color.parseColor("#0080FF");
                }

                lossRateText.setTextColor(color);
                wifiDelayText.setTextColor(color);
                highLatencyText.setTextColor(color);

                // String.format uses the default locale, so loss 0.5 shows as 0.50% and latency
                // 23.6 as 24ms, with the decimal separator following the device locale.
                lossRateText.setText(String.format("%.2f%%", networkLossRate));
                wifiDelayText.setText(String.format("%.0fms", averageLatency));
                highLatencyText.setText(String.format("%.2f%%", highLatencyRate));

                setSignalIcon(signalStrengthLevel);

                // 1: WiFi, 0: 无网络, 其他: 移动网络
                if (netType == 1) {
                    netTypeText.setText(String.format("网络类型: %s", "WiFi"));
                    netDelayText.setText("WiFi通道延迟");
                } else if (netType == 0) {
                    netTypeText.setVisibility(View.GONE);
                    networkStrengthIcon.setVisibility(View.GONE);
                    networkStrengthText.setVisibility(View.GONE);
                } else {
                    netTypeText.setText(String.format("网络类型: %s", "移动网络"));
                    netDelayText.setText("移动网络延迟");
                }
                setSignalIcon(signalStrengthLevel);

                //上报
                HashMap<String, String> params = new HashMap<>();
                // The retest button has just become visible, so its exposure is reported here.
                params.put("uni_button_title", "重测一次");
                reportEvent("YSDK_Icon_Button_Retest_Exposure", params);
            }
        });
    }

    /**
     * Runs on the main thread through runOnMainThread. The toast is wrapped so that a failure
     * there still leaves the retest button and the placeholders shown.
     */
    private void showError() {
        try {
            Toast.makeText(getContext(), "网络异常请重试", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            //不崩溃
        }

        speedTestIcon.setVisibility(View.GONE);
        netDetailLayout.setVisibility(View.VISIBLE);
        retestButton.setVisibility(View.VISIBLE);

        netTypeText.setVisibility(View.GONE);
        networkStrengthIcon.setVisibility(View.GONE);
        networkStrengthText.setVisibility(View.GONE);

        // Translucent-white placeholders replace any previous values and warning colors.
        lossRateText.setText("...");
        lossRateText.setTextColor(Color.parseColor("#99FFFFFF"));

        wifiDelayText.setText("...");
        wifiDelayText.setTextColor(Color.parseColor("#99FFFFFF"));

        highLatencyText.setText("...");
        highLatencyText.setTextColor(Color.parseColor("#99FFFFFF"));

        //上报
        HashMap<String, String> params = new HashMap<>();
        params.put("uni_button_title", "重测一次");
        reportEvent("YSDK_Icon_Button_Retest_Exposure", params);
    }

    /**
     * For percent 42 the text is 42%: the digits (indices 0 to length-1) get 28dp and the final
     * percent sign gets 18dp.
     */
    private void showPercent(final int percent) {
        final String percentStr = String.format("%d%%", percent);
        final SpannableString spannableString = new SpannableString(percentStr);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 28.0F)), 0,
                percentStr.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 18.0F)),
                percentStr.length() - 1,
                percentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                speedTestIcon.setText(spannableString);
            }
        });
    }

    /**
     * Levels 1 to 5 map to the matching strength drawable; any other level leaves sourceId at -1
     * and hides the icon. For example, level 3 uses com_tencent_ysdk_icon_net_strength_3.
     */
    private void setSignalIcon(int level) {
        int sourceId = -1;

        String iconName = "";
        switch (level) {
            case 1:
                iconName = "com_tencent_ysdk_icon_net_strength_1";
                sourceId = ResourceUtil.findDrawableId(iconName);
                break;
            case 2:
                iconName = "com_tencent_ysdk_icon_net_strength_2";
                sourceId = ResourceUtil.findDrawableId(iconName);
                break;
            case 3:
                iconName = "com_tencent_ysdk_icon_net_strength_3";
                sourceId = ResourceUtil.findDrawableId(iconName);
                break;
            case 4:
                iconName = "com_tencent_ysdk_icon_net_strength_4";
                sourceId = ResourceUtil.findDrawableId(iconName);
                break;
            case 5:
                iconName = "com_tencent_ysdk_icon_net_strength_5";
                sourceId = ResourceUtil.findDrawableId(iconName);
                break;
        }

        if (sourceId == -1) {
            //级别错误
            networkStrengthIcon.setVisibility(View.GONE);
        } else {
            networkStrengthIcon.setVisibility(View.VISIBLE);
            networkStrengthIcon.setImageResource(sourceId);
        }
    }

    /**
     * Every event shares event code 0, the value exposureFloatWindow, the float-window type, the
     * Show report type and the floatWindow tag; only the name and params differ.
     */
    private void reportEvent(String event, Map<String, String> params) {
        ReportUtil.ReportParams ysdkReportParams = new ReportUtil.ReportParams();
        ysdkReportParams.setEventName(event);
        ysdkReportParams.setEventCode(0);
        ysdkReportParams.setEventValue("exposureFloatWindow");
        ysdkReportParams.setWindowType(WindowType.FloatWindow);
        // The page id is reported as the fixed value "1".
        ysdkReportParams.setPageId("1");
        ysdkReportParams.setReportType(ReportType.Show);
        ysdkReportParams.setReportTag("floatWindow");

        // A null map is replaced so that the puts below never run on null.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // Extras, including the caller's params, are set only in this branch. tab_tag is added
        // only while the referenced tab can still be reached.
        if (iconInfo != null) {
            // 补充状态
            ysdkReportParams.setExtras(params);
            params.put("iconName", iconInfo.getIconName());
            Reference<TabHolder> tabRef = iconInfo.getTabRef();
            if (tabRef != null) {
                TabHolder tab = tabRef.get();
                if (tab != null) {
                    params.put("tab_tag", tab.getTag());
                }
            }
            params.put("tab_source", String.valueOf(iconInfo.getTabSource()));
            params.put("redpoint_status", iconInfo.hasRedPoint() ? "1" : "0");
        }

        ReportUtil.reportEvent(ysdkReportParams);
    }


    @Override
    public View getView() {
        return this;
    }

    /**
     * Only visible=true has any effect. The exposure is always reported, then a test starts if
     * none has run and the checkbox is checked. The checkbox state is read here, not the saved
     * preference.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            //曝光
            reportExposure();

            //曝光自动测速
            if (started) {
                return;
            }

            if (autoStartCheckBox.isChecked()) {
                startTest();
            }
        }
    }

    /**
     * Reports two exposures. The switch status comes from the saved preference rather than the
     * checkbox, so a missing context reports it as off.
     */
    private void reportExposure() {
        //曝光加速
        HashMap<String, String> params = new HashMap<>();
        params.put("uni_button_title", "游戏加速");
        reportEvent("YSDK_Icon_Button_GameSpeed_Exposure", params);

        //自动测速曝光
        boolean autoStart = isAutoStart();
        params = new HashMap<>();
        params.put("uni_button_title", "自动测速开关");
        params.put("switch_status", autoStart ? "开启" : "关闭");
        reportEvent("YSDK_Icon_Button_AutoTestSwitch_Exposure", params);
    }
}
