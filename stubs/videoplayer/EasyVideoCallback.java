// Stand-in for the EasyVideoPlayer library's callback (names as the app was built against).
package videoplayer;

import android.net.Uri;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

public interface EasyVideoCallback {
    /** Playback completed. */
    void a(EasyVideoPlayer player);

    /** Retry requested (the stand-in has no retry button). */
    void b(EasyVideoPlayer player, Uri source);

    /** Submit requested (the stand-in has no submit button). */
    void c(EasyVideoPlayer player, Uri source);

    /** Started. */
    void d(EasyVideoPlayer player);

    /** Paused. */
    void e(EasyVideoPlayer player);

    /** Buffering, in percent. */
    void f(int percent);

    /** Preparing. */
    void g(EasyVideoPlayer player);

    /** Prepared. */
    void h(EasyVideoPlayer player);

    /** Error. */
    void i(EasyVideoPlayer player, Exception e);

    /** The video frame was clicked. */
    void j(EasyVideoPlayer player);
}
