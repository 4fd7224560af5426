/*
 * Plays audio on Android through one shared instance that start creates and destroy tears down,
 * while createPlayer makes extra per-screen players that only resolve track names. Every track a
 * player creates is queued on the shared instance's pendingTracks, where SpriteUpdateThread reads
 * it and prepareTrack gives the track a MediaPlayer over an asset descriptor. The static lifecycle
 * calls act on the inherited allSounds list, so they reach the sounds of every player. attach must
 * run before a track is prepared, because prepareTrack reads the static context.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.Vector;

/**
 * The Android audio back end: the shared instance owns the list of tracks waiting for a
 * MediaPlayer and the SpriteUpdateThread that prepares them; createPlayer gives each screen its
 * own player over the screen's resource path. Tracks are opened from the APK assets.
 */
public final class AndroidPlatform extends AudioPlayer
{
    /** Context whose assets the tracks are opened from. */
    private static Context context = null;

    /** Thread that prepares the pending tracks of the shared instance. */
    private static SpriteUpdateThread thread = null;

    /** Tracks waiting for their MediaPlayer; SpriteUpdateThread exits once this is null. */
    Vector pendingTracks = new Vector();

    public static void attach(Context ctx)
    {
        // The context is static, so it outlives every instance until destroy clears it; with no
        // context, prepareTrack's getAssets call throws and the exception is logged.
        context = ctx;
    }

    /**
     * Creates the shared instance if there is none, applies the stored settings and starts the
     * thread that prepares tracks.
     */
    public static void start()
    {
        // The null check lets start run more than once: while an instance exists, a second call
        // neither reloads settings nor starts another thread.
        if (getInstance() == null)
        {
            setInstance(new AndroidPlatform());
            loadSettings();
            // The thread is given the shared instance itself, so it reads the same pendingTracks
            // vector that createTrack on every per-screen player adds to.
            thread = new SpriteUpdateThread((AndroidPlatform)getInstance());
            thread.start();
        }
    }

    public static void pause()
    {
        // This loops over every registered sound, not only the active ones; resume and stop walk
        // the same list.
        for (int i = 0; i < allSounds.size(); i++)
        {
            ((Sound)allSounds.get(i)).pause();
        }
    }

    public static void resume()
    {
        for (int i = 0; i < allSounds.size(); i++)
        {
            ((Sound)allSounds.get(i)).resume();
        }
    }

    public static void stop()
    {
        for (int i = 0; i < allSounds.size(); i++)
        {
            ((Sound)allSounds.get(i)).stop();
        }
        // Settings are written only after every sound has been stopped.
        saveSettings();
    }

    public static void destroy()
    {
        AndroidPlatform instance = (AndroidPlatform)getInstance();

        if (instance != null)
        {
            // The queue is set to null before the interrupt, which is the exit signal for
            // SpriteUpdateThread; createTrack checks for null, so tracks created after this are
            // not queued.
            instance.pendingTracks = null;
        }
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
        // allSounds is shared by all players, so clearing it forgets every sound, not just the
        // shared instance's.
        allSounds.clear();
        clearInstance();
        context = null;
    }

    /**
     * Debug hook: key 1 logs every loaded sound, sound effects and music tracks alike.
     */
    public final void handleKey(int key)
    {
        // The key test sits in the loop condition, so any key other than 1 runs no iteration.
        for (int i = 0; (key == 1) && (i < allSounds.size()); i++)
        {
            Logger2.logInfo(this, allSounds.get(i).toString());
        }
    }

    @Override
    public AudioPlayer createPlayer(ResourcePath path)
    {
        // Each call makes a fresh instance with its own screen path; only the instance stored by
        // start has a thread.
        AndroidPlatform player = new AndroidPlatform();
        player.screen = path;
        return player;
    }

    /**
     * Resolves the name through the screen's path and queues the track for preparation. Never
     * returns null: a track that cannot be opened fails later, in prepareTrack.
     */
    @Override
    public Sound createTrack(String name)
    {
        String path = name;
        // With no screen, or when the screen cannot resolve the name, the name itself is used as
        // the asset path.
        ResourceStream rs = (screen != null) ? screen.getFile(name) : null;

        if (rs != null)
        {
            path = rs.path;
            try
            {
                // Only the resolved path is needed, so the opened stream is closed at once; a
                // failure to close is logged and the track is still created.
                rs.stream.close();
            }
            catch (Exception ex)
            {
                Logger2.logException(this, ex);
            }
        }

        MusicPlayer track = new MusicPlayer(path, this);
        track.start();

        // The track is queued on the shared instance, not on this player; with no shared instance,
        // or after destroy, it is returned without being queued.
        AndroidPlatform shared = (AndroidPlatform)getInstance();
        if ((shared != null) && (shared.pendingTracks != null))
        {
            shared.pendingTracks.add(track);
        }
        return track;
    }

    /**
     * Reason 1 is a finished sound: it is forgotten and, for a track, the playlist moves on.
     * Reasons 2 and 3 (pause, resume) need nothing.
     */
    @Override
    public void invoke(Sound sound, int reason)
    {
        if (reason == 1)
        {
            // Removing it from allSounds means pause, resume and stop no longer reach it.
            activeSounds.remove(sound);
            allSounds.remove(sound);
            if (sound.hasFlag(2))
            {
                playNext();
            }
        }
    }

    /**
     * Gives the track a MediaPlayer over its asset and prepares it.
     */
    static void prepareTrack(AndroidPlatform owner, MusicPlayer track, boolean async)
    {
        try
        {
            // openFd works only for assets stored uncompressed in the APK; any failure here, such
            // as a missing asset, is logged and leaves track.player unset.
            AssetFileDescriptor afd = context.getAssets().openFd(track.path);
            MediaPlayer mp = new MediaPlayer();

            // The listeners are set before the data source, so the track receives the prepared,
            // completion and error callbacks for this player.
            mp.setOnPreparedListener(track);
            mp.setOnCompletionListener(track);
            mp.setOnErrorListener(track);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has returned with its offset and
            // length.
            afd.close();
            track.player = mp;

            if (async)
            {
                track.prepareAsync();
            }
            else
            {
                track.prepareSync();
            }
        }
        catch (Exception ex)
        {
            Logger2.logException(owner, ex);
        }
    }
}
