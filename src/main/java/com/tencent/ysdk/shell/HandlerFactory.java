/*
 * Picks a Handler2 for the current device environment and keeps one instance per concrete class in
 * a static map keyed by class name. getHandler checks the Environment2 predicates in a fixed order
 * and returns the handler for the first one that passes; if none pass, it falls back to
 * DefaultEnvHandler. getDefaultHandler skips the checks and returns the AndroidPNotchProvider
 * instance. Every accessor follows the same look-up, create and store steps, so repeated calls
 * return the same object.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
    /**
     * Raw map shared by all accessors: keys are the class-name strings below, and values are the
     * cached handlers, which are cast back to Handler2 on read.
     */
    private static Map instanceCache = new HashMap<>();
    /**
     * Keys come from Class.getName, so each handler class gets its own key and the key always
     * matches the class cached under it.
     */
    private static final String huaweiKey = HuaweiNotchHelper.class.getName();
    private static final String secondEnvKey = SecondEnvHandler.class.getName();
    private static final String thirdEnvKey = ThirdEnvHandler.class.getName();
    private static final String vivoKey = VivoNotchProvider.class.getName();
    private static final String fifthEnvKey = FifthEnvHandler.class.getName();
    private static final String defaultEnvKey = DefaultEnvHandler.class.getName();
    private static final String androidPKey = AndroidPNotchProvider.class.getName();

    /**
     * Does not consult Environment2; it creates the handler on the first call and returns the
     * cached object afterwards.
     */
    public static Handler2 getDefaultHandler(){
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.androidPKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.androidPKey);
        }
        AndroidPNotchProvider handler = new AndroidPNotchProvider();
        HandlerFactory.instanceCache.put(HandlerFactory.androidPKey, handler);
        return handler;
    }

    /**
     * Order decides the result: on a device where several predicates are true, the earliest branch
     * wins. For example, if both the first and the fourth checks pass, only the first branch's
     * handler is returned.
     */
    public static Handler2 getHandler(){
        if(Environment2.isHuawei()){
            return getHuaweiHandler();
        }
        if(Environment2.isSecondEnv()){
            return getSecondEnvHandler();
        }
        if(Environment2.isThirdEnv()){
            return getThirdEnvHandler();
        }
        if(Environment2.isVivo()){
            return getVivoHandler();
        }
        if(Environment2.isFifthEnv()){
            return getFifthEnvHandler();
        }
        // Fallback when no predicate matches; it is cached under its own key, so it is a separate
        // object from the one getDefaultHandler returns.
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.defaultEnvKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.defaultEnvKey);
        }
        DefaultEnvHandler handler = new DefaultEnvHandler();
        HandlerFactory.instanceCache.put(HandlerFactory.defaultEnvKey, handler);
        return handler;
    }

    /**
     * Same lazy pattern as the other private accessors: containsKey then get, or else construct,
     * put and return the new handler.
     */
    private static Handler2 getHuaweiHandler() {
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.huaweiKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.huaweiKey);
        }
        HuaweiNotchHelper handler = new HuaweiNotchHelper();
        HandlerFactory.instanceCache.put(HandlerFactory.huaweiKey, handler);
        return handler;
    }

    private static Handler2 getSecondEnvHandler() {
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.secondEnvKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.secondEnvKey);
        }
        SecondEnvHandler handler = new SecondEnvHandler();
        HandlerFactory.instanceCache.put(HandlerFactory.secondEnvKey, handler);
        return handler;
    }

    private static Handler2 getThirdEnvHandler() {
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.thirdEnvKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.thirdEnvKey);
        }
        ThirdEnvHandler handler = new ThirdEnvHandler();
        HandlerFactory.instanceCache.put(HandlerFactory.thirdEnvKey, handler);
        return handler;
    }

    private static Handler2 getVivoHandler() {
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.vivoKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.vivoKey);
        }
        VivoNotchProvider handler = new VivoNotchProvider();
        HandlerFactory.instanceCache.put(HandlerFactory.vivoKey, handler);
        return handler;
    }

    private static Handler2 getFifthEnvHandler() {
        if(HandlerFactory.instanceCache.containsKey(HandlerFactory.fifthEnvKey)){
            return (Handler2) HandlerFactory.instanceCache.get(HandlerFactory.fifthEnvKey);
        }
        FifthEnvHandler handler = new FifthEnvHandler();
        HandlerFactory.instanceCache.put(HandlerFactory.fifthEnvKey, handler);
        return handler;
    }
}
