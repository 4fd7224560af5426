/*
 * Pairs a message with its receiver so that both leave the queue together; both fields are fixed
 * once built.
 */
package unnamed;

/**
 * A message waiting in the {@link MessageQueue}, with the object it goes to.
 */
final class QueuedMessage
{
    /** The queued message. */
    final Message message;
    /** The object to hand the message to. */
    final Object source;

    QueuedMessage(Message message, Object source)
    {
        this.message = message;
        this.source = source;
    }
}
