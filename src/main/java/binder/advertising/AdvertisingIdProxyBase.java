/*
 * Binder client base for one remote interface: it keeps the remote IBinder and the interface
 * descriptor, builds request parcels stamped with that descriptor's interface token, and sends
 * synchronous transactions. Callers get a request from obtainRequest, add their arguments, and
 * pass it to transactAndRead or transactAndReadRetry. That call recycles the request, rethrows any
 * exception the remote wrote, and hands back the reply, which the caller must read and recycle.
 * The variant field only picks between switch branches that do the same thing.
 */
package binder.advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxyBase implements IInterface {
    public final String descriptor;
    public final IBinder remote;
    public final int variant;

    /**
     * Fixes variant 0 and the descriptor to the advertising-ID service interface name, so requests
     * carry that token.
     */
    public AdvertisingIdProxyBase(IBinder binder) {
        this.variant = 0;
        this.remote = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * Flag 0 makes the transaction synchronous with a reply; readException rethrows an exception
     * the remote side wrote. On a RuntimeException the reply is recycled before it is rethrown.
     * The request is recycled in finally on every path, so the caller must not touch it
     * afterwards; on success the caller owns the returned reply.
     */
    public Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } catch (RuntimeException e) {
            parcelObtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return parcelObtain;
    }

    public Parcel obtainRequest() {
        switch (this.variant) {
            case 0:
                Parcel parcelObtain = Parcel.obtain();
                parcelObtain.writeInterfaceToken(this.descriptor);
                return parcelObtain;
            default:
                Parcel parcelObtain2 = Parcel.obtain();
                parcelObtain2.writeInterfaceToken(this.descriptor);
                return parcelObtain2;
        }
    }

    /**
     * Sends one transaction with the same steps as transactAndRead; the client subclass calls this
     * one.
     */
    public Parcel transactAndReadRetry(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } catch (RuntimeException e) {
            parcelObtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return parcelObtain;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        switch (this.variant) {
            case 0:
                return this.remote;
            case 1:
                return this.remote;
            default:
                return this.remote;
        }
    }

    /**
     * Lets subclasses supply their own descriptor and variant; every variant stores the binder and
     * descriptor the same way.
     */
    public AdvertisingIdProxyBase(IBinder binder, String descriptor, int variant) {
        this.variant = variant;
        switch (variant) {
            case 0:
                this.remote = binder;
                this.descriptor = descriptor;
                break;
            default:
                this.remote = binder;
                this.descriptor = descriptor;
                break;
        }
    }
}
