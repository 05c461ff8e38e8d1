package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/**
 * A bubble action that runs only when it has not already been handled (or is throttled).
 */
public abstract class AbstractBubbleCommand implements IBubbleCommand {

    /** True when the command must not run (nothing to do, or shown too recently). */
    protected abstract boolean isCommandHandled();

    protected abstract void performCommand();

    @Override
    public void execute() {
        // A handled or throttled command returns silently. Each execute runs performCommand at
        // most once.
        if (isCommandHandled()) {
            return;
        }
        performCommand();
    }
}
