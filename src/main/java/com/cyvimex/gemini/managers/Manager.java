package com.cyvimex.gemini.managers;

import com.cyvimex.gemini.GeminiApplication;

/**
 * The standard Gemini Manager interface. A Manager is a class which contains
 * complex application logic that is too onerous to be done directly from a
 * servlet. This is done here to avoid having bloated and overly complex code
 * written in the servlets. It also allows the servlets to remain relatively
 * logicless and easier to maintain.
 */
public interface Manager {

  /**
   * Determines whether this Manager is Stale.
   */
  public boolean isStale();

  /**
   * Sets whether this Manager is stale.
   */
  public void setStale(boolean stale);

  /**
   * Tells the Manager to refresh its internal data.
   */
  public void refresh();
  
  /**
   * Returns the application this Manager serves.
   */
  public GeminiApplication getApplication();
}
