/*
 * Shows the screen that follows the splash. It reattaches banner and native ads, makes sure a
 * shared interstitial exists, shows the promoted-app grid from AppConstants.storedApps, and offers
 * continue and rate actions. Continue leads to MainActivity only once storage write permission is
 * granted; otherwise it requests permission, and a denial shows a warning dialog. Back opens
 * AppWall for a result, and this screen closes when AppWall returns the agreed code.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.AdManager;
import helpers.AppListLoader;
import helpers.NativeAdLoader;

import apps.AppGridAdapter;

import config.AppConstants;

public class StartActivity extends Activity{
    private RelativeLayout nativeAdContainer;
    TextView continueText,rateText;
    GridView adGrid;
    AppGridAdapter adapter;
    FrameLayout adContainer;

    /**
     * Same check as on the splash screen: true when granted, otherwise a request with code 777
     * whose answer reaches onRequestPermissionsResult.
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
     * When write access is missing this only issues the request, so the user has to tap continue
     * again after granting it.
     */
    private void continueToMain(View view) {
        boolean storagePermissionAllowed=checkStoragePermission();
        if(storagePermissionAllowed){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Tries the store app first and falls back to the web store page when no activity handles the
     * market URI.
     */
    private void rateApp(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 15000 is the AppWall opened by the back key. A result code of -15 from it closes
        // this screen too, and any other result leaves it open.
        if(resultCode==-15 && requestCode==15000){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_start);

        // Replaces the shared AdManager left by the splash screen and binds it to this layout's
        // container.
        AppConstants.adManager = new AdManager();
        adContainer = findViewById(R.id.adContainer);

        AppConstants.adManager.attach(this, adContainer);

        AppConstants.adManager.load();

        adGrid = findViewById(R.id.adView);
        nativeAdContainer = (RelativeLayout) findViewById(R.id.nativeAdContainer);
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);




        // The interstitial is created here only if the SDK is ready and no earlier screen created
        // one; an existing instance is kept as it is.
        if(MoPub.isSdkInitialized()){
            if(AppConstants.interstitial==null){
                AppConstants.interstitial =
                        new MoPubInterstitial(this, AppConstants.interstitialAdUnitId);
                AppConstants.interstitial.load();
            }
        }


        NativeAdLoader.load(this, AppConstants.nativeAdUnitId,nativeAdContainer);

        try {
            // With stored apps, the loader is initialised and refreshed. With none, the cached
            // list takes their place, and a failure to read it is ignored. If storedApps is null,
            // size() throws, the outer catch prints it and the grid gets no adapter.
            if(AppConstants.storedApps.size()>0){
                AppListLoader.getInstance().init(this);
                AppListLoader.getInstance().refresh();
            }
            if(AppConstants.storedApps.size()<=0) {
                try {
                    AppConstants.storedApps = AppListLoader.getInstance().getCachedApps();
                }catch (Exception x){

                }
            }
                adapter = new AppGridAdapter(this, AppConstants.storedApps, 6);
                adGrid.setAdapter(adapter);
                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // As on the splash grid, the package id comes from the cell's appURL text
                        // view, with no web fallback.
                        TextView appURL = (TextView) view.findViewById(R.id.appURL);
                        String str = appURL.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str));
                        startActivity(intent);
                    }
                });
        }catch (Exception ex){
            ex.printStackTrace();
        }


        continueText = (TextView) findViewById(R.id.tv_continue);
        rateText = (TextView) findViewById(R.id.tv_rate);

        continueText.setOnClickListener((v)->{
            continueToMain(v);
        });

        rateText.setOnClickListener((v)->{
            rateApp(v);
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Back is consumed here and never reaches the default handler, so leaving this screen
            // goes through AppWall.
            case KeyEvent.KEYCODE_BACK:
                startActivityForResult(new Intent(StartActivity.this,AppWall.class),15000);
                return true;
            default:
                return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The warning dialog is built on every callback but shown only when request 777 is
        // refused.
        SweetAlertDialog pDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE);

        pDialog.setTitleText("No Permission!");
        pDialog.setContentText("App will not work properly without permission");

        switch (requestCode) {
            case 777:
                // An empty result array, which Android returns when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Access Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    pDialog.show();
                }
                break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
