package com.cyvimex.gemini.orion.user;

import com.cyvimex.cache.CacheAware;
import com.cyvimex.cache.EntityStore;
import com.cyvimex.gemini.orion.OrionConstants;
import com.cyvimex.gemini.orion.data.OrionCache;

/**
 * The user of a request that nobody is logged in to, when the forums allow
 * guests.  Its id is ORION_GUEST_ID (0): its permission levels are the
 * ForumPermissions rows of that user id.  The application hands the shared
 * instance its forum cache (setCacheController) when it starts.
 */
public class OrionGuest
    implements OrionUser, CacheAware
{
  private static final OrionGuest INSTANCE = new OrionGuest();

  private OrionCache cache;

  /**
   * Returns the shared guest.
   */
  public static OrionGuest getInstance()
  {
    return INSTANCE;
  }

  @Override
  public int getUserID()
  {
    return OrionConstants.ORION_GUEST_ID;
  }

  @Override
  public String getUserUsername()
  {
    return "Guest";
  }

  @Override
  public OrionProfile getOrionProfile()
  {
    return this.cache.getOrionProfile(this);
  }

  @Override
  public int getOrionThreadsPerPage()
  {
    return this.cache.getOrionApplication().getForumManager().getThreadsPerPage();
  }

  @Override
  public int getOrionMessagesPerPage()
  {
    return this.cache.getOrionApplication().getForumManager().getPostsPerPage();
  }

  /**
   * Keeps the store when it is the forum cache.
   */
  @Override
  public void setCacheController(EntityStore store)
  {
    if (store instanceof OrionCache)
    {
      this.cache = (OrionCache)store;
    }
  }
}
