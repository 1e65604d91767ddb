/*
 * Builds the video path from external storage, AppConstants.savedFolder and the "FILENAME" extra,
 * then plays it in a loop once EasyVideoPlayer reports it prepared. The WhatsApp, Instagram and
 * Facebook buttons each send that video as a FileProvider content Uri aimed at one package. More
 * instead shares the cached images/image.png through a chooser. The app grid reads and may replace
 * the shared AppConstants.appList, and the back key releases the player before finishing.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import java.io.File;
import java.util.ArrayList;

import helpers.AppListLoader;

import apps.AppGridAdapter;

import config.AppConstants;

import model.AppItem;

/*
*
*  This activity shows the saved video, the app grid and the sharing options.
* */
public class SavedActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView moreButton;
    ImageView instagramButton;
    EasyVideoPlayer videoPlayer;
    /**
     * Absolute file path; with FILENAME "clip.mp4" it is <external
     * storage>/<savedFolder>/clip.mp4. It feeds both the player and every direct share.
     */
    String videoPath;
    AppGridAdapter appAdapter;
    /**
     * Grid of apps (layout id adView) backed by AppConstants.appList.
     */
    GridView adGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        adGrid = (GridView) findViewById(R.id.adView);

        // A missing extra becomes the text "null" through string concatenation, giving a path
        // ending in /null.
        this.videoPath = Environment.getExternalStorageDirectory().getPath() + "/"+AppConstants.savedFolder+"/" + getIntent().getStringExtra("FILENAME");
        File videoFile = new File(videoPath);
        facebookButton = (ImageView) findViewById(R.id.shareFacebook);
        instagramButton = (ImageView) findViewById(R.id.shareInstagram);
        whatsappButton = (ImageView) findViewById(R.id.shareWhatsapp);
        moreButton = (ImageView) findViewById(R.id.shareMore);


        videoPlayer = (EasyVideoPlayer) findViewById(R.id.savedVideoView);
        // Autoplay is off, so playback starts only in onPrepared, where looping is also switched
        // on.
        videoPlayer.setAutoPlay(false);
        videoPlayer.setCallback(new EasyVideoCallback() {
            @Override
            public void onPrepared(EasyVideoPlayer player) {
                player.setLoop(true);
                player.start();
            }

            @Override
            public void onClickVideoFrame(EasyVideoPlayer player) {

            }

            @Override
            public void onPaused(EasyVideoPlayer easyVideoPlayer) {

            }

            @Override
            public void onPreparing(EasyVideoPlayer player) {


            }

            @Override
            public void onStarted(EasyVideoPlayer easyVideoPlayer) {

            }

            @Override
            public void onBuffering(int percent) {

            }

            @Override
            public void onRetry(EasyVideoPlayer easyVideoPlayer, Uri uri) {

            }

            @Override
            public void onError(EasyVideoPlayer easyVideoPlayer, Exception e) {
            }

            @Override
            public void onSubmit(EasyVideoPlayer easyVideoPlayer, Uri uri) {

            }

            @Override
            public void onCompletion(EasyVideoPlayer easyVideoPlayer) {

            }

        });
        // The source is a plain path parsed as a Uri, with no scheme.
        videoPlayer.setSource(Uri.parse(videoPath));


        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        try{
            // With a non-empty list the loader is initialised with this activity and then
            // refreshed; init must come first. Any exception is only printed.
            if(AppConstants.appList.size() > 0) {
                AppListLoader.getInstance().init(this);
                AppListLoader.getInstance().refresh();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            ArrayList<AppItem> appList = AppConstants.appList;
            // An empty list is replaced by the loader's list; a null list is left as is and passed
            // to the adapter.
            if (appList != null && appList.size() <= 0) {
                AppConstants.appList = AppListLoader.getInstance().getAppList();
            }
            appAdapter = new AppGridAdapter(this, AppConstants.appList, 6);
            adGrid.setAdapter(appAdapter);
            adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    TextView tvFileName = (TextView) v.findViewById(R.id.appURL);
                    String appName = tvFileName.getText().toString();
                    Intent gotoStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appName));
                    startActivity(gotoStore);
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The player is released and cleared before finishing. If it is already null, the back
        // press is still consumed (true) but the activity does not finish.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;

            finish();
        }
        return true;
    }

    /*
    * Share the saved video through the chosen app.
    * */
    @Override
    public void onClick(View view) {
        // Each share case builds a fresh intent; a missing target app makes startActivity throw,
        // which is caught and shown as a toast.
        int id = view.getId();
        switch (id){
            case R.id.shareWhatsapp:
                // send intent to whatsapp
                try{
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // A content Uri of the saved video from the app's FileProvider, built from the
                    // same path the player uses; the flag lets the receiving app read it.
                    Uri videoURI = FileProvider.getUriForFile(this, "com.galririo.video.pe.photo.lagana.app.provider", new File(videoPath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI );
                    // Limits the intent to that package, so no chooser is shown.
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
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // Same steps as the WhatsApp case, aimed at the Instagram package.
                    Uri videoURI = FileProvider.getUriForFile(this, "com.galririo.video.pe.photo.lagana.app.provider", new File(videoPath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI );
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
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // Same steps again, aimed at the Facebook package.
                    Uri videoURI = FileProvider.getUriForFile(this, "com.galririo.video.pe.photo.lagana.app.provider", new File(videoPath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI );
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Facebook app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareMore:
                // share the cached image through the chooser
                try{
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // This shares the cached image, not videoPath. It is the same cache file that
                    // SharingActivity previews and shares.
                    File imagePath = new File(App.appContext.getCacheDir(), "images");
                    File newFile = new File(imagePath, "image.png");
                    Uri contentUri = FileProvider.getUriForFile(this, "com.galririo.video.pe.photo.lagana.app.provider", newFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type is asked of the content resolver for the provider Uri;
                    // FileProvider derives it from the extension, so ".png" gives "image/png".
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Your Name Art"));

                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(this, "Could not share file. Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
