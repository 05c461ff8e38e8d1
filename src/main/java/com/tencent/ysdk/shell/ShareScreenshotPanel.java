/*
 * Draws a full-screen translucent share panel over the game window, showing a screenshot and five
 * share targets. show adds the view to the activity's WindowManager, resizes the button icons and
 * loads the forum button icon from the network once. dismiss removes the view again, and the
 * showing flag tracks which state it is in. A tap on a target button calls the matching
 * ShareActionListener method, shows a sharing toast and dismisses the panel, while a tap on the
 * panel itself only dismisses it. setListener, setScreenshot and setBbsVisible configure the panel
 * around those calls.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.InputStream;
import java.net.URL;

public class ShareScreenshotPanel extends RelativeLayout implements View.OnClickListener {
    private TextView bbsButton;
    private TextView wxButton;
    private TextView wxTimelineButton;
    private TextView qqButton;
    private TextView qzoneButton;
    private LinearLayout container;
    private Context context;
    private WindowManager windowManager;
    /**
     * Guards show against adding the view twice; dismiss clears it.
     */
    private boolean showing = false;
    /**
     * When null, onClick returns early and the panel stays open.
     */
    private ShareActionListener listener;
    private Bitmap iconBitmap; //论坛按钮 可配图标 从网络获取

    //通知到调用方 分享渠道
    public interface ShareActionListener {
        void onWxShare();

        void onWxTimelineShare();

        void onQqShare();

        void onQzoneShare();

        void onBbsShare();
    }

    public void dismiss() {
        // Removes this view from the window manager, so show must have added it first.
        windowManager = getWindowManager();
        windowManager.removeView(this);
        showing = false;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            // Looked up once from the SDK's current activity, then reused for add, update and
            // remove.
            windowManager = (WindowManager) SdkContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void setScreenshot(Bitmap bitmap) {
        try {
            ImageView shotImageView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_screenshot"));
            // A null or recycled bitmap leaves the image view unchanged.
            if (bitmap != null && !bitmap.isRecycled()) {
                shotImageView.setImageBitmap(bitmap);
                int imgH = bitmap.getHeight();
                int imgW = bitmap.getWidth();
                LayoutParams shotLp = (LayoutParams) shotImageView.getLayoutParams();
                //判断竖屏还是横屏 以及近似的比例压缩下
                double factor;
                // Example: a 1080x1920 portrait shot becomes 720x1280 and a 1920x1080 landscape
                // shot becomes 768x432; the int cast drops fractions.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    factor = 1.5;
                } else {
                    factor = 2.5;
                }

                int calculatedHeight = (int) (imgH / factor);
                int calculatedWidth = (int) (imgW / factor);

                shotLp.height = calculatedHeight;
                shotLp.width = calculatedWidth;

                shotImageView.setLayoutParams(shotLp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    public void setBbsVisible(boolean visible) {
        // GONE removes the button from layout as well as from view.
        bbsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ShareScreenshotPanel(Context context) {
        super(context);
        this.context = context;
        // initViews must run first, because bindClickListeners uses the button fields it fills.
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        bbsButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        wxTimelineButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        // The panel itself is also a click target; onClick treats that as a tap outside the
        // buttons.
        setOnClickListener(this);
    }

    private void initViews() {
        // Inflated with this as root, so the findViewById calls below search the inflated layout.
        LayoutInflater.from(this.context).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_share_panel_view_land"), this);
        this.container = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_container"));
        this.bbsButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_bbs"));
        this.wxButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_wx"));
        this.wxTimelineButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_wx_time_line"));
        this.qqButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_qq"));
        this.qzoneButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_qzone"));
    }

    private void loadIconLogo() {
        //透传icon logo配置
        if (bbsButton != null) {
            // A bitmap cached by an earlier show is applied at once, without a new download.
            if (iconBitmap != null) {
                Drawable drawable = new BitmapDrawable(iconBitmap);
                int width = DensityUtil.dpToPx(bbsButton.getContext(), 54.0F);
                int height = DensityUtil.dpToPx(bbsButton.getContext(), 54.0F);
                drawable.setBounds(new Rect(0, 0, width, height));
                bbsButton.setCompoundDrawables(null, drawable, null, null);
            } else {
                // Network access runs off the UI thread; until it finishes, the button keeps its
                // current icon.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The icon is requested per app id. A failed request is printed and
                            // leaves the icon unchanged, and so does a stream that decodes to
                            // null.
                            URL url = new URL(ShareInfoRequest.getShareHost() + "/iconshare/query_icon_logo/?appid=" + SdkContext.getInstance().getAppId());
                            Bitmap bitmap;
                            try (InputStream inputStream = url.openStream()) {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            }
                            if (bitmap != null) {
                                // Cached on the panel, so later show calls reuse it without
                                // downloading again.
                                iconBitmap = bitmap;

                                // View changes must happen on the UI thread, so the drawable is
                                // applied through the button's post.
                                bbsButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Drawable drawable = new BitmapDrawable(iconBitmap);
                                        int width = DensityUtil.dpToPx(bbsButton.getContext(), 54.0F);
                                        int height = DensityUtil.dpToPx(bbsButton.getContext(), 54.0F);
                                        drawable.setBounds(new Rect(0, 0, width, height));
                                        bbsButton.setCompoundDrawables(null, drawable, null, null);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    private void scaleIconDrawables() {
        try {
            int size = DensityUtil.dpToPx(getContext(), 54.0F);
            Rect rect = new Rect(0, 0, size, size);

            // Index 1 is the top drawable. setCompoundDrawables uses the bounds as set, so each
            // icon is drawn 54dp square.
            Drawable bbsImg = bbsButton.getCompoundDrawables()[1];
            bbsImg.setBounds(rect);
            bbsButton.setCompoundDrawables(null, bbsImg, null, null);

            Drawable wxImg = wxButton.getCompoundDrawables()[1];
            wxImg.setBounds(rect);
            wxButton.setCompoundDrawables(null, wxImg, null, null);

            Drawable wxTimeImg = wxTimelineButton.getCompoundDrawables()[1];
            wxTimeImg.setBounds(rect);
            wxTimelineButton.setCompoundDrawables(null, wxTimeImg, null, null);

            Drawable qqImg = this.qqButton.getCompoundDrawables()[1];
            qqImg.setBounds(rect);
            this.qqButton.setCompoundDrawables(null, qqImg, null, null);

            Drawable qqzoneImg = this.qzoneButton.getCompoundDrawables()[1];
            qqzoneImg.setBounds(rect);
            qzoneButton.setCompoundDrawables(null, qqzoneImg, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSharingToast() {
        Toast.makeText(context, "正在分享...", Toast.LENGTH_LONG).show();
    }

    /**
     * Sub-panel window at full size and translucent, so the game stays visible behind it.
     */
    public void show() {
        // A second show while the panel is visible does nothing.
        if (showing) {
            return;
        }
        windowManager = getWindowManager();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // If the view is not yet attached it is added as a new window; otherwise only its layout
        // params are refreshed.
        if (getParent() == null) {
            windowManager.addView(this, params);
        } else {
            windowManager.updateViewLayout(this, params);
        }

        //设置icon图标
        scaleIconDrawables();

        // Runs after scaleIconDrawables, so a cached or downloaded forum icon replaces the one
        // just resized.
        loadIconLogo();

        LayoutParams containerLp = (LayoutParams) container.getLayoutParams();
        container.setLayoutParams(containerLp);

        setVisibility(View.VISIBLE);
        // Focus and clickability let the panel take focus and clicks while it covers the game.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setClickable(true);

        showing = true;

    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Button identity picks the callback; a tap on the panel background matches none of them.
        if (v == bbsButton) {
            listener.onBbsShare();
        } else if (v == wxButton) {
            listener.onWxShare();
        } else if (v == wxTimelineButton) {
            listener.onWxTimelineShare();
        } else if (v == qqButton) {
            listener.onQqShare();
        } else if (v == qzoneButton) {
            listener.onQzoneShare();
        }

        // The toast follows only a share choice, not a background tap.
        if (v != this) {
            showSharingToast();
        }

        //关闭分享界面
        this.dismiss();
    }

}
