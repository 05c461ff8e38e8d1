/*
 * Listens for a local broadcast sent after payment and fetches push messages for the logged-in
 * user. onReceive builds a PushRequest for the after-pay or after-pay-failed scene from the
 * current login result and dispatches it. The response is reported as an event. On retCode 0, its
 * message map replaces msgItems and message 4 is posted to a handler on the SDK looper, which
 * passes each item to the message box listener. The constructor registers the receiver.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MsgBoxPushReceiver extends BroadcastReceiver {
    public MsgBoxPushReceiver(MsgBoxManager msgBoxManager) {
        this.msgBoxManager = msgBoxManager;
        // Uses looper 0 from the SDK context, so dispatchMessages runs on that looper's thread,
        // not on the thread that delivers the response.
        Looper looper = SdkContext.getInstance().getLooper(0);
        handler = new MessageHandler(looper);
        this.registerAfterPayReceiver();
    }

    private MsgBoxManager msgBoxManager;
    /**
     * Replaced as a whole by each successful response rather than merged; read by
     * dispatchMessages.
     */
    private HashMap msgItems = new HashMap();
    private Handler handler = null;

    /**
    * 注册本地广播
    */
    protected void registerAfterPayReceiver() {
        Logger2.debug("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        IntentFilter afterPayIntentFilter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).registerReceiver(this, afterPayIntentFilter);
    }

    public void dispatchMessages() {
        // Items reach the listener in the HashMap's iteration order, which has no defined
        // sequence.
        for (Map.Entry msgItemEntry : (Set<Map.Entry>) msgItems.entrySet()) {
            MsgItem item = (MsgItem) msgItemEntry.getValue();
            msgBoxManager.msgListener.onMsgReceived(item);
        }
    }

    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                dispatchMessages();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        // Guest logins send their pay token; every other platform sends its access token.
        final String token = (ePlatform.PLATFORM_ID_GUEST == userLoginRet.platform) ? userLoginRet.getPayToken() : userLoginRet.getAccessToken();
        PushRequest.PushScene msgScene = PushRequest.PushScene.afterpay;

        String payScene = intent.getStringExtra("pay_scene");
        // Only the exact value afterPayFailed switches the scene; a missing or different value
        // keeps afterpay.
        if (!TextUtils.isEmpty(payScene)) {
            if (payScene.equals("afterPayFailed")) {
                msgScene = PushRequest.PushScene.afterpayFailed;
            }
        }
        final String payErrCode = intent.getStringExtra("pay_errorcode");

        PushRequest pushRequest = new PushRequest(msgScene, ePlatform.getEnum(userLoginRet.platform),
                userLoginRet.open_id, token, "", new ObjectCallback() {
            public void onResult(final PushResponse response) {
                reportPushResponse(response);
                if (response.retCode == 0) {
                    // Written on the callback thread and read later on the handler's looper
                    // thread.
                    msgItems = response.msgItems;
                    handler.sendEmptyMessage(4);
                } else {
                    Logger2.error("YSDK MSGBOX", "get bad response");
                }
            }

            @Override
            public void onResult(Object obj) {
                onResult((PushResponse) obj);
            }
        });
        pushRequest.setPayErrCode(payErrCode);
        RequestDispatcher.getInstance().send(pushRequest);
    }

    private void reportPushResponse(PushResponse response) {
        String pushJsonStr = response.toJson();
        Map eventParam = new HashMap();
        eventParam.put("msg_push_json", pushJsonStr);
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        EventReporter.reportEventWithType("YSDK_MSG_PUSH_RESPONSE", loginRet.ret, "", loginRet.platform, loginRet.open_id, eventParam, System.currentTimeMillis(),
            true, ReportType.Default, "");
    }
}
