package unnamed;

/**
 * Polls the owner's items every 30 ms and exits when items or the mover is null, or when
 * interrupted.
 */
final class TileUpdateThread extends Thread
{
    public final void run()
    {
        do
        {
            if(owner.items == null || SpriteMover.getMover() == null)
                break;
            // j advances only when nothing was removed, because a removal shifts the next item
            // into slot j.
            for(int j = 0; j < owner.items.size();)
            {
                TextRenderer t = (TextRenderer)owner.items.get(j);
                if(t.accepts(1) ? !UpdateManager.fastMode : !UpdateManager.slowMode)
                {
                    UpdateManager.updateTile(owner, t, true);
                    owner.items.remove(t);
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

    TileUpdateThread(UpdateManager owner)
    {
        super();
        this.owner = owner;
    }

    private UpdateManager owner;
}
