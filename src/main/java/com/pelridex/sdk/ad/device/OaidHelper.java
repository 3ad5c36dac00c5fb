/*
 * Reads an advertising identifier in two ways. getOaid loads a provider class by name through
 * reflection and calls its getOAID(Context). It returns an empty string when the class is missing
 * or the call fails. OaidServiceConnection is passed when binding to a service. Once connected, it
 * reads the identifier and disabled flag through IOpenDeviceIdentifier and hands the identifier to
 * the callback.
 */
package com.pelridex.sdk.ad.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Method;

public final class OaidHelper {
    public static String getOaid(Context context) {
        String oaid = "";
        try {
            Class providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            Object provider = providerClass.newInstance();
            Method getOaidMethod = providerClass.getMethod("getOAID", Context.class);
            Object result = getOaidMethod.invoke(provider, context);
            // A null result leaves the empty string, so this method never returns null.
            if (result != null) {
                oaid = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oaid;
    }

    public static interface OaidCallback {
        void onResult(String oaid);
    }

    public static final class OaidServiceConnection implements ServiceConnection {

        final OaidCallback callback;

        public OaidServiceConnection(OaidCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            String result = "";
            IOpenDeviceIdentifier iInterface = IOpenDeviceIdentifier.IOpenDeviceIdentifierStub.asInterface(iBinder);
            // With a null binder, asInterface returns null and the callback is not called at all.
            if (iInterface != null) {
                try {
                    String oaid = iInterface.getOaid();
                    if (oaid != null) {
                        result = oaid;
                    }
                    boolean isDisable = iInterface.isDisable();
                    StringBuilder message = new StringBuilder("getHuaweiOaid = ").append(result).append(" isDisable = ").append(isDisable).append(" ");
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    throw th;
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
