package video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import videoplayer.EasyVideoCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyVideoPlayerTest {
    boolean prepared;

    @Test
    public void playsOnceCallbackStartsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Uri source = Uri.parse("/sdcard/PhotoPeNaam/a.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, source), new ShadowMediaPlayer.MediaInfo(3000, 100));
        EasyVideoPlayer player = new EasyVideoPlayer(app, null);
        player.z();
        player.setCallback(new EasyVideoCallback() {
            public void h(EasyVideoPlayer p) { prepared = true; p.B(); p.t(); }
            public void a(EasyVideoPlayer p) { }
            public void b(EasyVideoPlayer p, Uri u) { }
            public void c(EasyVideoPlayer p, Uri u) { }
            public void d(EasyVideoPlayer p) { }
            public void e(EasyVideoPlayer p) { }
            public void f(int i) { }
            public void g(EasyVideoPlayer p) { }
            public void i(EasyVideoPlayer p, Exception e) { fail(e.toString()); }
            public void j(EasyVideoPlayer p) { }
        });
        player.setSource(source);
        assertFalse(player.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(prepared);
        assertTrue(player.isPlaying());
        player.v();
    }
}
