/*
 * Binder proxy for the advertising-ID service. Each method builds a token-stamped request, sends
 * transaction code 1, 2 or 6, reads one value from the reply and recycles it. Booleans cross the
 * binder as ints, and any nonzero value reads as true.
 */
package binder.advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceClient extends AdvertisingIdProxyBase implements AdvertisingIdService {
    public AdvertisingIdServiceClient(IBinder iBinder) {
        super(iBinder);
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // The helper recycles the request; only the reply is recycled here, after its string is
        // read.
        Parcel reply = transactAndReadRetry(1, obtainRequest());
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean limited) throws RemoteException {
        Parcel request = obtainRequest();
        int i = ParcelCodec.version;
        // The flag goes after the interface token as 1 or 0, since the reply side of this protocol
        // reads ints for booleans.
        request.writeInt(limited ? 1 : 0);
        Parcel reply = transactAndReadRetry(2, request);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactAndReadRetry(6, obtainRequest());
        int i = ParcelCodec.version;
        boolean enabled = reply.readInt() != 0;
        reply.recycle();
        return enabled;
    }
}
