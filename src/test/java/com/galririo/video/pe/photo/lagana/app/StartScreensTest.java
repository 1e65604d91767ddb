/*
 * Drives the app's entry screens under Robolectric against a local test server: app start, the
 * splash screen's upgrade check, push-token registration and app-list caching, the start screen,
 * the app wall dialog, push notifications and the editor's side screens. The static helpers are
 * also called from the other test classes. grantStorage gives the write permission that many
 * screens check, started pops the next launched intent from an activity's shadow queue, and update
 * rewrites the server's reply for the upgrade check. Tests change static configuration
 * (AppConstants, NotificationConfig) and server data files, so each test sets what it relies on
 * before building an activity.
 */
package com.galririo.video.pe.photo.lagana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.coralbitpush.pushclient.MyFirebaseMessagingService;
import com.galririo.video.pe.photo.lagana.app.houseutils.DeciderActivity;
import com.mopub.common.MoPub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import notification.NotificationConfig;
import apps.AppRepository;
import registration.RegistrationStatus;
import testsupport.TestServer;
import testsupport.Ui;

/** Start, splash, start screen, app wall, push, the editor's side screens and back. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    static final String PKG = "com.galririo.video.pe.photo.lagana.app";
    /**
     * Two entries in order A then B, so grid position 1 must lead to the store page of
     * com.example.b.
     */
    static final String APPS = "[{\"name\":\"A\",\"package\":\"com.example.a\"},{\"name\":\"B\",\"package\":\"com.example.b\"}]";

    /**
     * The splash and symbol screens fetch from this server, so it must run before any test builds
     * them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Granting on the shadow application makes permission checks report granted for the rest of
     * the current test.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Back opens AppWall for a result, and its -15 closes the screen. */
    static void backOpensAppWallWhoseMinus15Closes(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The wall's intent is popped here and handed back to receiveResult, so the screen's
        // onActivityResult sees the request it made.
        Intent wall = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AppWall.class.getName(), wall.getComponent().getClassName());
        shadowOf(screen).receiveResult(wall, -15, new Intent());
        assertTrue(screen.isFinishing());
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * The reply is a JSON array such as ["2","yes"]. The splash test shows that a first value of
     * "1" gives no dialog and "2" gives one.
     */
    static void update(String reply) throws Exception {
        Files.write(new File(TestServer.DATA, "update/" + PKG).toPath(), reply.getBytes());
    }

    @Test
    public void appStartSetsContextAndInitialisesAds() {
        // Idling the main looper first runs work posted during application start, before its
        // static context and the ad SDK state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app(), App.appContext);
        assertTrue(MoPub.isSdkInitialized());
    }

    @Test
    public void splashShowsTheForcedUpgradeDialogOnlyForANewerVersion() throws Exception {
        try {
            update("[\"1\",\"yes\"]");
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The version check answers asynchronously, so the test sleeps and then idles to let a
            // late dialog appear before asserting there is none.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            update("[\"2\",\"yes\"]");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Polls for up to 5 s because the dialog appears only after the background request
            // returns.
            Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 5000);
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Upgrade the app", dialog.getTitleText());
            // The dialog is not cancelable, so back cannot dismiss a forced upgrade.
            assertFalse(shadowOf((Dialog) dialog).isCancelable());
            dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            Intent store = shadowOf(splash).getNextStartedActivity();
            // Confirming may launch explicit intents first. Skipping those with a component
            // reaches the implicit store intent that carries the data URI.
            while (store.getComponent() != null) {
                store = shadowOf(splash).getNextStartedActivity();
            }
            assertEquals("market://details?id=" + PKG, store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
            assertTrue(splash.isFinishing());
        } finally {
            // Restores a no-upgrade reply so that splash launches in later tests show no dialog.
            update("[\"1\",\"no\"]");
        }
    }

    @Test
    public void splashRegistersThePushTokenOnce() throws Exception {
        // With split limit -1 the piece count is occurrences plus one; for example, two earlier
        // posts give 3, so exactly one new post must give 4.
        int before = TestServer.posts().split("/register.php", -1).length;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the first registration is recorded, so the second splash must find it and
        // skip the post.
        Ui.waitFor(() -> RegistrationStatus.isRegistered(app()), 5000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        String posts = TestServer.posts();
        assertEquals(before + 1, posts.split("/register.php", -1).length);
        assertTrue(posts.contains("package=" + PKG));
    }

    @Test
    public void splashDownloadsTheAppListThenShowsItFromTheNextLaunchAndOpensStartFromANotification() throws Exception {
        grantStorage();
        File cache = new File(app().getCacheDir(), "applist.json");
        // Deleting the cache sends the first launch down the download path, so its grid has no
        // adapter yet.
        cache.delete();
        // The SOURCE=NOTIFICATION extra is what the first launch carries, and it must start
        // StartActivity at once.
        Intent intent = new Intent(app(), SplashActivity.class).putExtra("SOURCE", "NOTIFICATION");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertEquals(StartActivity.class.getName(), started(first));
        assertNull(((GridView) first.findViewById(R.id.adView)).getAdapter());
        Ui.waitFor(cache::exists, 5000);
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridView grid = second.findViewById(R.id.adView);
        // Equal file sizes show the whole server list was cached, and the adapter count must match
        // the number of parsed entries.
        assertEquals(new File(TestServer.DATA, "apps/applist.json").length(), cache.length());
        assertEquals(AppRepository.parse(new String(Files.readAllBytes(cache.toPath()), "UTF-8")).size(), grid.getAdapter().getCount());
    }

    @Test
    public void startScreenContinuesRatesOpensAppsAndLeavesThroughTheAppWall() throws Exception {
        // StartActivity's grid reads AppConstants.storedApps, so it is filled before create.
        AppConstants.storedApps = AppRepository.parse(APPS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.tv_continue).performClick();
        // Storage isn't granted yet, so continue must start nothing.
        assertNull(started(start));
        // A denial delivered for request code 777 must produce both the toast and the "No
        // Permission!" dialog.
        start.onRequestPermissionsResult(777, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals("No Permission!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        // After the grant, the same click must open the editor.
        grantStorage();
        start.findViewById(R.id.tv_continue).performClick();
        assertEquals(MainActivity.class.getName(), started(start));
        start.findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=" + PKG, started(start));
        GridView grid = start.findViewById(R.id.adView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.b", started(start));

        backOpensAppWallWhoseMinus15Closes(start);
    }

    @Test
    public void appWallYesReturnsMinus15NoJustClosesAndTheGridOpensTheStore() throws Exception {
        // AppWall reads AppConstants.appList and shows its grid inside a dialog, so views are
        // looked up through the dialog.
        AppConstants.appList = AppRepository.parse(APPS);
        AppWall wall = Robolectric.buildActivity(AppWall.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.adView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("market://details?id=com.example.a", started(wall));
        dialog.findViewById(R.id.btnYes).performClick();
        // Yes sets -15, which backOpensAppWallWhoseMinus15Closes shows callers treat as close; No
        // leaves RESULT_CANCELED.
        assertEquals(-15, shadowOf(wall).getResultCode());
        assertTrue(wall.isFinishing());

        AppWall other = Robolectric.buildActivity(AppWall.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    /**
     * Calls onMessageReceived directly on a created service. The test below pushes twice and
     * expects one notification each time, so a later push must replace the earlier one.
     */
    static Notification push(String title) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "New stickers");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(data);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * The pending intent must target the splash with the push title as an extra, and launching it
     * must lead to StartActivity.
     */
    static void opensStart(Intent splashIntent, String title) {
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(title, splashIntent.getStringExtra("title"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals(StartActivity.class.getName(), started(splash));
    }

    @Test
    public void pushMessageBeforeTheSplashRanOpensTheSplashThenAfterItTheDecider() {
        grantStorage();
        // With no launch class and zero icons configured, the first push falls back to the app
        // logo and to the splash.
        NotificationConfig.launchClass = null;
        NotificationConfig.smallIcon = NotificationConfig.largeIcon = 0;
        Notification early = push("Early");
        assertEquals(R.drawable.ic_logo, early.getSmallIcon().getResId());
        opensStart(shadowOf(early.contentIntent).getSavedIntent(), "Early");

        // After a splash has run in opensStart, the next push uses the notification icon and
        // routes through DeciderActivity.
        Notification notification = push("Hello");
        assertEquals(R.drawable.ic_stat_ic_notification, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeciderActivity.class.getName(), open.getComponent().getClassName());
        DeciderActivity decider = Robolectric.buildActivity(DeciderActivity.class, open).setup().get();
        // The decider must forward to the splash, carrying the title through.
        opensStart(shadowOf(decider).getNextStartedActivity(), "Hello");
    }

    @Test
    public void editorOpensPrivacyHelpAndFeedbackAndLeavesThroughTheAppWall() {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_privacy).performClick();
        assertEquals(PrivacyPolicy.class.getName(), started(main));
        main.findViewById(R.id.iv_hindi).performClick();
        assertEquals(HelpActivity.class.getName(), started(main));
        main.findViewById(R.id.iv_feedback).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // FeedbackActivity must be launched with NO_HISTORY set.
        assertTrue((feedback.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        backOpensAppWallWhoseMinus15Closes(main);
    }

    @Test
    public void helpShowsTwoSlidesThenSkipCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Idling lets the pager lay out its first slide before the "1 / 2" label is searched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView progress = findText(help, "1 / 2");
        assertNotNull(progress);
        findText(help, "Next").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(help, "2 / 2"));
        findText(help, "Done").performClick();
        assertTrue(help.isFinishing());
        // A fresh instance checks that Skip closes from the first slide.
        HelpActivity skipped = Robolectric.buildActivity(HelpActivity.class).setup().get();
        findText(skipped, "Skip").performClick();
        assertTrue(skipped.isFinishing());
    }

    /**
     * Searches the whole decor tree with findViewsWithText, which matches text that contains the
     * string, ignoring case. Returns the first match, or null when nothing matches.
     */
    static TextView findText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        grantStorage();
        // Every media source reports a 1000 ms duration and no preparation delay, so screens that
        // play media can be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (ActivityInfo info : app().getPackageManager().getPackageInfo(PKG, PackageManager.GET_ACTIVITIES).activities) {
            // Each manifest activity must survive create, start and resume; the message names the
            // activity that failed.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            assertNotNull(info.name, activity.getWindow());
        }
    }
}
