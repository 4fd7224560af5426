/*
 * An event that can also carry an ObjectStack, with the source and id passed on to GameEvent2.
 */
package unnamed;

public final class ActionEvent extends GameEvent2
{
    public ObjectStack stack;


    public ActionEvent(Object source, int id)
    {
        super(source, id);
    }


    public ActionEvent(Object source, ObjectStack stack, int id)
    {
        this(source, id);
        this.stack = stack;
    }
}
