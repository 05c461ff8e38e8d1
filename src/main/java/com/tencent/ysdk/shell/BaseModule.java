package com.tencent.ysdk.shell;

/**
 * Base for modules. Subclasses set moduleName. The default init and release do nothing.
 */
public abstract class BaseModule {

    public String moduleName = null;

    protected void release() {

    }

    public void init() {

    }
}
