/*
 * Holds a named count bounded by subclasses through getMax and getMin; callers step it with
 * increment, set it with computeRemaining and clear it with reset.
 */
package com.tencent.ysdk.shell;

public abstract class ProgressCounter {
    private int count = 0;
    private String name = "";

    public void setName(String name) {
        this.name = name;
    }

    public ProgressCounter(String name) {
        setName(name);
    }

    public abstract int getMax();

    protected abstract int getMin();

    public final int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public final void increment() {
        ++this.count;
    }

    public void computeRemaining() {
        // Replaces the count with the span, e.g. max 10 and min 3 give 7.
        count = getMax() - getMin();
    }

    public final void reset() {
        count = 0;
    }

    public abstract void finish();
}
