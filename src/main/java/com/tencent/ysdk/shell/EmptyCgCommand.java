/*
 * Shared do-nothing command, built with a null name, whose execute only writes a warning log line.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

public class EmptyCgCommand extends NamedBase {

    private static final EmptyCgCommand instance = new EmptyCgCommand();
    private EmptyCgCommand() {
        super(null);
    }

    public static Task getInstance() {
        return instance;
    }

    @Override
    public void execute() {
        // When the name is null or empty, the default message is logged instead of the client
        // command.
        Logger2.w("YSDK_CG_LOGIN", !TextUtils.isEmpty(super.name) ? ("clientCommand= " + super.name ) : "default command : empty data");
    }
}
