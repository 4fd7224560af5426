/*
 * Background loop that prepares the owner's pending music tracks once their sound category is
 * unmuted. Tracks with flag 1 wait for sound to be unmuted; all others wait for music tracks to be
 * unmuted. Each prepared track is removed from the pending list, and tracks still muted stay for a
 * later pass.
 */
package unnamed;

/**
 * Polls owner.pendingTracks every 30 ms and exits when it or the AudioPlayer instance is null, or
 * when interrupted.
 */
final class SpriteUpdateThread extends Thread
{
    public final void run()
    {
        do
        {
            if(owner.pendingTracks == null || AudioPlayer.getInstance() == null)
                break;
            // j advances only when a track is kept, because removing a track shifts the next one
            // into slot j.
            for(int j = 0; j < owner.pendingTracks.size();)
            {
                MusicPlayer track = (MusicPlayer)owner.pendingTracks.get(j);
                if(track.hasFlag(1) ? !AndroidPlatform.muted : !AndroidPlatform.tracksMuted)
                {
                    AndroidPlatform.prepareTrack(owner, track, true);
                    owner.pendingTracks.remove(track);
                } else
                {
                    j++;
                }
            }

            try
            {
                Thread.sleep(30L);
            }
            catch(InterruptedException ie)
            {
                // An interrupt during the sleep ends the thread.
                break;
            }
        } while(true);
    }

    SpriteUpdateThread(AndroidPlatform owner)
    {
        super();
        this.owner = owner;
    }

    private AndroidPlatform owner;
}
