package com.galririo.video.pe.photo.lagana.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;

import intro.IntroSlideOne;
import intro.IntroSlideTwo;

/**
 * Shows IntroSlideOne, then IntroSlideTwo, with a progress indicator and a skip button. Skip, or
 * done on the last slide, closes it.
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

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finish();
    }
}
