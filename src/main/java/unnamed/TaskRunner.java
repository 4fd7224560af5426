/*
 * Holds a list of Animated tasks plus running and finished flags, and drives every task with one
 * shared progress value. A typical order is addTask, begin, repeated update calls, then finish,
 * which sets finished and passes the stored state message to the handler. isExpired reports
 * finished.
 */
package unnamed;

public abstract class TaskRunner implements Expiring
{
  protected int direction = 1;
  protected int mode = 1;
  protected int repeats = -1;

  private SortableVector tasks = new SortableVector( );

  protected boolean running = false;
  protected boolean finished = false;
  private Message state = null;

  public Object handler = null; // event handler, notified through KeyListener

  public final void update(float nextStep)
  {
    // Every task receives the same nextStep.
    for (int i = 0; i < tasks.size(); i++)
    {
      Animated task = (Animated) tasks.get(i);

      task.advance(nextStep);
    }
  }

  public final void setLimits(int mode, int repeats)
  {
    this.mode = mode; this.repeats = repeats;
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
    notifyHandler(); // passes the state to the handler
  }

  public final Message getState()
  {
    return state;
  }

  /**
   * Returns true only when a state is set, the handler is a KeyListener and its onKey returns
   * true; otherwise nothing is called.
   */
  public final boolean notifyHandler()
  {
    return state != null && handler != null && handler instanceof KeyListener
          && ((KeyListener) handler).onKey(state);
  }

  @Override
  public boolean isExpired() // from interface
  {
    return finished;
  }
}
