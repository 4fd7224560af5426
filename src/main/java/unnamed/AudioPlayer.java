/*
 * Plays one-shot sounds and a queued playlist, with global volume and mute settings held in static
 * state and shared by every player. A process-wide instance set through setInstance acts as a
 * factory: forScreen asks it to createPlayer for a resource path, and each player loads Sound
 * objects through the abstract createTrack. Every loaded track passes through addTrack, which
 * records it in this player's activeSounds and in the static allSounds list so that later volume
 * and mute changes reach it. Tracks from play carry flag 1 and playlist tracks carry flag 2, so
 * setMuted and setTracksMuted each affect only their own kind. loadSettings and saveSettings keep
 * the three global settings in the Media section.
 */
package unnamed;

import java.util.Random;

public abstract class AudioPlayer implements Expiring, Callback
{

    public static AudioPlayer forScreen(ResourcePath dir)
    {
        // Until setInstance has been called this returns null and logs a warning, on every call.
        if(instance == null)
        {
            Logger2.logWarning("AudioPlayer not initialized");
            return null;
        }
        else
        {
            return instance.createPlayer(dir);
        }
    }


    /**
     * When the owning Actor has a property with this name, its string value is loaded instead, so
     * a screen can alias sound names. A track returned by createTrack is flagged and passed to
     * addTrack, and it is returned to the caller even when addTrack declines to register it.
     */
    private Sound loadTrack(final String name, final int plays, final int flags)
    {
        boolean hasSound = getScreen() != null && getScreen().getProperties().containsKey(name);
        String actual = hasSound ? getScreen().getProperties().getString(name) : name;
        Sound track = createTrack(actual);
        if(track != null)
        {
            track.flags = flags;
            addTrack(track, plays);
        }
        return track;
    }


    /**
     * Null when owner is unset or is not an Actor, in which case loadTrack uses names as given.
     */
    private Actor getScreen()
    {
        return owner instanceof Actor ? (Actor)owner : null;
    }


    /**
     * Applies the current global volume to every track registered by any player. It is
     * synchronized on the class, as are applyMute and setVolume.
     */
    private static synchronized void applyVolume()
    {
        for(int i = 0; i < allSounds.size(); i++)
        {
            ((Sound)allSounds.get(i)).setVolume(volume);
        }

    }


    /**
     * Only tracks whose flags include mask are changed, so mask 1 (play) and mask 2 (playlist) are
     * muted independently.
     */
    private static synchronized void applyMute(final boolean muted, final int mask)
    {
        Sound track;
        for(int i = 0; i < allSounds.size(); i++)
        {
            track = (Sound)allSounds.get(i);
            if(track.hasFlag(mask))
            {
                track.setMuted(muted);
            }
        }
    }


    public static synchronized void setVolume(float volume)
    {
        // Clamped to the range 0 to 1 before being applied, so 1.5 becomes 1.0 and -0.2 becomes
        // 0.0.
        AudioPlayer.volume = Math.min(1.0F, Math.max(0.0F, volume));
        applyVolume();
    }

    /**
     * Besides stopping the playlist track, this removes it from both lists, so later volume and
     * mute changes skip it and isExpired no longer counts it.
     */
    private void stopCurrent()
    {
        if(currentTrack != null)
        {
            currentTrack.stop();
            activeSounds.remove(currentTrack);
            allSounds.remove(currentTrack);
        }
    }


    public final Sound play(String name)
    {
        // For a one-shot sound, a plays value of 0 leaves the track's own play count, and flag 1
        // ties the track to the global sound mute.
        Sound track = loadTrack(name, 0, 1);
        if(track != null)
        {
            track.setMuted(muted);
        }
        return track;
    }


    /**
     * Clearing active makes playNext do nothing until startPlaylist is called. force also stops
     * every active sound, and the playlist track is stopped and unregistered in every case.
     */
    public final void stop(final boolean force, final boolean reset)
    {
        active = false;
        if(force)
        {
            for(int i = 0; i < activeSounds.size(); i++)
            {
                ((Sound)activeSounds.get(i)).stop();
            }

        }
        stopCurrent();
    }


    public static AudioPlayer getInstance()
    {
        return instance;
    }


    /**
     * The flag is stored for tracks added later and applied at once to existing flag-1 tracks.
     */
    public static void setMuted(boolean muted)
    {
        AudioPlayer.muted = muted;
        applyMute(muted, 1);
    }

    
    /**
     * The flag is stored for tracks added later and applied at once to existing flag-2 playlist
     * tracks.
     */
    public static void setTracksMuted(boolean muted)
    {
        AudioPlayer.tracksMuted = muted;
        applyMute(muted, 2);
    }


    public static void clearInstance()
    {
        instance = null;
    }


    public static void setInstance(final AudioPlayer player)
    {
        instance = player;
    }


    /**
     * When Preferences is unavailable nothing changes, so the defaults of full volume and no
     * muting stay in effect.
     */
    public static void loadSettings()
    {
        if(Preferences.isAvailable())
        {
            setVolume(Preferences.getFloat("Media", "volume", 1.0F));
            setMuted(Preferences.getBoolean("Media", "sound.mute", false));
            setTracksMuted(Preferences.getBoolean("Media", "tracks.mute", false));
        }
    }


    public static void saveSettings()
    {
        if(Preferences.isAvailable())
        {
            Preferences.setFloat("Media", "volume", volume);
            Preferences.setBoolean("Media", "sound.mute", muted);
            Preferences.setBoolean("Media", "tracks.mute", tracksMuted);
        }
    }
    
    public static float getVolume()
    {
    	return volume;
    }

    public static boolean isMuted()
    {
    	return muted;
    }
    
    public static boolean isTracksMuted()
    {
    	return tracksMuted;
    }   

    public static boolean isEnabled()
    {
        return enabled;
    }


    public abstract AudioPlayer createPlayer(ResourcePath path);
    public abstract Sound createTrack(String name);

    protected ResourcePath screen = null;
    private static float volume = 1.0F;
    private boolean active = true;
    protected SortableVector activeSounds = new SortableVector();
    private SortableVector playlist = new SortableVector();
    /**
     * Sets how playNext picks the next index: 0 stops after the last entry, 2 wraps to the start
     * and 3 picks at random. Any other value leaves the index unchanged.
     */
    private int playMode = 2;
    /**
     * Starts at -1 so that the first advance in mode 0 or 2 plays index 0.
     */
    private int playlistIndex = -1;
    public Object owner = null;

    /**
     * Shared by all players; volume and mute changes walk this list.
     */
    protected static SortableVector allSounds = new SortableVector();
    private static boolean initialized = false;
    protected static boolean muted = false;    
    protected static boolean tracksMuted = false;
    private static boolean enabled = true;
    private boolean alive = true;
    private Sound currentTrack = null;
    protected boolean pending = false;

    private static AudioPlayer instance = null;    

    /**
     * Registers the track with this player and with the shared list, then applies the current
     * volume and the mute setting that matches its flag. It returns false and does nothing when
     * audio is disabled, or when a flag-1 sound arrives while sounds are muted. A muted playlist
     * track is still registered, just silenced. Adding the same track twice does not duplicate it.
     */
    public boolean addTrack(Sound track, int plays)
    {
        if(!enabled)
        {
            return false;
        }

        if(track.hasFlag(1) && muted)
        {
            return false;
        }
        else
        {
            if(!activeSounds.contains(track))
            {
                activeSounds.add(track);
            }

            if(!allSounds.contains(track))
            {
                allSounds.add(track);
            }

            boolean mute = track.hasFlag(1) ? muted : tracksMuted;

            track.setVolume(volume);
            track.setMuted(mute);

            // Only -1 or counts above 1 reach setPlayCount; 0 and 1 leave the track's default
            // count.
            if(plays == -1 || plays > 1)
            {
                track.setPlayCount(plays);
            }

            return true;
        }
    }


    public final void queue(String name)
    {
        playlist.add(name);
    }


    public final void setPending(boolean pend)
    {
        pending = pend;
    }

    public final void addSoundPath(final String folder)
    {
        screen.addPath(folder);
    }

    public final void pauseAll()
    {
        Sound sound;
        for(int i = 0; i < activeSounds.size(); i++)
        {
            sound = (Sound)activeSounds.get(i);
            sound.pause();
        }
    }


    @Override
    public final boolean isActive()
    {
        return alive;
    }


    @Override
    public final boolean isExpired()
    {
        // alive starts true and nothing here changes it, so this is true exactly when no sound is
        // registered and nothing is queued.
        return alive && activeSounds.size() == 0 && playlist.size() == 0;
    }


    public final void resumeAll()
    {
        Sound sound;
        for(int i = 0; i < activeSounds.size(); i++)
        {
            sound = (Sound)activeSounds.get(i);
            sound.resume();
        }
    }


    public final void startPlaylist()
    {
        active = true;
        playNext();
    }


    public final void stopPlaylist()
    {
        stop(false, true);
    }

    /**
     * Does nothing while stopped or while the queue is empty. Otherwise it stops the current
     * track, moves playlistIndex as playMode says, and loads that name with one play and flag 2.
     * With three entries in mode 2, index 2 steps to 3, which is past the end, so it wraps to 0.
     * In mode 0 the same step returns with the old track already stopped and no new one loaded.
     */
    public final void playNext()
    {
        if(!active || playlist.size() == 0)
        {
            return;
        }

        stopCurrent();
        switch(playMode)
        {
            case 0:
                playlistIndex++;
                if(playlistIndex > playlist.size() - 1)
                {
                    return;
                }
                break;

            case 2:
                playlistIndex++;
                if(playlistIndex > playlist.size() - 1)
                {
                    playlistIndex = playlist.size() > 0 ? 0 : -1;
                }
                break;

            case 3:
                // Creates a new Random on each call, and the same entry can be chosen twice in a
                // row.
                playlistIndex = new Random().nextInt(playlist.size());
                break;
        }


        currentTrack = loadTrack((String)playlist.get(playlistIndex), 1, 2);
    }


    public final void halt()
    {
        stop(false, true);
    }

}
