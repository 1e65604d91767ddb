/*
 * Has no screen of its own. It opens a chooser for a video pick from external media at once,
 * resolves the picked Uri to a file path and returns it under "VIDEOPATH" with RESULT_OK. Any
 * other request code, a cancelled pick or a failed lookup finishes without a result.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.FilePathResolver;

public class PickVideoActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 must match the request code passed to startActivityForResult in onCreate.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            try {
                //get the Uri of the picked video
                Uri videoUri = data.getData();
                Intent intentSelect = new Intent();
                // If the path lookup throws, the toast is shown and the activity finishes without
                // setResult, so the caller gets RESULT_CANCELED.
                intentSelect.putExtra("VIDEOPATH", FilePathResolver.getPath(getApplicationContext(),videoUri));
                setResult(RESULT_OK, intentSelect);
                finish();
            }catch (Exception ex){
                Toast.makeText(this, "Can not select file", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ACTION_PICK over the external video collection, narrowed to video MIME types and wrapped
        // in a titled chooser.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
    }
}
