/*
 * Process-wide registry of SDK modules keyed by name. A static table maps each name to a class.
 * Loading a name looks up that class, checks that the app id it needs is configured, instantiates
 * it reflectively, calls init and stores it in a synchronized map. Until enableAndLoadModules has
 * run, getModule returns only modules already stored; afterwards it loads missing names on demand.
 * initModules runs each stored module's self-check, in the test environment only.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleManager {
    /**
     * Set only by enableAndLoadModules and never cleared; it gates on-demand loading in getModule.
     */
    private boolean modulesEnabled;
    private static volatile ModuleManager instance;
    /**
     * Maps the registered name to its BaseModule; synchronized because getModule reads it without
     * holding the class lock.
     */
    private final Map modules = Collections.synchronizedMap(new HashMap());
    /**
     * Filled once by the static block; names such as report, bugly, share and antiAddiction are
     * not in the eager list and load only through getModule.
     */
    private static final HashMap moduleClassMap = new HashMap();

    public void initModules() {
        // Release builds only log. In the test environment, any exception stops the remaining
        // self-checks, skips finishCheck and is printed.
        if (SdkContext.getInstance().isTestEnv()) {
            try {
                ApiCallReporter.startCheck();
                ConfigChecker.checkEnvironment();
                Iterator modulesIter = modules.entrySet().iterator();
                while (modulesIter.hasNext()) {
                    BaseModule module = (BaseModule) (((Map.Entry) modulesIter.next()).getValue());
                    module.selfCheck();
                }
                ApiCallReporter.finishCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.debug("YSDK is using release domain");
        }
    }

    public BaseModule getModule(String moduleName) {
        BaseModule module = (BaseModule) modules.get(moduleName);

        if (module != null) {
            return module;
        }

        if (!modulesEnabled) {
            return null;
        }

        loadModuleByName(moduleName);

        return (BaseModule) modules.get(moduleName);
    }

    public void enableAndLoadModules() {
        modulesEnabled = true;
        // Loads in this order, then h5game and icon; a name already in the map is skipped.
        String[] keys = {"stat", "msgBox", "user_qq", "user_wx", "user_guest",
                "user", "user_phone", "user_free_login", "pay", "immersiveIcon"};
        for (int i = 0; i < keys.length; i++) {
            loadModuleByName(keys[i]);
        }

        // H5游戏SDK
        loadModuleByName("h5game");

        // 游戏助手SDK
        loadModuleByName("icon");
    }

    private void registerModule(String moduleName, BaseModule module) {
        if (module == null) {
            return;
        }

        // A passed name takes precedence over the module's own moduleName, which is used only when
        // none is passed; loadModuleByName always passes a non-empty name.
        String name = module.moduleName;

        if (name == null && moduleName == null) {
            return;
        }

        if (moduleName == null) {
            moduleName = name;
        }

        modules.put(moduleName, module);
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully constructed
     * instance.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    private boolean isModuleLoaded(String moduleName) {
        // A key mapped to null counts as not loaded.
        if (modules.containsKey(moduleName) && modules.get(moduleName) != null) {
            Logger2.debug("ModuleManager", "moduleName is exist = " + moduleName);
            return true;
        }
        return false;
    }

    static {
        // 用户相关基础功能
        moduleClassMap.put("user_qq", QQUserModule.class);
        moduleClassMap.put("user_wx", WXUserModule.class);
        moduleClassMap.put("user_guest", GuestUserModule.class);
        moduleClassMap.put("user_free_login", FreeLoginUserModule.class);
        moduleClassMap.put("user", UserModule.class);

        // 上报相关基础功能
        moduleClassMap.put("stat", StatModule.class);
        moduleClassMap.put("report", ReportModule.class);
        moduleClassMap.put("bugly", BuglyReporter.class);
        // 支付模块
        moduleClassMap.put("pay", PayModule.class);
        // 游戏助手
        moduleClassMap.put("icon", GameAssistantIconModule.class);
        // 沉浸式图标
        moduleClassMap.put("immersiveIcon", ImmersiveIconModule.class);
        // 拉起有礼
        moduleClassMap.put("launchGift", LaunchGiftModule.class);
        // 消息盒子模块
        moduleClassMap.put("msgBox", MsgBoxModule.class);
        // 分享模块
        moduleClassMap.put("share", ShareModule.class);
        // H5游戏SDK
        moduleClassMap.put("h5game", H5GameModule.class);
        // 防沉迷模块
        moduleClassMap.put("antiAddiction", AntiAddictModule.class);
        // 手机登录
        moduleClassMap.put("user_phone", PhoneUserModule.class);
    }

    private ModuleManager() {
    }

    private void loadModuleByName(String moduleName) {
        Logger2.debug("ModuleManager", "loadModuleByName " + moduleName);

        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // The first check avoids taking the lock when the module exists; the second, under the
        // class lock, stops two threads from both creating the same module.
        if (isModuleLoaded(moduleName)) {
            return;
        }

        synchronized (ModuleManager.class) {
            if (isModuleLoaded(moduleName)) {
                return;
            }

            Class moduleClass = (Class) moduleClassMap.get(moduleName);

            createModule(moduleName, moduleClass);
        }
    }

    private void createModule(String moduleName, Class moduleClass) {
        try {
            if (!canLoadModule(moduleName)) {
                return;
            }
            // newInstance needs an accessible no-argument constructor; instantiation and access
            // errors are printed, and the module stays unregistered.
            Object module = moduleClass.newInstance();
            if (module instanceof BaseModule == false) {
                // Not derived from Module
                return;
            }
            BaseModule moduleObject = (BaseModule) module;
            // init finishes before the module is put in the map, so lookups never return a module
            // whose init has not returned.
            moduleObject.init();
            registerModule(moduleName, moduleObject);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private boolean canLoadModule(String moduleName) {
        // user_qq, user_wx and pay are skipped, with a report call, when their app id is judged
        // invalid; every other name passes.
        if (moduleName.equals("user_qq") && ConfigValueUtils.isInvalid(SdkContext.getInstance().getQqAppId())) {
            ApiCallReporter.onQqModuleSkipped();
            return false;
        }
        if (moduleName.equals("user_wx") && ConfigValueUtils.isInvalid(SdkContext.getInstance().getWxAppId())) {
            ApiCallReporter.onWxModuleSkipped();
            return false;
        }
        if (moduleName.equals("pay") && ConfigValueUtils.isInvalid(SdkContext.getInstance().getPayAppId())) {
            ApiCallReporter.onPayModuleSkipped();
            return false;
        }
        return true;
    }
}
