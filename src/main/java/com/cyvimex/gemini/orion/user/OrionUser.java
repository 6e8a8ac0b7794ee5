package com.cyvimex.gemini.orion.user;

import com.cyvimex.gemini.pyxis.PyxisUser;

/**
 * A user of the Orion forums: a Pyxis user (id and name) with a forum
 * profile, which holds the user's permission level per category, and the
 * page sizes the forum pages use for the user.
 */
public interface OrionUser
    extends PyxisUser
{
  /**
   * Returns the user's forum profile.
   */
  public OrionProfile getOrionProfile();

  /**
   * Returns the number of threads shown on one page of a forum.
   */
  public int getOrionThreadsPerPage();

  /**
   * Returns the number of posts shown on one page of a thread.
   */
  public int getOrionMessagesPerPage();
}
