/*
 * Shows a full-screen, non-cancelable dialog holding a grid of apps; tapping an app opens its
 * store page. Yes closes the screen with result -15, and No just closes it. The list comes from
 * AppConstants.appList and is loaded through AppListLoader when empty.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import helpers.AppListLoader;

import apps.AppGridAdapter;

import config.AppConstants;

public class AppWall extends Activity {

    GridView appGrid;
    AppGridAdapter appAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The list is loaded only when empty. Failures, including a null appList, are logged,
            // and the grid is still built from whatever list is present.
            if (AppConstants.appList.size() <= 0) {
                try {
                    AppConstants.appList = AppListLoader.getInstance().getAppList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This dialog is the only visible content, since the activity never calls setContentView.
        final Dialog adDialog = new Dialog(AppWall.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        adDialog.setContentView(R.layout.adexit);
        adDialog.setCancelable(false);

        TextView mYes = (TextView) adDialog.findViewById(R.id.btnYes);
        TextView mNo = (TextView) adDialog.findViewById(R.id.btnNo);


        try {
            appAdapter = new AppGridAdapter(AppWall.this, AppConstants.appList);
            appGrid = (GridView) adDialog.findViewById(R.id.adView);
            appGrid.setAdapter(appAdapter);
            appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView textView = (TextView) view.findViewById(R.id.appURL);
                    String url = textView.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + url));
                    startActivity(intent);
                }
            });

            mYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent output = new Intent();
                    // -15 marks the Yes choice; No finishes without setResult, so the caller gets
                    // the default canceled result.
                    setResult(-15, output);
                    adDialog.dismiss();
                    finish();
                }
            });

            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    finish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adDialog.show();
    }
}
