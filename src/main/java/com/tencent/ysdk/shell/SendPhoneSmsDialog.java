/*
 * Dialog for entering a phone number and requesting an SMS code, gated by a captcha. Typing hides
 * the error tip, while the keyboard's done action checks the number. Eleven digits that pass the
 * validator enable the send button; anything else disables it, and for an 11-digit number that
 * fails, the tip is shown and the text selected. Pressing send with 11 digits opens a
 * CaptchaVerifyDialog. Its result is posted to the main thread through handler: success hands the
 * phone and token to a SendSmsTask and closes this dialog, and failure re-enables send and may
 * show a toast.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.libware.ui.view.AutoSeparateEditText;

public class SendPhoneSmsDialog extends BaseDialog {

    @ColorInt
    private static final int ENABLED_TEXT_COLOR = Color.parseColor("#ff0080ff");
    @ColorInt
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#730080ff");

    /**
     * Posts captcha results to the main thread. It is set to null on dismiss, so a captcha
     * callback that arrives after the dialog has closed is dropped.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private AutoSeparateEditText phoneInput;
    private TextView sendCodeButton;
    private View phoneErrorTips;
    private View clearButton;
    /**
     * Passed to updateForLoginSource at the end of initViews; the single-argument constructor sets
     * it to false.
     */
    private boolean fromLogin;

    // Built on the current activity (was the application, which no dialog can be shown on).
    public SendPhoneSmsDialog(DialogParams params) {
        super(SdkContext.getInstance().getActivity(), params);
        fromLogin = false;
    }

    public SendPhoneSmsDialog(boolean isFromLogin, DialogParams dialogParams) {
        super(SdkContext.getInstance().getActivity(), dialogParams);
        fromLogin = isFromLogin;
    }

    /**
     * The text colour and the enabled state change together, so the button's look matches whether
     * it accepts clicks.
     */
    private void setSendButtonDisabled(boolean disabled) {
        if (disabled) {
            sendCodeButton.setTextColor(DISABLED_TEXT_COLOR);
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setTextColor(ENABLED_TEXT_COLOR);
            sendCodeButton.setEnabled(true);
        }
    }

    @Override
    protected void initListeners() {
        setButtonListener(new ButtonListener() {
            @Override
            public void onBackClick(View v) {
                // Back cancels the pending phone login through PhoneLoginManager before handleBack
                // and dismiss; close does not cancel it.
                Logger2.info("YSDK.SendPhoneSmsDialog", "onBackClick");
                PhoneLoginManager.getInstance().cancel();
                handleBack();
                dismiss();
            }

            @Override
            public void onCloseClick(View v) {
                Logger2.info("YSDK.SendPhoneSmsDialog", "onCloseClick");
                handleClose();
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Drops the main-thread handler once the dialog is gone; a captcha result that
                // arrives later finds it null and is dropped.
                handler = null;
            }
        });
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        return "com_tencent_ysdk_phone_send_sms";
    }

    private void showCaptcha(String phone) {
        // The captcha dialog is created on this dialog's owner activity and shown through
        // DialogUtils.showDialogSafely; the listener keeps the phone so the token can be paired
        // with it later.
        Activity activity = getOwnerActivity();
        CaptchaVerifyDialog.CaptchaVerifyListener listener = new CaptchaVerifyCallback(this, phone);
        DialogUtils.showDialogSafely(new CaptchaVerifyDialog(activity, listener));
    }

    final void sendSmsCode(String phone, String token) {
        // Schedules the SMS request on the UI thread with the phone, the captcha token and this
        // dialog's params, then dismisses this dialog.
        DialogUtils.runOnUiThread(new SendSmsTask(phone, token, params));
        dismiss();
    }

    /**
     * Receives the captcha outcome and re-posts it to the main thread through the dialog's
     * handler, as a success task or a failure task.
     */
    class CaptchaVerifyCallback implements CaptchaVerifyDialog.CaptchaVerifyListener {

        final SendPhoneSmsDialog dialog;
        final String phone;

        CaptchaVerifyCallback(SendPhoneSmsDialog dialog, String phone) {
            this.dialog = dialog;
            this.phone = phone;
        }

        @Override
        public void onVerifyFailed(int captchaCode, int errorCode, String errMsg) {
            Logger2.warn("YSDK.SendPhoneSmsDialog",
                "onCaptchaVerifyFail errorCode= " + errorCode + " ,errMsg= " + errMsg);
            // Copied into a local so that the null check and the post use the same reference, even
            // if onDismiss clears the field in between.
            Handler handler = dialog.handler;
            if (handler != null) {
                handler.post(new CaptchaFailTask(this, errorCode));
            }
        }

        @Override
        public void onVerifySuccess(final String token) {
            Logger2.info("YSDK.SendPhoneSmsDialog", "onCaptchaVerifySucc");
            Handler handler = dialog.handler;
            if (handler != null) {
                handler.post(new CaptchaSuccessTask(this, token));
            }
        }


        private class CaptchaSuccessTask implements Runnable {

            final CaptchaVerifyCallback verifyCallback;
            final String token;

            CaptchaSuccessTask(CaptchaVerifyCallback verifyCallback, String token) {
                this.verifyCallback = verifyCallback;
                this.token = token;
            }

            @Override
            public void run() {
                verifyCallback.dialog.sendSmsCode(verifyCallback.phone, token);
            }
        }

        private class CaptchaFailTask implements Runnable {

            CaptchaVerifyCallback verifyCallback;
            int errorCode;

            public CaptchaFailTask(CaptchaVerifyCallback verifyCallback, int errorCode) {
                this.verifyCallback = verifyCallback;
                this.errorCode = errorCode;
            }

            @Override
            public void run() {
                // Re-enables send so the user can retry, then asks VerifyErrorInfo whether this
                // errorCode calls for a toast and which message to show.
                verifyCallback.dialog.setSendButtonDisabled(false);
                VerifyErrorInfo descriptor = VerifyErrorInfo.fromFlag(errorCode);
                if (descriptor.shouldShowToast()) {
                    ToastUtil.show(descriptor.getToastMessage(errorCode));
                }
            }
        }
    }

    @Override
    protected void initViews() {
        sendCodeButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_send_sms_code"));
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phoneInput is assigned only after this listener is attached, hence the null
                // check.
                if (phoneInput == null) {
                    return;
                }
                String phone = phoneInput.getTextWithoutSeparator();
                // Only exactly 11 digits, once the separators are removed, start the captcha; any
                // other length is ignored without feedback.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    showCaptcha(phone);
                }
            }
        });

        phoneInput = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_phone_input_box"));
        phoneErrorTips = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_phone_num_err_tips"));
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Spaces are stripped before counting, so "123 4567 8901" counts as 11 digits and
                // leaves the error tip as it is; any other length hides the tip, clearing an
                // earlier error once the user edits.
                String phoneText = charSequence.toString().replaceAll(" ", "");
                if (phoneText.length() == 11) {
                    return;
                }

                if (phoneErrorTips.getVisibility() != View.INVISIBLE) {
                    phoneErrorTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // clearButton is assigned later in initViews; this listener runs only on a user
                // action, by which time it is set.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger2.info("YSDK.SendPhoneSmsDialog", "onEditorAction action done");

                    // The raw text, separators included, decides only the clear button's
                    // visibility; the digit check below strips the spaces first.
                    String phone = phoneInput.getText().toString();
                    if ((phone.length()) == 0) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }

                    if (phone.replaceAll(" ", "").length() == 11) {
                        // An 11-digit number that fails isChinaMobile disables send, shows the tip
                        // and selects the whole text so that typing replaces it.
                        if (!PhoneNumberValidator.isChinaMobile(phoneInput.getTextWithoutSeparator())) {
                            setSendButtonDisabled(true);
                            phoneErrorTips.setVisibility(View.VISIBLE);
                            phoneInput.requestFocus();
                            phoneInput.setSelection(0, phoneInput.getText().toString().length());
                            return false;
                        }
                        setSendButtonDisabled(false);
                    } else {
                        setSendButtonDisabled(true);
                    }
                }
                // Returning false does not consume the action, so the default handling of the done
                // key still runs.
                return false;
            }
        });


        clearButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_phone_num_clear"));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text triggers the watcher above, which hides the error tip because
                // the length is no longer 11.
                phoneInput.setText("");
            }
        });

        View phoneAreaContainer = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_phone_area_container"));
        // The empty listener makes the area clickable, so taps on it are taken here and do
        // nothing.
        phoneAreaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        TextView phoneAreaText = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_phone_area"));

        // Runs last, once every view has been found, with the source flag set by the constructor.
        updateForLoginSource(fromLogin);
    }

}
