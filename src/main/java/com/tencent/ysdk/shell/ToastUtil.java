/*
 * Shows messages through one shared Toast whose view is a styled TextView made on first use. The
 * first call posts creation of the Toast to the main looper. Later calls reuse it through
 * showRunnable. A repeat of the same message is dropped until the previous show has had time to
 * end. All state is static, so every caller shares one toast, one view and one last message.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.SdkContext;

public class ToastUtil {
    private static Toast toast;     // 公用toast
    /**
     * Set only when a show was actually posted. The next call compares against it to decide
     * whether a repeated message may show again.
     */
    private static long lastShowTime;
    private static String lastMessage;
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in showToast on whichever thread calls it. Afterwards its text changes only in
     * runnables posted to the main looper.
     */
    private static TextView textView = null;
    private static Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            textView.setText(lastMessage);
            toast.show();
        }
    };

    private static Drawable createBackground(int shape, float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(DensityUtil.dpToPx(SdkContext.getInstance().getPluginContext(), cornerRadius));
        drawable.setColor(color);
        return drawable;
    }

    private static void setToastPosition(int position) {
        int yOffset = 0;
        // Position 0 centres the toast with no offset; 1 and 2 place it at the bottom or top
        // shifted by 100 dp. Any other value is centred but still gets the 100 dp offset.
        if (position != 0) {
            yOffset = DensityUtil.dpToPx(SdkContext.getInstance().getActivity(), 100);
        }
        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.BOTTOM;
                break;
            case 2:
                gravity = Gravity.TOP;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        toast.setGravity(gravity, 0, yOffset);
    }

    public static void show(Context context, String message, int duration) {
        showToast(context, message, duration, 0);
    }

    public static void showToast(final Context context, final String message, final int duration, final int position) {

        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (null == textView) {
            Drawable drawable = createBackground(GradientDrawable.RECTANGLE, DensityUtil.dpToPx(context, 8.0F), Color.parseColor("#d9000000"));
            int left = DensityUtil.dpToPx(context, 14);
            int top = DensityUtil.dpToPx(context, 16);
            textView = new TextView(SdkContext.getInstance().getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(left, top, left, top);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setBackgroundDrawable(drawable);
            textView.setTextColor(Color.WHITE);
        }

        // The cached toast is re-shown only if the message differs from the last one, or if more
        // than 3550 ms (LENGTH_LONG) or 2050 ms (otherwise) has passed since the last show.
        // Because && binds tighter than ||, a null lastMessage leaves only the time test. For
        // example, the same short message 1 s later is dropped, but 2.1 s later it shows.
        if (null == toast) {
            lastMessage = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toast = new Toast(SdkContext.getInstance().getActivity());
                    textView.setText(message);
                    setToastPosition(position);
                    toast.setDuration(duration);
                    toast.setView(textView);
                    toast.show();
                }
            });
        } else if (null != lastMessage && !lastMessage.equals(message) || (System.currentTimeMillis() - lastShowTime) > (duration == Toast.LENGTH_LONG ? 3550 : 2050)) {
            lastMessage = message;
            setToastPosition(position);
            handler.post(showRunnable);
        } else {
            return;
        }
        // Reached only when a show was posted, so dropped repeats do not extend the waiting
        // period.
        lastShowTime = System.currentTimeMillis();
    }

    public static void show(String message) {
        // The application context only feeds the dp conversions; the view and the Toast are built
        // with the current activity.
        ToastUtil.show(SdkContext.getInstance().getCurrentApplication(), message, Toast.LENGTH_LONG);
    }
}
