/*
 * Defines a binder interface for reading an advertising identifier and a disabled flag from a
 * remote service. It also provides a stub whose asInterface turns an IBinder into a usable object.
 * A local implementation in the same process is returned directly. Otherwise each call goes
 * through a proxy that packs the request into Parcels and sends it with a fixed transaction code.
 */
package com.pelridex.sdk.ad.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdentifier extends IInterface {

    String getOaid() throws RemoteException;

    boolean isDisable() throws RemoteException;

    abstract class IOpenDeviceIdentifierStub extends Binder implements IOpenDeviceIdentifier {

        /**
         * Returns null for a null binder, so callers must check the result before calling either
         * method.
         */
        public static IOpenDeviceIdentifier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This descriptor must match the token that the proxy writes in each call, and the one
            // the service side checks.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IOpenDeviceIdentifier)) {
                return new IOpenDeviceIdentifierProxy(iBinder);
            }
            return (IOpenDeviceIdentifier) queryLocalInterface;
        }

        static final class IOpenDeviceIdentifierProxy implements IOpenDeviceIdentifier {

            private IBinder binder;

            IOpenDeviceIdentifierProxy(IBinder iBinder) {
                binder = iBinder;
            }

            @Override
            public final String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Transaction code 1 selects getOaid and code 2 selects isDisable. Flag 0
                    // makes this a blocking two-way call, so the reply is filled when transact
                    // returns.
                    binder.transact(1, data, reply, 0);
                    // readException rethrows any exception the service wrote into the reply before
                    // the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool, so they are recycled in finally even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return binder;
            }

            @Override
            public final boolean isDisable() throws RemoteException {
                boolean disabled = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true. For example, a reply of 1 keeps disabled
                    // true, and only 0 sets it false.
                    if (reply.readInt() == 0) {
                        disabled = false;
                    }
                    return disabled;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
