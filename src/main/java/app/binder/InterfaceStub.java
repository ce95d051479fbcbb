/*
 * Base Binder that registers itself as the local object for an interface descriptor and routes
 * incoming calls. Framework codes are tried on Binder's own handling, user codes must carry the
 * matching interface token, and anything not already answered goes to handleTransaction for
 * subclasses to override.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

	public InterfaceStub(String interfaceDescriptor) {
		this.attachInterface(this, interfaceDescriptor);
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above the last user call code go to the system handler first
		if (code > 0xffffff) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			// Throws SecurityException unless the caller wrote this descriptor as the parcel's
			// interface token.
			data.enforceInterface(this.getInterfaceDescriptor());
		}

		return this.handleTransaction(code, data, reply, flags);
	}

	/**
	 * Handles nothing by default; false tells Binder the code was not recognized.
	 */
	public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
		return false;
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}
}
