/*
 * Shows the activity_feedback_test layout and looks up its et_person_name field into a local, with
 * no other behaviour.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class FeedbackTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_test);

        EditText inputName = (EditText) findViewById(R.id.et_person_name);




    }
}
