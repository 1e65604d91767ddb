/*
 * Runs at process start: it initializes the ad SDKs and saves the application context in a static
 * field. Config loads only after MoPub has finished initializing.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;

import helpers.AdsInitializer;
import helpers.ConfigLoader;

import config.AppConstants;

public class App extends Application {

    /**
     * The application context, set in onCreate and null before it runs.
     */
    public static Context appContext;

    private static void initSdks() {

        new ConfigLoader().load();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Facebook's audience network sdk initializer
        AudienceNetworkAds.initialize(this);

        AdsInitializer.initialize(this);

        //MoPub Configuration
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(AppConstants.moPubAdUnitId);
        builder.withLogLevel(MoPubLog.LogLevel.DEBUG);

        appContext = getApplicationContext();

        // initSdks is MoPub's completion callback, so ConfigLoader.load runs only after that SDK
        // is ready.
        MoPub.initializeSdk(this, builder.build(), () -> initSdks());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

}
