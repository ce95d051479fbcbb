package binder.advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each call builds a fresh request, sends one transaction and reads one value from the reply. The
 * transaction codes must match the service's.
 */
public final class AdvertisingIdServiceClient extends AdvertisingIdProxyBase implements AdvertisingIdService {
    public AdvertisingIdServiceClient(IBinder iBinder) {
        super(iBinder);
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // The reply holds a single string. It is read before the reply parcel is recycled.
        Parcel parcelTransactAndReadRetry = transactAndReadRetry(1, obtainRequest());
        String string = parcelTransactAndReadRetry.readString();
        parcelTransactAndReadRetry.recycle();
        return string;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean z) throws RemoteException {
        Parcel parcelObtainRequest = obtainRequest();
        int i = ParcelCodec.version;
        parcelObtainRequest.writeInt(z ? 1 : 0);
        Parcel parcelTransactAndReadRetry = transactAndReadRetry(2, parcelObtainRequest);
        // Any nonzero int in the reply counts as true.
        boolean z2 = parcelTransactAndReadRetry.readInt() != 0;
        parcelTransactAndReadRetry.recycle();
        return z2;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel parcelTransactAndReadRetry = transactAndReadRetry(6, obtainRequest());
        int i = ParcelCodec.version;
        // The reply is one int, and only zero reads as false.
        boolean z = parcelTransactAndReadRetry.readInt() != 0;
        parcelTransactAndReadRetry.recycle();
        return z;
    }
}
