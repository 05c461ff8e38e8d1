/*
 * Groups the characters typed into an EditText 3-4-4 by rebuilding the text after each change, and
 * gives the text back without the spaces. A TextWatcher removes every space, puts a space before
 * indices 3 and 7, and writes the result back only when it differs. That write fires
 * afterTextChanged again, so the formatting flag turns the nested call into a no-op.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone number input that shows the digits grouped 3-4-4 ("138 0013 8000").
 */
public class AutoSeparateEditText extends EditText {
    /**
     * True only while afterTextChanged is replacing the text, so the nested call that the replace
     * triggers returns at once.
     */
    private boolean formatting = false;

    public AutoSeparateEditText(Context context) {
        super(context);
        init();
    }

    public AutoSeparateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoSeparateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Spaces are dropped first, so an edit anywhere regroups from plain characters;
                // e.g. typing a fourth digit after "138" gives "1380", which is rebuilt as "138
                // 0".
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // For "13800138000", i=3 yields "138 0" and i=7 yields "138 0013 8";
                    // characters past the eleventh get no further space.
                    if (i == 3 || i == 7) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // When the text is already grouped the replace is skipped, which ends the cycle.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * "138 0013 8000" returns "13800138000"; a null text returns "".
     */
    public String getTextWithoutSeparator() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
