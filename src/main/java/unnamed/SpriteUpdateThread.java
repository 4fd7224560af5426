package unnamed;

/**
 * Polls the owner's items every 30 ms and exits when items or the AudioPlayer instance is null, or
 * when interrupted.
 */
final class SpriteUpdateThread extends Thread
{
    public final void run()
    {
        do
        {
            if(owner.items == null || AudioPlayer.getInstance() == null)
                break;
            // j advances only when nothing was removed, because a removal shifts the next item
            // into slot j.
            for(int j = 0; j < owner.items.size();)
            {
                MusicPlayer s = (MusicPlayer)owner.items.get(j);
                if(s.hasFlag(1) ? !AndroidPlatform.muted : !AndroidPlatform.tracksMuted)
                {
                    AndroidPlatform.updateSprite(owner, s, true);
                    owner.items.remove(s);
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
