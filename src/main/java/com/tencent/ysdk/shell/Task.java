package com.tencent.ysdk.shell;

/**
 * Unit of work run through a single no-argument execute call.
 */
public interface Task {

    void execute();
}
