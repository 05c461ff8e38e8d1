package com.tencent.ysdk.shell;

/** The log facility under the name some shell files use; see Logger2. */
public class ErrorLog extends Logger2 {
}
