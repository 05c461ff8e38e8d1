/*
 * Registers the "msgBox" module, asks the server for login-scene messages once a login succeeds,
 * and shows each message in a form chosen by its type. onInit must run first: it builds the
 * presenter and the MsgBoxListener that response messages are handed to, creates the push receiver
 * and adds the login listener. Each message passed to showMsgItem is kept by id in msgItems, so
 * showMsgById can show it again until release clears the map.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "msgBox" module: asks the server for messages after login (the push receiver does it after
 * pay) and shows them as a pop window, a tips bar or an icon bubble.
 */
public class MsgBoxModule extends MsgBoxManager {
    private static final String TAG = "YSDK MSGBOX";

    /**
     * Messages keyed by message id, written only by showMsgItem and read by showMsgById;
     * ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, MsgItem> msgItems = new ConcurrentHashMap<>();
    private MsgBoxPushReceiver pushReceiver;

    public MsgBoxModule() {
        moduleName = "msgBox";
    }

    @Override
    public void onInit() {
        super.onInit();
        MsgBoxPresenter presenter = new MsgBoxPresenter(this);
        msgListener = new MsgBoxListener(presenter);
        pushReceiver = new MsgBoxPushReceiver(this);
        LoginManager.addLoginListener(new LoginNotifyListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                // Only a login with both ret and flag at zero triggers the request; a failed or
                // flagged login, or a null result, is ignored.
                if (ret != null && ret.ret == 0 && ret.flag == 0) {
                    requestLoginMessages(ret);
                }
            }
        });
    }

    private void requestLoginMessages(UserLoginRet ret) {
        // When the platform value is 7 the pay token is sent, otherwise the access token.
        String token = 7 == ret.platform ? ret.getPayToken() : ret.getAccessToken();
        PushRequest request = new PushRequest(PushRequest.PushScene.login, ePlatform.getEnum(ret.platform),
                ret.open_id, token, "", new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // Anything other than a PushResponse, null included, is dropped without a log.
                if (!(result instanceof PushResponse)) {
                    return;
                }
                PushResponse response = (PushResponse) result;
                if (response.retCode != 0) {
                    Logger2.error(TAG, "get bad response " + response.retCode);
                    return;
                }
                // Each returned message goes to msgListener; if the listener is null, every
                // message is skipped.
                for (MsgItem item : response.msgItems.values()) {
                    if (msgListener != null) {
                        msgListener.onMsgReceived(item);
                    }
                }
            }
        });
        RequestDispatcher.getInstance().send(request);
    }

    /** Shows a message by its type; bubble messages go to the float icon. */
    public void showMsgItem(final MsgItem item) {
        if (item == null) {
            return;
        }
        // Stored before the type check, so bubble messages can also be shown again by id.
        msgItems.put(item.getMessageId(), item);
        if (item.getMessageType() == MsgItem.TYPE_BUBBLE) {
            // If no IconService is registered as "icon", the bubble is dropped without a log.
            BaseModule icon = ModuleManager.getInstance().getModule("icon");
            if (icon instanceof IconService) {
                ((IconService) icon).showIconBubble(item);
            }
            return;
        }
        // Pop and tips views need a live activity; without one the message stays only in msgItems.
        final Activity activity = SdkContext.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            Logger2.warn(TAG, "no activity to show message " + item.getMessageId());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions while building or adding the view are logged instead of being thrown
                // out of the UI-thread runnable; any type other than pop becomes a tips bar.
                try {
                    if (item.getMessageType() == MsgItem.TYPE_POP) {
                        MsgBoxPopView popView = new MsgBoxPopView(activity);
                        popView.bindMsg(item);
                        addWindow(activity, popView, true);
                    } else {
                        MsgBoxTipsView tipsView = new MsgBoxTipsView(activity);
                        tipsView.bind(item);
                        addWindow(activity, tipsView, false);
                    }
                } catch (Exception e) {
                    Logger2.logException(TAG, e);
                }
            }
        });
    }

    private static void addWindow(Activity activity, View view, boolean fullScreen) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Pop windows fill the screen and keep the default flags, so they take focus and touches;
        // tips bars sit at the top, unfocusable and not touch-modal, so touches outside them still
        // reach the game.
        if (fullScreen) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        activity.getWindowManager().addView(view, params);
    }

    public void showMsgById(String msgId) {
        // Null is turned away here because ConcurrentHashMap.get throws on a null key.
        if (msgId == null) {
            return;
        }
        MsgItem item = msgItems.get(msgId);
        if (item == null) {
            Logger2.warn(TAG, "no message " + msgId);
            return;
        }
        showMsgItem(item);
    }

    /**
     * Drops all stored messages; later showMsgById calls find nothing and only log a warning.
     */
    @Override
    public void release() {
        msgItems.clear();
    }
}
