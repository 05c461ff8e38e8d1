/*
 * Holds one shared device identifier, created lazily by getInstance with double-checked locking on
 * a volatile field. The constructor tries a cached id, then a stored id, then the device id from
 * the SDK context, and finally a random UUID. The id and its type code never change after
 * construction, and getId and getType just delegate to the other two getters.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.UUID;

public class DeviceId {
    private int idType;
    private String deviceId;
    private volatile static DeviceId instance;

    private DeviceId() {
        // Type 3 marks an id from the cache or the store. Reaching the device lookup sets 0, and
        // the random UUID fallback keeps that 0.
        int idType = 3;
        String id = DeviceIdUtil.getCachedId();
        if (TextUtils.isEmpty(id)) {
            id = DeviceIdUtil.getStoredId();
            if (TextUtils.isEmpty(id)) {
                id = DeviceIdUtil.getDeviceId(SdkContext.getInstance().getContext());
                idType = 0;
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                }
            }
        }
        this.deviceId = id;
        this.idType = idType;
    }


    public static DeviceId getInstance() {
        if (instance == null) {
            synchronized (DeviceId.class) {
                if (instance == null) {
                    instance = new DeviceId();
                }
            }
        }

        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getIdType() {
        return idType;
    }

    public String getId() {
        return getDeviceId();
    }

    public int getType() {
        return getIdType();
    }
}
