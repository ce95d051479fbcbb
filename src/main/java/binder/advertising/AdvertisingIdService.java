/*
 * Calls on the advertising-ID binder service: read the ID, read the limit-ad-tracking flag, and
 * set that flag.
 */
package binder.advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setAdTrackingLimited(boolean limited) throws RemoteException;
}
