package unnamed;

import android.media.MediaPlayer;

/**
 * A Sound wrapping an android MediaPlayer.
 */
public final class MusicPlayer
        extends Sound
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /** our internal android MediaPlayer */
    public MediaPlayer player;
    /**
     * Plays left, counting the current one. onCompletion decrements it, and the default of 1 plays
     * once.
     */
    private int loopsRemaining = 1;
    /**
     * Set when start() comes before preparation; onPrepared then starts playback.
     */
    private boolean playWhenReady = false;
    private boolean prepared = false;
    /** path to our sound resource */
    public String path = null;
    /**
     * Last requested volume. It is reapplied in onPrepared because the player's volume is only set
     * once prepared.
     */
    private float volume = 1.0F;
    /** Set by setMuted(true); a muted sound plays at volume 0 and keeps volume for unmuting. */
    private boolean muted = false;

    /**
     * wrap an android.media.MediaPlayer as a Sound with callback.
     *
     * @param newPath path of the file to be played
     * @param cb the Callback to receive playback callbacks
     */
    public MusicPlayer(String newPath, Callback cb) {
        path = newPath;

        setListener(cb);
    }

    /**
     * free up the android MediaPlayer we're wrapping
     *
     * @return true if successful, else false
     */
    private boolean releasePlayer() {
        if (player != null) {
            player.release();
        }
        // The player reference is kept. prepared=false is what keeps isPlaying, setVolume and
        // start from using the released player.
        prepared = false;

        return (true);
    }

    /**
     * start playing the wrapped sound, or once prepared
     *
     * @return true if successful, else false
     */
    @Override
    public final boolean start() {
        // Before preparation, only the request is recorded.
        if (!prepared) {
            playWhenReady = true;
        } else {
            if (player != null) {
                if (!isPlaying()) {
                    player.start();
                }
            }
            Thread.yield();
        }

        return (true);
    }

    /**
     * set a volume level for the sound
     *
     * @param vol float between 0 and 1 inclusive
     * @return true if successful, else false
     */
    @Override
    public final boolean setVolume(float vol) {
        volume = vol;
        if (player != null && prepared) {
            float v = muted ? 0.0f : vol;
            player.setVolume(v, v);
        }

        return (true);
    }

    /**
     * set how many times the sound will play
     *
     * @param times int representing number of plays
     * @return true if successful, else false
     */
    @Override
    public final boolean setPlayCount(int times) {
        // Sets the remaining play count. Example: setPlayCount(3) plays three times before
        // event 1 fires.
        loopsRemaining = times;

        return (true);
    }

    /**
     * mute or unmute the sound
     *
     * @param mute boolean true to mute
     * @return true if successful, else false
     */
    @Override
    public final boolean setMuted(boolean mute) {
        muted = mute;
        return (setVolume(volume));
    }

    /**
     * stop the sound
     * @return true if successful, else false
     */
    @Override
    public final boolean stop() {
        if (player != null && isPlaying()) {
            player.stop();
        }
        // Clears a pending request so a later onPrepared does not start playback.
        playWhenReady = false;

        return (true);
    }

    /**
     * prepare our MediaPlayer by synchronous call.
     *
     * @return true if successful, else false
     */
    public final boolean prepareSync() {
        boolean res = true;

        try {
            player.prepare();
        } catch (Exception e) {
            res = false;
            Logger2.logException(this, e);
        }

        return (res);
    }

    /**
     * prepare our MediaPlayer by asynchronous call.
     *
     * @return true if successful, else false
     */
    public final boolean prepareAsync() {
        boolean res = true;

        // A second preparation is only logged; prepareAsync is still called.
        if (prepared) {
            Logger2.logError(this, "double prep");
        }
        try {
            player.prepareAsync();
        } catch (Exception e) {
            res = false;
            Logger2.logException(this, e);
        }

        return (res);
    }

    /**
     * pause the sound, keeping its position for resume
     * @return true if successful, else false
     */
    @Override
    public final boolean pause() {
        // paused is set before the player pauses so onCompletion ignores any completion that
        // follows.
        fireEvent(2);
        paused = true;

        if (player != null && isPlaying()) {
            player.pause();
        }
        // Clears a pending request so a later onPrepared does not start playback.
        playWhenReady = false;

        return (true);
    }

    /**
     * resume a paused sound - works like start
     * @return true if successful, else false
     */
    @Override
    public final boolean resume() {
        fireEvent(3);
        // paused is cleared before start() so later completions count loops again.
        paused = false;

        start();

        return (true);
    }

    @Override
    protected final void finalize() throws Throwable {
        releasePlayer();
        super.finalize();
    }

    @Override
    public final boolean isPlaying() {
        boolean rv = false;

        if (player != null && prepared) {
            // MediaPlayer.isPlaying throws IllegalStateException in some player states; that is
            // treated as not playing.
            try {
                rv = player.isPlaying();
            } catch (IllegalStateException ise) {
                rv = false;
                Logger2.logWarning(this, "failed to get playing state");
            }
        }
        return (rv);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // ignore completion while paused
        if (mp == player && !paused) {
            // Example: with 2 plays left, the first completion leaves 1 and restarts from 0. The
            // second leaves 0, fires event 1 and releases the player.
            if (--loopsRemaining > 0) {
                if (player != null && prepared) {
                    player.seekTo(0);
                }
                start();
            } else {
                fireEvent(1);
                releasePlayer();
            }
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.logWarning(this, "Error fired : " + what + "," + extra + " on " + mp);
        // Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion.
        return (false);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Callbacks from any other MediaPlayer instance are ignored.
        if (mp == player) {
            prepared = true;
            setVolume(volume);
            if (playWhenReady) {
                start();
            }
        }
    }
}
