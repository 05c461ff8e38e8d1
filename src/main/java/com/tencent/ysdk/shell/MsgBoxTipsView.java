/*
 * A tip popup for one message-box item. The constructor inflates a landscape or portrait layout
 * from the current activity's orientation; bind then fills the texts, keeps the push URL and ids,
 * downloads the background picture on a new thread and calls setupView. Without a push URL the tip
 * shows plain text and closes itself after the item's delay; with one it shows icon, action and
 * close buttons. Every close goes through dismiss, which removes the view from the activity's
 * WindowManager, runs the item's bubble command and reports how long the tip was shown.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MsgBoxTipsView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout tipsLayout;
    private ImageView tipsIcon;
    private TextView checkContentText;
    private TextView contentText;
    private TextView actionButton;
    private ImageView closeButton;

    private String pushUrl;
    private String bgPicUrl;
    private String messageId;
    private String bussinessId;
    private IBubbleCommand bubbleCommand;

    private long showTime;//小贴士显示时间

    private boolean isLandscape(Activity activity) {
        // Any orientation other than portrait, including undefined, counts as landscape.
        return DeviceIdUtil.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
    }

    public MsgBoxTipsView(Context context) {
        super(context);

        boolean landscape;
        Activity activity = SdkContext.getInstance().getActivity();
        landscape = isLandscape(activity);

        // A landscape screen loads the layout suffixed "landscape" and a portrait one loads
        // "portrait".
        String layoutName = "com_tencent_ysdk_msgbox_tips_view_" + (landscape ? "landscape" : "portrait");
        int layoutId = ResourceUtil.findLayoutId(layoutName);

        LayoutInflater.from(context).inflate(layoutId, this);

        findViews();
        bindListeners();
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void findViews() {
        tipsLayout = (LinearLayout) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips"));
        tipsIcon = (ImageView) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips_icon"));
        contentText = (TextView) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips_content"));
        checkContentText = (TextView) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips_content_check"));
        actionButton = (TextView) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips_check_button"));
        closeButton = (ImageView) findViewById(ResourceUtil.findViewId("ysdk_msg_box_tips_close_button"));

    }

    @Override
    public void onClick(View v) {

        // The action button always acts; a tap on the tip body acts only when a push URL is set,
        // and otherwise does nothing. Closing by button reports close type 1, while the timed
        // close in setupView reports 2.
        if (v == actionButton || (v == tipsLayout && !StringUtils.isEmpty(pushUrl))) {
            onActionClick();
        } else if (v == closeButton) {
            dismiss();
            MsgBoxReporter.reportClose(messageId, bussinessId, 1);
        }
    }

    private void onActionClick() {
        // The tip is removed first in every case; an empty push URL then ends here with no click
        // reported.
        dismiss();

        if (StringUtils.isEmpty(pushUrl)) {
            return;
        }
        // A URL that matches an entry of the floating icon window shows that entry; any other URL
        // is opened through UrlLauncher and also reports action 1 and click type 2.
        int index = FloatIconWindowManager.getInstance().findByUrl(pushUrl);
        if (index != -1) {
            FloatIconWindowManager.getInstance().show(index);
        } else {
            UrlLauncher.commonJump(SdkContext.getInstance().getContext(), pushUrl, 8);
            reportAction(1);
            reportClickType(2);
        }
        MsgBoxReporter.reportClick(messageId, bussinessId);
    }

    private void reportAction(int code) {
        ErrorReporter.reportResult(ErrorReporter.createEvent(pushUrl, messageId, bussinessId), code, "4");
    }

    public void reportClickType(int clickType) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("click_type", String.valueOf(clickType));
        // String.valueOf turns a null messageId into the text "null" rather than failing.
        dataMap.put("pushId", String.valueOf(messageId));
        MsgBoxReporter.reportEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", dataMap);
    }

    public void bind(final MsgItem item) {

        // Each text and pushUrl change only for non-empty values, so layout defaults stay, and on
        // a second bind an empty URL keeps the previous one.
        if (!StringUtils.isEmpty(item.getText())) {
            checkContentText.setText(item.getText());
            contentText.setText(item.getText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonText())) {
            actionButton.setText(item.getPushButtonText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonUrl())) {
            pushUrl = item.getPushButtonUrl();
        }

        if (!StringUtils.isEmpty(item.getBgPicUrl())) {
            bgPicUrl = item.getBgPicUrl();
            // The picture is fetched and decoded off the main thread; an undecodable stream gives
            // a null bitmap, and then nothing is shown or reported. The download time in
            // milliseconds is reported and the bitmap is posted back to tipsIcon's thread; any
            // failure is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(bgPicUrl);
                        long downloadStart = SystemClock.elapsedRealtime();
                        final Bitmap bitmap;
                        try (java.io.InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        if (bitmap != null) {
                            ErrorReporter.reportCost(SystemClock.elapsedRealtime() - downloadStart,
                                    ErrorReporter.createEvent(bgPicUrl, item.getMessageId(), item.getBussinessId()), "4");
                            tipsIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    tipsIcon.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // setupView runs before messageId, bussinessId and bubbleCommand are stored; it reads the
        // ids from item, and its delayed close task reads the fields later, after they are set.
        setupView(item);

        messageId = item.getMessageId();
        bussinessId = item.getBussinessId();
        bubbleCommand = item.getBubbleCommand();
    }

    private void setupView(final MsgItem item) {

        if (TextUtils.isEmpty(pushUrl)) {
            // Delay in ms, e.g. 5 seconds gives 5000; the long literal keeps the product a long.
            final long delayTime = item.getShowDelaySec() * 1000L;
            contentText.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The close is reported only if dismiss actually removed the view, so a tip
                    // the user already closed is not reported twice.
                    if (dismiss()) {
                        reportAction(4);
                        reportClickType(1);
                        MsgBoxReporter.reportClose(messageId, bussinessId, 2);
                    }
                }
            }, delayTime);
        } else {
            tipsIcon.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            checkContentText.setVisibility(View.VISIBLE);
        }

        // Start of the stay interval that dismiss reports.
        showTime = System.currentTimeMillis();
        MsgBoxReporter.reportShow(item.getMessageId(), item.getBussinessId());

    }

    public boolean dismiss() {

        // A null parent means the view is not attached or was already removed, so a second dismiss
        // returns false and reports nothing. The removal uses the current activity's
        // WindowManager, so the view must have been added through it.
        if (getParent() != null) {
            WindowManager windowManager = (WindowManager) SdkContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
            if (bubbleCommand != null) {
                bubbleCommand.execute();
            }
            // Shown time in milliseconds, e.g. a dismiss 3.2 s after setupView gives 3200.
            int stayInterval = (int) (System.currentTimeMillis() - showTime);
            MsgBoxReporter.reportStay(messageId, bussinessId, stayInterval);

            return true;
        }
        return false;
    }
}
