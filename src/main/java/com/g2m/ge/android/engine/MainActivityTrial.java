package com.g2m.ge.android.engine;

import unnamed.MusicPlayer;
import unnamed.UrlOpener;

public class
    
 MainActivityTrial

extends MusicPlayer
{
  @Override
  protected final boolean isDemoLimited()
  {
    return true;
  }
  
  protected final void configureDemo()
  {
    super.configure();
    
    String demoTime = getParam("demotime");
    String demoDayTime = getParam("demodaytime");
    String demoBreak = getParam("demobreak");
    
    if (demoTime != null)
    {
        // Converts minutes to milliseconds, so 30 becomes 1,800,000. Non-numeric text throws
        // NumberFormatException.
        UrlOpener.setDemoTime(Integer.parseInt(demoTime) * 60 * 1000);
    }

    if (demoDayTime != null)
    {
        UrlOpener.setDemoDayTime(Integer.parseInt(demoDayTime) * 60 * 1000);
    }

    if (demoBreak != null)
    {
        // Only "true", in any case, enables it.
        UrlOpener.setDemoBreak(Boolean.parseBoolean(demoBreak));
    }
  }
}
