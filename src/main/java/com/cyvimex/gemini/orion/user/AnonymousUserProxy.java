package com.cyvimex.gemini.orion.user;

import com.cyvimex.gemini.orion.ForumThread;

/**
 * Stands for the author of a post in an anonymous forum: it answers as the
 * user does, except for the name, which the thread gives
 * (ForumThread.getAnonymousName).
 */
public class AnonymousUserProxy
    implements OrionUser
{
  private final OrionUser user;
  private final ForumThread thread;

  /**
   * Creates the proxy of a user in a thread.
   */
  public AnonymousUserProxy(OrionUser user, ForumThread thread)
  {
    this.user = user;
    this.thread = thread;
  }

  @Override
  public int getUserID()
  {
    return this.user.getUserID();
  }

  /**
   * Returns the name the thread shows for the user.
   */
  @Override
  public String getUserUsername()
  {
    return this.thread.getAnonymousName(this.user);
  }

  @Override
  public OrionProfile getOrionProfile()
  {
    return this.user.getOrionProfile();
  }

  @Override
  public int getOrionThreadsPerPage()
  {
    return this.user.getOrionThreadsPerPage();
  }

  @Override
  public int getOrionMessagesPerPage()
  {
    return this.user.getOrionMessagesPerPage();
  }
}
