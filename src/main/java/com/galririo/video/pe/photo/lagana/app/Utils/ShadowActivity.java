/*
 * Lets the user tune a text shadow on a live preview. The text, colour, font and current shadow
 * arrive as intent extras. Three seek bars and a colour dialog change the shadow, and each change
 * calls updatePreview. Done puts the values on a result intent and finishes with RESULT_OK.
 */
package com.galririo.video.pe.photo.lagana.app.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galririo.video.pe.photo.lagana.app.R;

import colordialog.ColorPickerDialogBuilder;
import colorpicker.ColorShape;

/**
 * Edits the shadow of the text: offsets dx and dy (-20..20), blur radius (0..25) and colour. Done returns
 * them as shadowX, shadowY, shadowR and shadowC.
 */
public class ShadowActivity extends Activity {
    TextView preview;
    SeekBar dxBar, dyBar, radiusBar;
    int shadowColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        preview = new TextView(this);
        preview.setGravity(Gravity.CENTER);
        preview.setTextSize(36);
        preview.setText(intent.getStringExtra("text"));
        // Text colour defaults to black. The font is a file path, and an empty or missing path
        // keeps the default typeface.
        preview.setTextColor(intent.getIntExtra("textcolor", Color.BLACK));
        String font = intent.getStringExtra("textfont");
        if (font != null && !font.isEmpty()) {
            preview.setTypeface(Typeface.createFromFile(font));
        }
        // Zero height with weight 1 makes the preview fill whatever space the controls leave.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        shadowColor = intent.getIntExtra("shadowC", Color.GRAY);
        // Seek bars start at 0, so offsets are shifted by 20. For example, shadowX 5.7 becomes
        // (int) 5 + 20, which is progress 25, and the fraction is dropped.
        dxBar = addBar(root, "Horizontal", 40, (int) intent.getFloatExtra("shadowX", 0) + 20);
        dyBar = addBar(root, "Vertical", 40, (int) intent.getFloatExtra("shadowY", 0) + 20);
        // Blur maps straight to progress 0..25, and the seek bar clamps values outside that range.
        radiusBar = addBar(root, "Blur", 25, (int) intent.getFloatExtra("shadowR", 0));
        Button colorButton = new Button(this);
        colorButton.setText("Shadow colour");
        colorButton.setOnClickListener(v -> ColorPickerDialogBuilder.with(this, R.style.MyDialogTheme)
                .setTitle("Shadow colour").setInitialColor(shadowColor).setColorShape(ColorShape.Shape.FLOWER).density(12)
                .setPositiveButton("ok", (dialog, color, all) -> {
                    // The chosen colour is kept in the field, so Done returns it and the dialog
                    // reopens on it.
                    shadowColor = color;
                    updatePreview();
                }).build().show());
        root.addView(colorButton);
        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> {
            Intent result = new Intent();
            // This undoes the shift of 20: progress 25 returns 5.0 and progress 0 returns -20.0.
            result.putExtra("shadowX", (float) (dxBar.getProgress() - 20));
            result.putExtra("shadowY", (float) (dyBar.getProgress() - 20));
            result.putExtra("shadowR", (float) radiusBar.getProgress());
            result.putExtra("shadowC", shadowColor);
            setResult(RESULT_OK, result);
            finish();
        });
        root.addView(doneButton);
        setContentView(root);
        updatePreview();
    }

    private SeekBar addBar(LinearLayout root, String label, int max, int progress) {
        TextView text = new TextView(this);
        text.setText(label);
        root.addView(text);
        SeekBar bar = new SeekBar(this);
        bar.setMax(max);
        // Progress is set before the listener is attached, so the start value does not trigger
        // updatePreview.
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
        return bar;
    }

    private void updatePreview() {
        // This does nothing until radiusBar, the last bar built, is assigned, because it reads all
        // three bars.
        if (radiusBar != null) {
            preview.setShadowLayer(radiusBar.getProgress(), dxBar.getProgress() - 20, dyBar.getProgress() - 20, shadowColor);
        }
    }
}
