/*
 * Supplies one lazily created, process-wide ValueResolver.
 */
package com.tencent.ysdk.shell;

/**
 * 服务定位器
 */
public class ValueResolverProvider {
    private static ValueResolver instance = null;

    private ValueResolverProvider() {
    }

    /**
     * 获取 {@link ValueResolverImpl}
     */
    public static ValueResolver getInstance() {
        if (instance != null) {
            return instance;
        }

        // The null check is repeated under the class lock so that concurrent first callers create
        // only one ValueResolverImpl.
        synchronized (ValueResolverProvider.class) {
            if (instance == null) {
                instance = new ValueResolverImpl();
            }
        }

        return instance;
    }
}
