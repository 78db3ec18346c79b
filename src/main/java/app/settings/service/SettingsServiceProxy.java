/*
 * Client-side binder proxy for the settings service. Each method writes the interface token, sends
 * one transaction code over remote, rethrows any remote exception through readException and reads
 * a single reply value. Both parcels are recycled in finally on every path. BaseSettingsFragment
 * also sends its own transactions through the public remote field.
 */
package app.settings.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SettingsServiceProxy implements SettingsService {

    /**
     * Also read directly by callers that send transactions for which this class has no method.
     */
    public final IBinder remote;

    public SettingsServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public boolean isFeatureEnabled() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
            remote.transact(103, _data, _reply, 0);
            _reply.readException();
            // Any non-zero reply int reads as true and 0 as false.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }


    public boolean isAutoBrightnessEnabled() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
            remote.transact(101, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }


    public String getSettingsString() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
            remote.transact(405, _data, _reply, 0);
            _reply.readException();
            // readString returns null if the remote side wrote a null string.
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }


    public int getSettingValue(int setting) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
            // The setting is written right after the token, so it is the first argument the remote
            // side reads.
            _data.writeInt(setting);
            remote.transact(202, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
