package com.tencent.ysdk.shell;

/**
 * Lock class guarding the creation of the report database helper.
 */
final class ReportDbLock {
    /**
     * The constructor is private so no instance is made; the class itself is the object to lock
     * on.
     */
    private ReportDbLock() {
    }
}
