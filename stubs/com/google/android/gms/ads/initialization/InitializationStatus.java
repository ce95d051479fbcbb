/*
 * Stand-in for Google Mobile Ads' InitializationStatus (the SDK is not served here): no adapters.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
