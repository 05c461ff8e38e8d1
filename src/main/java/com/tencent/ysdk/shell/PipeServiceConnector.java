/*
 * Singleton that binds to a pipe service in another package and forwards events over the bound
 * interface. sendEvent sends directly while the interface is held; otherwise it starts a bind if
 * not connected and queues the event. onServiceConnected stores the interface and drains the queue
 * in arrival order through sendEvent, which then sends directly. onServiceDisconnected clears the
 * interface and the flag so the next sendEvent binds again.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeServiceConnector implements ServiceConnection {

    /**
     * Created lazily by getInstance without locking.
     */
    private static PipeServiceConnector instance;

    private List pendingEvents = new ArrayList();
    private boolean connected = false;
    private IPipeInterface pipeService;

    public static PipeServiceConnector getInstance() {
        if (instance == null) {
            instance = new PipeServiceConnector();
        }
        return instance;
    }

    /**
     * 发送事件，当服务并未连接上时，事件会延后缓存直到连接成功
     */
    public void sendEvent(int eventType, Map params) {
        try {
            if (params == null) {
                // A null params becomes an empty map, so the remote side always receives a map.
                params = new HashMap();
            }
            if (this.pipeService != null) {
                this.pipeService.sendEvent(eventType, params);
                Logger.d("pipe_sandbox", "event : " + eventType + " has send");
            } else {
                Logger.d("pipe_sandbox", "service not connect");
                if (!this.connected) {
                    bindPipeService(SdkContext.getInstance().getContext());
                }
                if (!this.pendingEvents.add(new Pair(eventType, params))) {
                    return;
                }
                Logger.d("pipe_sandbox", "event:" + eventType + " has cached");
            }
        } catch (RemoteException e) {
            // On a RemoteException the event is only logged; it is not queued for retry.
            Logger.e("pipe_sandbox", e);
        }
    }

    private void bindPipeService(Context context) {
        Logger.d("pipe_sandbox", "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        // The singleton itself is passed as the connection, so the bind callbacks reach the shared
        // instance.
        context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.d("pipe_sandbox", "pipe service has connected");
        this.connected = true;
        this.pipeService = IPipeInterface.Stub.asInterface(service);
        if (!this.pendingEvents.isEmpty() && this.pipeService != null) {
            Iterator iterator = this.pendingEvents.iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                // pipeService is already set here, so this sends at once instead of queuing again.
                sendEvent((Integer) pair.first, (Map) pair.second);
                //清理
                iterator.remove();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.pipeService = null;
        this.connected = false;
    }
}
