package unnamed;

public class CollapsibleGroup extends ObjectStack {

    public CollapsibleGroup()
    {
        open = false;
    }

    /**
     * The two cards swap their enabled states before the parent swaps their places.
     */
    public final void swapChildren(int src, int dst)
    {
        PlayingCard srcCard = (PlayingCard)getChild(src);
        PlayingCard dstCard = (PlayingCard)getChild(dst);
        boolean srcEnabled = srcCard.isEnabled();
        srcCard.setActive(dstCard.isEnabled());
        dstCard.setActive(srcEnabled);
        super.swapChildren(src, dst);
    }

    public final void loadProperties(Config conf, ResourcePath path)
    {
        // The card sprite is loaded and its size becomes the scale once, only if no scale is set
        // and it is not yet loaded.
        if(!hasScale() && !PlayingCard.isSpriteLoaded())
        {
            PlayingCard.loadResources(path);
            setScale(PlayingCard.getCardSprite());
        }
        super.loadProperties(conf, path);
        setOpen(conf.getBoolean("open", open));
    }

    public final void setOpen(boolean faceUp)
    {
        // Only a real change flips the cards, which are all set to the new face state.
        if(open != faceUp)
        {
            open = faceUp;
            for(int i = 0; i < childCount(); i++)
                ((PlayingCard)getChild(i)).setFaceUp(open);

        }
    }

    /**
     * A pushed card takes the group's face state, and afterwards only the top card is active.
     */
    public final boolean push(Widget item)
    {
        Widget oldTop = peek();
        boolean pushed;
        if(pushed = super.push(item))
        {
            ((PlayingCard)item).setFaceUp(open);
            ((PlayingCard)item).deactivate();
            if(oldTop != null)
                ((PlayingCard)oldTop).deactivate();
            ((PlayingCard)peek()).activate();
        }
        return pushed;
    }

    public final Widget pop(Widget item)
    {
        Widget card = super.pop(item);
        // After a pop, the new top card, if any, becomes active.
        if(!isEmpty())
            ((PlayingCard)peek()).activate();
        return card;
    }

    public final boolean isOpen()
    {
        return open;
    }

    private boolean open;
}
