/*
 * Base for floating-window commands: subclasses supply doExecute and a type for reports; the final
 * execute runs doExecute and logs any Exception instead of throwing it.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import com.tencent.ysdk.shell.Logger2;

/**
 * 浮动窗口抽象命令类，浮动窗口生成需要实现该类
 */
public abstract class FloatingWindowCommand implements FloatingWindowTask {

    private int type;

    public FloatingWindowCommand(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    protected abstract void doExecute();

    @Override
    public final void execute() {
        try {
            doExecute();
        } catch (Exception e) {
            Logger2.log("FloatingWindowCommand", e);
        }
    }
}
