/*
 * Group that moves cards between stacks with animation. scheduleAnimation queues a type 101 event
 * after a delay, and handleMessage unpacks it into animateToWidget. That method moves the card
 * into this container and starts a tween to the target stack's bounds, tagged with a type 1
 * ActionEvent. When that event reaches handleCommand, the card is removed and pushed onto the
 * target stack.
 */
package unnamed;

public class TransitionContainer extends ItemGroup {

    public TransitionContainer()
    {
        consumed = true;
    }

    /**
     * Returns a new vector of the direct children that are ObjectStacks, in child order.
     */
    public SortableVector getStacks()
    {
        SortableVector v = new SortableVector();
        for(int i = 0; i < childCount(); i++)
        {
            Object child = children.get(i);
            if(child instanceof ObjectStack)
                v.add(child);
        }

        return v;
    }

    /**
     * Given a stack, its top card moves. A card inside a stack is popped first, and its z is
     * raised above both so it draws on top while moving.
     */
    public final void animateToWidget(Widget cardWidget, ObjectStack that, long time)
    {
        if(cardWidget instanceof ObjectStack)
            cardWidget = ((ObjectStack)cardWidget).peek();
        if(cardWidget.parent != null && (cardWidget.parent instanceof ObjectStack))
            cardWidget = ((ObjectStack)cardWidget.parent).pop(cardWidget);
        // The card is added to this container for the length of the move.
        accept(cardWidget);
        // Example: card z 3 and stack z 5 give z 6.
        cardWidget.z = Math.max(cardWidget.z, that.z) + 1;
        animate(time, 0L, new ActionEvent(cardWidget, that, 1), new ActorTween(cardWidget, that.computeBounds()));
    }

    public final void scheduleAnimation(Widget fromWidget, ObjectStack toStack, long animTime, long delay)
    {
        // The array order must match how handleMessage unpacks it: widget, stack, duration.
        animateSimple(delay, new GameEvent(this, 101, new Object[] {
            fromWidget, toStack, new Long(animTime)
        }));
    }

    public boolean handleMessage(GameEvent msg)
    {
        boolean result = true;
        switch(msg.getType())
        {
        case 101:
            Object data[] = (Object[])msg.getTag();
            animateToWidget((Widget)data[0], (ObjectStack)data[1], ((Long)data[2]).longValue());
            break;

        default:
            result = false;
            break;
        }
        return result;
    }

    public final boolean handleCommand(GameEvent2 msg)
    {
        boolean result = true;
        if(msg instanceof ActionEvent)
        {
            ActionEvent ev = (ActionEvent)msg;
            switch(ev.getType())
            {
            case 1:
                // The card leaves this container before it is pushed, so it is not held by two
                // parents.
                removeChild((Widget)ev.getSource());
                ev.stack.push((Widget)ev.getSource());
                // Whether the finished move counts as handled is set by the consumed field.
                result = consumed;
                break;

            default:
                result = false;
                break;
            }
        } else
        if(msg instanceof GameEvent && handleMessage((GameEvent)msg))
            result = true;
        else
            result = super.handleCommand(msg);
        return result;
    }

    public boolean consumed;
}
