/*
 * Maps each report kind to the string it is reported under; Show uses "view".
 */
package com.tencent.ysdk.shell;

public enum ReportType {
    Default("default"),
    Show("view"),
    Click("click"),
    Media("media");
    private String value;

    ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
