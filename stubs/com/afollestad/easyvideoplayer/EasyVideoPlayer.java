// Stand-in for the EasyVideoPlayer library: a TextureView over android.media.MediaPlayer, without controls.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final MediaPlayer player = new MediaPlayer();
    private EasyVideoCallback callback;
    private boolean autoPlay = true;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView view = new TextureView(context);
        view.setSurfaceTextureListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> callback.onClickVideoFrame(this));
        player.setOnPreparedListener(mp -> {
            callback.onPrepared(this);
            if (autoPlay) start();
        });
        player.setOnCompletionListener(mp -> callback.onCompletion(this));
        player.setOnBufferingUpdateListener((mp, percent) -> callback.onBuffering(percent));
        player.setOnErrorListener((mp, what, extra) -> {
            callback.onError(this, new Exception("MediaPlayer error " + what + "/" + extra));
            return true;
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** With auto-play off, playback waits for start(). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        try {
            player.setDataSource(getContext(), source);
            callback.onPreparing(this);
            player.prepareAsync();
        } catch (IOException e) {
            callback.onError(this, e);
        }
    }

    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    /**
     * Only start is offered here, with no pause method, so onPaused is never called; the library's
     * player has pause(), which reports onPaused.
     */
    public void start() {
        player.start();
        callback.onStarted(this);
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        player.setSurface(new Surface(texture));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
