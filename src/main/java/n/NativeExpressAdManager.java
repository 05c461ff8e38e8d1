/*
 * Loads one express native ad per loadAD call and shows it in a fresh FrameLayout centered over
 * the activity content. onADLoaded releases the previous ad view, keeps the first ad, wires
 * feedback, bidding and download-confirm handling, and either renders at once or, for a video ad
 * with preloadVideoFirst set, leaves it to onVideoCached to add and render. renderPending lets
 * render run once per loaded ad, whichever path gets there first. Closing the ad empties and hides
 * the container and asks AppActivity for the bottom native ad; the media listener otherwise only
 * logs video state.
 */
package n;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.ad.AdConfig;

public class NativeExpressAdManager {
    /**
     * Replaced on each loadAD, so the listeners always work on the newest container.
     */
    private ViewGroup container;
    /**
     * The ad view currently shown; destroyed when the next load arrives.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * The loader from the latest loadAD; onADLoaded reads its network name for logging.
     */
    private NativeExpressAD nativeExpressAD;

    /** renderPending: a loaded ad waits to be rendered once it is in the container. */
    private boolean adLoaded, renderPending = false;

    private Activity activity;
    /**
     * When true and the ad is a video, adding and rendering wait for onVideoCached; onADLoaded
     * clears it for any other ad type.
     */
    private boolean preloadVideoFirst;

    private static String TAG = "ExpressDemoActivity--ABC";

    private int adWidth = 310, adHeight = 320; // dp 广告宽高

    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError error) {
            // Only logs; no container is added to the activity, since that happens in onADLoaded.
            Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", error
                    .getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            adLoaded = true;
            Log.i(TAG, "onADLoaded: " + adList.size());
            if (nativeExpressADView != null) {
                // 释放上次获取的广告资源
                nativeExpressADView.destroy();
            }
            if(container.getVisibility() != View.VISIBLE){
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // Only the first ad is used, matching the count of 1 requested in loadAD.
            nativeExpressADView = adList.get(0); //临时记录已经载入的广告
            renderPending = true;
            //可以设置负反馈
            nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Log.i(TAG, "onComplainSuccess");
                }
            });

            // The bid report and bid price are applied before the ad is added or rendered.
            applyBidding(nativeExpressADView);
            if (DownloadConfirmHelper.enabled) {
                nativeExpressADView.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            Log.i(TAG, "onADLoaded, video info: "
                    + describeAd(nativeExpressADView)
                    + ", getAdNetWorkName: "
                    + nativeExpressAD.getAdNetWorkName());
            // Video ads get the media listener, so onVideoCached can finish a postponed show.
            if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                nativeExpressADView.setMediaListener(mediaListener);
                if (preloadVideoFirst) {
                    nativeExpressADView.preloadVideo();
                }
            }
            else {
                // Clearing the flag makes the code below add and render this ad right away.
                preloadVideoFirst = false; //如果当前展示的不是视频，则自动忽略预加载逻辑。
            }
            // WRAP_CONTENT with CENTER gravity centers the ad box in the activity's content frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            container.setBackgroundColor(Color.WHITE);
            // Each load has a container of its own (loadAD), added to the activity here.
            activity.addContentView(container,layoutParams);
            // Immediate path: add, show and render now; the postponed path does the same in
            // onVideoCached.
            if (!preloadVideoFirst) { //不等待视频预加载，直接展示

                container.addView(nativeExpressADView);
                container.setVisibility(View.VISIBLE);
                // 有待执行的渲染请求时进行渲染
                if(renderPending){
                nativeExpressADView.render();
                renderPending = false;
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // Empties and hides the container only when it still holds a view; the container
            // itself stays attached to the activity. Then the bottom native ad is requested with
            // an empty string argument.
            Log.i(TAG, "onADClosed");
            if(container != null){
                if(container.getChildCount() > 0){
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }
            AppActivity.showBottomNativeAd("");
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }
    };

    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            // describeVideo returns null when the ad has no player, and string concatenation logs
            // that as null.
            Log.i(TAG, "onVideoInit: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageClose");
        }


        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached");
            // Acts only when the show was postponed for caching; renderPending stops a second
            // render if this ad was already rendered.
            if (preloadVideoFirst && nativeExpressADView != null) {
                if(container.getChildCount() > 0){
                    container.removeAllViews();
                }
                container.addView(nativeExpressADView);
                // 有待执行的渲染请求时进行渲染
                if(renderPending){
                    nativeExpressADView.render();
                    renderPending = false;
                }
            }
        }
    };


    /**
     * Builds a one-line summary of title, description and pattern type, adding the video state for
     * video ads, or returns null when the ad has no bound data. The eCPM details are logged
     * separately at debug level and are not part of the result.
     */
    private String describeAd(NativeExpressADView ad) {
        AdData data = ad.getBoundData();
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(data.getTitle()).append(",").append("desc:").append(data.getDesc()).append(",")
                    .append("patternType:").append(data.getAdPatternType());
            if (data.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                sb.append(", video info: ").append(describeVideo(data.getProperty(AdData.VideoPlayer.class)));
            }
            //增加打印的信息
            Log.d(TAG, "eCPMLevel = " + data.getECPMLevel() + ", ECPM: " + data.getECPM()
                    + ", videoDuration = " + data.getVideoDuration() + ", testExtraInfo:"
                    + data.getExtraInfo().get("mp") + ", request_id:" + data.getExtraInfo().get("request_id"));
            return sb.toString();
        }
        return null;
    }
    /**
     * Formats the player's state, duration and position in braces, or returns null when there is
     * no player.
     */
    private String describeVideo(AdData.VideoPlayer player) {
        if (player != null) {
            return "{state:" + player.getVideoState() + ",duration:" + player.getDuration() + ",position:" + player
                    .getCurrentPosition() + "}";
        }
        return null;
    }

    /** Loads one ad for the position and shows it in a new container on the activity. */
    public void loadAD(Activity activity, String posId) {
        // Kept so onADLoaded can add the new container to this activity.
        this.activity = activity;
        container = new FrameLayout(activity);
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(adWidth, adHeight), posId, adListener);
        // Requests one ad; the result arrives asynchronously through adListener.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Sends the fixed bid outcome report first, then sets a bid eCPM of 300 on the view when
     * AdConfig enables bidding.
     */
    private void applyBidding(NativeExpressADView adView) {
          BiddingNotifier.sendBidNotification(adView);
          if (AdConfig.isBiddingEnabled()) {
            // 上报竞价价格
            adView.setBidECPM(300);
        }
    }

}
