package com.cyvimex.gemini.orion;

import com.cyvimex.breadcrumb.Crumbable;
import com.cyvimex.gemini.orion.security.CategorySecuredEntity;
import com.cyvimex.helper.CollectionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a forum.
 */
public class Forum
    extends CategorySecuredEntity
    implements Crumbable
{
  /**
   * Creates a new forum.
   */
  public Forum()
  {
  }

  /**
   * Gets this forum's category by querying for the ID in the database.
   */
  @Override
  public Category getCategory()
  {
    // This is not kept in a field. Each call queries the cache again, so getUrlName and
    // getParentCrumb each cost a lookup.
    return getCache().getForumCategory(categoryID);
  }

  /**
   * Gets a thread list by querying for the ID in the database.
   */
  public List<? extends ForumThread> getThreads()
  {
    return getCache().getForumThreads(this);
  }

  /**
   * Gets all posts in this forum.  CAREFUL HERE.  This will make
   * many extraneous database calls.  Only use when a full list
   * of posts is absolutely necessary.
   */
  @SuppressWarnings("unchecked")
  public List<Post> getAllPosts()
  {
    List<? extends ForumThread> threads = getThreads();
    if (CollectionHelper.isEmpty(threads))
    {
      // With no threads, a fresh empty list is returned rather than the cache's collection.
      return new ArrayList<Post>(0);
    }

    List<Post> posts = new ArrayList<Post>();

    Iterator<? extends ForumThread> it = threads.iterator();
    while (it.hasNext())
    {
      ForumThread thread = it.next();
      // This makes one posts query per thread, which is why the cost grows with the number of
      // threads.
      posts.addAll(thread.getPosts());
    }

    return posts;
  }

  /**
   * Adds a thread to the forum.
   */
  public synchronized void addThread(ForumThread thread)
  {
    // The thread is saved with this forum's ID first. The count is then raised in memory, and the
    // forum is saved so that the stored thread count includes the new thread.
    thread.setForumID(this.getForumID());
    getCache().saveForumThread(thread);
    this.incrementThreadCount();
    getCache().saveForum(this);
  }

  /**
   * Removes a thread from the forum.
   */
  public synchronized void removeThread(ForumThread thread)
  {
    // Will not physically delete the thread.
    thread.setForumID(-1);
    // The thread is not deleted. A forum ID of -1 detaches it from this forum. The forum is then
    // saved so that the stored count drops by one.
    getCache().saveForumThread(thread);
    this.decrementThreadCount();
    getCache().saveForum(this);
  }

  /**
   * Returns this forum's ID (this is the same as the object ID, i.e.
   * getId()).
   */
  public int getForumID()
  {
    return getId();
  }

  public void setForumID(int forumID)
  {
    setId(forumID);
  }

  /**
   * Get the user's id who posted last in the forum.
   */
  public int getLastPostBy()
  {
    return lastPostBy;
  }

  public void setLastPostBy(int lastPostBy)
  {
    this.lastPostBy = lastPostBy;
  }

  /**
   * Get the date of the last post in this forum.
   */
  public Date getLastPostDate()
  {
    return lastPostDate;
  }
  public void setLastPostDate(Date postDate)
  {
    this.lastPostDate = postDate;
  }

  public int getCategoryID()
  {
    return categoryID;
  }

  public void setCategoryID(int categoryID)
  {
    this.categoryID = categoryID;
  }

  /**
   * Returns the number of threads in this forum.  Note that it is important
   * to maintain that number as it is not simply called.  Thread-count should
   * be changed when a thread is removed or added to this forum.
   */
  public int getThreadCount()
  {
    return threadCount;
  }

  public void setThreadCount(int count)
  {
    this.threadCount = count;
  }

  /**
   * Increments the thread count.  Note that incrementing the thread count
   * only has effect within memory, it does not write back to the database.
   * This is called automatically when a new thread is added to the forum.
   */
  protected void incrementThreadCount()
  {
    // Only addThread and removeThread keep threadCount in step. Code that moves threads any other
    // way has to adjust the count and save the forum itself.
    threadCount++;
  }

  /**
   * Decrements the thread count.  Note that decrementing the thread count
   * only has effect within memory, it does not write back to the database.
   * This is called automatically when a thread is removed from the forum.
   */
  protected void decrementThreadCount()
  {
    threadCount--;
  }

  /**
   * Access the URL name.
   */
  public String getUrlName()
  {
    // getCategory queries the cache on each call, so this performs up to two lookups.
    if (getCategory() != null)
    {
      return getCategory().getUrlName();
    }
    else
    {
      return "";
    }
  }

  /**
   * Returns if the forum is anonymous.
   */
  public boolean isAnonymous()
  {
    return anonymous;
  }

  /**
   * Mark forum as anonymous or not.
   */
  public void setAnonymous(boolean anonymous)
  {
    this.anonymous = anonymous;
  }

  //*****************************************************************************
  // Crumbable Implementations
  //*****************************************************************************

  @Override
  public Crumbable getParentCrumb()
  {
    return (this.getCategory());
  }

  @Override
  public String getCrumbText()
  {
    // The text is a fixed label; the forum's own data is not used in it.
    return ("Forum");
  }

  @Override
  public String getCrumbAction()
  {
    // For example, forum 7 gives the "forum-browse-topics" URL followed by "&forum-id=7".
    return (getApplication().getInfrastructure().getServletCmdURL("forum-browse-topics")
        + "&" + "forum-id" + "=" + this.getForumID());
  }

  //*****************************************************************************
  // Private Variables
  //*****************************************************************************

  private int categoryID;
  private int threadCount = 0;
  private Date lastPostDate;
  private int lastPostBy;
  private boolean anonymous = false;
}
