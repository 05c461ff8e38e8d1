package com.tencent.ysdk.shell;

/**
 * Base for modules. Subclasses set moduleName. The default init runs the initModule and onInit
 * hooks, which do nothing unless overridden; release does nothing.
 */
public abstract class BaseModule implements IModule {

    public String moduleName = null;

    protected void release() {

    }

    public void init() {
        initModule();
        onInit();
    }

    public void initModule() {
    }

    public void onInit() {
    }

    /** Runs in the test environment only (ModuleManager.initModules). */
    public void selfCheck() {
    }
}
