package com.tencent.ysdk.shell;

/**
 * 服务定位器
 */
public class ServiceLocator2 {
    private static ValueResolver instance = null;

    private ServiceLocator2() {
    }

    /**
     * 获取 {@link ValueResolverImpl}
     */
    public static ValueResolver getInstance() {
        if (instance != null) {
            return instance;
        }

        // Checked again under the class lock so that concurrent first calls create only one
        // instance.
        synchronized (ServiceLocator2.class) {
            if (instance == null) {
                instance = new ValueResolverImpl();
            }
        }

        return instance;
    }
}
