/*
 * Abstract Task that keeps a name, set by the constructor, for subclasses.
 */
package com.tencent.ysdk.shell;

public abstract class NamedBase implements Task {
    protected String name;

    public NamedBase(String name) {
        this.name = name;
    }
}
