/*
 * Shows pictures full screen in a ViewPager that overlays the activity by adding itself to the
 * window's decor root view. Constructing it inflates the layout, attaches it and takes focus right
 * away. bind or setPresenter then starts the presenter, and showPics asks it to load pages, which
 * arrive through setAdapter. A back key press detaches the view.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements FullScreenView {
    private ViewPager viewPager;
    private Activity activity;
    private LinearLayout container;
    private FullScreenPresenter presenter;
    private ViewGroup rootView;


    @Override
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * Starts the presenter immediately, so a presenter must be bound before showPics, which calls
     * it.
     */
    public void setPresenter(FullScreenPresenter presenter) {
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void setAdapter(FullScreenPicPresenter.PicPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The adapter also acts as the page-change listener.
        viewPager.setOnPageChangeListener(adapter);
    }

    @Override
    public void bind(Object presenter) {
        setPresenter((FullScreenPresenter)presenter);
    }

    /**
     * position must be a valid index; for example, with 3 URLs, position 3 is rejected. An
     * offscreen limit equal to the count keeps every page alive.
     */
    public void showPics(ArrayList picUrls, int position) {
        if (picUrls == null || picUrls.size() == 0 || picUrls.size() <= position) {
            Logger2.error(FullScreenPicContract.TAG, "PicUrls size error");
            return;
        }
        presenter.loadPics(this, picUrls, position);
        viewPager.setOffscreenPageLimit(picUrls.size());
    }

    public FullScreenPicView(Activity activity) {
        super(activity);
        this.activity = activity;
        inflateViews();
        initView();
    }

    // 获得屏幕的高度
    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    // 获得屏幕的宽度
    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    // 全屏时状态栏不占高度，返回0
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // If any lookup throws, the value reached so far is returned, 0 when the resource lookup
        // itself fails.
        try {
            Resources res = getContext().getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
            int flag = activity.getWindow().getAttributes().flags; // 获取FullScreen标识
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                statusBarHeight = 0;
            }
            Logger2.info("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger2.error("Browser", e.toString());
        }
        return statusBarHeight;
    }

    /**
     * Looked up once and cached, and close later detaches from the same root.
     */
    private ViewGroup getDecorRootView() {
        if (rootView == null) {
            rootView = (ViewGroup)(activity.getWindow().getDecorView()).getRootView();
        }
        return rootView;
    }

    private void initView() {
        // Attaches first, then takes focus so dispatchKeyEvent receives the back key.
        show();
        requestFocus();
    }


    private void inflateViews() {
        // Layout and view ids are resolved by name at runtime through ResourceUtil.
        LayoutInflater.from(this.getContext()).inflate(
            ResourceUtil.findLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);

        viewPager =  findViewById(
            ResourceUtil.findViewId("fullscreenpic_viewpager"));
        container = findViewById(
            ResourceUtil.findViewId("fullscreenpic_container"));
    }

    public void show() {
        this.rootView = getDecorRootView();
        rootView.addView(this);

        // Sizes the container below the status bar. For example, a 2340 px tall screen with a 66
        // px status bar gives height 2274 and top margin 66, or full height with margin 0 in
        // fullscreen mode.
        LayoutParams params = (LayoutParams)container.getLayoutParams();
        params.width = getScreenWidth();
        params.height = getScreenHeight() - getStatusBarHeight();
        params.topMargin = getStatusBarHeight();
        params.gravity = Gravity.TOP;
        container.setLayoutParams(params);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        this.setVisibility(View.GONE);

        rootView.removeView(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed, and it closes the view; every other event goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
