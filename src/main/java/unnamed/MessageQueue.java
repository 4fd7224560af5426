package unnamed;

/** A global message dispatcher for queued messages. */

public final class MessageQueue 
{
    private static SortableVector queue;

    /** Returns true if at least one message was handled by its source. */
    public static boolean dispatchPending()
    {
        int rxCount = 0;
        while(queue.size() > 0)
        {
            QueuedMessage m = (QueuedMessage)queue.pop();
            // Messages without a Readyable source go to StateManager.onKey and do not count
            // towards the result.
            if(m.source != null && ((m.source instanceof Readyable)))
            {
                ((Readyable)m.source).onKey(m.message);
                rxCount++;
            }
            else
                StateManager.getInstance().onKey(m.message);
        }

        return rxCount > 0;
    }

    public static boolean enqueue(Object source, Message message)
    {
        return queue.add(new QueuedMessage(message, source));
    }

    public MessageQueue()
    {
    }

    static
    {
        queue = new SortableVector();
    }
}
