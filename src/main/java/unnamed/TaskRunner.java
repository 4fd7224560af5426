package unnamed;

public abstract class TaskRunner implements Expiring
{
  protected int firstIndex = 1;
  protected int secondIndex = 1;
  protected int lastIndex = -1;

  private SortableVector tasks = new SortableVector( );

  protected boolean running = false;
  protected boolean finished = false;
  private Message state = null;

  public Object handler = null; // event handler, notified through KeyListener

  public final void update(float nextStep)
  {
    // Every task gets the same progress value, in the order it was added.
    for (int i = 0; i < tasks.size(); i++)
    {
      Animated dur = (Animated) tasks.get(i);

      dur.advance(nextStep);
    }
  }

  public final void setLimits(int first, int step)
  {
    this.secondIndex = first; this.lastIndex = step;
  }

  public final void setState(Message event)
  {
    this.state = event;
  }

  public final void addTask(Animated task)
  {
    if (task == null) Logger2.logError(this, "null task adding");
    tasks.add(task);
  }

  public final void resetAll()
  {
    for (int i = 0; i < tasks.size(); i++)
    {
      ((Animated) tasks.get(i)).refresh();
    }
  }

  public final void begin() // changes status
  {
    running = true; finished = false;
  }

  public final void halt() // changes status
  {
    running = false; // does not change "finished"
  }

  public void finish() // changes status
  {
    running = false; finished = true;
    // The result is ignored; the state reaches the handler only if both are set and the handler is
    // a KeyListener.
    canHandle(); // passes the state to the handler
  }

  public final Message getState()
  {
    return state;
  }

  public final boolean canHandle()
  {
    return state != null && handler != null && handler instanceof KeyListener
          && ((KeyListener) handler).onKey(state);
  }

  @Override
  public boolean isExpired() // from interface
  {
    // Only finish() sets this; halt() leaves it unchanged.
    return finished;
  }
}
