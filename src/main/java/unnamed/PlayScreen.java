/*
 * Actor that shows the play panel with formatted text labelled by the given string, fading it in
 * and then out across the given duration.
 */
package unnamed;

public final class PlayScreen extends Actor
{
  private String label = null;
  private Object[] args = null;
  private int duration = 0;
  
  public PlayScreen(String pLabel, Object[] pArgs, int pDuration) {
    label = pLabel;
    args = pArgs;
    duration = pDuration;
  }
  

  public final void setup()
  {
    loadData("screen/play.panel.xml");
    
    Widget panel = findEntity("panel");
    NamedScript text = (NamedScript)findEntity("text");
    text.formatText(args);
    text.setName(label);
    
    // Integer halving: a duration of 1001 gives 500 for each half.
    long t1 = duration / 2;
    long t2 = t1;
    
    // Fade the panel in during the first half, out during the second
    schedule(t1, 0L, null, new AlphaTween(panel, 0.0F, 1.0F));
    schedule(t2, t1, new GameEvent2(this, 0), new AlphaTween(panel, 1.0F, 0.0F));
  }
}
