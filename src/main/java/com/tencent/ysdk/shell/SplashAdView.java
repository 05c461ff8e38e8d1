/*
 * Shows a full-screen splash ad as a window over the current activity, loads its image and
 * dismisses it either on a tap or after a countdown. showAd inflates the layout once and adds or
 * updates the window. show then loads the image, and when it arrives the skip label counts 2, 1, 0
 * at one-second steps before the ad is dismissed and reported at three seconds. Tapping the image
 * opens actionUrl, reports a click and dismisses, while a load failure dismisses at once.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class SplashAdView {
    private String imageUrl;
    private String actionUrl;
    private ImageView adImage;
    private WindowManager windowManager;
    private RelativeLayout adLayout;
    private int screenWidth;
    private int screenHeight;
    private TextView skipText;

    private void showAd() {
        if (windowManager == null) {
            windowManager = (WindowManager) SdkContext.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        // The layout and its views are inflated from the plugin context only when any of them is
        // missing, so a repeated showAd reuses them.
        if (adImage == null || adLayout == null || skipText == null) {
            adLayout = (RelativeLayout) LayoutInflater.from(SdkContext.getInstance().getPluginContext())
                    .inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_ad"), null);
            adImage = (ImageView) adLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_ad_imageView"));
            skipText = (TextView) adLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_ad_jumpover"));
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAd();
                }
            });
        }
        // The window is sized to the screen as reported by getMetrics, which can exclude system
        // decorations.
        screenWidth = DensityUtil.getScreenWidth(SdkContext.getInstance().getCurrentApplication());
        screenHeight = DensityUtil.getScreenHeight(SdkContext.getInstance().getCurrentApplication());
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams
                .TYPE_APPLICATION_PANEL);
        params.height = screenHeight;
        params.width = screenWidth;
        // A layout that is already attached is only resized. Adding it a second time would make
        // the window manager throw.
        if (adLayout.getParent() == null) {
            windowManager.addView(adLayout, params);
        } else {
            windowManager.updateViewLayout(adLayout, params);
        }
        adLayout.setVisibility(View.VISIBLE);
        // The tap listener is set on every showAd call and reads actionUrl at tap time.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlLauncher.commonJump(SdkContext.getInstance().getActivity(), SplashAdView.this.actionUrl, 2);
                StatReporter.reportUserEvent("YSDK_AD_CLICK_AD", 0, SplashAdView.this.actionUrl, null);
                dismissAd();
            }
        });

    }

    /**
     * Synchronized and guarded by getParent, so a skip tap followed by the timed dismissal removes
     * the window only once. Any failure is only printed.
     */
    private synchronized void dismissAd() {
        try {
            adLayout.setVisibility(View.GONE);
            if (adLayout.getParent() != null) {
                windowManager.removeView(adLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        showAd();
        // The image loads after the window is already visible, so the ad frame appears before its
        // picture.
        AdLoader.load(imageUrl, adImage, new AdLoader.Callback() {
            @Override
            public void onLoaded() {
                // Each Handler here is bound to the Looper of the thread that calls onLoaded, so
                // that thread must have one. The 3000 ms task still runs and reports the skip
                // event after an earlier tap has dismissed the ad, though dismissAd then only
                // hides the view.
                skipText.setText("跳过 " + 2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAd();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("ACTION_URL", actionUrl);
                        map.put("IMAGE_URL", imageUrl);
                        StatReporter.reportUserEvent("YSDK_AD_JUMP_OVER_AD", 0, "", map);
                    }
                }, 3000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipText.setText("跳过 " + 0);
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipText.setText("跳过 " + 1);
                    }
                }, 1000);
            }

            @Override
            public void onFailed() {
                dismissAd();
            }
        });
    }

    public SplashAdView(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }


}
