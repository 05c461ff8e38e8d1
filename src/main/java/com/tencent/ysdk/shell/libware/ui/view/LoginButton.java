/*
 * Builds a horizontal, centred row with 12dp padding that holds an icon view, hidden until an icon
 * is set, followed by a white 16sp label. The icon and the background are chosen by drawable name:
 * ResourceUtil.findDrawableId turns the name into an id, and the drawable is loaded from the
 * plugin context's resources held by SdkContext, not from the button's own context.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.DensityUtil;
import com.tencent.ysdk.shell.ResourceUtil;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * A login-chooser button: an optional icon before a white label on a drawable background, the
 * drawables named as in the SDK's resources.
 */
public class LoginButton extends LinearLayout {
    /**
     * A 22dp square with an 8dp gap before the label; it starts GONE so that a button without an
     * icon centres the label alone.
     */
    private final ImageView icon;
    private final TextView label;

    public LoginButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(context, 12.0F);
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        int size = DensityUtil.dpToPx(context, 22.0F);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.rightMargin = DensityUtil.dpToPx(context, 8.0F);
        icon.setVisibility(View.GONE);
        addView(icon, iconParams);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** An empty name leaves the button without icon. */
    public void setIconName(String name) {
        // A null or empty name skips the lookup, and an id of 0 counts as not found, so both cases
        // hide the icon rather than leave an earlier one showing.
        int id = TextUtils.isEmpty(name) ? 0 : ResourceUtil.findDrawableId(name);
        if (id == 0) {
            icon.setVisibility(View.GONE);
            return;
        }
        // The id is resolved against SdkContext's plugin context resources, the same place that
        // setBackgroundName reads from.
        icon.setImageDrawable(SdkContext.getInstance().getPluginContext().getResources().getDrawable(id, null));
        icon.setVisibility(View.VISIBLE);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setBackgroundName(String name) {
        // Unlike setIconName, a missing or empty name keeps the current background instead of
        // clearing it.
        int id = TextUtils.isEmpty(name) ? 0 : ResourceUtil.findDrawableId(name);
        if (id != 0) {
            setBackground(SdkContext.getInstance().getPluginContext().getResources().getDrawable(id, null));
        }
    }
}
