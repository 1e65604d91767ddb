/*
 * Builds the activity named by the system property, SplashActivity by default, from this test's
 * own package via reflection. TestServer is started once for the class, and storage write
 * permission is granted before the activity is built. For the splash screen the test checks that
 * the continue text goes from hidden to shown and that the progress bar ends hidden. It then saves
 * a screenshot and checks that tapping continue starts StartActivity. Native graphics mode gives
 * the screenshot real rendered pixels.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestServer;
import testsupport.Ui;

/**
 * The start command (README): with the stub server up, starts App and the launcher activity (or the one
 * named by -Dactivity=...), runs the splash through its progress to the continue text and saves
 * target/screens/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void startsTheAppAndSavesItsScreen() throws Exception {
        String name = System.getProperty("activity", "SplashActivity");
        // Granted before setup so the activity already has the permission while it is being
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class)).setup().get();
        if (activity instanceof SplashActivity) {
            View continueText = activity.findViewById(R.id.tv_continue);
            assertEquals(View.GONE, continueText.getVisibility());
            // The splash finishes on its own timing, so this polls for up to 15000 ms for the
            // continue text to appear.
            Ui.waitFor(() -> continueText.getVisibility() == View.VISIBLE, 15000);
            assertEquals(View.GONE, activity.findViewById(R.id.processProgressBar).getVisibility());
        }
        assertTrue(Ui.screenshot(activity, name).length() > 0);
        if (activity instanceof SplashActivity) {
            activity.findViewById(R.id.tv_continue).performClick();
            // Reads the intent the click tried to start; Robolectric records it without launching
            // the next activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
