/*
 * Lets the user pick a sticker image from category folders on external storage, downloading and
 * unzipping a category's pack when its folder is missing. Category buttons call loadSymbols, which
 * checks the storage permission and then either fills the grid from the folder or asks, through a
 * confirmation dialog, whether to download. Confirming runs downloadPack, whose DownloadTask saves
 * the zip into downloadDir and then starts ExtractTask, which unzips it and reloads the grid for
 * currentCategory. Tapping a grid item returns that image's tag as the result, with RESULT_OK, and
 * closes the activity. Static fields carry the requested, current and pending category between
 * these callbacks.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import adapter.SymbolAdapter;

import config.AppConstants;

/**
 * Acts as the single click listener for every category button, the back button and the redownload
 * button, and onClick tells them apart by view id.
 */
public class SymbolActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Remembered so that, once the permission prompt answers "granted", onRequestPermissionsResult
     * can rerun loadSymbols for the category the user tapped.
     */
    public static String requestedCategory = "";
    /**
     * The progress dialogs are kept in fields so that each task's onPostExecute can dismiss the
     * dialog its onPreExecute opened.
     */
    private SweetAlertDialog downloadDialog;
    private SweetAlertDialog extractDialog;
    ImageView backImage;
    ImageView coolImage;
    ImageView coupleImage;
    ImageView extraImage;
    ImageView featherImage;
    ImageView heartImage;
    ImageView strokeImage;
    ImageView splashImage;
    ImageView foodImage;
    ImageView speechImage;
    ImageView ganeshaImage;
    ImageView hanumanImage;
    ImageView doodleImage;
    ImageView krishnaImage;
    ImageView bharatImage;
    ImageView shivaImage;
    ImageView mataImage;

    GridView symbolGrid;
    SymbolAdapter symbolAdapter;
    /**
     * Raw list filled by FileUtils.listFiles. The catch block in loadSymbols reads it to decide
     * whether an error dialog is still needed.
     */
    ArrayList symbols;

    /**
     * Base folder path ending in a slash. Both tasks join file names directly onto it, so
     * downloadPack must set it before either task runs.
     */
    public static String downloadDir;
    /**
     * Set at the start of every loadSymbols call, even when the permission is missing or a
     * download is needed. ExtractTask lists this folder, and the redownload button reuses it.
     */
    public static String currentCategory;
    /**
     * Read by the confirm button of the type 2 dialog, so it must be set before that dialog is
     * shown.
     */
    public static String pendingCategory;
    ImageView redownloadImage;
    private SweetAlertDialog confirmDialog;
    public static boolean downloadConfirmed;

    /**
     * Returns true below API 23, where no runtime permission exists, and true when write access is
     * already granted. Otherwise it starts the permission prompt and returns false. The answer
     * arrives later in onRequestPermissionsResult under request code 777, so callers must stop and
     * wait for it.
     */
    private boolean checkStoragePermission() {
        // check Android 6 permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int check = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
        return false;
    }
    /**
     * Binds every button and registers this activity as its listener. Without a registration here,
     * a button's branch in onClick is never reached.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        coolImage = (ImageView) findViewById(R.id.iv_cool);
        coupleImage = (ImageView) findViewById(R.id.iv_couple);
        extraImage = (ImageView) findViewById(R.id.iv_extra);
        heartImage = (ImageView) findViewById(R.id.iv_heart);
        featherImage = (ImageView) findViewById(R.id.iv_feather);
        strokeImage = (ImageView) findViewById(R.id.iv_stroke);
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        speechImage = (ImageView) findViewById(R.id.iv_speech);
        foodImage = (ImageView) findViewById(R.id.iv_food);
        ganeshaImage = (ImageView) findViewById(R.id.iv_ganesha);
        hanumanImage = (ImageView) findViewById(R.id.iv_hanuman);
        doodleImage = (ImageView) findViewById(R.id.iv_doodle);
        krishnaImage = (ImageView) findViewById(R.id.iv_krishna);
        bharatImage = (ImageView) findViewById(R.id.iv_bharat);
        shivaImage = (ImageView) findViewById(R.id.iv_shiva);
        mataImage = (ImageView) findViewById(R.id.iv_mata);
        redownloadImage = (ImageView) findViewById(R.id.iv_redownload);

        coolImage.setOnClickListener(this);
        coupleImage.setOnClickListener(this);
        extraImage.setOnClickListener(this);
        heartImage.setOnClickListener(this);
        featherImage.setOnClickListener(this);
        strokeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        splashImage.setOnClickListener(this);
        foodImage.setOnClickListener(this);
        speechImage.setOnClickListener(this);
        ganeshaImage.setOnClickListener(this);
        hanumanImage.setOnClickListener(this);
        doodleImage.setOnClickListener(this);
        bharatImage.setOnClickListener(this);
        krishnaImage.setOnClickListener(this);
        shivaImage.setOnClickListener(this);
        mataImage.setOnClickListener(this);
        redownloadImage.setOnClickListener(this);
    }

    /**
     * symbolGrid must be assigned before loadSymbols runs, because loadSymbols sets the adapter on
     * it. The screen opens on the "various" category.
     */
    private void setupGrid() {
        symbolGrid = (GridView) findViewById(R.id.gridView);
        loadSymbols("various");
        symbolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConstants.clickCount >= 0) {
                    Log.e("NO ADMOB", "In here " + AppConstants.clickCount);
                    AppConstants.clickCount = 0;
                    ImageView symbolImage = (ImageView) view.findViewById(R.id.imageView);
                    Intent data = new Intent();
                    // The image view's tag, converted with toString, becomes the result under
                    // AppConstants.symbolPathKey.
                    data.putExtra(AppConstants.symbolPathKey, symbolImage.getTag().toString());
                    // setResult is called before finish so the calling activity receives the
                    // intent.
                    setResult(RESULT_OK, data);
                    finish();
                }
                AppConstants.clickCount++;
                Log.e("NO AD", "In here " + AppConstants.clickCount);
                ImageView symbolImage = (ImageView) view.findViewById(R.id.imageView);
                Intent data = new Intent();
                data.putExtra(AppConstants.symbolPathKey, symbolImage.getTag().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
    /**
     * Stores each dialog it creates in its field and also returns it. Any type other than 0, 1 or
     * 2 shows nothing and returns null. The two progress dialogs cannot be cancelled, so the user
     * cannot close them while a task is still running.
     */
    public SweetAlertDialog showSweetDialog(int type) {

        // 0 - download dialog
        // 1 - extract dialog
        // 2 - confirmation  dialog

        switch (type) {
            case 0:
                downloadDialog = new SweetAlertDialog(SymbolActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                downloadDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                downloadDialog.setTitleText("Downloading stickers...");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;

            case 1:
                extractDialog = new SweetAlertDialog(SymbolActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                extractDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                extractDialog.setTitleText("Extracting..");
                extractDialog.setContentText("Extracting files. Please wait...");
                extractDialog.setCancelable(false);
                extractDialog.show();
                return extractDialog;

            case 2:

                confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Sticker Download")
                        .setContentText("Do you want to download the stickers ?")
                        .setConfirmText("Download")
                        .setCancelText("Cancel")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Downloads the category that loadSymbols or the redownload button
                                // put in pendingCategory just before showing this dialog.
                                downloadPack(pendingCategory);
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                confirmDialog.show();
                return confirmDialog;
        }

        return null;
    }

    /**
     * Records the category, then checks the storage permission. If the category folder is missing
     * it asks to download it; otherwise it lists the folder's files into a new adapter on the
     * grid. If the permission is missing the grid keeps its previous content until the permission
     * result triggers a retry.
     */
    public void loadSymbols(String category) {

        currentCategory = category;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage("Write your message here.");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        downloadConfirmed = true;
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        downloadConfirmed = false;
                        dialog.cancel();
                    }
                });

        builder.create();
        // Set before the permission check, so a denied-then-granted prompt can replay this exact
        // call.
        requestedCategory = category;

        if (!checkStoragePermission())
            return;

        try {
            // check if files are in external directory
            if (!FileUtils.hasCategory(category)) {
                // files not found, ask to download them
                pendingCategory = category;
                showSweetDialog(2);
            } else {
                // This branch is reached only when the files already exist.
                AppConstants.clickCount++;
                //files exist
                File symbolDir = new File(
                        Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.folderName + "/" + category
                );
                // list the symbol files in the directory
                symbols = (ArrayList) FileUtils.listFiles(symbolDir);
                // An empty folder shows the storage error but still falls through. The grid is
                // given an empty adapter, so the user sees an empty grid instead of the last
                // category.
                if (symbols.isEmpty()) {
                    SweetAlertDialog errorDialog;
                    errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    errorDialog.setTitleText("Storage Error");
                    errorDialog.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at contact@mail.example with details and I will help you to solve it.");
                    errorDialog.show();
                }
                symbolAdapter = new SymbolAdapter(this, R.layout.item_list_symbols, symbols, "");

                // set the symbols using our adapter class
                symbolGrid.setAdapter(symbolAdapter);
                symbolAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // The error dialog appears only when nothing has been listed yet. If an earlier
            // category filled symbols, the exception is only printed and the grid keeps that
            // content.
            if (symbols == null || symbols.isEmpty()) {
                SweetAlertDialog errorDialog;
                errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                errorDialog.setTitleText("Storage Error");
                errorDialog.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at contact@mail.example with details and I will help you to solve it.");
                errorDialog.show();
            }
            e.printStackTrace();
        }

    }

    // Download the symbols

    public void downloadPack(String pack) {
        // The base folder and its .nomedia file are created only the first time; later calls find
        // the folder and skip this block.
        File baseDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.folderName + "/");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
            try {
                new File(baseDir, ".nomedia").createNewFile();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        // The same base path with a trailing slash; the tasks append file and category names to
        // it.
        downloadDir = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.folderName + "/";

        // The pack name becomes the archive name. For example, "heart" downloads stickerBaseUrl +
        // "heart.zip".
        new DownloadTask().execute(AppConstants.stickerBaseUrl + pack + ".zip");
    }

    @Override
    public void onClick(View v) {

        // Maps each button to a folder name, and several differ from the view id. For example,
        // iv_extra loads "emojis" and iv_bharat loads "india".
        if (v.getId() == R.id.iv_cool) {
            loadSymbols("various");

        } else if (v.getId() == R.id.iv_couple) {
            loadSymbols("lovers");
        } else if (v.getId() == R.id.iv_extra) {
            loadSymbols("emojis");
        } else if (v.getId() == R.id.iv_feather) {
            loadSymbols("feathers");
        } else if (v.getId() == R.id.iv_heart) {
            loadSymbols("heart");
        } else if (v.getId() == R.id.iv_stroke) {
            loadSymbols("strokes");
        } else if (v.getId() == R.id.iv_splash) {
            loadSymbols("splash");
        } else if (v.getId() == R.id.iv_food) {
            loadSymbols("food");
        } else if (v.getId() == R.id.iv_speech) {
            loadSymbols("speechbubbles");
        } else if (v.getId() == R.id.iv_doodle) {
            loadSymbols("doodles");
        } else if (v.getId() == R.id.iv_ganesha) {
            loadSymbols("ganesha");
        } else if (v.getId() == R.id.iv_hanuman) {
            loadSymbols("hanuman");
        }else if (v.getId() == R.id.iv_bharat) {
            loadSymbols("india");
        }else if (v.getId() == R.id.iv_krishna) {
            loadSymbols("krishna");
        }else if (v.getId() == R.id.iv_mata) {
            loadSymbols("mata");
        }else if (v.getId() == R.id.iv_shiva) {
            loadSymbols("shiva");
        }

        // Checked apart from the category chain. It downloads again the category last passed to
        // loadSymbols.
        if (v.getId() == R.id.iv_redownload) {
            pendingCategory = currentCategory;
            showSweetDialog(2);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }

    }

    /**
     * The layout must be set before initViews and setupGrid, because both look up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symbol);

        initViews();
        setupGrid();
    }

    // asynchronous class that downloads files in background
    // with a progress dialog
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Streams the archive in 1024-byte chunks into downloadedfile.zip, replacing any earlier
         * file of that name. It returns null on success and the exception text on failure, and
         * onPostExecute uses that value to choose between extracting and showing a toast.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                OutputStream output = new FileOutputStream(downloadDir + "downloadedfile.zip");
                byte data[] = new byte[1024];
                long total = 0;

                publishProgress("0");
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 does not overflow on large files. For
                    // example, 51200 bytes read of 204800 gives 5120000 / 204800 = 25.
                    total += count;
                    // publishing the progress....after this the [onProgressUpdate] method will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A failed download is not extracted; onPostExecute tells the user instead.
                return "" + e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is up before any
            // bytes arrive.
            showSweetDialog(0);

        }

        /**
         * Published progress values arrive here but are not shown anywhere.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The download dialog is dismissed on both paths, before the extract dialog can open.
            if (null != downloadDialog) downloadDialog.dismissWithAnimation();
            if (result != null) {
                Toast.makeText(SymbolActivity.this, "Download failed. Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // extract files in background
            new ExtractTask().execute("downloadedfile.zip");
        }
    }

    // asynchronous class for extracting files
    class ExtractTask extends AsyncTask<String, String, String> {
        /**
         * Unzips the named archive from downloadDir into downloadDir itself, so a pack's category
         * folder ends up beside the zip. Errors are only printed and null is always returned, so
         * onPostExecute always tries to reload the grid.
         */
        @Override
        protected String doInBackground(String... sFileName) {
            try {

                File fileArchive = new File(downloadDir + sFileName[0]);
                File destPath = new File(downloadDir);
                FileUtils.unzip(fileArchive, destPath);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSweetDialog(1);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // loading files using our custom function
                symbols = (ArrayList) FileUtils.listFiles(new File(downloadDir + currentCategory));
                // Unlike loadSymbols, which passes an empty string, this adapter receives
                // downloadDir as its last argument.
                symbolAdapter = new SymbolAdapter(SymbolActivity.this, R.layout.item_list_symbols, symbols, downloadDir);
                // setting the adapter
                symbolGrid.setAdapter(symbolAdapter);
                symbolAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if listing the folder threw, so the extract dialog never stays open.
            if (null != extractDialog) extractDialog.dismissWithAnimation();
        }
    }

    /**
     * Handles the answer to the prompt that checkStoragePermission started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 777:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted
                    Toast.makeText(SymbolActivity.this,"Permission Access Success",Toast.LENGTH_SHORT).show();
                    // Retries the category the user originally tapped; now that access is granted,
                    // this second call continues past the permission check.
                    loadSymbols(requestedCategory);
                } else {
                    // denied
                    Toast.makeText(SymbolActivity.this,"Permission Denied",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
