/*
 * Runs the float icon, its remove area and the float menu as windows added through the current
 * activity's WindowManager, behind a lazily created singleton. ensureViewsCreated builds the icon
 * view once and wires a BubbleStyle helper to the drag callbacks, an IconAnimator and an
 * IconDragHandler, all sharing the one icon LayoutParams object, so a change any of them makes to
 * its x, y or flags moves the same window. showIconWindow places the icon at its stored position,
 * snaps it to an edge and adds it. A click hides the icon and opens the menu; dragging moves the
 * window and shows the remove area, and a drop there hides the icon and asks for confirmation.
 * closeAllViews removes every window and drops the singleton.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Shows, moves and hides the float icon, its remove area and the float menu as windows over the
 * game activity.
 */
public class FloatIconWindowManager {

    /**
     * Published through double-checked locking in getInstance; volatile keeps another thread from
     * seeing a half-built manager. closeAllViews sets it back to null.
     */
    private static volatile FloatIconWindowManager instance = null;
    /**
     * Static, so it outlives closeAllViews: the constructor sets it from whether the API level is
     * 28 or higher, ensureViewsCreated may override it from the notch switch, and
     * setNotchSupported writes it directly.
     */
    private static boolean notchSupported = false;

    private Context context;
    private TaskExecutor executor;

    /**
     * Created once by getIconLayoutParams and handed to the position helper, IconAnimator and
     * IconDragHandler, so all of them edit the one object that positions the icon window.
     */
    private WindowManager.LayoutParams iconLayoutParams;

    private FloatMenuView floatMenu;
    private IconRemoveAreaView removeAreaView;
    private View floatMenuView;

    private BubbleItem iconView;
    private BubbleStyle iconPositionHelper;
    private BubbleCallback iconAnimator;
    private WindowManager windowManager;
    /**
     * Set once ensureViewsCreated has built the icon view and its helpers and cleared by
     * closeAllViews; it does not track whether the icon is attached to the window manager.
     */
    private boolean iconAdded;
    /**
     * True only when onPause hid an attached, visible icon, so onResume brings back just what the
     * pause took away.
     */
    private boolean hiddenByPause;
    /**
     * Icon position at the start of the latest drag, or when the latest bubble message was pushed;
     * used to put the icon back when closing is cancelled and as the before point in move reports.
     */
    private Point lastIconPosition = new Point();

    /**
     * Drag and click callbacks handed to the BubbleStyle helper built in ensureViewsCreated.
     */
    private BubbleStyle.RequestCallback iconTouchListener = new BubbleStyle.RequestCallback() {
        @Override
        public void onDragEnd(int x, int y, int edge) {
            if (iconView == null) {
                return;
            }

            // Drag visuals are reset before the drop is judged, whichever branch follows.
            iconView.onDragFinished();
            iconView.reset();

            // 更新图标位置
            if (removeAreaView.isOverlapping(iconView.getView())) { // 是否在移除区域内
                // Dropped on the remove area: the icon is hidden and a close confirmation is
                // offered, or the icon goes GONE when the dialog may not show.
                hideIconWindow();
                showIconTip();
            } else { // 拖动图标修改位置
                // Kept where dropped without saving the position here; the edge passed by the
                // helper replaces the one moveIcon derived, then the edge animation plays.
                moveIcon(x, y);
                iconView.setEdge(edge);
                iconView.playEdgeAnimation(false, iconView);
            }

            // 统计行为
            reportIconMove();

            // 移除蒙层
            attachView(removeAreaView, false);

            notifyStateChange();
        }

        @Override
        public void onDragStart() {

            if (iconView != null) {
                // Fetching the params also creates them on first use; the snapshot is the before
                // point for the move report and the place onCancelClose returns to.
                WindowManager.LayoutParams params = getIconLayoutParams();
                // 更新拖动图标起始的坐标
                lastIconPosition.x = params.x;
                lastIconPosition.y = params.y;
            }
        }

        @Override
        public void onCancel() {
            // A cancelled gesture leaves the window where it is; only the drag visuals and the
            // remove area are cleared.
            if (iconView != null) {
                iconView.reset();
            }

            // 移除蒙层
            attachView(removeAreaView, false);
        }

        @Override
        public void onDragMove(int x, int y) {
            if (iconView != null) {
                iconView.onDragging();
            }

            // 移动图标并显示蒙层
            moveIcon(x, y);
            // Each move repositions the window without saving, attaches the remove area if it is
            // not yet shown and updates its highlight.
            updateRemoveArea(x, y);
        }

        @Override
        public void onClick(View v) {
            Logger2.debug("YSDK MyWindowManager", "onClick");
            // 动画执行期间不处理点击事件
            if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
                return;
            }

            onIconClick();
        }
    };

    /**
     * Drag moves pass savePosition false and inEditMode false, so the position is not persisted
     * and the window loses FLAG_LAYOUT_NO_LIMITS while it follows the finger.
     */
    private void moveIcon(int x, int y) {
        moveIconWindow(x, y, false, false);
    }

    /**
     * Exact match against each comma-separated element: 'a,float_tab' gives true, while
     * 'float_tab2' or ' float_tab' with a space gives false; an empty string splits to one empty
     * element and gives false.
     */
    private static boolean containsFloatTab(String ids) {
        String[] split = ids.split(",");
        for (String elem : split) {
            if (elem.equals("float_tab")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers from the close confirmation dialog opened by showIconTip after the icon is dropped
     * on the remove area.
     */
    private CloseConfirmListener closeConfirmListener = new CloseConfirmListener() {
        @Override
        public void onCancelClose() { // 取消关闭
            Logger2.debug("YSDK MyWindowManager", "onNoCloseClick");

            if (iconView == null) {
                return;
            }

            iconView.cancelRemove();
            iconView.reset();
            // Visibility has to be restored first, because moveIconWindow ignores an icon that is
            // not VISIBLE; the icon then goes back to the drag start point and that point is
            // saved.
            iconView.getView().setVisibility(View.VISIBLE);
            moveIconWindow(lastIconPosition.x, lastIconPosition.y, true, false);
            iconView.playEdgeAnimation(false, iconView);
        }

        @Override
        public void onConfirmClose() { // 确认关闭
            // Besides hiding, the view is set GONE, so moveIconWindow ignores it until something
            // makes it VISIBLE again.
            hideIconWindow();
            if (iconView != null) {
                iconView.getView().setVisibility(View.GONE);
            }
        }
    };

    /**
     * 加载icon图片
     */
    private void loadIconImage(final String imageUrl) {
        // An empty or null URL keeps the current image; showIconAtLastPosition passes null, so it
        // never reloads the image.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger2.error("YSDK MyWindowManager", "Icon URL is Empty can`t update");
            return;
        }

        ensureViewsCreated();

        if (!TextUtils.isEmpty(imageUrl)) {
            // Download and decode run on the executor's pool; a null bitmap from a failed decode,
            // or any exception, leaves the old image.
            executor.executeOnPool(new Runnable() {
                @Override
                public void run() {

                    try {
                        Bitmap bitmap;
                        try (InputStream in = new URL(imageUrl).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        if (bitmap == null) {
                            return;
                        }

                        // Read after the download, so an icon removed by closeAllViews in the
                        // meantime is not updated.
                        if (iconView == null) {
                            return;
                        }

                        iconView.setIconBitmap(bitmap);
                    } catch (Exception e) {
                        Logger2.logException("YSDK MyWindowManager", e);
                    }
                }
            });
        }

    }

  /**
   * 记录上次View位置信息
   */
  private WindowManager.LayoutParams getIconLayoutParams() {
    // Lazily builds the single params object on the first call, which needs iconView already set
    // because its size is read; later calls return the same object untouched, x and y included.
    if (iconLayoutParams != null) {
      return iconLayoutParams;
    }

    // 设置浮窗
      iconLayoutParams = createLayoutParams();
      iconLayoutParams.width = iconView.getIconWidth();
      iconLayoutParams.height = iconView.getIconHeight();
    // 设置icon的xy坐标
      int locationXFromStorage = IconStateStore.getViewX(LoginManager.getInstance().getLoginRet().open_id);
      int locationYFromStorage = IconStateStore.getViewY(LoginManager.getInstance().getLoginRet().open_id);
    // 默认坐标，如果要修改默认首次坐标可以修改这里
    if (locationYFromStorage <= 0) {
      locationYFromStorage = DensityUtil.dpToPx(SdkContext.getInstance().getPluginContext(), 92.0F);
    }

    Point defaultPosition = new Point(locationXFromStorage, locationYFromStorage);
      iconLayoutParams.x = defaultPosition.x;
      iconLayoutParams.y = defaultPosition.y;

    Logger2.debug("YSDK MyWindowManager", "init x : " + defaultPosition.x + " , y : " + defaultPosition.y
    + " , locationXFromStorage : " + locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage);

      // Not focusable so key input stays with the game, not touch modal so touches outside the
      // icon reach the game, and no layout limits so the window may sit partly off screen.
      iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    return iconLayoutParams;
  }

  /**
   * 在浮窗中加载H5页面
   *
   * @param url
   */
  public BrowserWrapper loadH5Url(String url) {
    Logger2.debug("YSDK MyWindowManager", "loadUrlInH5Async");
    ensureViewsCreated();
    return floatMenu.loadH5Url(url);
  }


  public static FloatIconWindowManager getInstance() {
    if (instance == null) {
      synchronized (FloatIconWindowManager.class) {
        if (instance == null) {
          instance = new FloatIconWindowManager();
        }
      }
    }

    return instance;
  }

  /**
   * Only the menu and remove area are built here; the icon view waits for ensureViewsCreated.
   */
  private FloatIconWindowManager() {
    DensityUtil.dpToPx(SdkContext.getInstance().getPluginContext(), 44.0F);
    context = SdkContext.getInstance().getPluginContext();
    SdkContext.getInstance().getCurrentApplication();
    executor = TaskExecutor.getInstance();

    floatMenu = new FloatMenuView(context);
    removeAreaView = new IconRemoveAreaView(context);

    notchSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
  }

  public WindowManager.LayoutParams createLayoutParams() {

    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      com.tencent.midas.plugin.a_2.a(params, 1);
    }

    params.format = PixelFormat.TRANSLUCENT;
    // Top-left gravity makes x and y plain pixel offsets from the top-left corner of the screen.
    params.gravity = Gravity.TOP | Gravity.LEFT;

    return params;
  }

  public int getFloatMenuIndex(String id) {
    if (floatMenu == null) {
      return -1;
    }

    return floatMenu.indexOfIcon(id);
  }

  /**
   * 选中浏览器中的tab
   *
   * @param position 打开的位置
   */
  public void selectFloatMenuTab(int position) {

    floatMenu.setSelectedIndex(position);
    onIconClick();
  }

  /**
   * 设置浮窗中浏览器的显示状态
   *
   * @param visible 是否显示
   */
  public void setFloatMenuCloseVisible(boolean visible) {
    ensureViewsCreated();

    floatMenu.setWebBrowserVisible(visible);
  }

  public JSONObject getFloatMenuJson() {
    return floatMenu.getCurrentItemInfo();
  }

  public WindowManager getWindowManager() {
    // Cached from the activity current at the first call; later calls reuse it even if
    // SdkContext's activity changes.
    if (windowManager == null) {
      windowManager = (WindowManager) SdkContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    return windowManager;
  }

  /**
   * 删除悬浮窗口
   */
  public void closeAllViews() {
    Logger2.debug("YSDK MyWindowManager", "closeAllView");

    // Each removal is wrapped because WindowManager.removeView throws when the view is not
    // attached; the fields are nulled either way.
    if (iconView != null) {
      iconView.getView().setVisibility(View.GONE);
      iconView.reset();

      try {
        getWindowManager().removeView(iconView.getView());
      } catch (Exception e) {
      }
      iconView = null;
      iconAdded = false;
    }

    if (floatMenu != null) {
      floatMenu.setVisibility(View.GONE);
      floatMenu.release();

      try {
        getWindowManager().removeView(floatMenu);
      } catch (Exception e) {
      }
      floatMenu = null;
    }

    if (removeAreaView != null) {
      removeAreaView.setVisibility(View.GONE);
      try {
        getWindowManager().removeView(removeAreaView);
      } catch (Exception e) {
      }

      removeAreaView = null;
    }

    // Drops the singleton, so the next getInstance builds a new manager with a new menu and remove
    // area.
    instance = null;
  }

  /**
   * 浮标窗口点击事件
   */
  private void onIconClick() {
    if (iconView != null) {
      iconAnimator.onIconClicked(iconView.getView());
    }

    // Read before refreshRedPoint clears it, so the click report carries the red point state the
    // user saw; the steps then resize, hide the icon, open the menu and clear the dot.
    boolean redPointShown = GameSettings.getInstance().isRedPointShown();

    updateIconSize();

    // 关闭icon窗口
    hideIconWindow();

    // 显示浮标内容窗口
    showFloatWindow();

    // 更新显示红点
    refreshRedPoint();

    if (iconView != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("icon_source", String.valueOf(GameSettings.getInstance().getIconSource()));
      params.put("redpoint_status", redPointShown ? "1" : "0");
      ReportUtil.reportEventWithType("YSDK_Icon_CLICK_ICON", 0, "onClick", params, ReportType.Click, "icon");
    }
  }

  /**
   * Does nothing unless the icon reports a pending size change; then the new width and height go
   * into both the window params and the view's own layout params before the window is relaid.
   */
  private boolean updateIconSize() {
    if (iconView == null) {
      return false;
    }
    if (iconView.getPendingSizeChange() == 0) {
      return false;
    }

    WindowManager.LayoutParams params = getIconLayoutParams();
    params.width = iconView.getIconWidth();
    params.height = iconView.getIconHeight();

    ViewGroup.LayoutParams itemLayoutParams = iconView.getView().getLayoutParams();
    itemLayoutParams.width = iconView.getIconWidth();
    itemLayoutParams.height = iconView.getIconHeight();
    iconView.getView().setLayoutParams(itemLayoutParams);

    getWindowManager().updateViewLayout(iconView.getView(), params);
    return true;
  }

  /**
   * 显示移除确认提示，不能显示时直接隐藏图标
   */
  private void showIconTip() {
    // When the confirmation may not be shown, the icon is simply set GONE and no dialog offers a
    // way back.
    if (!CloseConfirmDialog.canShow()) {
      if (iconView != null) {
        iconView.getView().setVisibility(View.GONE);
      }
      return;
    }

    DialogUtils.showDialogSafely(new CloseConfirmDialog(SdkContext.getInstance().getActivity(), closeConfirmListener));
  }

  /**
   * 刷新浮标窗口的红点
   */
  private void refreshRedPoint() {
    // Acts once per enabled flag: it clears the flag, hides the dot and sends one 'icon_red_point'
    // action; later calls do nothing until the flag is set again.
    if (!GameSettings.getInstance().isEnabled()) {
      return;
    }

    GameSettings.getInstance().setEnabled(false);
    if (iconView != null) {
      iconView.setRedPointVisible(false);
    }

    reportAction("icon_red_point");
  }

  public void setNotchSupport(boolean notchSupported) {
    setNotchSupported(notchSupported);
  }

  /**
   * Stored statically so a later ensureViewsCreated applies it, though there a notch switch value
   * of '1' or '2' overrides it.
   */
  public void setNotchSupported(boolean notchSupported) {
    FloatIconWindowManager.notchSupported = notchSupported;

    if (iconPositionHelper != null) {
      iconPositionHelper.setNotchSupported(notchSupported);
    }
  }

  private void ensureViewsCreated() {
    // One-time setup guarded by iconAdded; iconView must be built before any params are requested,
    // because getIconLayoutParams reads the icon size.
    if (iconAdded) {
      return;
    }

    iconPositionHelper = RequestChainFactory.createRequestChain(SdkContext.getInstance(), iconTouchListener);

    // Switch '1' forces notch support on, '2' forces it off, and any other value, including the
    // default '0', keeps the static value.
    String notchStatus = SwitchConfig.getString("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
    if ("1".equals(notchStatus)) {
      notchSupported = true;
    } else if ("2".equals(notchStatus)) {
      notchSupported = false;
    }
    iconPositionHelper.setNotchSupported(notchSupported);

    iconView = new FloatIconLayout(context, iconPositionHelper);

    // Starts at 0.35 alpha, the same resting value IconAnimator fades to.
    iconView.getView().setAlpha(0.35F);

    // The message bubble controller is attached only when the icon view is a MsgBubbleView.
    if (iconView instanceof MsgBubbleView) {
      ShowIconBubbleAnimator bubbleAnimator = new ShowIconBubbleAnimator(getIconLayoutParams());
      ((MsgBubbleView) iconView).attachController(bubbleAnimator);
    }

    iconAnimator = new IconAnimator(iconPositionHelper, getIconLayoutParams(), getWindowManager());

    IconDragHandler dragHandler = new IconDragHandler(getIconLayoutParams(), getWindowManager(), iconPositionHelper);
    iconView.setDragHandler(dragHandler);

    iconView.setAnimator(iconAnimator);
    iconPositionHelper.setIconLayoutParams(getIconLayoutParams());

    iconAdded = true;
  }

  /**
   * 显示Icon工具
   */
  public synchronized void showIconWindow(String imageUrl) {
    Logger2.debug("YSDK MyWindowManager", "showIconWindow");

    // An icon already attached is just shown again; its position and image are not recomputed.
    if (iconView != null && iconView.getView().getParent() != null) {
      iconView.show();
      return;
    }

    // No icon in the cloud environment, nor when the icon or sandbox switches forbid it; the views
    // are still built before those two checks.
    if (CloudConfig.getInstance().isCloudEnv()) {
      return;
    }

    ensureViewsCreated();

    if (!GameSettings.getInstance().isIconAllowed()) {
      Logger2.debug("YSDK MyWindowManager", "icon can't be showed by config ");
      return;
    }

    if (!GameSettings.getInstance().isSandboxAllowed()) {
      Logger2.debug("YSDK MyWindowManager", "icon can't be showed by sandbox config ");
      return;
    }

    floatMenu.init();

    // 初始化蒙层的窗口参数
    WindowManager.LayoutParams removeAreaParams = createLayoutParams();
    // Full width at the bottom; the params are set on the view here because attachView adds a view
    // with its own layout params.
    removeAreaParams.gravity = Gravity.BOTTOM;
    removeAreaParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    removeAreaParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    removeAreaView.setLayoutParams(removeAreaParams);
    removeAreaView.active = true;

    WindowManager.LayoutParams iconViewParams = getIconLayoutParams();
    // 根据处理后的坐标，更新图标所在边
    int edge = IconViewUtils.getIconEdge(iconView.getView(), iconViewParams.x, iconViewParams.y, iconPositionHelper.getScreenInfo());
    iconView.setEdge(edge);
    Point correctPoint = new Point(iconViewParams.x, iconViewParams.y);
    correctIconLocation(correctPoint);
    iconViewParams.x = correctPoint.x;
    iconViewParams.y = correctPoint.y;

    iconView.getView().setLayoutParams(iconViewParams);
    if (iconView.getView().getParent() != null) {
      getWindowManager().updateViewLayout(iconView.getView(), iconViewParams);
    } else {
      getWindowManager().addView(iconView.getView(), iconViewParams);
    }
    // 更新icon图片
    loadIconImage(imageUrl);

    // The red point follows the enabled flag, and the show report records that state.
    boolean toShowRedPoint = GameSettings.getInstance().isEnabled();
    iconView.setRedPointVisible(toShowRedPoint);
    iconView.getView().setVisibility(View.VISIBLE);
    iconView.onShown();

    Map<String, Object> params = new HashMap<>();
    params.put("icon_source", String.valueOf(GameSettings.getInstance().getIconSource()));
    params.put("redpoint_status", toShowRedPoint ? "1" : "0");
    ReportUtil.reportEventWithType("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", params, ReportType.Show, "icon");
  }

  /**
   * 在上次记录的位置重新显示图标
   */
  public void showIconAtLastPosition() {
    // Restores the last drag start or bubble position into the params; showIconWindow snaps it to
    // its edge only when it adds the icon.
    if (iconLayoutParams != null) {
      iconLayoutParams.x = lastIconPosition.x;
      iconLayoutParams.y = lastIconPosition.y;
    }
    showIconWindow(null);
  }

  /**
   * 刷新红点状态
   */
  public void notifyStateChange() {
    // Builds the views if needed, then mirrors the enabled flag onto the red point.
    ensureViewsCreated();
    if (iconView == null) {
      Log.d(IconConstants.TAG, "Icon notifyStateChange has no Icon to be show");
      return;
    }
    Log.d(IconConstants.TAG, "Icon notifyStateChange updateViewRed point");

    // 刷新红点
    boolean toShowRedPoint = GameSettings.getInstance().isEnabled();
    iconView.setRedPointVisible(toShowRedPoint);
  }

  /**
   * 显示浮动窗口
   */
  public void showFloatWindow() {
    Logger2.debug("YSDK MyWindowManager", "showFloatWindow");

    if (!GameSettings.getInstance().isIconAllowed()) {
      Logger2.debug("YSDK MyWindowManager", "float menu can't be showed by config ");
      return;
    }

    if (!GameSettings.getInstance().isSandboxAllowed()) {
      Logger2.debug("YSDK MyWindowManager", "float menu can't be showed by sandbox config ");
      return;
    }
    ensureViewsCreated();

    floatMenu.refresh();

    // 根据位置，显示左右的菜单信息
    WindowManager.LayoutParams menuLayoutParams = createLayoutParams();

    Point location = new Point(0, 0);
    // The helper works out where the menu goes relative to the icon; adjustSpacer then fits the
    // menu params to that point.
    iconPositionHelper.computeMenuLocation(floatMenu, location);
    Logger2.debug("YSDK MyWindowManager", location.toString());

    floatMenu.adjustSpacer(menuLayoutParams, location);

    menuLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    // Unlike the icon, the menu window lacks FLAG_NOT_FOCUSABLE, so it can take input focus;
    // touches outside it still reach the game.
    menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    floatMenu.setLayoutParams(menuLayoutParams);

    floatMenu.animateSlide(isLandscape(SdkContext.getInstance().getActivity()));

    System.currentTimeMillis();

    // Marked ready before it is attached; attachView does nothing if the menu is already showing.
    floatMenu.ready = true;
    attachView(floatMenu, true);

    // Page view id: a random UUID without dashes, 32 hex characters.
    String uuid = UUID.randomUUID().toString().replace("-", "");
    ReportUtil.ReportParams params = new ReportUtil.ReportParams();
    params.setEventName("YSDK_Icon_FLOAT_SHOW");
    params.setEventCode(0);
    params.setEventValue("showFloatWindow");
    params.setWindowType(WindowType.FloatWindow);
    params.setPageId("1");
    params.setPvId(uuid);
    params.setReportType(ReportType.Show);
    params.setReportTag("floatWindow");
    List accelParamsArr = GameSettings.getInstance().getList();
    // Extras come from the first accel entry only, and only when the list is non-empty.
    if (accelParamsArr != null) {
      if (accelParamsArr.size() > 0) {
        AccelParams accelParams = (AccelParams) accelParamsArr.get(0);
        Map<String, Object> extras = new HashMap<>();
        extras.put("iconName", accelParams.getIconName());
        extras.put("tab_source", String.valueOf(accelParams.getTabSource()));
        params.setExtras(extras);
      }
    }
    ReportUtil.reportEvent(params);
  }

  /**
   * 关闭浮动窗口
   */
  public void hideFloatWindow() {
    Logger2.debug("YSDK MyWindowManager", "hideFloatWindow");

    // Only detaches the menu window; the menu object stays for the next showFloatWindow.
    if (floatMenu != null) {
      attachView(floatMenu, false);
    }
  }

  /**
   * 关闭浮标窗口
   */
  public void hideIconWindow() {
    Logger2.debug("YSDK MyWindowManager", "hideIconWindow");

    // The icon is hidden but not removed, and the remove report is sent even when there is no icon
    // view.
    if (iconView != null) {
      iconView.hide();
    }

    Map<String, Object> params = new HashMap<>();
    params.put("icon_source", String.valueOf(GameSettings.getInstance().getIconSource()));
    ReportUtil.reportEventWithType("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", params, ReportType.Click, "icon");
  }

  private void applyTabs(String[] tags) {
    floatMenu.setItemTags(tags);
  }

  public void onPause() {
    Logger2.debug("YSDK MyWindowManager", "onPause");
    // The icon (and its menu) leave with the game activity and come back with it.
    if (iconView != null && iconView.getView().getParent() != null && iconView.getView().getVisibility() == View.VISIBLE) {
      hiddenByPause = true;
      hideFloatWindow();
      iconView.hide();
    }
  }

  public void onResume() {
    Logger2.debug("YSDK MyWindowManager", "onResume");
    // The flag is cleared before showing, so a second resume does nothing.
    if (hiddenByPause && iconView != null) {
      hiddenByPause = false;
      iconView.show();
    }
  }

  private void moveView(View view, Point position) {
    if (iconPositionHelper != null) {
      iconPositionHelper.correctPosition(view, position);
    }
  }

  /**
   * Adds or removes a view only when that changes something, judged by whether it has a parent;
   * adding uses the view's own layout params, so they must be set first, and any window manager
   * error is logged.
   */
  public void attachView(View view, boolean attach) {
    if (view == null) {
      return;
    }

    try {
      if (attach) {
        if (view.getParent() != null) {
          return;
        }

        getWindowManager().addView(view, view.getLayoutParams());
      } else {
        if (view.getParent() == null) {
          return;
        }

        getWindowManager().removeView(view);
      }
    } catch (Exception e) {
      Logger2.logException("YSDK MyWindowManager", e);
    }
  }

  public void updateTabs(String tags) {
    // Every 'float_tab' text becomes the current menu item's tab id when there is one, since
    // String.replace changes all occurrences: 'a,float_tab' with current tab 't3' gives 'a,t3'.
    // The badge is hidden on the main thread.
    boolean hasFloatTab = containsFloatTab(tags);
    if (hasFloatTab) {
      tags = tags.replace("float_tab", floatMenu.getCurrentItem() != null ? floatMenu.getCurrentItem().getTabId() : "float_tab");

      TaskExecutor.getInstance().postToMainThread(new Runnable() {
        @Override
        public void run() {
          if (floatMenu != null) {
            floatMenu.hideCurrentItemBadge();
          }
        }
      });
    }
    applyTabs(tags.split(","));

    reportAction(tags);
  }

  private void reportAction(String id) {
    UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();

    ActionReportRequest reporter = new ActionReportRequest(loginRet.open_id, loginRet.getAccessToken(), ePlatform.getEnum(loginRet.platform), id);
    RequestDispatcher.getInstance().send(reporter);
  }

  private boolean isLandscape(Activity activity) {
    return floatMenu.isLandscape(activity);
  }

  private void reportIconMove() {
    Map<String, Object> params = buildPositionParams();
    EventReporter.reportUserEvent("YSDK_Icon_Move_Icon", 0, "icon move", params, System.currentTimeMillis(), true);
  }

  /**
   * Before is the drag start snapshot and after is the current params, both written as '{x,y}',
   * for example '{0,276}'.
   */
  private Map buildPositionParams() {
    Map<String, Object> params = new HashMap<>();
    params.put("iconPrePosition", "{" + lastIconPosition.x + "," + lastIconPosition.y + "}");
    WindowManager.LayoutParams layoutParams = getIconLayoutParams();
    params.put("iconAftPosition", "{" + layoutParams.x + "," + layoutParams.y + "}");
    params.put("icon_source", String.valueOf(GameSettings.getInstance().getIconSource()));
    return params;
  }

  public void pushMessage(MsgItem msgItem) {
    // Only a MsgBubbleView shows messages; the current position is recorded first, which needs
    // iconLayoutParams to exist already.
    if (iconView instanceof MsgBubbleView) {
      // 记录最新位置
      lastIconPosition.x = iconLayoutParams.x;
      lastIconPosition.y = iconLayoutParams.y;
      ((MsgBubbleView) iconView).showMessage(msgItem);
    }
  }

  /**
   * Edge codes are 1 right, 2 top, 3 bottom and anything else left. The point is set on that edge,
   * corrected by the helper, then pushed half an icon outward: edge 1, width 1080, icon 120, no
   * navigation bar gives x 960, then 1020 if uncorrected.
   */
  private void correctIconLocation(Point point) {
    int displayWidth = DensityUtil.getDecorViewWidth(SdkContext.getInstance().getActivity());
    int displayHeight = DensityUtil.getDecorViewHeight(SdkContext.getInstance().getActivity());
    int navigationBarHeight = DensityUtil.getNavigationBarHeight(SdkContext.getInstance().getActivity());
    int edge = iconView.getEdge();
    Logger2.debug("YSDK MyWindowManager", "iconViewLocationInitCorrect edge = " + edge);
    switch (edge) {
      case 1: // 右边
        // 当前坐标适配情况
        point.x = displayWidth - iconView.getIconWidth() - navigationBarHeight;
        moveView(iconView.getView(), point);
        point.x = (int) (point.x + (iconView.getIconWidth() / 2F));
        break;
      case 2: // 顶部
        // 当前坐标适配情况
        point.y = 0;
        moveView(iconView.getView(), point);
        point.y = (int) (point.y - (iconView.getIconHeight() / 2F));
        break;
      case 3: // 底部
        point.y = displayHeight - iconView.getIconHeight();
        moveView(iconView.getView(), point);
        point.y = (int) (point.y + (iconView.getIconHeight() / 2F));
        break;
      default: // 左边
        // 当前坐标适配情况
        point.x = 0;
        moveView(iconView.getView(), point);
        point.x = (int) (point.x - (iconView.getIconWidth() / 2F));
        break;
    }
    Logger2.debug("YSDK MyWindowManager", "iconViewLocationInitCorrect location = " + point.toString());
  }

  private void updateRemoveArea(int x, int y) {

    if (removeAreaView == null) {
      return;
    }

    // The remove area is attached on the first drag move, and its highlight follows overlap with
    // the icon on every move; getIconLayoutParams is called only to make sure the params exist.
    attachView(removeAreaView, true);

    getIconLayoutParams();

    boolean overlap = removeAreaView.isOverlapping(iconView.getView());
    // 修改蒙层的状态
    removeAreaView.setHighlighted(overlap);

    attachView(floatMenuView, true);
  }

  private void moveIconWindow(int x, int y, boolean savePosition, boolean inEditMode) {
    if (iconView == null) {
      return;
    }

    if (iconView.getView().getVisibility() != View.VISIBLE) {
      return;
    }

    WindowManager.LayoutParams params = getIconLayoutParams();

    params.x = x;
    params.y = y;

    // inEditMode adds FLAG_LAYOUT_NO_LIMITS; both callers pass false, so a moved window loses it
    // until IconAnimator sets it again when an animation starts.
    params.flags = inEditMode
            ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    // The edge is recomputed from the new point before the window update, and the position is
    // persisted per open_id only when savePosition is true.
    int edge = IconViewUtils.getIconEdge(iconView.getView(), params.x, params.y, iconPositionHelper.getScreenInfo());
    getWindowManager().updateViewLayout(iconView.getView(), params);
    iconView.setEdge(edge);

    if (savePosition) {
      IconStateStore.setViewPosition(LoginManager.getInstance().getLoginRet().open_id, params.x, params.y);
    }
  }

  /** Shows the float icon with the image at iconUrl (icon module, after the menu reply). */
  public void openBrowser(String iconUrl) {
    showIconWindow(iconUrl);
  }

  /** Removes the icon and menu windows (logout, module destroyed). */
  public void hideIcon() {
    closeAllViews();
  }

  public void hideMenu() {
    hideFloatWindow();
  }

  public void showIcon(String imageUrl) {
    showIconWindow(imageUrl);
  }

  /** Index of the menu tab whose link is url, -1 when none. */
  public int findByUrl(String url) {
    return getFloatMenuIndex(url);
  }

  /** Opens the float menu on the tab at position. */
  public void show(int position) {
    selectFloatMenuTab(position);
  }

  /** Shows a message bubble beside the icon. */
  public void show(MsgItem msgItem) {
    pushMessage(msgItem);
  }

  public void showBubble(MsgItem msgItem) {
    pushMessage(msgItem);
  }
}
