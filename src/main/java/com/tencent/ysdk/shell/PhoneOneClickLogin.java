/*
 * Runs phone one-click login as a chain of asynchronous steps that ends either in a
 * PhoneOneClickDialog or in a failure code sent to the listener. onRequest stores the listener and
 * requests gateway URLs. A good reply stores its msgId, arms a broadcast receiver with a timeout
 * and sends the URLs to the cloud SDK as a game event. A token-list broadcast with a matching
 * msgId leads to a masked phone number request, and its success opens the dialog on the UI thread.
 * listener, startTime and pendingMsgId are shared across these steps, and each new request
 * overwrites them.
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

import androidx.annotation.NonNull;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class PhoneOneClickLogin implements ResponseCallbacks {
    /**
     * Set by onResult; receives getFailCode() on failure and is handed to the dialog on success.
     */
    private ResponseCallbacks.IntCallback listener;

    /**
     * Start of the attempt, read by reportResult to compute the elapsed seconds.
     */
    private long startTime;

    private String pendingMsgId;
    /**
     * Registered through a local broadcast helper and unregisters itself after its first delivery.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug("YSDK.CGPhoneOauthLoginStrategy", "onReceive");
            CgPhoneOauthTokenResult result = CgPhoneOauthTokenResult.fromIntent(intent);
            String msgId = result.getMsgId();
            // The broadcast must echo the msgId stored as pendingMsgId in handleGwUrlResult; a
            // missing or mismatched id is reported as status -8 and treated as failure.
            if (TextUtils.isEmpty(pendingMsgId) || TextUtils.isEmpty(msgId) || !pendingMsgId.equals(msgId)) {
                reportResult(-8);
                notifyFailure();
            } else {
                handleGwTokenResult(result);
            }
            if (timeoutHandler != null) {
                // Cancels the pending timeout so it cannot send a second failure after this
                // result.
                timeoutHandler.removeMessages(2314);
            }
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(this);
        }
    };
    // 2314：等待token列表广播超时
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Normal dispatch runs first; the timeout handling follows for the same message.
            super.dispatchMessage(msg);
            // The timeout fires 10 seconds after registerResultReceiver, or at once when the event
            // cannot be sent; unregistering here stops a late broadcast from also notifying the
            // listener, and removing the armed timeout stops it from notifying a second time.
            if (msg.what == 2314) {
                removeMessages(2314);
                if (resultReceiver != null) {
                    LocalBroadcastHelper.getInstance(
                            com.tencent.ysdk.shell.framework.SdkContext.getInstance().getContext())
                            .unregisterReceiver(resultReceiver);
                }
                notifyFailure();
            }
        }
    };

    /**
     * Reports the request event and marks the start time before sending; failures at this URL
     * stage notify the listener without a result report.
     */
    private void requestGwUrl() {
        startTime = System.currentTimeMillis();
        reportRequest();
        GwUrlRequest request =
                new GwUrlRequest(
                        new ObjectCallback() {
                            public void onGwUrlResult(OauthUrlResponse response) {
                                Logger2.debug(
                                        "YSDK.Phone",
                                        "getGwUrlResult= " + response.toString());
                                // Success needs ret 0, a non-empty URL list and a msgId; lacking
                                // any of them counts as failure.
                                if (response.ret == 0) {
                                    if (response.getUrls() == null
                                            || response.getUrls().size() == 0
                                            || TextUtils.isEmpty(response.getMsgId())) {
                                        notifyFailure();
                                    } else {
                                        handleGwUrlResult(response);
                                    }
                                } else {
                                    notifyFailure();
                                }
                            }

                            @Override
                            public void onResult(Object response) {
                                onGwUrlResult((OauthUrlResponse) response);
                            }
                        });
        RequestDispatcher.getInstance().send(request);
    }

    private void notifyFailure() {
        if (listener != null) {
            // The same code goes out for every failure, so the listener cannot tell the stages
            // apart; the statuses passed to reportResult carry that detail.
            listener.onIntResult(getFailCode());
        }
    }

    private void reportRequest() {
        Map<String, String> param = new HashMap<>();
        UserLoginRet loginRet = new UserLoginRet();
        // Fills loginRet from the stored login record so the event carries its open_id.
        LoginManager.getInstance().getLoginRecord(loginRet);

        // loginType is always 9 here, while reportResult sends 11 in the cloud environment.
        param.put("loginType", "9");
        param.put("offerid", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getOfferId());
        param.put("channel", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getChannel());
        EventReporter.reportEventWithType(
                "YSDK_User_OneClick_Request",
                0,
                "user oneClick request",
                ePlatform.Phone.val(),
                loginRet.open_id,
                param,
                System.currentTimeMillis(),
                true,
                ReportType.Default,
                "");
    }

    private void registerResultReceiver() {
        IntentFilter gwTokenResultFilter =
                new IntentFilter(
                        "com.tencent.ysdk.YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT");
        LocalBroadcastHelper.getInstance(com.tencent.ysdk.shell.framework.SdkContext.getInstance().getContext())
                .registerReceiver(resultReceiver, gwTokenResultFilter);
        timeoutHandler.sendEmptyMessageDelayed(2314, 10 * 1000);
    }

    private void reportResult(int status) {
        // Elapsed time in whole seconds by integer division: 2500 ms gives 2, and anything under
        // one second gives 0.
        long timeCost = (System.currentTimeMillis() - startTime) / 1000;
        Map<String, String> param = new HashMap<>();
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().getLoginRecord(loginRet);
        param.put("loginType", CloudConfig.getInstance().isCloudEnv() ? "11" : "9");
        // Statuses used in this class: 1 success, -6 unsupported token result, -7 failed masked
        // phone request, -8 msgId mismatch.
        param.put("oneClickRequestStatus", status + "");
        param.put("phoneOneClickCosTimeSeconds", timeCost + "");
        param.put("offerid", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getOfferId());
        param.put("channel", com.tencent.ysdk.shell.framework.SdkContext.getInstance().getChannel());
        EventReporter.reportEventWithType(
                "YSDK_User_OneClick_Result",
                0,
                "user oneClick request",
                ePlatform.Phone.val(),
                loginRet.open_id,
                param,
                System.currentTimeMillis(),
                true,
                ReportType.Default,
                "");
    }

    private void handleGwTokenResult(@NonNull CgPhoneOauthTokenResult result) {
        Logger2.debug("YSDK.Phone", "handleCGPhoneOauthGetGwTokenListResult= " + result.toString());
        // An unsupported result ends the flow before the masked phone number is requested.
        if (!result.isSupported()) {
            reportResult(-6);
            notifyFailure();
            return;
        }
        MaskedPhoneNumberRequest request =
                new MaskedPhoneNumberRequest(
                        result.getTokenList(),
                        result.getMsgId(),
                        new ObjectCallback() {
                            public void onCloudResponse(final OauthParams response) {
                                Logger2.debug(
                                        "YSDK.Phone",
                                        "response= "
                                                + response.toString()
                                                + " , ret= "
                                                + response.ret);
                                // On success, status 1 is reported, then on the UI thread the
                                // loading indicator is hidden and the dialog is shown with the
                                // token list, this response and the listener, which takes the flow
                                // from here.
                                if (response.ret == 0) {
                                    reportResult(1);
                                    DialogUtils.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingManager.getInstance().hideLoading();
                                                    PhoneOneClickDialog dialog =
                                                            new PhoneOneClickDialog(
                                                                    result.getTokenList(),
                                                                    response,
                                                                    listener);
                                                    dialog.show();
                                                }
                                            });
                                } else {
                                    reportResult(-7);
                                    notifyFailure();
                                }
                            }

                            @Override
                            public void onResult(Object response) {
                                onCloudResponse((OauthParams) response);
                            }
                        });

        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void onResult(ResponseCallbacks.IntCallback listener) {
        // Replaces any earlier listener before the new request starts.
        this.listener = listener;
        requestGwUrl();
    }

    private void handleGwUrlResult(@NonNull OauthUrlResponse response) {
        // Stored before the receiver is registered, so a broadcast arriving straight away can
        // already be matched.
        pendingMsgId = response.getMsgId();
        registerResultReceiver();
        final BaseEvent clientToCloudRequest =
                new PhoneTokenListEvent(response.getUrls(), response.getMsgId());
        // Native or method linkage errors from CgSdk are caught alongside exceptions, so a missing
        // or older cloud SDK becomes an ordinary failure. The receiver and timeout are already
        // armed at that point, so the failure ends the wait at once through the timeout.
        try {
            // The event carries the URLs and msgId; the token list comes back through the
            // broadcast receiver registered above.
            CgSdk.getInstance().sendGameEvent(clientToCloudRequest.buildEventData());
        } catch (UnsatisfiedLinkError e) {
            timeoutHandler.sendEmptyMessage(2314);
        } catch (NoSuchMethodError noSuchMethodError) {
            timeoutHandler.sendEmptyMessage(2314);
        } catch (Exception exception) {
            timeoutHandler.sendEmptyMessage(2314);
        }
    }

    public int getFailCode() {
        // Always 0 here; as a public method it can be overridden to change the code sent on
        // failure.
        return 0;
    }

    @Override
    public void onRequest(LoginRequest request, IntCallback listener) {
        // The request argument is ignored; only the listener is used.
        onResult(listener);
    }
}
