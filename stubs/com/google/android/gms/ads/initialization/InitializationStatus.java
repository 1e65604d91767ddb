// Stand-in for Google's Mobile Ads SDK initialisation status.
package com.google.android.gms.ads.initialization;

/**
 * An empty class here; in the SDK it is an interface with getAdapterStatusMap.
 */
public class InitializationStatus {
}
