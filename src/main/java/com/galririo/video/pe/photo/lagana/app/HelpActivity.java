package com.galririo.video.pe.photo.lagana.app;

import android.os.Bundle;

import com.github.appintro.AppIntro2;

import intro.IntroSlideOne;
import intro.IntroSlideTwo;

/**
 * Shows IntroSlideOne, then IntroSlideTwo, with a progress indicator and a skip button.
 */
public class HelpActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addSlide(new IntroSlideOne());
        addSlide(new IntroSlideTwo());
        setProgressIndicator();
        setSkipButtonEnabled(true);
    }
}
