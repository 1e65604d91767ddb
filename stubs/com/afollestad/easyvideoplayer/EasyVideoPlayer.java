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

import videoplayer.EasyVideoCallback;

public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final MediaPlayer player = new MediaPlayer();
    private EasyVideoCallback callback;
    private boolean autoPlay = true;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView view = new TextureView(context);
        view.setSurfaceTextureListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> callback.j(this));
        player.setOnPreparedListener(mp -> {
            callback.h(this);
            if (autoPlay) t();
        });
        player.setOnCompletionListener(mp -> callback.a(this));
        player.setOnBufferingUpdateListener((mp, percent) -> callback.f(percent));
        player.setOnErrorListener((mp, what, extra) -> {
            callback.i(this, new Exception("MediaPlayer error " + what + "/" + extra));
            return true;
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** Turns auto-play off: playback waits for t(). */
    public void z() {
        autoPlay = false;
    }

    public void setSource(Uri source) {
        try {
            player.setDataSource(getContext(), source);
            callback.g(this);
            player.prepareAsync();
        } catch (IOException e) {
            callback.i(this, e);
        }
    }

    /** Plays in a loop. */
    public void B() {
        player.setLooping(true);
    }

    /** Starts playing. */
    public void t() {
        player.start();
        callback.d(this);
    }

    /** Releases the player. */
    public void v() {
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
