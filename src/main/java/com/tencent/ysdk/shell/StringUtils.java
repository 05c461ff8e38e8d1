package com.tencent.ysdk.shell;

/** The string helper under the name some files use; see StringUtil. */
public class StringUtils extends StringUtil {
}
