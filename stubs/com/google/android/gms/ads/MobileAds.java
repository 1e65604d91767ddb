// Stand-in for Google's Mobile Ads SDK: reports initialisation complete at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, unlike the SDK, which calls it later, once
        // initialisation has finished.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
