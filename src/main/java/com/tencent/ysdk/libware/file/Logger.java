package com.tencent.ysdk.libware.file;

import com.tencent.ysdk.shell.Logger2;

/** The log facility under the name the framework files import; see Logger2. */
public class Logger extends Logger2 {
}
