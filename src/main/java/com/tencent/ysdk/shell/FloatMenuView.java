/*
 * Shows the SDK's floating menu panel: a sidebar of tabs built from FloatMenuConfig menu items,
 * next to a content area that shows either a native view or an H5 page in a shared web browser.
 * The constructor chooses a landscape or portrait layout from the current activity's orientation,
 * finds the child views, wires the close handlers and, in portrait, sizes the web area. init()
 * applies the theme and background and may schedule an idle preload; a static flag makes it run
 * once until release() clears it. refresh() loads the user's avatar and nickname and rebuilds the
 * tabs. Tab clicks move currentIndex and lastIndex, restyle the two tabs, pick native or H5
 * content, and report click, exposure and per-tab display time; closing hides the menu, shows the
 * icon again and reports the close type.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.UserAvatarCache;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own touch listener: onTouch closes the panel with a slide when a leftward fling
 * ends, or when a touch that started outside the tab column ends.
 */
public class FloatMenuView extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "YSDK.FloatMenuView";
    /**
     * These three prefixes build a tab's extra query, for example
     * "isPreloadUrl=0&uniq_id=<id>&tabName=<encoded name>". The value 1 marks an idle preload and
     * 0 marks a real tab load.
     */
    private static final String ISPRELOADURL = "isPreloadUrl=";
    private static final String UNIQ_ID = "&uniq_id=";
    private static final String TABNAME = "&tabName=";
    /**
     * 背景
     */
    @ColorInt
    private static final int LIGHT_BACKGROUND_COLOR = Color.parseColor("#F5F6F9");
    @ColorInt
    private static final int DARK_BACKGROUND_COLOR = Color.parseColor("#202127");

    @ColorInt
    private static final int LIGHT_TEXT_COLOR = Color.parseColor("#A6000000");
    @ColorInt
    private static final int DARK_TEXT_COLOR = Color.parseColor("#A6FFFFFF");

    private RoundCornerImageView headIconView;
    private TextView nickNameView;
    private LinearLayout itemContainer;
    private ImageView bafuImageView;
    /**
     * Holds the AccelParams from FloatMenuConfig. After buildMenuItems, index i here matches index
     * i in itemViews and child i of itemContainer.
     */
    List iconItems;
    List itemViews;
    private RelativeLayout floatWindowLayout;
    private FrameLayout nativeViewContainer;
    private FloatWindowWebView webView;
    private BrowserWrapper webBrowser;
    /**
     * Index of the tab that buildMenuItems highlights and loads first. clampSelectedIndex resets
     * it to 0 when it is out of range.
     */
    private int selectedIndex = 0; //选中的item 默认：0
    /**
     * Index of the tab whose content is on screen. The badge, tags, current item and report
     * methods all read it.
     */
    private int currentIndex = 0; //当前展示的item 默认：0

    /**
     * Index of the previously highlighted tab. -1 means no tab has been styled yet, so switchItem
     * has nothing to unstyle.
     */
    private int lastIndex = -1;


    private ImageView closeImageView;
    private Button closeButton;

    /**
     * Name of the tab being timed. An empty value means no duration report is pending.
     */
    private String currentIconName = "";

    private long showStartTime = 0L;

    /**
     * Selected tab's link with the "isPreloadUrl=0" query. animateSlide loads it, and
     * reportTabDuration sends it as loadH5.
     */
    private String currentH5Url = "";

    /**
     * True when the tab highlighted at build time is the first one. It is sent with the duration
     * report.
     */
    private boolean needShowFirstIcon = false;

    /**
     * Starts as true and is overwritten from FloatMenuConfig in init(). It also picks tab styles
     * and the isDarkMode URL parameter.
     */
    private boolean darkMode = true;
    private LinearLayout emptyAreaView;

    /**
     * Set when buildMenuItems highlights a tab, and cleared by release(). While it is true the
     * idle preload does nothing, because a real tab load takes over.
     */
    private boolean tabsReady = false;
    /**
     * 侧边栏的layout
     */
    private RelativeLayout sidebarLayout;
    /**
     * 侧边栏的背景layout（设置背景，独立出来）
     */
    private RelativeLayout sidebarBackground;
    /**
     * A child with zero size that is inserted first. adjustSpacer later gives it a width or height
     * and shows it.
     */
    private View spacerView;

    public volatile boolean ready;
    /**
     * Fixed once in initContext. It chooses the layout file, the close icon variant and whether
     * the portrait web sizing runs.
     */
    private boolean landscape;

    // 浮窗主菜单是否已初始化
    private static boolean initialized = false;

    private Context context;

    /**
     * 打开浮窗的滑动逻辑
     */
    private VelocityTracker velocityTracker;

    private int touchDownX;
    private int touchDownY;
    private int touchMoveX;
    private float velocityX;//手指在水平方向上的滑动速度

    private boolean animating = false;
    /**
     * The order matters. landscape must be known before inflateLayout picks a layout, the views
     * must exist before listeners are attached, and adjustWebHeight reads sidebarLayout and
     * webView, which inflateLayout has found.
     */
    public FloatMenuView(Context context) {
        super(context);
        initContext(context);
        inflateLayout(context);
        setupClickListeners();
        adjustWebHeight(SdkContext.getInstance().getActivity(), this.landscape);
    }



    // 设置关闭图标
    private void configLandscapeCloseIcon() {
        try {
            // Uses the "white" drawable unless the config is in dark mode, then the "black" one.
            // Any lookup failure is logged and the icon is left as inflated.
            int resId = ResourceUtil.findDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");

            boolean isDarkMode = FloatMenuConfig.getInstance().isDarkMode();
            if (isDarkMode) {
                resId = ResourceUtil.findDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black");
            }
            closeImageView.setImageResource(resId);
        } catch (Exception e) {
            YsdkLog.error(TAG, "configLandscapeFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    /**
     * computeCurrentVelocity(1000) gives pixels per second, so a negative result means the finger
     * is moving left. The tracker must already exist; onTouch creates it through trackVelocity
     * before this runs.
     */
    private int getXVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * Returns null and loads nothing when the URL is empty or release() has cleared webBrowser.
     * Otherwise it appends the icon version, package name, screen orientation value, scene, SDK
     * version and isDarkMode (1 or 0), then hands the full URL to the browser.
     */
    public BrowserWrapper loadH5Url(String jumpUrl) {
        if (StringUtils.isEmpty(jumpUrl) || webBrowser == null) {
            YsdkLog.error(TAG, "jumpUrl is null");
            return null;
        }
        String fullUrl = UrlEncoder.appendParams(jumpUrl,
                "version=" + IconApiImpl.getInstance().getIconVersion() + "&"
                        + "pkgname" + "=" + SdkContext.getInstance().getApplicationContext().getPackageName() + "&"
                        + "gameScreenDir" + "=" + SdkContext.getInstance().getScreenOrientation().getValue() + "&"
                        + "scene" + "=" + "20180701" + "&"
                        + "YSDKVersion" + "=" + SdkContext.getInstance().getYsdkVersion() + "&"
                        + "isDarkMode" + "=" + (darkMode ? "1" : "0")

        );

        YsdkLog.debug(TAG, "loadUrlInH5Async" + fullUrl);
        webBrowser.load(fullUrl);
        return webBrowser;
    }

    /**
     * Returns the AccelParams shown now, or null when no items are loaded.
     */
    public AccelParams getCurrentItem() {
        if (iconItems != null && iconItems.get(currentIndex) != null) {
            return (AccelParams)iconItems.get(currentIndex);
        }

        return null;
    }

    /**
     * Gives an empty JSONObject when no items are loaded, so callers always receive an object.
     */
    public JSONObject getCurrentItemInfo() {
        if (iconItems != null && iconItems.get(currentIndex) != null) {
            return ((AccelParams) iconItems.get(currentIndex)).toJson();
        } else {
            return new JSONObject();
        }
    }

    /**
     * 设置竖屏关闭图标
     */
    private void configPortraitCloseIcon() {
        try {
            int resId = ResourceUtil.findDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");

            boolean isDarkMode = FloatMenuConfig.getInstance().isDarkMode();
            if (isDarkMode) {
                resId = ResourceUtil.findDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black");
            }
            closeImageView.setImageResource(resId);
        } catch (Exception e) {
            YsdkLog.error(TAG, "configPortraitFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    /**
     * A head icon click only reports an event. A click on the empty area closes with type "2", and
     * a click on the close image closes with type "1".
     */
    private void setupClickListeners() {
        this.headIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportEventWithType(
                        "YSDK_Icon_HEAD_ONCLICK", 0,
                        "head icon click", null,
                        ReportType.Click,
                        "floatHead");
            }
        });

        emptyAreaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow("2");
            }
        });

        // findViewById returns null when the inflated layout has no close image, so the listener
        // is attached only when the view was found.
        if (closeImageView != null) {
            closeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWindow("1");
                }
            });
        }
    }

    /**
     * A sidebar image URL takes priority over a sidebar color; the color is used only when no URL
     * is configured. A failed download leaves the existing background unchanged. A malformed color
     * string makes Color.parseColor throw, and the catch reports the error.
     */
    private void loadBackground() {
        try {
            String backgroundImage = FloatMenuConfig.getInstance().getBafuImageUrl();
            DensityUtil.loadImageAsync(bafuImageView, backgroundImage);

            // 侧边栏背景
            String sidebarBackgroundUrl = FloatMenuConfig.getInstance().getSidebarBackgroundUrl();
            String sidebarBackgroundColor = FloatMenuConfig.getInstance().getSidebarBackgroundColor();
            if (!TextUtils.isEmpty(sidebarBackgroundUrl)) {
                TaskExecutor.getInstance().executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        DensityUtil.downloadBitmap(sidebarBackgroundUrl, new DensityUtil.BitmapCallback() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess(final Bitmap bitmap) {
                                // The bitmap arrives on a pool thread, so the background is set
                                // through post to run on the view's thread.
                                sidebarBackground.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sidebarBackground.setBackgroundDrawable(new BitmapDrawable(SdkContext.getInstance().getApplicationContext().getResources(), bitmap));
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (!TextUtils.isEmpty(sidebarBackgroundColor)) {
                sidebarBackground.setBackgroundColor(Color.parseColor(sidebarBackgroundColor));
            }

        } catch (Exception e) {
            EventReporter.reportError(null, e);
        }
    }

    /**
     * Linear search that returns the first tab whose link equals url, or -1 for no match or an
     * empty list. url must not be null, because equals is called on it.
     */
    public int indexOfIcon (String url) {
        if (this.iconItems != null && this.iconItems.size() > 0) {
            for (int i = 0; i < this.iconItems.size(); i++) {
                if (url.equals(((AccelParams) (this.iconItems.get(i))).getLinkUrl())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Reports first, then clears the name and start time. Because reportTabDuration skips an empty
     * name, a later close cannot report the same interval twice.
     */
    public void resetState () {
        reportTabDuration();
        currentIconName = "";
        showStartTime = 0L;
    }

    /**
     * Reads the item list fresh from FloatMenuConfig and checks the size before indexing. Close
     * types are "1" for the close icon, the close button or a browser close with other modes, "2"
     * for the empty area or browser mode 2, and "3" for browser mode 3. The event is sent on a
     * pool thread.
     */
    private void reportCloseFloat(String closeType) {
        ReportUtil.ReportParams params = new ReportUtil.ReportParams();
        params.setEventName("YSDK_Icon_FLOAT_CLOSE");
        params.setEventCode(0);
        params.setEventValue("closeFloatWindow");
        params.setWindowType(WindowType.FloatWindow);
        params.setPageId("1");
        params.setReportType(ReportType.Click);
        params.setReportTag("floatWindow");
        Map<String, String> extras = new HashMap<>();


        List items = FloatMenuConfig.getInstance().getMenuItems();
        if (items != null && items.size() > currentIndex) {
            AccelParams item = (AccelParams)items.get(currentIndex);

            Reference tabWindowRef = item.getTabWindowRef();
            if (tabWindowRef != null) {
                TabWindow tabWin = (TabWindow)tabWindowRef.get();
                if (tabWin != null) {
                    extras.put("tab_tag", tabWin.getTag());
                }

            }

            extras.put("iconName", item.getName());
            extras.put("tab_source", String.valueOf(item.getSource()));
        }
        extras.put("closeType", closeType);


        params.setExtras(extras);
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                ReportUtil.reportEvent(params);
            }
        });

    }

    /**
     * The caller must make sure iconItems is not null. For example, a selectedIndex of 5 with
     * three items becomes 0.
     */
    private void clampSelectedIndex() {
        if (selectedIndex < 0 || selectedIndex >= iconItems.size()) {
            selectedIndex = 0;
        }
    }

    private void updateCloseIcon () {
        if (landscape) {
            configLandscapeCloseIcon();
        } else {
            configPortraitCloseIcon();
        }
    }

    /**
     * When isLeft is true the panel slides in from one full width to the left; otherwise it rises
     * from one full height below. Either way the slide takes 300 ms. The current tab's URL starts
     * loading when the animation starts, not when it ends.
     */
    public void animateSlide(boolean isLeft) {
        TranslateAnimation animation;
        if (isLeft) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loadH5Url(currentH5Url);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        floatWindowLayout.startAnimation(animation);
    }

    /**
     * Takes effect the next time buildMenuItems runs.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Hides the red dot on the current tab and sets its stored count to 0, so the badge state
     * matches the view.
     */
    public void hideCurrentItemBadge() {
        if (itemViews != null && itemViews.get(currentIndex) != null) {
            ((MenuItemView) itemViews.get(currentIndex)).redPointView.setVisibility(GONE);
            ((AccelParams) iconItems.get(currentIndex)).setRedPointCount(0);
        }
    }

    /**
     * Shows or hides the browser's own close control. It must not be called after release(), which
     * sets webBrowser to null.
     */
    public void setWebBrowserVisible(boolean visible){
        this.webBrowser.setCloseVisible(visible);
    }

    /**
     * Runs only in portrait. The web area becomes 70% of the screen height minus the sidebar's
     * layout height. For example, a screen of 2000 gives 1400, and a sidebar of 300 leaves 1100. A
     * result of zero or less keeps the inflated height.
     */
    private void adjustWebHeight(Activity activity, boolean landscape) {
        if (landscape) {
            return;
        }
        int screenHeight = DensityUtil.getScreenHeight(activity);
        int webModelHeightUp = (int)(screenHeight * 0.7d);
        int webModelHeight = webModelHeightUp - sidebarLayout.getLayoutParams().height;
        if (webModelHeight > 0) {
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = webModelHeight;
            webView.setLayoutParams(layoutParams);
        }
        if (webView != null) {
            webView.adjustPortraitLayout();
        }
        // The portrait close button is wired only here, so landscape relies on the close image. A
        // click dims the button to 0.6, and closeWindow restores it to 1.
        closeButton = (Button)findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_close_button"));
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeButton.setAlpha(0.6F);
                // 关闭按钮的点击事件传1
                closeWindow("1");
            }
        });
    }

    /**
     * Inflates into this view itself, so findViewById below searches the new children.
     * updateCloseIcon needs closeImageView and setupWebBrowser needs webView, so both views are
     * looked up before those calls.
     */
    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater;
        String targetLayout = "";
        if (landscape) {
            layoutInflater = LayoutInflater.from(context);
            targetLayout = "com_tencent_ysdk_icon_float_menu_view_landscape_v2";
        } else {
            layoutInflater = LayoutInflater.from(context);
            targetLayout = "com_tencent_ysdk_icon_float_menu_view_portrait_v2";
        }
        layoutInflater.inflate(ResourceUtil.findLayoutId(targetLayout), this);

        this.floatWindowLayout = (RelativeLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_floatwindow"));
        this.headIconView = (RoundCornerImageView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_xiaoxi_icon"));
        this.nickNameView = (TextView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_nick_name"));
        this.sidebarLayout = (RelativeLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_sidebar"));
        this.sidebarBackground = (RelativeLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_sidebar_background"));
        this.nativeViewContainer =  (FrameLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_native_view_container"));

        this.webView = (FloatWindowWebView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_web_browser_view"));
        this.closeImageView = (ImageView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_floating_window_close"));
        updateCloseIcon();

        this.setupWebBrowser(this.webView);
        this.bafuImageView = (ImageView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_bafu_image"));
        this.emptyAreaView = (LinearLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_empty_area"));
        this.spacerView = new View(context);
        // Width 0 at first; adjustSpacer sets the real size. Adding the spacer at index 0 puts it
        // before the inflated children.
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT); //width = 0
        spacerView.setLayoutParams(spacerParams);
        spacerView.setVisibility(GONE);
        addView(spacerView, 0);

    }

    /**
     * Orientation is read from the SDK's current activity, not from the context passed in, so both
     * can differ.
     */
    private void initContext(Context context) {
        this.context = context;
        landscape = isLandscape(SdkContext.getInstance().getActivity());
        SdkContext.getInstance().getMainActivity();
    }

    /**
     * true selects the dark colors and the black gradient drawable; false selects the light colors
     * and the default menu background. The same background color goes to the sidebar, the spacer
     * and the web page.
     */
    private void applyTheme(boolean enable) {
        sidebarLayout.setBackgroundColor(enable ? DARK_BACKGROUND_COLOR : LIGHT_BACKGROUND_COLOR);
        spacerView.setBackgroundColor(enable ? DARK_BACKGROUND_COLOR : LIGHT_BACKGROUND_COLOR);
        // 设置主菜单的背景色， 加装饰图的背景（黑暗主题）背景图资源id: com_tencent_ysdk_float_window_background_gradient_black
        sidebarBackground.setBackgroundResource(ResourceUtil.findDrawableId(enable ? "com_tencent_ysdk_float_window_background_gradient_black": "com_tencent_ysdk_floating_window_menu_bg"));
        // 主菜单昵称文字颜色 light模式：rgba(0,0,0,0.65)， dark模式：rgba(255,255,255,0.65)
        nickNameView.setTextColor(enable ? DARK_TEXT_COLOR : LIGHT_TEXT_COLOR);

        // webview 背景色， light模式：rgba( F5F6F9，1 )， dark模式RGBA:  202127 1
        webView.getWebView().setBackgroundColor(enable ? DARK_BACKGROUND_COLOR : LIGHT_BACKGROUND_COLOR);
    }

    // 速度控制
    private void trackVelocity(MotionEvent event) {
        // The tracker is created on the first event of a gesture and recycled on ACTION_UP, so
        // each gesture starts with a fresh velocity history.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * In landscape the spacer becomes point.x wide; in portrait it becomes point.y tall. For
     * example, a point of (120, 0) in landscape gives a visible 120-pixel strip. Any other
     * orientation leaves it unchanged.
     */
    public void adjustSpacer(WindowManager.LayoutParams layoutParams, Point point) {
        int orientation = DeviceIdUtil.getOrientation(getContext());

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // land
            spacerView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = spacerView.getLayoutParams();
            params.width = point.x;
            spacerView.setLayoutParams(params);
            return;

        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//por
            spacerView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = spacerView.getLayoutParams();
            params.height = point.y;
            spacerView.setLayoutParams(params);
            return;
        }

    }

    /**
     * Takes the browser registered under key 1, bound to this webView. buildMenuItems calls this
     * again, which sets the listener again. Each finished page triggers an exposure report.
     */
    private void setupWebBrowser(FloatWindowWebView webView) {
        this.webBrowser = BrowserManager.getOrCreate(1, webView);
        this.webBrowser.setErrorPageVisible(false);
        this.webBrowser.setDisplayMode(BrowserWrapper.DisplayMode.FLOAT_MENU);
        this.webBrowser.setListener(new BrowserWrapper.BrowserListener() {
            @Override
            public void onPageFinished() {
                if (getParent() == null) {
                    YsdkLog.debug(TAG, "onPageFinish " + true);
                } else {
                    YsdkLog.debug(TAG, "onPageFinish " + false);
                }


                reportExposure();
            }

            @Override
            public void onClose(int mode) {
                String closeType = "1";
                // Browser close mode 3 maps to "3", mode 2 maps to "2", and every other mode maps
                // to "1".
                if(mode == 3){
                    closeType = "3";
                } else if(mode == 2){
                    closeType = "2";
                }
                closeWindow(closeType);
            }

            @Override
            public void onPageStarted() {

            }
        });
    }

    /**
     * Does nothing when the index has not changed or the lists are missing. It highlights the new
     * tab and, unless lastIndex is -1, unhighlights the old tab's view from itemViews.
     */
    private void switchItem(MenuItemView itemView, int currentIndex, int lastIndex) {
        if (currentIndex == lastIndex) {
            return;
        }
        if (iconItems == null || itemViews == null) {
            return;
        }

        AccelParams currentItem = (AccelParams) iconItems.get(currentIndex);
        currentItem.applyStyle(itemView, true, darkMode);

        if (lastIndex < 0) {
            return;
        }

        AccelParams lastItem = (AccelParams) iconItems.get(lastIndex);
        lastItem.applyStyle((MenuItemView) itemViews.get(lastIndex), false, darkMode);

    }

    /**
     * Hides the menu at once, without the slide used by closeWithAnimation. resetState runs before
     * the close report, and currentIndex is left as it is, so the report still names the tab that
     * was shown.
     */
    private void closeWindow(final String closeType) {
        FloatWindowManager.getInstance().hideMenu();
        FloatWindowManager.getInstance().showIcon(null);
        if (closeButton != null) {
            closeButton.setAlpha(1);
        }

        resetState();
        reportCloseFloat(closeType);
    }

    /**
     * Sent on the caller's thread, unlike the close report. pageId is the tab index, and pvId is a
     * random UUID with its dashes removed, so it is 32 hex characters.
     */
    private void reportItemClick(String jumpUrl, AccelParams item, int index) {
        ReportUtil.ReportParams params = new ReportUtil.ReportParams();
        params.setEventName("YSDK_Icon_ITEM_ONCLICK");
        params.setEventCode(0);
        params.setEventValue("click");
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("iconName", item.getName());
        Reference tabWindowRef = item.getTabWindowRef();
        if (tabWindowRef != null) {
            TabWindow tabWin = (TabWindow)tabWindowRef.get();
            if (tabWin != null) {
                extras.put("tab_tag", tabWin.getTag());
            }

        }
        extras.put("loadH5", String.valueOf(jumpUrl));
        extras.put("tab_source", String.valueOf(item.getSource()));
        extras.put("redpoint_status", item.hasRedPoint() ? "1" : "0");
        params.setExtras(extras);
        params.setWindowType(WindowType.FloatWindow);
        params.setPageId(String.valueOf(index));
        params.setPvId(UUID.randomUUID().toString().replace("-", ""));
        params.setReportType(ReportType.Click);
        params.setReportTag("floatTab");
        ReportUtil.reportEvent(params);
    }

    /**
     * Slides out toward the nearer side, based on the saved icon X for the logged-in open_id. For
     * example, on a 1080-wide screen an X of 300 is below 540, so the panel slides left. Tab
     * clicks are disabled first; buildMenuItems later replaces those views with new clickable
     * ones. animating blocks the back key and touch close while the slide runs.
     */
    private void closeWithAnimation(final boolean showIconAfterClose) {
        boolean isLeft = IconStateStore.getViewX(LoginManager.getInstance().getLoginRet().open_id) < DensityUtil.getScreenWidth(this.context) / 2;

        //拦截所有的点击
        for (int i = 0; i < this.itemContainer.getChildCount(); ++i) {
            itemContainer.getChildAt(i).setClickable(false);
        }

        TranslateAnimation animation;
        if (!isLeft) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
        }
        animation.setDuration(400);
        animation.setRepeatCount(0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu is hidden only after the slide ends; the icon comes back only when
                // showIconAfterClose is true.
                FloatWindowManager.getInstance().hideMenu();
                animating = false;
                if (showIconAfterClose) {
                    FloatWindowManager.getInstance().showIcon(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.floatWindowLayout.startAnimation(animation);
    }

    /**
     * Writes the tags onto the tab shown now.
     */
    public void setItemTags(String[] tags) {
        ((AccelParams)iconItems.get(currentIndex)).setTags(tags);
    }

    /**
     * Any orientation other than portrait, including an undefined one, counts as landscape.
     */
    public boolean isLandscape(Activity activity) {
        return DeviceIdUtil.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * 加载自定义的View
     * item必须是支持自定义加载的类型/配置
     * @param item
     * @return 是否存在自定义View
     */
    private boolean loadItemView(AccelParams item) {
        View tabChild = null;

        boolean ret = true;

        // Reuses the tab's cached view holder if its reference still holds one. Otherwise it
        // creates the holder through AccelerateUtil and caches it on the item for the next visit.
        if (item.hasNativeView()) {
            Reference refView = item.getContentViewRef();
            if (refView != null) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) refView.get();
                if (contentViewHolder != null) {
                    contentViewHolder.setVisible(true);
                    tabChild = contentViewHolder.getView();
                }
            }

            if (tabChild == null) {
                ContentViewHolder contentViewHolder = AccelerateUtil.createView(item, item.getType(), this.getContext());

                if (contentViewHolder != null) {
                    tabChild = contentViewHolder.getView();
                    contentViewHolder.setVisible(true);
                    item.setContentViewHolder(contentViewHolder);
                }
            }
        }

        // The container is cleared in both branches, so only one tab's native view is ever
        // attached. A return of false tells callers to load the H5 page instead.
        if (tabChild == null) {
            nativeViewContainer.setVisibility(INVISIBLE);
            nativeViewContainer.removeAllViews();
            ret = false;
        } else {
            nativeViewContainer.removeAllViews();
            nativeViewContainer.setVisibility(VISIBLE);
            nativeViewContainer.addView(tabChild);
        }

        // The browser is hidden when a native view is shown and made visible otherwise.
        if (webBrowser != null) {
            webBrowser.setVisibility(ret ? INVISIBLE : VISIBLE);
        }

        return ret;
    }

    /**
     * Refreshes iconItems from the config and queues a one-shot idle task; returning false removes
     * the handler after one run. The task loads the first tab with "isPreloadUrl=1" unless a tab
     * is already selected, the first item is null, or it is a native "accelerate" tab.
     */
    private void scheduleIdlePreload() {
        this.iconItems = FloatMenuConfig.getInstance().getMenuItems();
        if (this.iconItems != null) {
            // 主线程空闲时预加载第一个tab的H5
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                public boolean queueIdle() {
                    if (tabsReady) {
                        return false;
                    }

                    AccelParams item = (AccelParams)iconItems.get(0);
                    if (item == null) {
                        return false;
                    }

                    boolean hasNativeView = item.hasNativeView();

                    String type = item.getType();

                    if (hasNativeView && "accelerate".equals(type)) {
                        return false;
                    }

                    String jumpUrl = UrlEncoder.appendParams(item.getLinkUrl(),
                            ISPRELOADURL + "1" + UNIQ_ID + item.getUniqId() +
                                    TABNAME + UrlEncoder.encode(item.getName())
                    );
                    loadH5Url(jumpUrl);
                    return false;
                }
            };
            // Registers on the calling thread's message queue, so this must run on a thread that
            // has a Looper, which in practice is the UI thread.
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }

    /**
     * Must only run after trackVelocity has created the tracker during the same gesture.
     */
    private void recycleVelocityTracker() {
        this.velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Sent on the calling thread when a page finishes or a native tab is clicked. Tab fields are
     * added only when the config list covers currentIndex.
     */
    private void reportExposure() {
        ReportUtil.ReportParams params = new ReportUtil.ReportParams();
        params.setEventName("YSDK_Icon_FLOAT_EXPOSURE");
        params.setEventCode(0);
        params.setEventValue("exposureFloatWindow");
        params.setWindowType(WindowType.FloatWindow);
        params.setPageId("1");
        params.setReportType(ReportType.Show);
        params.setReportTag("floatWindow");
        List items = FloatMenuConfig.getInstance().getMenuItems();
        if (items != null && items.size() > currentIndex) {
            AccelParams item = (AccelParams) items.get(currentIndex);
            Map<String, String> extras = new HashMap<>();

            params.setExtras(extras);
            extras.put("iconName", item.getName());
            Reference tabWindowRef = item.getTabWindowRef();
            if (tabWindowRef != null) {
                TabWindow tabWin = (TabWindow) tabWindowRef.get();
                if (tabWin != null) {
                    extras.put("tab_tag", tabWin.getTag());
                }
            }

            extras.put("tab_source", String.valueOf(item.getSource()));
            extras.put("redpoint_status", item.hasRedPoint() ? "1" : "0");
        }
        ReportUtil.reportEvent(params);
    }

    /**
     * Does nothing when no tab is being timed. showDuration is the time now minus showStartTime in
     * milliseconds; for example, a start of 1000 and a time of 6000 give "5000". tab_tag and
     * firstIconName come from the first item, not the timed one.
     */
    private void reportTabDuration() {
        if (!TextUtils.isEmpty(this.currentIconName)) {
            HashMap<String, String> eventMap = new HashMap();
            eventMap.put("iconName", this.currentIconName);
            Reference tabWindowRef = null;
            if (iconItems != null && iconItems.size() > 0) {
                tabWindowRef = ((AccelParams) iconItems.get(0)).getTabWindowRef();
            }

            if (tabWindowRef != null) {
                TabWindow tabWin = (TabWindow)tabWindowRef.get();
                if (tabWin != null) {
                    eventMap.put("tab_tag", tabWin.getTag());
                }

            }

            eventMap.put("showDuration", String.valueOf(System.currentTimeMillis() - this.showStartTime));
            eventMap.put("firstIconName", iconItems != null && iconItems.size() > 0 ? ((AccelParams) iconItems.get(0)).getName() : "");
            eventMap.put("needShowFirstIcon", String.valueOf(this.needShowFirstIcon));
            eventMap.put("loadH5", this.currentH5Url);
            ReportUtil.reportEventWithPlatform(
                    "YSDK_Icon_FLOAT_TAB_DURATION",
                    0,
                    "tabShowDuration",
                    eventMap
            );
        }
    }

    /**
     * Uses the avatar cache for the logged-in open_id when it has a URL. Otherwise it queries the
     * user's info, and UserRelationCallback fills the cache and the views.
     */
    private void refreshUserInfo() {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        if (StringUtils.isEmpty(UserAvatarCache.getInstance().getAvatarUrl(ret.open_id))) {
            //请求用户信息
            LoginManager.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserRelationCallback());
        } else {
            UserAvatarCache.getInstance().showAvatar(this.headIconView);
            this.nickNameView.setText(UserAvatarCache.getInstance().getNickname());
        }
    }

    /**
     * 读取目前菜单的tab内容，构造各个tab
     */
    private void buildMenuItems() {
        this.itemContainer = (LinearLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
        // Clearing the old children first keeps a rebuild from doubling the tabs.
        this.itemContainer.removeAllViews();//重新初始化时需要先清除再初始化

        this.iconItems = FloatMenuConfig.getInstance().getMenuItems();
        this.itemViews = new ArrayList();

        // Attaches the browser listener again before the early return, so it is set even when
        // there are no items.
        this.setupWebBrowser(this.webView);
        if (this.iconItems == null) {
            return;
        }

        this.clampSelectedIndex();
        this.needShowFirstIcon = this.selectedIndex == 0;

        for (int i = 0; i < iconItems.size(); ++i) {
            final AccelParams item = (AccelParams) iconItems.get(i);

            final String iconName = item.getName();

            final MenuItemView itemView = new MenuItemView(this.context, this.landscape);

            // The factory may return null, in which case neither the item view nor the item gets a
            // tab window.
            final TabWindow tabWin = TabWindowFactory.create(item);
            if (tabWin != null) {

                itemView.setTabWindow(tabWin);
                item.setTabWindow(tabWin);


            }

            itemViews.add(itemView);
            itemView.titleView.setText(iconName);
            itemView.redPointView.setVisibility(item.getRedPointVisibility());

            // Only the selected tab sets tabsReady, both indices, its red point state,
            // currentH5Url and the timing start. It attaches native content only; in this class
            // the H5 URL is loaded later by animateSlide.
            if (i == selectedIndex) {
                tabsReady = true;
                currentIndex = i;
                lastIndex = i;
                item.applyStyle(itemView, true, darkMode);
                item.setRedPointVisible(false);
                RedPointManager.markClicked(item.getIconId(), item.getRedPointVersion());

                String iconLinkUrl = item.getLinkUrl();
                if (!TextUtils.isEmpty(iconLinkUrl)) {
                    iconLinkUrl = iconLinkUrl.trim();
                }

                this.currentH5Url = UrlEncoder.appendParams(iconLinkUrl,
                        ISPRELOADURL + "0" + UNIQ_ID + item.getUniqId() +
                                TABNAME + UrlEncoder.encode(item.getName())
                );

                this.currentIconName = item.getName();
                this.showStartTime = System.currentTimeMillis();

                loadItemView(item);
            } else {
                item.applyStyle(itemView, false, darkMode);
            }
            // Copies the loop index into a final local so each click listener keeps its own tab
            // index.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    YsdkLog.debug(TAG, "menuItem click");
                    currentIndex = index;
                    // lastIndex is updated only after switchItem, so switchItem can still unstyle
                    // the tab that was highlighted before.
                    switchItem(itemView, currentIndex, lastIndex);
                    lastIndex = currentIndex;

                    item.setRedPointVisible(false);
                    RedPointManager.markClicked(item.getIconId(), item.getRedPointVersion());
                    String iconLinkUrl = item.getLinkUrl();
                    if (!TextUtils.isEmpty(iconLinkUrl)) {
                        iconLinkUrl = iconLinkUrl.trim();
                    }
                    final String jumpUrl = UrlEncoder.appendParams(iconLinkUrl,
                            ISPRELOADURL + "0" + UNIQ_ID + item.getUniqId() +
                                    TABNAME + UrlEncoder.encode(item.getName())
                    );
                    // Loads the H5 page only when the tab has no native view. For native tabs no
                    // page load will fire onPageFinished, so exposure is reported here instead.
                    if (!loadItemView(item)) {
                        loadH5Url(jumpUrl);
                    } else {
                        reportExposure();
                    }

                    reportItemClick(jumpUrl, item, index);
                    // Clicking the tab already shown keeps the running timer. A different tab
                    // first reports the old tab's time, then starts a new timer.
                    if (!currentIconName.equals(item.getName())) {
                        reportTabDuration();
                        currentIconName = item.getName();
                        showStartTime = System.currentTimeMillis();
                    }
                    // Set after the duration report, which carries the previous tab's URL.
                    currentH5Url = jumpUrl;
                }
            });
            this.itemContainer.addView(itemView, i);
        }

    }

    /**
     * Handles only the release of the back key, and only when no slide is running. It consumes
     * that event and closes with the icon shown again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !animating) {
            closeWithAnimation(true);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Clears the static initialized flag so the next init() runs in full, and resets tabsReady so
     * an idle preload can run again.
     */
    public void release() {
        if (this.webBrowser != null) {
            this.webBrowser.setListener(null);
            this.webBrowser = null;
        }

        if (this.webView != null) {
            this.webView.release();
            this.webView = null;
        }

        this.initialized = false;
        this.tabsReady = false;
        this.iconItems = null;
    }

    /**
     * The tab column's bounds are read on every event. Returning false lets every event continue
     * to the touched view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Rect itemContainerRect = new Rect();
        this.itemContainer.getGlobalVisibleRect(itemContainerRect);

        this.trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  // 手指按下
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:   // 手指弹起
                if (!animating) {
                    // 满足速度或者点击事件在ItemContainer外面
                    if ((Math.abs(touchMoveX - touchDownX) > 10 && velocityX < -100) || !itemContainerRect.contains(touchDownX, touchDownY)) {
                        closeWithAnimation(true);
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:   // 手指移动
                touchMoveX = (int) event.getX();
                velocityX = getXVelocity(); //计算当前水平速度
                break;
        }
        return false;
    }

    /**
     * Guarded by a flag shared by all instances, so the theme, background and preload are applied
     * once until release().
     */
    public void init() {
        if (initialized) {
            return;
        }
        darkMode = FloatMenuConfig.getInstance().isDarkMode();

        applyTheme(darkMode);
        loadBackground();
        if (FloatMenuConfig.getInstance().isPreloadEnabled()) {
            scheduleIdlePreload();
        }

        initialized = true;
    }

    /**
     * Loads the user info first, then rebuilds the tabs from the current config.
     */
    public void refresh() {
        refreshUserInfo();
        buildMenuItems();
    }

    private class UserRelationCallback implements UserRelationListener {

        //请求用户信息回调
        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Acts only on a successful result of info type 1. firstElement throws on an empty
            // list, and the catch absorbs that, leaving the views unchanged.
            if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type) {
                try {
                    PersonInfo personInfo = userRelationRet.persons.firstElement();
                    UserAvatarCache.getInstance().setUserInfo(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
                    UserAvatarCache.getInstance().showAvatar(headIconView);
                    nickNameView.setText(personInfo.nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                YsdkLog.warn("query user info is bad");
            }
        }
    }
}
