/*
 * Lists background images from assets: the "bg" folder when backgroundTypeKey is 1, and "gradient"
 * otherwise. Tapping an image returns its tag under backgroundKey with result code -11. The back
 * icon closes the screen without a result.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import adapters.BackgroundListAdapter;

import config.AppConstants;

public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    GridView gridView;
    BackgroundListAdapter backgroundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background);

        setupViews();
        doNothing();

    }

    private void setupViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);


        try {
            // A missing extra reads as 0, which selects gradients.
            if (getIntent().getIntExtra(AppConstants.backgroundTypeKey, 0) == 1) {
                // AssetManager.list returns bare file names, so the folder prefix is passed to the
                // adapter separately.
                String[] listFileNames = getAssets().list("bg");
                Log.e("Size", "" + listFileNames.length);
                backgroundAdapter = new BackgroundListAdapter(BackgroundActivity.this,
                        R.layout.item_list_bg_images,
                        listFileNames,
                        "bg/");

            } else {

                String[] listFileNames = getAssets().list("gradient");
                Log.e("Size", "" + listFileNames.length);
                backgroundAdapter = new BackgroundListAdapter(BackgroundActivity.this,
                        R.layout.item_list_bg_images,
                        listFileNames,
                        "gradient/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView.setAdapter(backgroundAdapter);
        backgroundAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped item's image tag carries the value returned to the caller.
                ImageView img = (ImageView) view.findViewById(R.id.imageView);


                Intent returnIntent = new Intent();
                returnIntent.putExtra(AppConstants.backgroundKey,
                        img.getTag().toString());
                // Result code -11 marks that a background was chosen.
                setResult(-11, returnIntent);
                finish();

            }
        });

    }

    private void doNothing() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Finishes without setResult, leaving the default canceled result.
        if (R.id.iv_back == view.getId()) {
            finish();
        }
    }
}
