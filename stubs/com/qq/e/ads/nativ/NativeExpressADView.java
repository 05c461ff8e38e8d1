/*
 * Stand-in for the ad SDK (com.qq.e.*), which is an outside ad service and is not rebuilt here:
 * only the members the game calls, enough for the game's own code to run.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;
import java.util.Map;

/**
 * One loaded ad: a plain box that render() fills with the ad's title and a close button. Tapping
 * the box reports a click, tapping close reports onADClosed.
 */
public class NativeExpressADView extends FrameLayout implements IBidding {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;
    private int bidECPM = -1;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.data = new PlainAdData("Ad " + posId);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setBackgroundColor(Color.rgb(255, 243, 224));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return data;
    }

    /** Draws the ad: until then the view is an empty box. */
    public void render() {
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(data.getTitle());
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        removeAllViews();
    }

    /**
     * These setters keep nothing, so no complaint, download prompt or video event ever reaches the
     * given listener, where the ad SDK calls them.
     */
    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void preloadVideo() {
    }

    public void setBidECPM(int price) {
        bidECPM = price;
    }

    /** The price given by setBidECPM, or -1. */
    public int getBidECPM() {
        return bidECPM;
    }

    @Override
    public void sendWinNotification(Map<String, Object> params) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> params) {
    }

    private static final class PlainAdData implements AdData {
        private final String title;
        private final Map<String, Object> extra = new HashMap<>();

        PlainAdData(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return "";
        }

        public int getAdPatternType() {
            return AdPatternType.NATIVE_IMAGE_TEXT;
        }

        public <T> T getProperty(Class<T> type) {
            return null;
        }

        public String getECPMLevel() {
            return "";
        }

        public int getECPM() {
            return -1;
        }

        public int getVideoDuration() {
            return 0;
        }

        public Map<String, Object> getExtraInfo() {
            return extra;
        }
    }
}
