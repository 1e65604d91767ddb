/*
 * Lets the user type or edit a text sticker. Each edit updates a live preview, and the font grid,
 * color picker and shadow editor restyle both the input and the preview. Done returns the text,
 * color, font path, size and shadow to the caller. Fonts come from a folder on external storage,
 * and storage permission gates loading them. If the folder is missing, the user is asked to
 * download a zip, which FontDownloadTask saves and FontExtractTask unpacks before the grid is
 * rebuilt. Launch extras prefill the text and styling, and a "qca" caller switches the screen to
 * quote mode.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galririo.video.pe.photo.lagana.app.Utils.FileUtils;
import com.galririo.video.pe.photo.lagana.app.Utils.ShadowActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import keyboard.CustomKeyboard;

import adapters.FontListAdapter;

import config.AppConstants;

import colordialog.ColorPickerClickListener;
import colordialog.ColorPickerDialogBuilder;

import colorpicker.ColorPickerListener;
import colorpicker.ColorShape;

public class AddText extends Activity implements View.OnClickListener {

    /**
     * Set when the launching intent carried extras; onClick uses it to decide whether to return
     * STICKERID, then clears it.
     */
    boolean hasExtras = false;

    EditText textInput;
    TextView previewText;
    ImageView changeColorButton;
    /**
     * Character offset under the last finger lift in textInput, computed by the touch listener and
     * only written there.
     */
    long cursorOffset;

    ImageView cancelButton;
    ImageView doneButton;
    ImageView keyboardButton;

    CustomKeyboard keyboard;
    FontListAdapter fontAdapter;
    GridView fontGrid;
    /**
     * Font files returned by FileUtils.getFontFiles and handed to FontListAdapter; replaced on
     * each load and after each extraction.
     */
    ArrayList fontFiles;
    /**
     * Path of the font last tapped in the grid, sent to ShadowActivity as "textfont"; null until a
     * font is picked.
     */
    String selectedFont;


    /**
     * callerMode is 1 when the "caller" extra equals "qca" and 0 otherwise, and it picks which
     * extras prefill the input; stickerId echoes the STICKERID extra back on Done.
     */
    int stickerId, callerMode = 0;

    ImageView shadowButton;
    /**
     * Request code that onActivityResult matches to accept ShadowActivity results.
     */
    int shadowRequestCode = 100;
    /**
     * Dialogs for the download, extract and confirm steps; showStepDialog creates them and keeps
     * them here so the async tasks can update and dismiss them.
     */
    private SweetAlertDialog downloadDialog, extractDialog, fontDialog;

    /**
     * Folder name most recently passed to loadFonts; it is static, so the extract task and the
     * permission callback work on the same folder.
     */
    public static String fontFolder = "hindifonts";
    /**
     * App folder on external storage, with a trailing slash; downloadFonts sets it before either
     * task reads it.
     */
    public static String fontBasePath;
    /**
     * Folder to fetch when Download is pressed in the confirm dialog; loadFonts sets it when the
     * folder is missing.
     */
    public static String fontToDownload;

    /**
     * Below Android M it returns true at once. Otherwise it returns true if write access is
     * already held; if not, it starts a request with code 777 and returns false, so the caller
     * stops and onRequestPermissionsResult resumes later.
     */
    private boolean checkStoragePermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
                return false;
            }
        }
    }

    /**
     * Finds the views, attaches the custom keyboard and the listeners, then prefills from the
     * launch extras; it must run after setContentView.
     */
    private void bindViews() {
        doneButton = (ImageView) findViewById(R.id.iv_done);
        shadowButton = (ImageView) findViewById(R.id.iv_shadow);
        changeColorButton = (ImageView) findViewById(R.id.iv_changecolor);
        keyboardButton = (ImageView) findViewById(R.id.iv_keyboard);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);

        textInput = (EditText) findViewById(R.id.et_name);
        previewText = (TextView) findViewById(R.id.tv_preview);

        keyboard = new CustomKeyboard(this, R.id.keyboardView, R.xml.qwerty);
        keyboard.registerEditText(R.id.et_name);

        shadowButton.setOnClickListener(this);
        changeColorButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors every edit into the preview; the "" + concatenation turns the Editable
                // into a String.
                previewText.setText("" + editable);
            }
        });

        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // Only a finger lift records a position; other touch actions pass through
                // untouched.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    EditText edittext = (EditText) v;

                    Layout layout = edittext.getLayout();
                    // Scroll offsets map the touch into layout coordinates; for example, a tap at
                    // y=20 in a field scrolled by 100 is looked up at layout y=120.
                    float x = motionEvent.getX() + textInput.getScrollX();
                    int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) (motionEvent.getY() + textInput.getScrollY())), x);

                    cursorOffset = offset;
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            hasExtras = true;

            // The null and empty checks run first, so equals is never called on a missing caller
            // value.
            if (bundle.getString("caller") != null && !bundle.getString("caller").isEmpty()) {
                if (bundle.getString("caller").equals("qca")) {
                    callerMode = 1;
                }
            }

            // In quote mode only "quotes" is read; the color, font and STICKERID extras are
            // ignored.
            if (callerMode == 1) {
                textInput.setText(bundle.getString("quotes"));
            } else {

                textInput.setText(bundle.getString("TEXT"));
                if (bundle.getString("COLOUR") != null && !bundle.getString("COLOUR").isEmpty()) {
                    // COLOUR is the packed color int written as a decimal string; a non-numeric
                    // value makes parseInt throw NumberFormatException.
                    textInput.setTextColor(Integer.parseInt(bundle.getString("COLOUR")));
                    previewText.setTextColor(Integer.parseInt(bundle.getString("COLOUR")));
                }
                if (bundle.getString("FONT") != null && !bundle.getString("FONT").isEmpty()) {
                    // FONT is a file path, and a typeface is built from it for each of the two
                    // views.
                    textInput.setTypeface(Typeface.createFromFile(new File(bundle.getString("FONT"))));
                    previewText.setTypeface(Typeface.createFromFile(new File(bundle.getString("FONT"))));
                }

                // A missing STICKERID reads as 0.
                stickerId = bundle.getInt("STICKERID");
            }

            // Each shadow key defaults to 0 when absent, and a radius of 0 removes the shadow
            // layer.
            previewText.setShadowLayer(bundle.getFloat("shadowR", 0), bundle.getFloat("shadowX", 0), bundle.getFloat("shadowY", 0), bundle.getInt("shadowC", 0));
            textInput.setShadowLayer(bundle.getFloat("shadowR", 0), bundle.getFloat("shadowX", 0), bundle.getFloat("shadowY", 0), bundle.getInt("shadowC", 0));
        }
    }


    /**
     * Binds the grid, loads the default folder, and installs the tap handler that applies the
     * tapped font.
     */
    private void setupFontGrid() {

        fontGrid = (GridView) findViewById(R.id.gridView);

        // loadFonts also stores this folder name in fontFolder, which the later reloads reuse.
        loadFonts("hindifonts");


        try {
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    TextView fontTextView = (TextView) view.findViewById(R.id.tv_preview);
                    // the font file path is stored in the item's tag
                    textInput.setTypeface(Typeface.createFromFile(fontTextView.getTag().toString()));
                    previewText.setTypeface(Typeface.createFromFile(fontTextView.getTag().toString()));
                    // The same path is also kept in three other places: selectedFont for the
                    // shadow editor, previewText's tag for Done's font extra, and the static
                    // AppConstants.selectedFontPath.
                    selectedFont = fontTextView.getTag().toString();
                    previewText.setTag("" + fontTextView.getTag().toString());
                    AppConstants.selectedFontPath = fontTextView.getTag().toString();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: bindViews needs the inflated layout, and setupFontGrid needs previewText
     * and textInput to be bound already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.textentrylayout);

        bindViews();

        setupFontGrid();
    }

    /**
     * Opens the color wheel starting at white. Only the OK button applies the chosen color to both
     * views; live changes and cancel do nothing.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(this, R.style.MyDialogTheme)
                .setTitle("Choose color")
                .setInitialColor(Color.WHITE)
                .setColorShape(ColorShape.Shape.FLOWER)
                .density(12)
                .setColorListener(new ColorPickerListener() {
                    @Override
                    public void onColorChanged(int i) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        previewText.setTextColor(selectedColor);
                        textInput.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }


    /**
     * Shows the dialog for a step and returns it: 0 is download progress, 1 is extraction progress
     * and 2 is the download prompt. Any other number shows nothing and returns null.
     */
    public SweetAlertDialog showStepDialog(int stepNo) {


        switch (stepNo) {
            case 0:
                downloadDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                downloadDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                // The spinner is stopped, and onProgressUpdate then drives the bar from the
                // percent values.
                downloadDialog.getProgressHelper().stopSpinning();
                downloadDialog.setTitleText("Downloading fonts...");
                // Not cancelable, so the dialog stays up while the task runs.
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            case 1:
                extractDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                extractDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                extractDialog.setTitleText("Extracting..");
                extractDialog.setContentText("Extracting files. Please wait...");
                extractDialog.setCancelable(false);
                extractDialog.show();
                return extractDialog;
            case 2:
                fontDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Font Download")
                        .setContentText("Do you want to download the fonts ?")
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
                            public void onClick(SweetAlertDialog sDialog) {
                                // Downloads the folder named in fontToDownload, which loadFonts
                                // set just before showing this prompt.
                                downloadFonts(fontToDownload);
                                sDialog.dismissWithAnimation();
                            }
                        });

                fontDialog.show();

                return fontDialog;
            default:
                return null;
        }
    }

    /**
     * Records the folder name, then lists its font files into the grid, or shows the download
     * prompt when FileUtils reports the folder missing. Without permission it returns at once, and
     * the permission callback calls it again with fontFolder.
     */
    public void loadFonts(String fontFolderName) {

        fontFolder = fontFolderName;
        if (checkStoragePermission()) {

            try {
                if (FileUtils.hasFontFolder(fontFolderName)) {

                    // The path is the external storage root, then appFolderName, then the folder
                    // name.
                    fontFiles = (ArrayList) FileUtils.getFontFiles(new File(Environment.getExternalStorageDirectory().toString()
                            + "/" + AppConstants.appFolderName + "/" + fontFolderName));

                    // An existing but empty folder shows the storage error, yet an empty adapter
                    // is still set below.
                    if (fontFiles.isEmpty()) {

                        SweetAlertDialog dialog = new SweetAlertDialog(AddText.this,
                                SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Storage Error");
                        dialog.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at support@fontapp.example with details and I will help you to solve it.");
                        dialog.show();

                    }

                    for (int i = 0; i < fontFiles.size(); i++) {
                        Log.e("FONTNAME ", "" + fontFiles.get(i));
                    }

                    // The base path is empty here, while FontExtractTask passes fontBasePath for
                    // the same layout.
                    fontAdapter = new FontListAdapter(AddText.this,
                            R.layout.item_list_font_style_hindi,
                            fontFiles,
                            "");

                    fontGrid.setAdapter(fontAdapter);
                    fontAdapter.notifyDataSetChanged();

                } else {
                    fontToDownload = fontFolderName;
                    showStepDialog(2);
                }
            } catch (Exception e) {

                // Any exception in the block shows the storage error only when no fonts are held
                // from an earlier load.
                if(fontFiles == null || fontFiles.isEmpty()) {

                    SweetAlertDialog dialog = new SweetAlertDialog(AddText.this,
                            SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("Storage Error");
                    dialog.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at support@fontapp.example with details and I will help you to solve it.");
                    dialog.show();

                }

                e.printStackTrace();

            }

        }

    }

    /**
     * Creates the app folder if it is absent, with an empty .nomedia file on first creation,
     * records fontBasePath and starts the download. For example, "hindifonts" fetches
     * AppConstants.fontBaseUrl + "hindifonts.zip".
     */
    public void downloadFonts(String fontFileName) {
        File rootFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.appFolderName + "/");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
            try {
                // A .nomedia file makes the Android media scanner skip this folder.
                File nomedia = new File(rootFile, ".nomedia");
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fontBasePath = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.appFolderName + "/";
        new FontDownloadTask().execute(AppConstants.fontBaseUrl + fontFileName + ".zip");
    }

    /**
     * Runs in the background and saves one URL as fontBasePath + "downloadedfile.zip", publishing
     * percent strings as it goes. It returns null on success or the exception text on failure, and
     * onPostExecute chains the extraction only after a success.
     */
    class FontDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The content length is the denominator for the percent shown.
                int lenghtOfFile = conection.getContentLength();
                // A second stream is opened for the same URL; the first connection serves only to
                // read the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(fontBasePath + "downloadedfile.zip");

                byte data[] = new byte[1024];
                long total = 0;
                publishProgress("0");
                while ((count = input.read(data)) != -1) {

                    total += count;

                    // For example, 51200 of 204800 bytes gives (51200*100)/204800 = 25. Because
                    // total is a long, total*100 does not overflow an int.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A failed download is not extracted; onPostExecute tells the user instead.
                return "" + e;
            }
            return null;
        }

        /**
         * Runs on the UI thread; onPreExecute has already created downloadDialog.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            downloadDialog.getProgressHelper().setProgress(Integer.parseInt(progress[0]));
            downloadDialog.setTitleText("Downloading fonts - " + Integer.parseInt(progress[0]) + "%");
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The progress dialog is dismissed in both outcomes; then a non-null result shows a
            // toast, and null starts the extraction.
            if (downloadDialog != null)
                downloadDialog.dismissWithAnimation();
            if (file_url != null) {
                Toast.makeText(AddText.this, "Download failed. Try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            new FontExtractTask().execute("downloadedfile.zip");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Step 0 is shown before doInBackground starts, so onProgressUpdate always finds a
            // dialog.
            showStepDialog(0);
        }

    }

    /**
     * Unpacks downloadedfile.zip into fontBasePath in the background, then rebuilds the grid from
     * fontBasePath + fontFolder and closes the extraction dialog.
     */
    class FontExtractTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... filename) {

            try {
                FileUtils.unzip(new File(fontBasePath + filename[0]), new File(fontBasePath));
            } catch (Exception e) {
                // Unzip errors are only logged; onPostExecute still lists the folder.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            try {
                // Lists the folder that loadFonts last asked for, under the app folder.
                fontFiles = (ArrayList) FileUtils.getFontFiles(new File(fontBasePath + fontFolder));
                fontAdapter = new FontListAdapter(AddText.this,
                        R.layout.item_list_font_style_hindi,
                        fontFiles,
                        fontBasePath);

                fontGrid.setAdapter(fontAdapter);
                fontAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed after the grid rebuild, even when the rebuild threw.
            if (extractDialog != null)
                extractDialog.dismissWithAnimation();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showStepDialog(1);
        }
    }

    /**
     * Sends the current text, color, font path and shadow to ShadowActivity, and refuses with a
     * toast while the preview is empty. The result returns through onActivityResult.
     */
    public void openShadowEditor() {
        if (!previewText.getText().toString().isEmpty()) {
            Intent intent = new Intent(this, ShadowActivity.class);
            intent.putExtra("text", textInput.getText().toString());
            intent.putExtra("textcolor", previewText.getCurrentTextColor());
            intent.putExtra("textfont", selectedFont);
            intent.putExtra("shadowX", previewText.getShadowDx());
            intent.putExtra("shadowY", previewText.getShadowDy());
            intent.putExtra("shadowR", previewText.getShadowRadius());
            intent.putExtra("shadowC", previewText.getShadowColor());
            startActivityForResult(intent, shadowRequestCode);
        } else {
            Toast.makeText(this, "No text, please write something first", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results carrying shadowRequestCode are applied, so a cancel leaves the shadow
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == shadowRequestCode) {
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                // Missing keys read as 0 from getFloat and getInt.
                textInput.setShadowLayer(bundle.getFloat("shadowR"), bundle.getFloat("shadowX"), bundle.getFloat("shadowY"), bundle.getInt("shadowC"));
                previewText.setShadowLayer(bundle.getFloat("shadowR"), bundle.getFloat("shadowX"), bundle.getFloat("shadowY"), bundle.getInt("shadowC"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 777 is checkStoragePermission's request; once it is granted, the fonts load.
        if (requestCode == 777 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFonts(fontFolder);
        }
    }

    /**
     * If the custom keyboard is visible, Back closes it; otherwise Back finishes the screen.
     */
    @Override
    public void onBackPressed() {

        if (keyboard.isCustomKeyboardVisible()) {
            keyboard.hideCustomKeyboard();
        } else {
            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id; each id matches a single branch.
     */
    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.iv_done) {

            // The result holds the trimmed preview text, its color, the measured size in pixels,
            // the optional sticker id, the font path and the shadow.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(AppConstants.textKey,
                    previewText.getText().toString().trim());
            returnIntent.putExtra(AppConstants.textColorKey,
                    previewText.getCurrentTextColor());
            returnIntent.putExtra("HEIGHT", previewText.getHeight());
            returnIntent.putExtra("WIDTH", previewText.getWidth());

            // STICKERID is returned only when the screen was opened with extras, and the flag is
            // then cleared.
            if (hasExtras) {
                hasExtras = false;
                returnIntent.putExtra("STICKERID", stickerId);
            }

            // The preview's tag holds the chosen font path; an empty tag sends an empty font
            // value.
            if (previewText.getTag().toString().equalsIgnoreCase("")) {
                returnIntent.putExtra(AppConstants.fontKey, "");
            } else {
                returnIntent.putExtra(AppConstants.fontKey, previewText.getTag().toString());
            }


            returnIntent.putExtra("shadowX", previewText.getShadowDx());
            returnIntent.putExtra("shadowY", previewText.getShadowDy());
            returnIntent.putExtra("shadowR", previewText.getShadowRadius());
            returnIntent.putExtra("shadowC", previewText.getShadowColor());

            if (callerMode == 1) {
                setResult(-2, returnIntent);
                finish();
            }

            callerMode = 0;
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        if (view.getId() == R.id.iv_changecolor) {
            showColorPicker();
        }

        // The keyboard button toggles the custom keyboard for textInput.
        if (view.getId() == R.id.iv_keyboard) {

            if (keyboard.isCustomKeyboardVisible()) {
                keyboard.hideCustomKeyboard();
            } else {
                keyboard.showCustomKeyboard(textInput);
            }
        }

        if (view.getId() == R.id.iv_shadow) {
            openShadowEditor();
        }

        if (view.getId() == R.id.iv_cancel) {
            finish();
        }
    }
}
