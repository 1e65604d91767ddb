/*
 * Runs the launch screen. It sets up banner, native and interstitial ads, and checks a remote
 * version number that can force an upgrade. It configures push notifications and registers the
 * device once, then fills a grid of promoted apps from stored or cached lists. A ProgressTask
 * fills the progress bar over about five seconds and then reveals the continue text. After that,
 * onContinueButtonClick shows the shared interstitial if one is ready and moves on to
 * StartActivity. Ad objects and app lists live in static fields of AppConstants, so StartActivity
 * reads what this screen leaves there.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;
import com.galririo.video.pe.photo.lagana.app.houseutils.DeciderActivity;
import com.coralbitpush.pushclient.MyFirebaseMessagingService;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import dialog.SimpleDialog;

import device.DeviceHelper;
import registration.RegistrationClient;
import registration.RegistrationStatus;

import update.UpdateChecker;
import update.UpdateListener;

import java.util.ArrayList;

import helpers.AdManager;
import helpers.AppInfoHelper;
import helpers.AppListLoader;
import helpers.NativeAdLoader;

import apps.AppGridAdapter;
import apps.AppRepository;

import config.AppConstants;

import push.PushNotificationHandler;

import notification.NotificationConfig;

public class SplashActivity extends Activity  {
    GridView adGrid;
    AppGridAdapter adapter;
    RoundCornerProgressBar progressBar;
    TextView continueText;
    public RelativeLayout nativeAdContainer;
    SimpleDialog upgradeDialog;
    Intent launchIntent;

    AppEventsLogger logger;
    FrameLayout adContainer;

    /**
     * Returns true only when write access is already granted. Otherwise it starts the system
     * request with code 777 and returns false, and the answer arrives later through the permission
     * callback. onCreate ignores the return value.
     */
    private boolean checkStoragePermission(){
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},777);
            return false;
        }else {
            return true;
        }
    }

    /**
     * Registers the push token against the given endpoint under this app's package id. onCreate
     * calls it only while the device is not yet registered.
     */
    private void registerDevice(String url,String token) {
        RegistrationClient.register(this,token, "com.galririo.video.pe.photo.lagana.app",url);
    }

    /**
     * Opens the store page for the clicked grid cell. The package id comes from the cell's appURL
     * text view rather than from the position, so each cell layout must contain that view. There
     * is no web fallback here, unlike the upgrade dialog.
     */
    private void openAppInMarket(AdapterView<?> parent, View view, int position, long id) {
        TextView appURL = (TextView) view.findViewById(R.id.appURL);
        String str = appURL.getText().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str));
        startActivity(intent);
    }

    /**
     * Leaves the splash screen, going through the interstitial when it is loaded. The listener is
     * set on the shared AppConstants.interstitial, so navigation for the ad path runs from its
     * dismiss callback rather than here.
     */
    public void onContinueButtonClick(View v) {

        if(AppConstants.interstitial!=null && AppConstants.interstitial.isReady()){
            AppConstants.interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    logger.logEvent("AdImpression");

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    logger.logEvent("AdClick");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    // Starts loading the next interstitial before leaving, so the shared instance
                    // can be ready again for a later screen.
                    AppConstants.interstitial.load();
                    startActivity(new Intent(SplashActivity.this, StartActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
            });
            if(AppConstants.interstitial.isReady()){
                AppConstants.interstitial.show();
            }
        }else{
            // With no ready ad the screen moves on at once, using the same transition and finish
            // as the dismiss path.
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_new);
        // A new AdManager replaces whatever the shared field held; StartActivity does the same
        // when it is created.
        AppConstants.adManager = new AdManager();
        adContainer = findViewById(R.id.adContainer);

        AppConstants.adManager.attach(this, adContainer);

        AppConstants.adManager.load();



        logger=AppEventsLogger.newLogger(this);

        // The callback gets a list whose first item is the latest version number and whose second
        // item is a flag. For example, ["42","yes"] against a local value of "40" at index 2 of
        // AppInfoHelper's list gives 42 > 40, so the dialog appears. Non-numeric values make
        // parseInt throw NumberFormatException inside this callback.
        UpdateChecker.check("com.galririo.video.pe.photo.lagana.app", new UpdateListener() {
            @Override
            public void onResult(ArrayList<String> data) {
                if(data!=null && data.size()>0){
                    ArrayList<String> appInfo = AppInfoHelper.getInfo(SplashActivity.this);
                    if (Integer.parseInt(data.get(0))>Integer.parseInt(appInfo.get(2))){
                        if(data.get(1).equals("yes")){
                            upgradeDialog =new SimpleDialog(SplashActivity.this);
                            upgradeDialog.setType(2);
                            upgradeDialog.setTitle("Upgrade the app");
                            upgradeDialog.setContentText("A new version of the app is available. Please upgrade now");
                            // The dialog cannot be cancelled, so the only way past it is the
                            // upgrade button, which also finishes this activity.
                            upgradeDialog.setCancelable(false);
                            upgradeDialog.setConfirmButton("Upgrade", new SimpleDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(SimpleDialog dialog) {
                                    dialog.dismiss();
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + "com.galririo.video.pe.photo.lagana.app"));
                                        // Pinning the Play Store package makes startActivity throw
                                        // ActivityNotFoundException when that app is missing,
                                        // which sends the user to the web page instead.
                                        intent.setPackage("com.android.vending");
                                        startActivity(intent);
                                        finish();
                                    }
                                    catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.galririo.video.pe.photo.lagana.app")));
                                        finish();
                                    }
                                }
                            }).show();
                        }
                    }
                }
            }
        });

        MyFirebaseMessagingService instance= new MyFirebaseMessagingService();
        // Notification icons and the target activity are static settings, filled in before the
        // push handler below is created.
        NotificationConfig.smallIcon=R.drawable.ic_stat_ic_notification;
        NotificationConfig.largeIcon=R.drawable.ic_stat_ic_notification;
        NotificationConfig.launchClass=DeciderActivity.class;
        launchIntent = getIntent();
        // Any extras on the launch intent, not only push data, lead to a PushNotificationHandler
        // being created with it.
        if (launchIntent.getExtras()!= null){
            new PushNotificationHandler(this,launchIntent);
        }
        //getFirebase Token
        if(!RegistrationStatus.isRegistered(this)){
            // Token fetching and registration run only for a device not yet marked registered. The
            // token arrives through the callback and is passed on to registerDevice.
            new DeviceHelper(this);
            instance.fetchToken((token)->{
                registerDevice(AppConstants.registerUrl,token);
            });
        }

        adGrid = (GridView) findViewById(R.id.adView);
        nativeAdContainer = (RelativeLayout) findViewById(R.id.nativeAdContainer);
        // The initialization callback does nothing, and the native ad load on the next line runs
        // without waiting for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> SplashActivity.onAdsInitialized(initializationStatus));
        NativeAdLoader.load(this, AppConstants.nativeAdUnitId,nativeAdContainer);

        // A launch with SOURCE set to NOTIFICATION opens StartActivity straight away, while this
        // activity stays on the stack and carries on with its setup. Any exception in this block
        // is caught and printed.
        try {
            Intent intent = getIntent();
            Log.e("FCM", intent.getStringExtra("SOURCE"));
            if (intent.hasExtra("SOURCE")) {
                if (intent.getStringExtra("SOURCE").equals("NOTIFICATION")) {
                    startActivity(new Intent(SplashActivity.this, StartActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileUtils.prepare(getApplicationContext());

        progressBar = (RoundCornerProgressBar) findViewById(R.id.processProgressBar);
        continueText = (TextView) findViewById(R.id.tv_continue);
        // The continue text stays hidden until ProgressTask finishes.
        continueText.setVisibility(View.GONE);
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);



        checkStoragePermission();

        try {
            // loadedApps starts out as the same list as storedApps. Only when the repository has
            // none (null or empty) does the cached list from AppListLoader fill the grid, and a
            // failure there shows the loader's fallback instead.
            AppConstants.storedApps = AppRepository.getInstance().getApps(AppConstants.appListKey);
            AppConstants.loadedApps=AppConstants.storedApps;
            if(AppConstants.storedApps==null||AppConstants.storedApps.size()<=0){
                AppListLoader.getInstance().init(this);
                try {
                    AppConstants.loadedApps = AppListLoader.getInstance().getCachedApps();
                    if (AppConstants.loadedApps.size() > 0) {
                        adapter = new AppGridAdapter(this, AppConstants.loadedApps, 6);
                        adGrid.setAdapter(adapter);
                        adGrid.setOnItemClickListener((parent, view, position, id) -> SplashActivity.this.openAppInMarket(parent, view, position, id));
                    }
                }catch (Exception ex){
                    AppListLoader.getInstance().showFallback(true);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        // Each splash launch puts a new interstitial in the shared field but loads it only if the
        // MoPub SDK is already initialized. Otherwise it stays unloaded and onContinueButtonClick
        // skips the ad.
        AppConstants.interstitial =
                new MoPubInterstitial(this, AppConstants.interstitialAdUnitId);

        if(MoPub.isSdkInitialized()){
            AppConstants.interstitial.load();
        }

        new ProgressTask().execute();




    }


    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Progress here is driven only by time: steps 0 to 100 with a 50 ms pause each, so 101 steps
     * take about 5.05 seconds. The continue text then replaces the bar.
     */
    private class ProgressTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... integers) {
            // a step that fails is retried with the same value
            for (int i=0;i<=100;){
                try {
                    Thread.sleep(50);
                    // publishProgress hands the value to onProgressUpdate on the main thread,
                    // which is the only place the bar is touched.
                    publishProgress(i);
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            continueText.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
