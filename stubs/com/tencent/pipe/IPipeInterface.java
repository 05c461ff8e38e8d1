// Stand-in for the app store's pipe service interface (outside SDK "pipe"): only what
// PipeServiceConnector calls, in the usual AIDL shape.
package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Unlike an AIDL-generated Stub, Stub here has no onTransact to unpack calls into sendEvent, so
 * only an in-process caller, handed the Stub itself by asInterface, reaches it; a Proxy call from
 * another process does not.
 */
public interface IPipeInterface extends IInterface {

    void sendEvent(int eventType, Map params) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION;

        /** A service in this process answers asInterface with itself. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPipeInterface) {
                return (IPipeInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPipeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendEvent(int eventType, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeMap(params);
                    remote.transact(TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
