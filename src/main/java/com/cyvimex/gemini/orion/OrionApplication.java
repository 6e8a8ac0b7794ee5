package com.cyvimex.gemini.orion;

import com.cyvimex.asynchronous.Asynchronous;
import com.cyvimex.gemini.GeminiApplicationInterface;
import com.cyvimex.gemini.orion.data.OrionCache;

/**
 * An interface that defines required application methods for 
 * Orion projects.
 */
public interface OrionApplication
    extends GeminiApplicationInterface
{
  /**
   * Get the cache for all Orion-based data operations.
   */
  public OrionCache getForumCache(); 
  
  /**
   * Adds an Asynchronous task immediately after startup.
   */
  public void addAsynchronous(Asynchronous asynchronous);
  
  /**
   * Removes a previously added Asynchronous.
   */
  public void removeAsynchronous(Asynchronous asynchronous);
  
  /**
   * Returns the forum-specific management class for an 
   * OrionApplication.
   */
  public ForumManager getForumManager();
}
