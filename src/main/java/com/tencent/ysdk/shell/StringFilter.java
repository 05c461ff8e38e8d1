/*
 * Tests one non-null line of text and says whether to accept it.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public interface StringFilter {
    boolean accept(@NonNull String line);
}
