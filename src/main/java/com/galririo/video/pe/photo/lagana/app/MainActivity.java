/*
 * Hosts the editing screen, where the user loads a video, lays text stickers, image stickers and
 * backgrounds over it, and exports the result as a new video. Buttons are handled in onClick. Most
 * actions first check storage permission and may show the shared interstitial ad; when the ad is
 * dismissed, its listener carries on with the action. Child screens are opened with
 * startActivityForResult, and onActivityResult picks what to do from the request and result codes:
 * add or update a sticker, set the background, or load the video. ImageSticker views sit on the
 * canvas layout and are tracked in views and activeSticker, while text stickers live in
 * stickerView and textStickers; bitmaps pass between screens through static AppConstants fields.
 * Export captures the canvas to a bitmap, draws it over the video with EpEditor, and locks
 * stickerView, which is unlocked again by onResume or by a failed export.
 */
package com.galririo.video.pe.photo.lagana.app;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.galririo.video.pe.photo.lagana.app.Utils.BitmapUtils;
import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;
import com.galririo.video.pe.photo.lagana.app.stickerview.StickerView;
import com.facebook.appevents.AppEventsLogger;
import com.mopub.common.MoPub;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import ads.BackgroundImageAds;

import colordialog.ColorPickerClickListener;
import colordialog.ColorPickerDialogBuilder;

import colorpicker.ColorPickerListener;
import colorpicker.ColorShape;

import config.AppConstants;

import helpers.BitmapProcessCallback;
import helpers.BitmapProcessTask;
import helpers.NativeAds;

import imagesticker.ImageSticker;

import stickers.Sticker;
import stickers.TextEditSticker;
import stickers.TextSticker;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Progress bar inside the current wait dialog. Each createProgressWaitDialog call reassigns
     * it, so export progress always goes to the bar of the most recently built dialog.
     */
    RoundCornerProgressBar processProgressBar;
    /**
     * Intent for the saved-video screen, carrying the FILENAME extra. It is built just before
     * exportVideo is called, because the export's success callback starts it.
     */
    Intent savedIntent;
    /**
     * Horizontal 0–100 dialog, configured in initViews as non-cancelable.
     */
    ProgressDialog progressDialog;
    /**
     * Set up in onCreate; used to fetch a background image by file name when the background-image
     * screen returns.
     */
    ImageLoader imageLoader;
    ImageLoaderConfiguration imageLoaderConfig;

    /**
     * Bound in initViews. All but the feedback button use this activity as their click listener
     * and are told apart by view id in onClick.
     */
    ImageView privacyButton,playButton,stopButton
            ,saveButton
            ,shareButton
            ,galleryButton
            , addTextButton
            ,bgColorButton
            ,gradientButton
            ,symbolButton
            ,helpButton
            ,addBgButton,addTextVideoButton,feedbackButton;

    /**
     * Request codes must be distinct from each other, from the literal 1 and 2 used in pickImage
     * and pickVideo, and from UCrop.REQUEST_CROP (69). FragmentActivity accepts only the lower 16
     * bits, so every code must stay below 65536.
     */
    int
            requestImageLoad=200
            ,requestAddText =100
            ,requestEditText=110
            ,requestSymbol=300
            ,requestSticker=400
            ,requestStickerEdit=500
            ,requestGradient=600
            ,requestAppWall =15000
            ,requestEraser=700
            ,requestEraserResult =9000;

    /**
     * Overlay layout above the video. It holds the chosen background and every ImageSticker view,
     * is resized to the video view in onVideoPrepared, and is what captureCanvas renders.
     */
    RelativeLayout canvas;
    /**
     * Cleared of any image when a crop result comes back.
     */
    ImageView tempImageView;

    /**
     * ImageStickers currently on the canvas, in stacking order: onBringToFront moves a sticker to
     * the end of this list.
     */
    ArrayList<View> views;
    /**
     * Created lazily by addTextSticker. Each sticker's id is the list size at insertion plus one,
     * and updateTextSticker finds a sticker by matching that id.
     */
    ArrayList<TextEditSticker> textStickers;

    /**
     * Hosts the text stickers and the eraser-result stickers. It is locked while a save or share
     * is in progress and unlocked on resume or when an export fails.
     */
    StickerView stickerView;
    /**
     * The single ImageSticker in edit mode, or null before any has been added. Touches on the
     * canvas or stickerView clear its edit flag.
     */
    ImageSticker activeSticker;

    /**
     * Source video width at index 0 and height at index 1, read from the file's metadata when a
     * video is picked.
     */
    int[] videoSize=new int[2];

    MediaController mediaController;

    /**
     * Latest export progress fraction from EpEditor, kept here so the UI thread can read it; 0.42
     * is shown as 42 on the bar.
     */
    float progress=0;

    VideoView videoView;
    HorizontalScrollView videoControl;
    /**
     * Path of the video being edited, from the VIDEOPATH extra. exportVideo refuses to run while
     * it is null or empty.
     */
    String videoPath;
    /**
     * The canvas' own LayoutParams object, mutated in place when the video is prepared.
     */
    RelativeLayout.LayoutParams canvasParams;
    /**
     * Output location of the last successful crop.
     */
    Uri cropUri;
    AppEventsLogger eventLogger;
    /**
     * Created once in initViews and replaced by a new dialog on every export.
     */
    Dialog waitDialog;

    /**
     * Set true only after the picked video's width and height metadata were read without error;
     * save and share check it first. It is static, so its value outlives a single activity
     * instance.
     */
    public static boolean isVideoLoaded=false;

    /**
     * Builds a title-less wait dialog that holds an optional native ad and a progress bar, and
     * points processProgressBar at that bar.
     */
    private Dialog createProgressWaitDialog()
    {
        Dialog dialog=new Dialog(this,R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress_wait);
        RelativeLayout nativeAd=(RelativeLayout)dialog.findViewById(R.id.nativeAdContainer);

        // Back and outside touches cannot close it; in the shown code only the export callbacks
        // dismiss it.
        dialog.setCancelable(false);
        // The native ad container is filled only when AppConstants.showNativeAd is on; otherwise
        // it stays empty.
        if(AppConstants.showNativeAd)
        {
            NativeAds.showNativeAd(this,AppConstants.nativeAdId,nativeAd);
        }

        processProgressBar =(RoundCornerProgressBar)dialog.findViewById(R.id.processProgressBar);
        // Secondary progress fills the whole track while the primary bar starts at 0 and rises as
        // the export reports progress.
        processProgressBar.setSecondaryProgress(100);
        processProgressBar.setProgress(0);
        return dialog;
    }

    /**
     * Decodes the image whose path is in the extraImagePath extra, wraps it in an ImageSticker
     * that covers the canvas, wires its remove, select, tint and reorder callbacks, then adds it
     * to the canvas and to views and makes it the active sticker.
     */
    private void addImageSticker(Intent intent){

        final ImageSticker sticker=new ImageSticker(MainActivity.this);

        try {
            // A failed decode, or a missing path (new File(null) throws NullPointerException), is
            // caught and printed here, and the sticker is still added afterwards.
            sticker.setBitmap(BitmapFactory.decodeFile(new File(intent.getStringExtra(AppConstants.extraImagePath)).getAbsolutePath()));
        }catch (Exception e){e.printStackTrace();}

        sticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(),"onclick....",Toast.LENGTH_LONG).show();
                // Returning false leaves the long press unconsumed, so the sticker's own touch
                // handling still sees it.
                return false;
            }
        });

        sticker.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onRemove() {

                // The view is removed from both the list and the canvas, so the two stay in step.
                views.remove(sticker);
                canvas.removeView(sticker);
            }

            @Override
            public void onSelect(ImageSticker sticker) {
                // Moves edit mode from the previous active sticker to the tapped one, so only one
                // sticker shows its edit controls at a time.
                activeSticker.setInEdit(false);
                activeSticker=sticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onEdit(ImageSticker sticker)
            {
                // Opens the color picker; the chosen color recolors this sticker's bitmap.
                tintSticker(sticker);
            }

            @Override
            public void onBringToFront(ImageSticker sticker) {
                // If the sticker is already last it is already in front, and nothing changes.
                // Otherwise it is taken out and appended: for views [A, B, C], bringing B forward
                // removes index 1 to give [A, C], then appends B to give [A, C, B].
                final int currentIndex=views.indexOf(sticker);
                if(currentIndex==views.size()-1){
                    return;
                }
                views.add(views.remove(currentIndex));
            }
        });

        // The sticker view fills the whole canvas and draws its bitmap inside that area, so the
        // sticker can be moved anywhere over the video.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        canvas.addView(sticker,params);
        views.add(sticker);
        // A new sticker becomes the active one and opens in edit mode.
        selectSticker(sticker);
    }

    /**
     * Works like addImageSticker, but takes its bitmap from the static
     * AppConstants.backgroundBitmap instead of a file path, and also shows a toast when the
     * sticker is brought to the front.
     */
    private void addSticker(){

        final ImageSticker sticker=new ImageSticker(MainActivity.this);
        sticker.setBitmap(AppConstants.backgroundBitmap);
        sticker.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onRemove() {

                views.remove(sticker);
                canvas.removeView(sticker);
            }

            @Override
            public void onSelect(ImageSticker sticker) {
                activeSticker.setInEdit(false);
                activeSticker=sticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onEdit(ImageSticker sticker)
            {
                tintSticker(sticker);
            }

            @Override
            public void onBringToFront(ImageSticker sticker) {
                final int currentIndex=views.indexOf(sticker);
                if(currentIndex==views.size()-1){
                    return;
                }
                // Same reorder as in addImageSticker: the sticker moves from its position to the
                // end of views.
                views.add(views.remove(currentIndex));
                Toast.makeText(MainActivity.this,"change position",Toast.LENGTH_LONG).show();
            }
        });
        sticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(),"onclick....",Toast.LENGTH_LONG).show();
                return false;
            }
        });
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        canvas.addView(sticker,params);
        views.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Builds a text sticker from the add-text screen's extras (text, color, shadow, font, box
     * size) and adds it to stickerView. An empty text adds nothing.
     */
    private void addTextSticker(Intent data)
    {
        if(textStickers==null){
            textStickers =new ArrayList<>();
        }

        if(!data.getStringExtra(AppConstants.extraText).isEmpty())
        {
            if(stickerView!=null){
                // Unlocks stickerView in case an earlier save or share left it locked, so the new
                // sticker can be moved.
                stickerView.setLocked(false);
            }

            TextEditSticker mainSticker=new TextEditSticker(MainActivity.this);

            // The rectangle gives the sticker its box size (HEIGHT and WIDTH extras, 50 by 200
            // when absent). At alpha 1 out of 255 the box is almost invisible, so only the text
            // shows.
            ShapeDrawable shapeDrawable=new ShapeDrawable(new RectShape());
            shapeDrawable.setAlpha(1);
            shapeDrawable.setIntrinsicHeight(data.getIntExtra("HEIGHT",50));
            shapeDrawable.setIntrinsicWidth(data.getIntExtra("WIDTH",200));
            Log.e("HEIGHT-WIDTH",data.getIntExtra("HEIGHT",0)+" - "+data.getIntExtra("WIDTH",0));

            mainSticker.setDrawable(shapeDrawable);
            mainSticker.setText(data.getStringExtra(AppConstants.extraText));
            // Shadow radius, x and y offsets and color default to 0 when the screen does not send
            // them.
            mainSticker.setShadow(data.getFloatExtra("shadowR",0),data.getFloatExtra("shadowX",0),data.getFloatExtra("shadowY",0),data.getIntExtra("shadowC",0));
            mainSticker.setTextColor(data.getIntExtra(AppConstants.extraColor, Color.BLACK));

            // An empty font path keeps the default typeface. The path is stored next to the
            // typeface so the edit screen can be opened with the same font later.
            if(!data.getStringExtra(AppConstants.extraFontPath).equalsIgnoreCase(""))
            {
                mainSticker.setTypeface(Typeface.createFromFile(new File(data.getStringExtra(AppConstants.extraFontPath))),data.getStringExtra(AppConstants.extraFontPath));
            }

            mainSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            mainSticker.updateLayout();

            // Nothing in this file removes entries from textStickers, so size+1 gives 1, 2, 3 and
            // so on: with two stickers present the next one gets id 3.
            mainSticker.setStickerId(textStickers.size() + 1); // Id must be unique
            textStickers.add(mainSticker); //add to our array list of texts that we have so far

            stickerView.addSticker(mainSticker); //this actually add the text to the main screen
            // The returned points are not used here.
            stickerView.getStickerPoints(mainSticker);

        }
    }

    /**
     * Sends the picked image to UCrop. The result is written as a PNG at quality 100 to
     * cropped.png in the cache directory, so each crop overwrites the previous one, and it is
     * capped at 480 by 720 pixels. The crop result comes back to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private  void startCrop(@NonNull Uri uri) {

        UCrop.Options options=new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped.png")));
        uCrop = uCrop.withMaxResultSize(480, 720);
        uCrop=uCrop.withOptions(options);
        uCrop.start(MainActivity.this);
    }

    /**
     * Returns true when write storage is already granted, or on releases before M, where
     * permissions are granted at install time. Otherwise it asks for the permission with code 777
     * and returns false, so the caller drops the action; the user has to tap again once
     * onRequestPermissionsResult reports a grant.
     */
    private boolean checkStoragePermission() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            else
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Finds the text sticker whose id equals the STICKERID extra and rebuilds it from the edit
     * screen's extras. The default id 0 matches nothing, because ids start at 1. An empty text
     * leaves the sticker unchanged.
     */
    private void updateTextSticker(Intent data)
    {
        int stickerId =data.getIntExtra("STICKERID",0);

        if(stickerView!=null){
            stickerView.setLocked(false);
        }

        if(textStickers !=null)
        {
            for(int i = 0; i< textStickers.size(); i++)
            {
                if(textStickers.get(i).getStickerId()== stickerId)
                {
                    if(!data.getStringExtra(AppConstants.extraText).isEmpty())
                    {
                        final ShapeDrawable shapeDrawable=new ShapeDrawable(new RectShape());
                        shapeDrawable.setAlpha(1);
                        shapeDrawable.setIntrinsicHeight(data.getIntExtra("HEIGHT",50));
                        shapeDrawable.setIntrinsicWidth(data.getIntExtra("WIDTH",200));

                        // Eight values are the x and y corner radii for the four corners, all 5
                        // pixels, giving the box rounded corners.
                        float[] shape=new float[] {5, 5, 5, 5, 5, 5, 5, 5};
                        shapeDrawable.setShape(new RoundRectShape(shape,null,null));

                        // A sticker that was given a background colour gets that colour reapplied
                        // to the new shape as its tint, at the 200 alpha changeTextBackground gives.
                        if(textStickers.get(i).hasBackground())
                        {
                            Log.e("COLOR","INSIDE COLOURED");
                            shapeDrawable.setColorFilter(new PorterDuffColorFilter(textStickers.get(i).getBackgroundColor(), PorterDuff.Mode.SRC_IN));
                            shapeDrawable.setAlpha(200);
                        }

                        // The new drawable sets the sticker's box size from the returned HEIGHT
                        // and WIDTH, so the box grows or shrinks with the edited text.
                        textStickers.get(i).setDrawable(shapeDrawable);
                        textStickers.get(i).setText(data.getStringExtra(AppConstants.extraText));

                        textStickers.get(i).setShadow(data.getFloatExtra("shadowR",0),data.getFloatExtra("shadowX",0),data.getFloatExtra("shadowY",0),data.getIntExtra("shadowC",0));

                        textStickers.get(i).setTextColor(data.getIntExtra(AppConstants.extraColor,Color.BLACK));

                        // As in addTextSticker, an empty font path keeps the sticker's current
                        // typeface rather than resetting it.
                        if(!data.getStringExtra(AppConstants.extraFontPath).equalsIgnoreCase(""))
                        {
                            textStickers.get(i).setTypeface(Typeface.createFromFile(new File(data.getStringExtra(AppConstants.extraFontPath))),data.getStringExtra(AppConstants.extraFontPath));
                        }

                        textStickers.get(i).setAlignment(Layout.Alignment.ALIGN_CENTER);
                        textStickers.get(i).updateLayout();

                        // The sticker's points are read only for the log line below.
                        float[] points = stickerView.getStickerPoints(textStickers.get(i));

                        Log.e("STICKER","COORDINATE"+points[0]+" -- "+points[1]);

                    }
                }
            }
        }
    }

    /**
     * Binds every view, hides the background, gradient, color, share and video-control widgets,
     * wires the click and touch listeners, and builds the first wait dialog. It must run after
     * setContentView, and before any code uses canvas, stickerView or videoView.
     */
    private void initViews()
    {
        tempImageView=(ImageView)findViewById(R.id.temp_ImageView);
        saveButton=(ImageView)findViewById(R.id.iv_save);
        shareButton=(ImageView)findViewById(R.id.iv_share);

        canvas=(RelativeLayout) findViewById(R.id.canvas);

        addTextButton=(ImageView)findViewById(R.id.iv_addtext);

        addBgButton=(ImageView)findViewById(R.id.iv_add_bg);
        symbolButton=(ImageView)findViewById(R.id.iv_symbol);
        gradientButton=(ImageView)findViewById(R.id.iv_gradient);
        bgColorButton=(ImageView)findViewById(R.id.iv_bgcolor);
        galleryButton=(ImageView)findViewById(R.id.iv_gallery);
        privacyButton=(ImageView)findViewById(R.id.iv_privacy);
        feedbackButton=(ImageView)findViewById(R.id.iv_feedback);

        // These three buttons start hidden, and nothing in this file shows them again.
        addBgButton.setVisibility(View.GONE);
        gradientButton.setVisibility(View.GONE);
        bgColorButton.setVisibility(View.GONE);

        helpButton =(ImageView)findViewById(R.id.iv_hindi);
        addTextVideoButton=(ImageView)findViewById(R.id.iv_addtextvideo);
        playButton=(ImageView)findViewById(R.id.iv_play);
        stopButton=(ImageView)findViewById(R.id.iv_stop);

        shareButton.setVisibility(View.GONE);
        videoControl=(HorizontalScrollView)findViewById(R.id.videoControl);
        // The play and stop controls stay hidden until onVideoPrepared shows them. The play and
        // stop branches in onClick check that they are visible, so they do nothing before a video
        // is ready.
        videoControl.setVisibility(View.GONE);

        stickerView=(StickerView)findViewById(R.id.stickerView);
        // Keeps a reference to the canvas' own params so onVideoPrepared can size the overlay to
        // the video.
        canvasParams=(RelativeLayout.LayoutParams)canvas.getLayoutParams();

        videoView=(VideoView)findViewById(R.id.videoView);
        // Hidden until a video is picked; the video branch of onActivityResult makes it visible
        // again.
        videoView.setVisibility(View.INVISIBLE);

        mediaController=new MediaController(this);
        // Runs after setVideoPath once the player has prepared the file.
        videoView.setOnPreparedListener(player -> onVideoPrepared(player));

        new BackgroundImageAds(this);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        addBgButton.setOnClickListener(this);
        symbolButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        addTextButton.setOnClickListener(this);
        addTextVideoButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Making video...please wait");

        // Both touch listeners return false, so the touch still reaches the views' own handling;
        // they only take edit mode away from the active image sticker.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(activeSticker!=null){
                    activeSticker.setInEdit(false);
                }
                return false;
            }
        });
        canvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(activeSticker!=null){
                    activeSticker.setInEdit(false);
                }
                Log.e("CANVAS","TOUCHED");
                return false;
            }
        });

        // The sticker callbacks are registered here, once, for the lifetime of this activity.
        setupStickerListener();
        waitDialog=createProgressWaitDialog();
    }

    /**
     * On success, loads the cropped image, runs it through BitmapProcessTask, merges the two
     * bitmaps it returns with BitmapUtils.combineMasks, and opens the eraser screen on the merged
     * bitmap; the eraser's OK result later adds a sticker. On UCrop.RESULT_ERROR it shows the crop
     * error message. Any other result code, such as a cancel, does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleCropResult(int resultCode, @NonNull Intent result)
    {
        if(resultCode==RESULT_OK)
        {
            // Clears both the resource and the drawable, so the temporary view shows nothing.
            tempImageView.setImageResource(0);
            tempImageView.setImageDrawable(null);
            cropUri=UCrop.getOutput(result);
            BitmapProcessTask task = new BitmapProcessTask();

            try
            {
                // Errors while loading or processing the bitmap are caught below; onFailed only
                // shows a toast.
                task.process(BitmapUtils.loadBitmaps(this,cropUri), new BitmapProcessCallback() {
                    @Override
                    public void onFailed() {
                        Toast.makeText(MainActivity.this,"Failed",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCompleted(Bitmap result, Bitmap displayBitmap) {
                        try
                        {
                            Intent eraserIntent=new Intent(MainActivity.this,EraserActivity.class);
                            // The merged bitmap reaches the eraser screen through a static field
                            // rather than as an intent extra.
                            AppConstants.eraseResultBitmap= BitmapUtils.combineMasks(displayBitmap,result);
                            startActivityForResult(eraserIntent,requestEraserResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if(resultCode==UCrop.RESULT_ERROR)
        {
            Toast.makeText(this,UCrop.getError(result).getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes the overlay canvas to the video view's current pixel size, so stickers line up with
     * the video and captureCanvas produces a bitmap that matches it. Starting, pausing and seeking
     * to 0 leaves the player paused at the beginning, ready for the play button.
     */
    private void onVideoPrepared(MediaPlayer videoPlayer)
    {
        canvasParams.height=videoView.getHeight();
        canvasParams.width=videoView.getWidth();

        canvas.setLayoutParams(canvasParams);
        // The centering rule goes on the same params object the canvas now holds.
        canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoControl.setVisibility(View.VISIBLE);
        videoView.start();
        videoView.pause();
        videoView.seekTo(0);
    }

    /**
     * Opens the system picker for any image type, but only once storage permission is granted.
     * Request code 1 brings the result back to onActivityResult, which passes it to startCrop.
     */
    private void pickImage()
    {
        if(checkStoragePermission())
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select photo"), 1);
        }
    }

    /**
     * Starts loading the shared interstitial again so the next action can show one. It does
     * nothing when no interstitial has been created.
     */
    private void loadInterstitial()
    {
        if(AppConstants.interstitialAd!=null){
            AppConstants.interstitialAd.load();
        }
    }

    /**
     * Gives edit mode to the given sticker and takes it from the previous one, if there is one.
     */
    private void selectSticker(ImageSticker sticker)
    {
        if(activeSticker!=null)
        {
            activeSticker.setInEdit(false);
        }
        activeSticker=sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Lets the user pick a solid color for the canvas background. Only the OK button applies a
     * color; the live change listener and cancel do nothing, so browsing colors leaves the canvas
     * as it is.
     */
    private void showColorPicker()
    {
        ColorPickerDialogBuilder
                .with(this,R.style.MyDialogTheme)
                .setTitle("Choose color")
                .setInitialColor(Color.WHITE)
                .setColorShape(ColorShape.Shape.FLOWER)
                .density(12)
                .setColorListener(new ColorPickerListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
                        canvas.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Renders the overlay canvas into a new ARGB_8888 bitmap the size of the video view's measured
     * area. Parts of the canvas with no background stay transparent, so the video shows through
     * once exportVideo draws the bitmap over it.
     */
    public Bitmap captureCanvas()
    {
        Bitmap canvasBmp=null;
        canvas.setDrawingCacheEnabled(true);
        canvas.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // The bitmap takes the video view's size rather than the canvas' size, so it matches the
        // draw area and output size that exportVideo uses.
        canvasBmp=Bitmap.createBitmap(videoView.getMeasuredWidth(), videoView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(canvasBmp);
        canvas.draw(c);
        canvas.setDrawingCacheEnabled(false);
        return canvasBmp;
    }

    /**
     * Draws the image.png file found inside the imagePath directory over the whole video and
     * writes the result to the app folder on external storage under exportFileName. The output
     * width and height are the video view's measured size, not the source size in videoSize.
     * savedIntent must be set before this call, because the success callback starts it. Without a
     * video path it only shows a toast.
     */
    public void exportVideo(File imagePath,String exportFileName)
    {
        // A fresh dialog for each export, so its progress bar starts at 0 and processProgressBar
        // points at it.
        waitDialog= createProgressWaitDialog();
        if(videoPath!=null && !"".equals(videoPath))
        {
            EpVideo epVideo = new EpVideo(videoPath);
            // Places the overlay at the top-left corner (0, 0), stretched to the video view's
            // measured width and height, the same size captureCanvas used.
            EpDraw mEpDraw = new EpDraw(imagePath.getAbsolutePath() + "/image.png", 0, 0, videoView.getMeasuredWidth(), videoView.getMeasuredHeight(), false);
            waitDialog.show();
            epVideo.addDraw(mEpDraw);
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.folderName + "/");

            // The output folder is created here as well, because onCreate creates it only when
            // permission was already granted at that point.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.folderName + "/" + exportFileName);
            outputOption.setWidth(videoView.getMeasuredWidth());
            outputOption.setHeight(videoView.getMeasuredHeight());

            EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Passes the finished file to FileUtils.scanFile, dismisses the wait dialog
                    // and opens the saved-video screen.
                    FileUtils.scanFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.folderName + "/" + exportFileName));
                    waitDialog.dismiss();
                    startActivity(savedIntent);
                }

                @Override
                public void onFailure() {
                    waitDialog.dismiss();
                    // No screen opens, so onResume will not unlock the stickers; unlock them here.
                    runOnUiThread(()->stickerView.setLocked(false));
                }

                @Override
                public void onProgress(float progress)
                {
                    MainActivity.this.progress=progress;
                    // onProgress hands the update to the UI thread, since only that thread may
                    // touch the progress bar.
                    runOnUiThread(()->updateProgress());
                }
                private void updateProgress()
                {
                    // EpEditor reports a fraction from 0 to 1 and the bar runs to 100, so 0.25 is
                    // shown as 25.
                    processProgressBar.setProgress(MainActivity.this.progress*100);
                }
            });
        }
        else
        {
            Toast.makeText(this,"No video selected",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after every child screen returns and applies its result to the canvas, the text
     * stickers or the video player.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // These are separate ifs, not else-ifs. Each (requestCode, resultCode) pair is meant to
        // reach one branch, which holds only while the codes above stay distinct. -77, -11, -2 and
        // -15 are the values the called screens return.
        if(-77==resultCode && requestCode==requestEraser) {
            // Uses the bitmap in AppConstants.backgroundBitmap as the canvas background; when that
            // field is null the background stays as it was.
            if(AppConstants.backgroundBitmap!=null){
                canvas.setBackground(new BitmapDrawable(getResources(), AppConstants.backgroundBitmap));
            }
        }

        if(RESULT_OK==resultCode && requestCode==requestAddText) {
            // A new text sticker from the add-text screen; addTextSticker ignores an empty text.
            addTextSticker(data);
        }

        //update background
        if(resultCode==-11 && requestCode==requestGradient)
        {
            try
            {
                // The returned extra names a file in the app's assets. A missing extra or asset,
                // or a failed decode, is caught below and leaves the background unchanged.
                Bitmap backgroundBmp=BitmapFactory.decodeStream(getAssets().open(data.getStringExtra(AppConstants.extraAssetPath)));
                this.canvas.setBackground(new BitmapDrawable(getResources(),backgroundBmp));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(RESULT_OK==resultCode && requestCode== requestImageLoad)
        {
            try {
                String filename=data.getStringExtra("imagefile");
                // The fetch runs asynchronously, and the background changes only when loading
                // completes; this listener overrides only the completion callback.
                imageLoader.loadImage(AppConstants.backgroundImagesUrl + filename,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String s, View se, Bitmap bitmap) {
                        canvas.setBackground(new BitmapDrawable(getResources(),bitmap));
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(RESULT_OK==resultCode && requestCode== requestSymbol)
        {
            try {

                // The symbol screen returns an image path, which addImageSticker turns into a new
                // ImageSticker.
                addImageSticker(data);
            }catch (Exception e){e.printStackTrace();}
        }

        // Code 1 comes from pickImage. Every crop result, success or not, is handed to
        // handleCropResult along with its result code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startCrop(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        }

        if(resultCode==RESULT_OK && requestCode==requestSticker){
            // The added sticker takes its bitmap from AppConstants.backgroundBitmap, not from the
            // returned intent.
            addSticker();
        }

        try
        {
            if (resultCode == RESULT_OK && requestCode == 2)
            {
                //file path of the video that needs to be edited
                videoPath = data.getStringExtra("VIDEOPATH");
                // setVideoPath starts preparing the video, and onVideoPrepared runs when the
                // player is ready.
                if(!videoPath.isEmpty())
                {
                    try {
                        if(videoView.getVisibility()==View.INVISIBLE){
                            videoView.setVisibility(View.VISIBLE);
                        }
                        videoView.setVideoPath(videoPath);
                        mediaController.setAnchorView(videoView);
                        videoView.setMediaController(mediaController);
                        videoView.requestFocus();

                        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        // A missing width or height key reaches Integer.valueOf as null and throws
                        // NumberFormatException. That is caught below and leaves isVideoLoaded
                        // false, so the video may still show, but save and share stay blocked.
                        videoSize[0] = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoSize[1] = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                        retriever.release();

                        isVideoLoaded=true;
                    }catch (Exception e){
                        isVideoLoaded=false;
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e){e.printStackTrace();}

        // An edit screen returning -2 under requestStickerEdit adds a new text sticker instead of
        // updating an existing one.
        if(resultCode==-2 && requestCode==requestStickerEdit){
            addTextSticker(data);
        }

        if(resultCode==-15 && requestCode==requestAppWall)
        {
            // The back key opens the app wall under requestAppWall; only its -15 result closes
            // this screen.
            finish();
        }

        if(RESULT_OK==resultCode && requestCode==requestEditText)
        {
            Log.e("request","name edit return received");
            //update the edited text sticker
            updateTextSticker(data);
        }

        if(RESULT_OK==resultCode && requestCode==requestEraserResult)
        {
            try {

               if(AppConstants.stickerBitmap!=null){
                   // The eraser output is prepared with FileUtils.prepareBitmap and added to
                   // stickerView as a TextSticker, so it is moved and scaled like the text
                   // stickers and is not tracked in views.
                   stickerView.addSticker(new TextSticker(new BitmapDrawable(getResources(), FileUtils.prepareBitmap(AppConstants.stickerBitmap))));
               }

            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Runs the action for the tapped button. Each button has its own if, matched by view id. Where
     * an interstitial is ready, the ad's listener is replaced so that its dismissal reloads the ad
     * and then runs this button's action. With no ready ad, loading starts for next time and the
     * action runs at once.
     */
    @Override
    public void onClick(View v)
    {
        if(R.id.iv_addtext==v.getId())
        {
            if(checkStoragePermission())
            {
                if(AppConstants.interstitialAd!=null && AppConstants.interstitialAd.isReady())
                {
                    // The shared interstitial keeps only one listener, so setting it here ties the
                    // next dismissal to the add-text action and not to whatever button last showed
                    // the ad.
                    AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            // In this branch a failed ad only reloads; the add-text screen is not
                            // opened from this callback.
                            loadInterstitial();
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            eventLogger.logEvent("AdImpression");
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            eventLogger.logEvent("AdClick");
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            loadInterstitial();
                            openAddTextFromAd();
                        }
                    });
                    AppConstants.interstitialAd.show();
                }
                else
                {
                    // An interstitial exists but has not loaded: start loading it for a later tap,
                    // and go on without an ad.
                    if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                        loadInterstitial();
                    }
                    openAddTextFromAd();
                }

            }
        }

        if(R.id.iv_addtextvideo==v.getId()) {
            if(checkStoragePermission())
            {

                if(AppConstants.interstitialAd!=null && AppConstants.interstitialAd.isReady())
                {
                        AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                loadInterstitial();
                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {
                                eventLogger.logEvent("AdImpression");
                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                eventLogger.logEvent("AdClick");
                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                loadInterstitial();
                                pickVideo();
                            }
                        });
                        AppConstants.interstitialAd.show();
                }
                else
                {
                    if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                        loadInterstitial();
                    }
                    pickVideo();
                }
            }

        }

        if(R.id.iv_add_bg==v.getId())
        {
            // Asks where the background image comes from: the cancel button, labelled Phone, runs
            // pickImage, and the confirm button, labelled App, opens the background-image screen
            // with type 1, whose result loads an image by file name.
            SweetAlertDialog d = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("Choose source")
                    .setContentText("Choose image from ?")
                    .setCancelText("Phone")
                    .setConfirmText("App")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            pickImage();
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent=new Intent(MainActivity.this, BackgroundImageActivity.class);
                            intent.putExtra(AppConstants.extraType,1);
                            startActivityForResult(intent,requestImageLoad);
                            sDialog.dismissWithAnimation();
                        }
                    });
            d.show();
        }

        // Because of the short-circuit &&, the permission check, and any permission request it
        // makes, happens only when the symbol button was the one tapped.
        if(R.id.iv_symbol==v.getId() && checkStoragePermission())
        {
            if(AppConstants.interstitialAd!=null && AppConstants.interstitialAd.isReady()) {
                AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        loadInterstitial();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        eventLogger.logEvent("AdImpression");
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        eventLogger.logEvent("AdClick");
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        loadInterstitial();
                        startActivityForResult(new Intent(MainActivity.this, SymbolActivity.class), requestSymbol);
                    }
                });
                AppConstants.interstitialAd.show();
            }
            else {
                if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                    loadInterstitial();
                }
                startActivityForResult(new Intent(MainActivity.this, SymbolActivity.class), requestSymbol);
            }

        }

        if(R.id.iv_gradient==v.getId())
        {
            Intent intent=new Intent(MainActivity.this, BackgroundActivity.class);
            // Type 2 is passed to the background screen; its -11 result, handled in
            // onActivityResult, sets an asset image as the background.
            intent.putExtra(AppConstants.extraType,2);
            startActivityForResult(intent,requestGradient);
        }

        if(R.id.iv_bgcolor==v.getId())
        {
            showColorPicker();
        }

        // Picking a gallery image leads into the crop and eraser steps before the image becomes a
        // sticker.
        if(R.id.iv_gallery==v.getId() && checkStoragePermission())
        {
            if(AppConstants.interstitialAd!=null && AppConstants.interstitialAd.isReady())
            {
                AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        loadInterstitial();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        eventLogger.logEvent("AdImpression");
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        eventLogger.logEvent("AdClick");
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        loadInterstitial();
                        pickImage();
                    }
                });
                AppConstants.interstitialAd.show();
            }
            else
            {
                if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                    loadInterstitial();
                }
                pickImage();
            }

        }

        // Save steps: take edit mode off the stickers, lock stickerView so the overlay cannot
        // change, capture the canvas to a file, and export the video, after an interstitial when
        // one is ready. A null result from saveBitmap stops the flow here.
        if(R.id.iv_save==v.getId())
        {
            if(checkStoragePermission())
            {
                if(isVideoLoaded)
                {
                    if(activeSticker!=null){
                        activeSticker.setInEdit(false);
                    }

                    if(stickerView!=null){
                        stickerView.setLocked(true);
                    }
                    // exportVideo treats the returned File as a directory and reads image.png
                    // inside it.
                    File savedBitmapPath = FileUtils.saveBitmap(captureCanvas());

                    if (savedBitmapPath != null)
                    {
                        // This branch also needs the ad SDK to be initialized; otherwise it takes
                        // the no-ad path below.
                        if(MoPub.isSdkInitialized() && AppConstants.interstitialAd!=null && AppConstants.interstitialAd.isReady())
                        {
                            AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                                @Override
                                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                                }

                                @Override
                                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                    loadInterstitial();
                                }

                                @Override
                                public void onInterstitialShown(MoPubInterstitial interstitial) {
                                    eventLogger.logEvent("AdImpression");
                                }

                                @Override
                                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                    eventLogger.logEvent("AdClick");
                                }

                                @Override
                                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                    loadInterstitial();
                                    // The name joins two random numbers from 0 to 9999 each: 42
                                    // and 7301 give "video-427301.mp4".
                                    String filename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
                                    savedIntent=new Intent(MainActivity.this,SavedActivity.class);
                                    savedIntent.putExtra("FILENAME",filename);

                                    // savedIntent is set just before, because exportVideo's
                                    // success callback starts it.
                                    exportVideo(savedBitmapPath, filename);
                                }
                            });
                            AppConstants.interstitialAd.show();
                        }
                        else
                        {
                            if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                                loadInterstitial();
                            }
                            String filename = "video-" + new Random().nextInt(10000) + new Random().nextInt(10000) + ".mp4";
                            savedIntent=new Intent(MainActivity.this,SavedActivity.class);
                            savedIntent.putExtra("FILENAME",filename);

                            exportVideo(savedBitmapPath, filename);
                        }
                    }
                }
                else
                {
                    Toast.makeText(this,"Please load a video before saving",Toast.LENGTH_SHORT).show();
                }
            }
        }

        if(R.id.iv_share==v.getId())
        {
            if(checkStoragePermission()) {
                if (isVideoLoaded) {

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }

                    if (stickerView != null) {
                        stickerView.setLocked(true);
                    }
                    // Sharing also locks the stickers first. Unlike the other buttons, a failed ad
                    // here still goes on to shareVideo.
                    if (AppConstants.interstitialAd != null && AppConstants.interstitialAd.isReady()) {
                        AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                loadInterstitial();
                                shareVideo();
                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {
                                eventLogger.logEvent("AdImpression");
                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                eventLogger.logEvent("AdClick");
                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                loadInterstitial();
                                shareVideo();
                            }
                        });
                        AppConstants.interstitialAd.show();
                    } else {
                        if(AppConstants.interstitialAd!=null && !AppConstants.interstitialAd.isReady()){
                            loadInterstitial();
                        }
                        shareVideo();
                    }
                } else {
                    // The share branch shows the same message as the save branch when no video is
                    // loaded.
                    Toast.makeText(this, "Please load a video before saving", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if(R.id.iv_privacy==v.getId()){
            startActivity(new Intent(this,PrivacyPolicy.class));
        }

        if(R.id.iv_hindi==v.getId())
        {
            startActivity(new Intent(this,HelpActivity.class));
        }

        // Play works only once the video is prepared (its controls are visible) and while it is
        // not already playing; stop works only while it is playing.
        if(R.id.iv_play==v.getId() && videoControl.getVisibility()==View.VISIBLE && !videoView.isPlaying())
        {
            videoView.start();
        }

        if(R.id.iv_stop==v.getId() && videoControl.getVisibility()==View.VISIBLE && videoView.isPlaying())
        {
            videoView.pause();
        }
    }

    /**
     * Sets the layout and the event logger, creates the app folder when permission is already
     * granted, then builds the views, the shared interstitial and the image loader in that order.
     * views must exist before initViews, because the sticker callbacks use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        eventLogger=AppEventsLogger.newLogger(this);

        // create the working directory if storage permission is granted
        if (checkStoragePermission())
        {
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.folderName + "/");
            if (!folder.exists())
            {
                folder.mkdirs();
            }
        }

        views=new ArrayList<>();
        initViews();
        //LOAD ADS INITIALLY
        if(AppConstants.interstitialAd==null)
        {
            AppConstants.interstitialAd= new MoPubInterstitial(this, AppConstants.adUnitId);
            AppConstants.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    Log.e("AD", "Add load failed " + errorCode);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    eventLogger.logEvent("AdImpression");
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    eventLogger.logEvent("AdClick");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial)
                {
                    loadInterstitial();
                }
            });
            AppConstants.interstitialAd.load();
        }
        else
        {
            // An existing interstitial that is not ready starts loading again.
            if(!AppConstants.interstitialAd.isReady()){
                loadInterstitial();
            }
        }

        // Loads remote background images with 3 threads in first-in first-out order, a 2 MB LRU
        // memory cache, and at most 480 by 800 pixels kept per image in memory.
        imageLoaderConfig= new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(
                        2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();

        ImageLoader.getInstance().init(imageLoaderConfig);
        imageLoader= ImageLoader.getInstance();
    }

    /**
     * The back key is consumed and opens the app wall instead of leaving; this screen finishes
     * only when the app wall returns -15. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivityForResult(new Intent(MainActivity.this,AppWall.class),requestAppWall);
                return true;

            default:
                return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Handles the answer to checkStoragePermission's request (code 777). On denial it shows a
     * toast and a warning dialog; on grant it only shows a toast, so the action that asked for the
     * permission has to be started again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("No Permission!");
        pDialog.setContentText("App will not work properly without permission");

        switch (requestCode) {
            case 777: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Access Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    pDialog.show();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        // Coming back from the saved, share or any other screen unlocks the stickers that save or
        // share locked.
        super.onResume();
        if(stickerView!=null){
            stickerView.setLocked(false);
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

    /**
     * Opens the video picker screen. Request code 2 brings the chosen VIDEOPATH back to the video
     * branch of onActivityResult.
     */
    public void pickVideo()
    {
        startActivityForResult(new Intent(this, PickVideoActivity.class), 2);
    }

    /**
     * Registers the tap handling for text stickers. In edit mode a tap opens the text editor,
     * filled with the sticker's current values, under requestEditText; in background mode it opens
     * the background color picker. The two checks are separate, so if both modes are on, both run.
     * The other sticker events do nothing.
     */
    public void setupStickerListener()
    {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener()
        {
            @Override
            public void onStickerClicked(Sticker sticker) {

                if(sticker instanceof TextEditSticker)
                {
                    if(stickerView.isEditMode())
                    {
                        Intent intent=new Intent(MainActivity.this,AddText.class);
                        intent.putExtra("FONT",((TextEditSticker)sticker).getFontPath());
                        intent.putExtra("TEXT",((TextEditSticker)sticker).getText());
                        // The color travels as the decimal text of its int, so opaque black is
                        // sent as "-16777216".
                        intent.putExtra("COLOUR",""+((TextEditSticker)sticker).getTextColor());
                        // The id comes back in the result so updateTextSticker can find this same
                        // sticker.
                        intent.putExtra("STICKERID",((TextEditSticker)sticker).getStickerId());

                        intent.putExtra("shadowX",((TextEditSticker)sticker).getShadowX());
                        intent.putExtra("shadowY",((TextEditSticker)sticker).getShadowY());
                        intent.putExtra("shadowR",((TextEditSticker)sticker).getShadowRadius());
                        intent.putExtra("shadowC",((TextEditSticker)sticker).getShadowColor());
                        startActivityForResult(intent,requestEditText);
                    }

                    if(stickerView.isInBackgroundMode())
                    {
                        changeTextBackground(sticker);
                    }
                }

            }

            @Override
            public void onStickerDeleted(Sticker sticker)
            {

            }

            @Override
            public void onStickerDragged(Sticker sticker)
            {

            }

            @Override
            public void onStickerZoomed(Sticker sticker)
            {

            }

            @Override
            public void onStickerFlipped(Sticker sticker)
            {

            }

            @Override
            public void onStickerAdded(Sticker sticker)
            {

            }



        });
    }

    /**
     * Writes the current canvas capture through FileUtils.saveBitmap and opens the sharing screen;
     * the returned file is not passed along.
     */
    public void shareVideo()
    {
        FileUtils.saveBitmap(captureCanvas());
        startActivity(new Intent(this,SharingActivity.class));
    }

    /**
     * Recolors an image sticker with a picked color. The bitmap is copied as a mutable ARGB_8888
     * bitmap and drawn with an SRC_IN color filter, which keeps each pixel's alpha and replaces
     * its color: a fully opaque pixel becomes the picked color and a transparent one stays
     * transparent. Afterwards the sticker leaves edit mode.
     */
    public void tintSticker(final ImageSticker sticker)
    {
        ColorPickerDialogBuilder
                .with(this,R.style.MyDialogTheme)
                .setTitle("Choose color")
                .setInitialColor(Color.BLUE)
                .setColorShape(ColorShape.Shape.FLOWER)
                .density(12)
                .setColorListener(new ColorPickerListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
                        Bitmap bitmap=sticker.getBitmap().copy(Bitmap.Config.ARGB_8888,true);
                        Paint paint=new Paint();
                        paint.setColorFilter(new PorterDuffColorFilter(selectedColor,PorterDuff.Mode.SRC_IN));
                        Canvas canvas=new Canvas(bitmap);
                        canvas.drawBitmap(bitmap,0,0,paint);
                        sticker.setBitmap(bitmap);
                        sticker.setInEdit(false);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .build()
                .show();
    }

    /**
     * NO_HISTORY keeps the feedback screen off the back stack once the user leaves it.
     */
    public void openFeedback() {
        Intent intent=new Intent(MainActivity.this, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void openAddText() {
        Intent intent=new Intent(MainActivity.this,AddText.class);
        startActivityForResult(intent, requestAddText);
    }
    /**
     * The ad-dismiss path and the no-ad path both open the add-text screen through this method.
     */
    public void openAddTextFromAd()
    {
        openAddText();
    }

    /**
     * Gives a text sticker a rounded, colored box behind its text. The box is sized to the
     * sticker's current width and height and tinted with SRC_IN. The sticker records that it has a
     * background and which color, so updateTextSticker can rebuild the same box after the text is
     * edited.
     */
    public void changeTextBackground(Sticker sticker)
    {
        TextEditSticker textSticker=(TextEditSticker)sticker;
        ColorPickerDialogBuilder
                .with(this,R.style.MyDialogTheme)
                .setTitle("Change Text Background Colour")
                .setInitialColor(Color.BLUE)
                .setColorShape(ColorShape.Shape.FLOWER)
                .density(12)
                .setColorListener(new ColorPickerListener()
                {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {

                        final ShapeDrawable shapeDrawable=new ShapeDrawable(new RectShape());
                        shapeDrawable.setAlpha(1);
                        shapeDrawable.setIntrinsicHeight(textSticker.getHeight());
                        shapeDrawable.setIntrinsicWidth(textSticker.getWidth());
                        float[] shape=new float[] {5, 5, 5, 5, 5, 5, 5, 5};
                        shapeDrawable.setShape(new RoundRectShape(shape,null,null));
                        // SRC_IN fills the rounded shape with the picked color while keeping its
                        // outline.
                        shapeDrawable.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));

                        textSticker.setHasBackground(true);
                        textSticker.setBackgroundColor(selectedColor);
                        // This replaces the near-invisible alpha of 1 set above: 200 out of 255
                        // makes the box about 78% opaque, so the video shows slightly through it.
                        shapeDrawable.setAlpha(200);
                        textSticker.setDrawable(shapeDrawable);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .build()
                .show();
    }
}
