/*
 * Previews the cached images/image.png through a FileProvider content Uri. It builds one
 * ACTION_SEND intent in onCreate that all four buttons reuse, each only changing the target
 * package before starting it. It reuses the activity_save layout, so it shares SavedActivity's
 * button ids. The app grid follows SavedActivity's loading of AppConstants.appList and opens a
 * store page for the tapped app.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import helpers.AppListLoader;

import apps.AppGridAdapter;

import config.AppConstants;

public class SharingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView moreButton;
    ImageView instagramButton;
    ImageView previewImage;
    /**
     * Created in onCreate before any click can arrive. Each click overwrites the package, so the
     * last setting stays on the intent.
     */
    Intent shareIntent;
    AppGridAdapter appAdapter;
    GridView adGrid;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.shareWhatsapp:
                // send intent to whatsapp
                try{
                    // Each direct button puts its package on the shared intent (More clears it). If
                    // the app is missing, startActivity throws and the toast is shown.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Whatsapp not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareInstagram:
                // send intent to instagram
                try{
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Instagram app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareFacebook:
                // send intent to facebook
                try{
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);

                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Facebook app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareMore:
                // share through the chooser, to any app
                try{
                    // Without clearing it, More pressed after a direct button would stay limited
                    // to that app.
                    shareIntent.setPackage(null);
                    startActivity(Intent.createChooser(shareIntent, "Share Your Name Art"));
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Could not share file. Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as SavedActivity, so the share buttons and the adView grid have matching
        // ids.
        setContentView(R.layout.activity_save);

        facebookButton = (ImageView) findViewById(R.id.shareFacebook);
        instagramButton = (ImageView) findViewById(R.id.shareInstagram);
        whatsappButton = (ImageView) findViewById(R.id.shareWhatsapp);
        moreButton = (ImageView) findViewById(R.id.shareMore);
        previewImage = (ImageView) findViewById(R.id.previewImage);


        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        File imagePath = new File(App.appContext.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(this, "com.galririo.video.pe.photo.lagana.app.provider", newFile);
        // The preview shows the very Uri that is shared.
        previewImage.setImageURI(contentUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider derives the type from the file extension, so image.png is shared as
        // "image/png".
        shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // Unlike SavedActivity there is no try around init and refresh here. A failure in the
        // fallback below is ignored and the current list stays.
        if(AppConstants.appList.size() > 0) {
            AppListLoader.getInstance().init(this);
            AppListLoader.getInstance().refresh();
        }
        if(AppConstants.appList.size() <= 0) {
            try {
                AppConstants.appList = AppListLoader.getInstance().getAppList();
            }catch (Exception ex){

            }
        }
        // Built over whatever AppConstants.appList now holds, after any fallback replacement.
        appAdapter = new AppGridAdapter(this,AppConstants.appList, 6);
        adGrid = (GridView) findViewById(R.id.adView);
        adGrid.setAdapter(appAdapter);
        adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                TextView tvFileName = (TextView) v.findViewById(R.id.appURL);
                // Like SavedActivity, the cell text is the id parameter of the market details URI.
                String appURL = tvFileName.getText().toString();
                Intent gotoStoreIntent = new Intent(Intent.ACTION_VIEW);
                gotoStoreIntent.setData(Uri.parse("market://details?id=" + appURL));
                startActivity(gotoStoreIntent);
            }

        });
    }
}
