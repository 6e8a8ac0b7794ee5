package com.cyvimex.gemini.orion.user;

import com.cyvimex.cache.CacheAware;
import com.cyvimex.cache.EntityStore;
import com.cyvimex.gemini.orion.data.OrionCache;
import com.cyvimex.gemini.pyxis.BasicWebUser;

/**
 * The user class of an Orion application: a web user of the GeminiUser
 * table that is also a forum user.  The application's store, which is the
 * forum cache, hands itself to each user it returns; the user's profile
 * and page sizes come from there.
 */
public class OrionWebUser
    extends BasicWebUser
    implements OrionUser, CacheAware
{
  private OrionCache cache;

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
