/*
 * Hand-rolled binder client for the Play Services advertising id service. Each call writes the
 * interface token, sends a transaction to the remote binder, rethrows any remote exception through
 * readException and then reads the reply. getId swallows failures and returns null, while
 * isLATEnabled lets them propagate; both recycle their parcels in finally.
 */
package io.jalvato.deviceinfo;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import io.jalvato.internal.log.Logger;

class AdvertisingIdServiceProxy implements IInterface {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private IBinder remote;

    AdvertisingIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public final String getId() throws RemoteException {
        String id = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            id = _reply.readString();
        } catch (Exception e) {
            Logger.e("Err on getId ", e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return id;
    }

    public final boolean isLATEnabled(boolean optedIn) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean lat;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The boolean crosses the binder as an int, 1 for true and 0 for false.
            _data.writeInt(optedIn ? 1 : 0);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            // Any reply value other than 1 reads as false.
            lat = (_reply.readInt() == 1);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return lat;
    }
}
