package com.tencent.ysdk.shell;

/**
 * A module as ModuleManager creates it; BaseModule is the implementation every module extends.
 */
public interface IModule {
    /**
     * Sets the module up; it returns nothing, so the module handles its own failures.
     */
    void init();
}
