/*
 * Runs in two rounds. run hands the number and sequence to the send presenter, which reports back
 * through this StatusListener: onInfo when the SMS went out, onProgress when it failed. On success
 * the code dialog is posted to the main thread. Its confirm button passes the typed code, the
 * phone and the message sequence to the verify presenter, which answers through the dialog's
 * PhoneOauthView methods. The callback from params is looked up at each use and may be null, in
 * which case outcomes are only shown as toasts or dropped.
 */
package com.tencent.ysdk.shell;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * After the captcha passed: asks the server to send the SMS code to the number, then shows the
 * code input; a checked code ends as an OauthUser (login type "10") for the dialog's callback.
 */
public class SendSmsTask implements Runnable, StatusListener {
    private final String phone;
    private final String smsSeq;
    private final DialogParams params;
    /**
     * Dialog creation and dismissal are posted here because views must be touched on the main
     * looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SendSmsTask(String phone, String smsSeq, DialogParams params) {
        this.phone = phone;
        this.smsSeq = smsSeq;
        this.params = params;
    }

    private ResponseCallbacks.IntCallback callback() {
        return params == null ? null : params.getCallback();
    }

    @Override
    public void run() {
        new SendPhoneSmsCodePresenterImpl(this).report(phone, smsSeq);
    }

    /** The SMS was sent. */
    @Override
    public void onInfo(final StatusInfo info) {
        // Any other StatusInfo leaves msgSeq empty, and the later verification is sent with that
        // empty sequence.
        final String msgSeq = info instanceof SmsCodeResponse ? ((SmsCodeResponse) info).getMsgSeq() : "";
        mainHandler.post(() -> DialogUtils.showDialogSafely(new SmsCodeInputDialog(msgSeq)));
    }

    /** Sending failed: (ret, error code, -1). */
    @Override
    public void onProgress(int ret, int errorCode, int total) {
        // The player sees the error code in a toast before the callback hears of the failure.
        ToastUtil.show("验证码发送失败，请稍后重试(" + errorCode + ")");
        ResponseCallbacks.IntCallback cb = callback();
        if (cb != null) {
            cb.onError(ret, errorCode, "send sms code fail");
        }
    }

    private class SmsCodeInputDialog extends Dialog implements PhoneOauthView {
        private final String msgSeq;
        private EditText codeInput;

        SmsCodeInputDialog(String msgSeq) {
            super(SdkContext.getInstance().getActivity());
            setOwnerActivity(SdkContext.getInstance().getActivity());
            this.msgSeq = msgSeq;
            // Touches outside do not close the dialog, but a back press still cancels it and
            // reaches the cancel listener below.
            setCanceledOnTouchOutside(false);
            setContentView(buildView(getContext()));
            setOnCancelListener(dialog -> {
                ResponseCallbacks.IntCallback cb = callback();
                if (cb != null) {
                    cb.onCancel();
                }
            });
        }

        private View buildView(Context context) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = DensityUtil.dpToPx(context, 20f);
            root.setPadding(pad, pad, pad, pad);
            TextView hint = new TextView(context);
            hint.setText("验证码已发送至 " + phone);
            root.addView(hint);
            codeInput = new EditText(context);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            root.addView(codeInput);
            Button confirm = new Button(context);
            confirm.setText("登录");
            confirm.setOnClickListener(v -> {
                // An entry that is empty after trimming is ignored without feedback; each
                // non-empty press starts its own verification.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    new PhoneVerifySmsCodePresenterImpl(this).verifySmsCode(msgSeq, phone, code, "sms");
                }
            });
            root.addView(confirm);
            return root;
        }

        @Override
        public void onSuccess(final OauthUser oauthUser) {
            mainHandler.post(() -> {
                // The dialog is closed before the callback runs, so the code input is gone by the
                // time the login result is handled.
                dismiss();
                ResponseCallbacks.IntCallback cb = callback();
                if (cb != null) {
                    cb.onResult(oauthUser);
                }
            });
        }

        /** A wrong code keeps the dialog open for another try. */
        @Override
        public void onFailure(int errorCode, int subErrCode, String errMsg) {
            ToastUtil.show("验证码校验失败，请重新输入(" + subErrCode + ")");
        }
    }
}
