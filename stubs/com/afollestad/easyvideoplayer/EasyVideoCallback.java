// Stand-in for the EasyVideoPlayer library's callback.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {
    void onCompletion(EasyVideoPlayer player);

    /** The stand-in has no retry button. */
    void onRetry(EasyVideoPlayer player, Uri source);

    /** The stand-in has no submit button. */
    void onSubmit(EasyVideoPlayer player, Uri source);

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void onClickVideoFrame(EasyVideoPlayer player);
}
