package unnamed;

public final class ActionEvent extends GameEvent2
{
    public ObjectStack action;


    public ActionEvent(Object source, int id)
    {
        super(source, id);
    }


    public ActionEvent(Object source, ObjectStack filterList, int id)
    {
        this(source, id);
        action = filterList;
    }
}
