/*
 * Fetches the icon feature list for the logged-in user and runs an icon's action on the UI thread
 * when the game asks for its tag. With YSDK_IMMERSIVE_ICON_SWITCH on, init builds a UI-looper
 * handler and a worker-looper handler and registers a login listener. A successful login of type 0
 * or 1 then posts message 1 to the worker, which sends the list request. performFeature posts
 * message 2 to the UI handler, which finds the icon by outer tag, opens its URL and notifies red
 * dots. A tag asked for before the list arrives is held and replayed once the list loads.
 */
package com.tencent.ysdk.shell;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.List;

public class ImmersiveIconModule extends BaseModule implements ImmersiveIconController {
    private Handler uiHandler = null;
    private Handler featureHandler = null;
    /**
     * Raw list of IconItem, null until a response with ret 0 arrives; that null is what makes
     * performActionInUiThread hold a tag as pending.
     */
    private List iconList;
    /**
     * Stays empty until init reads it from config with YSDK_1 as the default.
     */
    private String version = "";
    /**
     * Only one pending action is kept: a second early call overwrites the first tag and its extra
     * data.
     */
    private String pendingTag = null;
    private OnStateChangeListener stateListener;
    private HashMap pendingExtra;

    /**
     * UI线程
     */
    private class UiHandler extends Handler  {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // These bundle keys must match the ones written in performFeature.
            if (msg.what == 2) {
                String tag = (String) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
                HashMap extraData = (HashMap) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");
                performActionInUiThread(tag, extraData);
            }
        }
    }

    /**
     * 子线程
     */
    private class FeatureHandler extends Handler {
        public FeatureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from fetchFeatureList, so the request is built and sent on the
            // worker looper rather than the caller's thread.
            if (msg.what == 1) {
                requestFeatureList();
            }
        }
    }

    public ImmersiveIconModule() {
        super();
        moduleName = "immersiveIcon";
    }

    private void requestFeatureList() {

        FeatureListCallback featureListCallback = new FeatureListCallback();
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();

        String token;
        // Guest logins send the pay token as the request token; every other platform sends the
        // access token.
        if (ePlatform.PLATFORM_ID_GUEST == userLoginRet.platform) {
            token = userLoginRet.getPayToken();
        } else {
            token = userLoginRet.getAccessToken();
        }

        FeatureListRequest request = new FeatureListRequest(ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id, token, featureListCallback);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * On ret 0 this stores the list and replays the pending action through performFeature, which
     * routes it back to the UI looper. A non-zero ret leaves iconList null, so later actions keep
     * being held as pending.
     */
    private class FeatureListCallback implements ObjectCallback<ImmersiveMenuParser> {

        @Override
        public void onResult(ImmersiveMenuParser immersiveMenuParser) {
            Logger2.a(immersiveMenuParser.toString());
            if (immersiveMenuParser.ret == 0) {
                iconList = immersiveMenuParser.menuItems;
                // The game's listener hears the red dots of the list that just arrived.
                if (stateListener != null) {
                    regOnStateChangeListener(stateListener);
                }

                if (pendingTag != null) {
                    // performFeature copies the tag and extra data into the message before the
                    // fields are cleared, and routes the replay back to the UI looper.
                    performFeature(pendingTag, pendingExtra);
                    pendingTag = null;
                    pendingExtra = null;
                }
            } else {
                Logger2.c("load icon get bad response, don't show icon");
            }
        }
    }

    private class LoginListener implements LoginNotifyListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // A fetch needs ret 0, flag 0 and login type 0 or 1; a null result is dropped without
            // logging.
            if (userLoginRet != null && userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                if (userLoginRet.getLoginType() == 0 || 1 == userLoginRet.getLoginType()) {
                    fetchFeatureList();
                }
            } else {
                if (userLoginRet != null) {
                    Logger2.b("Immersive IconModule login Fail");
                }
            }
        }
    }

    @Override
    public void performFeature(String tag, HashMap extraData) {
        Logger2.a("performImmersiveIconAction tag " + tag);
        // The UI handler exists only when init ran with the switch on.
        if (uiHandler == null) {
            return;
        }
        // Message 2 is handled by UiHandler, so the lookup and URL jump run on the UI looper
        // whatever thread calls this.
        Message msg = uiHandler.obtainMessage();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", extraData);
        bundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", tag);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void performFeature(String tag) {
        Logger2.a("performImmersiveIconAction tag " + tag);
        performFeature(tag, null);
    }

    public void performActionInUiThread(String tag, HashMap extraData) {
        Logger2.a("performImmersiveIconActionInUIThread tag " + tag);
        // An empty tag is only logged and execution goes on; with no list yet, it is stored as
        // pending like any other tag.
        if (TextUtils.isEmpty(tag)) {
            Logger2.a("performImmersiveIconActionInUIThread tag is Null");
        }
        IconItem icon = findIcon(tag);
        if (icon != null) {
            UrlLauncher.commonJump(SdkContext.getInstance().getCurrentApplication(), icon.getUrl(), extraData, 32);
            //通知红点去处理
            if (icon.isRed()) {
                Log.i(IconRedDotHelper.TAG, "performImmersiveIconActionInUIThread tag " + tag + " isRed.");
                IconRedDotHelper.notifyRed(icon.getInnerTag(), icon.getExtra());
            } else {
                Log.i(IconRedDotHelper.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not Red.");
            }


        } else { // icon is null
            if (iconList != null) { // 图标列表不是null,说明找不到对应的tag
                // do nothing
            } else {
                // 图标列表还是null，说明icon模块还在初始化,缓存tag信息,等加载完成再赋值回调
                Log.i(IconRedDotHelper.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not ready. will load soon");

                pendingTag = tag;
                pendingExtra = extraData;
            }
        }
    }


    /**
     * Matches on the outer tag and returns the first hit; a null list, a null tag or no match logs
     * and returns null.
     */
    private IconItem findIcon(String tag) {
        String log;
        if (iconList == null || tag == null) {
            log = "performImmersiveIconModule not init or param error";
        } else {
            for (Object item: iconList) {
                IconItem icon = (IconItem) item;
                if (tag.equals(icon.getOuterTag())) {
                    log = "performImmersiveIconAction tag " + tag + " find ,URL is " + icon.getUrl();
                    Logger2.a(log);
                    return icon;
                }
            }
            log = "performImmersiveIconAction tag " + tag + " not find";
        }
        Logger2.b(log);
        return null;
    }

    @Override
    public void init() {
        super.init();
        // Handlers and the login listener exist only when the switch is on at init; the version is
        // read from config only in this branch.
        if (SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            version = SwitchConfig.getString("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");
            // ui线程
            Looper uiLooper = SdkContext.getInstance().getLooper(0); //UI looper
            uiHandler = new UiHandler(uiLooper);

            // 子线程
            Looper featureLooper = SdkContext.getInstance().getLooper(1);
            featureHandler = new FeatureHandler(featureLooper);

            LoginManager.registerLoginListener(new LoginListener());
        } else {
            Logger2.d("YSDK IMMERSIVE ICON", "ImmersiveIcon is closed");
        }
    }

    // 异步获取feature list
    public void fetchFeatureList() {
        // The switch is read again on each call; message 1 is then handled on the worker looper by
        // requestFeatureList.
        if (SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.a("YSDK IMMERSIVE ICON", "get Feature List From Server");
            Message msg = featureHandler.obtainMessage();
            msg.what = 1;
            featureHandler.sendMessage(msg);
        } else {
            Logger2.c("getFeatureListFromServer icon module is closed");
        }
    }


    /**
     * @return 返回图标版本号
     */
    @Override
    public String getIconVersion() {
        // Returns an empty string whenever the switch is off now, even if init stored a version
        // earlier.
        if (SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.a("YSDK IMMERSIVE ICON", "getIconVersion");
            return version;
        } else {
            Logger2.c("getFeatureListFromServer icon module is closed");
            return "";
        }
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener stateListener) {
        Log.d(IconRedDotHelper.TAG, "ImmersiveIcon regOnStateChangeListener");
        this.stateListener = stateListener;
        // Before the list arrives the listener is only stored; FeatureListCallback calls this
        // again after loading, so the listener hears the red states then.
        if (iconList == null) {
            return;
        }
        for (Object item: iconList) {
            IconItem icon = (IconItem) item;
            if (icon.isRed()) {
                Log.d(IconRedDotHelper.TAG, "ImmersiveIcon iconID: " + icon.getInnerTag() + "isRed");
                // Only icons the list flags red are checked; the helper decides whether each is
                // still red, and that answer goes to the listener under the outer tag.
                boolean isRed = IconRedDotHelper.isRed(icon.getInnerTag(), icon.getExtra());
                notifyStateChange(icon.getInnerTag(), isRed);
            }
        }

    }

    @Override
    public void notifyStateChange(String innerTag, boolean hasNew) {
        /**
         * 返回给游戏的红点状态
         * 1. 先找出innerID所对应的游戏tag
         * 2. 有则直接通知
         * 3. 没有则直接跳过
         */
        Log.d(IconRedDotHelper.TAG, "ImmersiveIcon NotifyStateChange innerTag:" + innerTag + " hasNew" + hasNew);

        if (stateListener != null) {
           try {
               String outerTag = null;
               // The inner tag maps to the first icon carrying it, and the state is reported under
               // that icon's outer tag; icons with an empty inner tag are skipped.
               for (Object item : iconList) {
                   IconItem icon = (IconItem) item;
                   if (!TextUtils.isEmpty(icon.getInnerTag())) {
                       if (icon.getInnerTag().equals(innerTag)) {
                           outerTag = icon.getOuterTag();
                           Log.d(IconRedDotHelper.TAG, "Find innerTag:" + innerTag + " outterTag " + outerTag);
                           break;

                       }
                   }

               }
               // No match, or a match with an empty outer tag, is only logged and the listener is
               // not called.
               if (!TextUtils.isEmpty(outerTag)) {
                   stateListener.onStateChange(outerTag, hasNew);
               } else {
                   Log.e(IconRedDotHelper.TAG, "innerID Not match out Tag");
               }
           } catch (Exception e) {
               Log.e(IconRedDotHelper.TAG, "游戏请检查红点状态改变逻辑异常");
               e.printStackTrace();
           }
        } else {
            Log.d(IconRedDotHelper.TAG, "ImmersiveIcon NotifyStateChange listener is Null");

        }
    }
}
