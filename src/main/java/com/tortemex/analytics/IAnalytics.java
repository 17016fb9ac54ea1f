/*
 * The Java that the aidl tool generates from IAnalytics.aidl:
 *     interface IAnalytics {
 *         void event(String eventType, String ac, String tc, String uid, String type, in Map exp, in Map hp);
 *         void pushEvent();
 *     }
 */
package com.tortemex.analytics;

/**
 * Binder contract with two calls, event and pushEvent. Stub is the receiving side and Proxy is the
 * sending side.
 */
public interface IAnalytics extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.tortemex.analytics.IAnalytics {
        /**
         * Proxy writes this token first in every request, and enforceInterface in onTransact
         * checks it. Both processes must therefore use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tortemex.analytics.IAnalytics";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface hand
            // back this very object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tortemex.analytics.IAnalytics interface,
         * generating a proxy if needed.
         */
        public static com.tortemex.analytics.IAnalytics asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the service's own process this returns the Stub itself, so calls skip parcels
            // entirely. Otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tortemex.analytics.IAnalytics))) {
                return ((com.tortemex.analytics.IAnalytics) iin);
            }
            return new com.tortemex.analytics.IAnalytics.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // This is the framework's request for the descriptor, and it is answered with the
                // token alone.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // Arguments are read in exactly the order Proxy.event writes them: five strings,
                // then exp, then hp. A change on one side needs the same change on the other.
                case TRANSACTION_event: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    // The maps are read back with this class's loader so that any app classes
                    // inside them can be rebuilt.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    java.util.Map _arg5;
                    _arg5 = data.readHashMap(cl);
                    java.util.Map _arg6;
                    _arg6 = data.readHashMap(cl);
                    this.event(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    // This marks success in the reply header. Proxy's readException reads that
                    // header and rethrows if an exception was written instead.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pushEvent: {
                    data.enforceInterface(descriptor);
                    this.pushEvent();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface doesn't know fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Packs each call into a parcel and sends it over the remote binder. The caller's thread
         * waits for the reply.
         */
        private static class Proxy implements com.tortemex.analytics.IAnalytics {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void event(java.lang.String eventType, java.lang.String ac, java.lang.String tc, java.lang.String uid, java.lang.String type, java.util.Map exp, java.util.Map hp) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventType);
                    _data.writeString(ac);
                    _data.writeString(tc);
                    _data.writeString(uid);
                    _data.writeString(type);
                    _data.writeMap(exp);
                    _data.writeMap(hp);
                    // Flag 0 makes the call synchronous, so transact returns only after the remote
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_event, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool through obtain. Recycling both in finally returns
                    // them even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pushEvent() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pushEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, giving event +0 and pushEvent +1. Like the
         * argument order, these numbers must match on both sides.
         */
        static final int TRANSACTION_event = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pushEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Remote calls throw RemoteException when the transaction fails, for example when the service
     * process has died.
     */
    public void event(java.lang.String eventType, java.lang.String ac, java.lang.String tc, java.lang.String uid, java.lang.String type, java.util.Map exp, java.util.Map hp) throws android.os.RemoteException;

    public void pushEvent() throws android.os.RemoteException;
}
