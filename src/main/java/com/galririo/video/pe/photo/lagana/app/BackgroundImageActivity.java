/*
 * On create, bindViews wires the six category thumbnails and the grid, then the "love" folder is
 * requested at once. Each thumbnail tap calls loadImages with its folder name, which sends a GET
 * request and parses the JSON reply into ImageItem entries. setupGrid then swaps in a new
 * ImageGridAdapter and an item click listener that hands the chosen path back to the caller under
 * the "imagefile" extra. The JSON fields and the images list are shared by all requests and are
 * overwritten by whichever reply arrives last.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import backgrounds.ImageGridAdapter;

import config.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ImageItem;

/*
* Lists the background images of a category (love, romance, friendship, sad, rain and nature)
* fetched from the image server and returns the selected file as "folder/filename".
* */

public class BackgroundImageActivity extends AppCompatActivity implements View.OnClickListener{


    ImageView loveView;
    ImageView friendshipView;
    ImageView romanceView;
    ImageView sadView;
    ImageView rainView;
    ImageView natureView;

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. It also
     * assigns imageGrid, which setupGrid relies on, so it has to run before any reply is handled.
     */
    private void bindViews() {
        loveView = (ImageView) findViewById(R.id.iv_love);
        romanceView = (ImageView) findViewById(R.id.iv_romance);
        friendshipView = (ImageView) findViewById(R.id.iv_friendship);
        sadView = (ImageView) findViewById(R.id.iv_sad);
        rainView = (ImageView) findViewById(R.id.iv_rain);
        natureView = (ImageView) findViewById(R.id.iv_nature);

        imageGrid = (GridView) findViewById(R.id.gridView);

        loveView.setOnClickListener(this);
        romanceView.setOnClickListener(this);
        friendshipView.setOnClickListener(this);
        sadView.setOnClickListener(this);
        rainView.setOnClickListener(this);
        natureView.setOnClickListener(this);

    }


    /**
     * Shared scratch state for replies; jsonObject first holds the whole reply, then is reassigned
     * to each entry of the files array inside the loop.
     */
    JSONObject jsonObject;
    JSONArray filesArray;
    String responseText;
    ArrayList<ImageItem> images;
    /**
     * Each reply fills a new list of its own, so replies of two categories never mix. requestCount
     * rises once per call, whether or not the request succeeds.
     */
    public void loadImages(final String folder){
        AppConstants.requestCount++;
        AsyncHttpClient client = new AsyncHttpClient();

        // The folder name is appended with no separator, so any slash has to sit at the end of
        // imageServerUrl already.
        String url = AppConstants.imageServerUrl + folder;
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                images = new ArrayList<>();
                responseText = new String(responseBody);
                try {
                    jsonObject = new JSONObject(responseText);
                    filesArray = jsonObject.getJSONArray("files");
                    // A reply of {"files":[{"filename":"a.jpg"},{"filename":"b.jpg"}]} gives two
                    // items. A missing "files" key or "filename" throws, the catch prints it,
                    // setupGrid is skipped and the grid keeps its previous content.
                    for(int i=0; i < filesArray.length(); i++){
                        ImageItem item = new ImageItem("");
                        jsonObject = filesArray.getJSONObject(i);
                        item.setFileName(jsonObject.getString("filename"));
                        images.add(item);
                    }
                    setupGrid(folder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A failed request changes nothing, so the grid keeps showing the previous category.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });
    }


    GridView imageGrid;
    ImageGridAdapter adapter;
    public void setupGrid(final String folder){
        // An empty list leaves the previous adapter and click listener in place.
        if(images.size() > 0 ) {
            adapter = new ImageGridAdapter(this, images, folder);
            imageGrid.setAdapter(adapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // The name comes from the tapped cell's filename text, not from images by
                    // position. folder is the one captured when this listener was built.
                    TextView tvFileName = (TextView) v.findViewById(R.id.filename);
                    // With folder "sad" and cell text "x.png" the result is "sad/x.png".
                    String selectedFileName = folder+"/"+tvFileName.getText().toString();
                    Intent intentSelect = new Intent();
                    intentSelect.putExtra("imagefile", selectedFileName);
                    setResult(RESULT_OK, intentSelect);
                    finish();
                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared one by one; iv_back finishes without setResult, so the caller gets
        // RESULT_CANCELED.
        if(R.id.iv_love == view.getId()){
            loadImages("love");
        }else if(R.id.iv_romance == view.getId()){
            loadImages("romance");
        }else if(R.id.iv_friendship == view.getId()){
            loadImages("friendship");
        }else if(R.id.iv_sad == view.getId()){
            loadImages("sad");
        }else if(R.id.iv_nature == view.getId()){
            loadImages("nature");
        }else if(R.id.iv_rain == view.getId()) {
            loadImages("rain");
        }else if(R.id.iv_back == view.getId()) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_image);
        bindViews();
        // load default images
        loadImages("love");
    }


    /**
     * These lifecycle overrides only call super.
     */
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
