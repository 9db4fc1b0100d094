/*
 * Wraps one MediaPlayer drawing on a SurfaceView and reports its life as the state strings
 * playing, paused, ended, stopped and error. Play releases any previous player first, then
 * prepares the new source asynchronously and starts it once it is ready. The prepared flag guards
 * every control and query until then. The listener is called without a null check, so it must be
 * set before Play.
 */
package com.galnerel.stbplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceView;

public class EPlayer {
    private static final String TAG = "EPlayer";

    public interface OnStateChangeListener {
        void onStateChange(String state);
    }

    private final SurfaceView surfaceView;
    private OnStateChangeListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release; while false, Pause, Continue and Seek do
     * nothing and the getters return 0.
     */
    private boolean prepared;

    public EPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void Play(String url, String mimetype) {
        // Releasing first reports "stopped" if a player existed, so switching streams gives
        // stopped and then playing.
        Stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                listener.onStateChange("playing");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onStateChange("ended");
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "Playback error " + what + ", " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                release("error");
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + url, e);
            // mediaPlayer is already set here, so release runs and reports "error".
            release("error");
        }
    }

    public void Stop() {
        release("stopped");
    }

    public void Pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onStateChange("paused");
        }
    }

    public void Continue() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            listener.onStateChange("playing");
        }
    }

    public void Seek(int seconds) {
        if (prepared)
            mediaPlayer.seekTo(seconds * 1000);
    }

    public float getCurrentPosition() {
        // Converts milliseconds to seconds, for example 60000 to 60.0.
        return prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0;
    }

    public float getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000f : 0;
    }

    private void release(String state) {
        // With no player there is nothing to release, so Stop on an idle player reports no state.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            listener.onStateChange(state);
        }
    }
}
