package com.tencent.ysdk.shell;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable link span drawn without underline; the colour comes from a separate span.
 */
public abstract class LinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and turns on the underline; only the underline is turned off
        // afterwards.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
