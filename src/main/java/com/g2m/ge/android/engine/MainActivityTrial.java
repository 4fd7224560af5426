/*
 * Trial build: isDemoLimited turns on demo mode. configure, which initialize calls before starting
 * the URL opener, reads demotime, demodaytime and demobreak to set UrlOpener's limits and enabled
 * flag.
 */
package com.g2m.ge.android.engine;

import unnamed.UrlOpener;

public class
    
 MainActivityTrial

extends MainActivity
{
  @Override
  protected final boolean isDemoLimited()
  {
    return true;
  }
  
  @Override
  protected final void configure()
  {
    super.configure();
    
    String demoTime = getParam("demotime");
    String demoDayTime = getParam("demodaytime");
    String demoBreak = getParam("demobreak");
    
    if (demoTime != null)
    {
        // Multiplied by 60,000: a value of 30 gives 1,800,000.
        UrlOpener.setTimeLimit(Integer.parseInt(demoTime) * 60 * 1000);
    }

    if (demoDayTime != null)
    {
        UrlOpener.setDailyTimeLimit(Integer.parseInt(demoDayTime) * 60 * 1000);
    }

    if (demoBreak != null)
    {
        // Anything but "true", in any case, disables it.
        UrlOpener.setEnabled(Boolean.parseBoolean(demoBreak));
    }
  }
}
