package com.cyvimex.gemini.orion;

import com.cyvimex.breadcrumb.Crumbable;
import com.cyvimex.gemini.orion.security.CategorySecuredEntity;
import com.cyvimex.gemini.orion.user.AnonymousUserProxy;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.helper.DateHelper;

import java.util.Date;
import java.util.List;

/**
 * A thread of posts within a forum.
 */
public class ForumThread
    extends CategorySecuredEntity
    implements Crumbable, Comparable<ForumThread>
{

  /**
   * Constructs a new thread.
   */
  public ForumThread()
  {
  }
  
  //*****************************************************************************
  // Forum and Category getters/setters
  //*****************************************************************************

  /**
   * Retrieves this thread's forum.
   */
  public Forum getForum()
  {
    // This queries the cache on each call; addPost calls it three times.
    return getCache().getForum(forumID);
  }

  /**
   * Retrieves this thread's first post.
   */
  public Post getFirstPost()
  {
    return getCache().getForumPost(getFirstPostID());
  }

  @Override
  public Category getCategory()
  {
    Forum forum = getForum();
    if (forum == null)
    {
      return null;
    }
    return forum.getCategory();
  }

  /**
   * Gets the user who created this thread.
   */
  public OrionUser getCreator()
  {
    // When the forum is anonymous, the creator is returned wrapped so that this thread decides how
    // they are shown.
    return anonymize(getCache().getOrionUser(creatorID));
  }

  /**
   * Gets a post list by querying for the ID in the database.
   */
  public List<? extends Post> getPosts()
  {
    return getCache().getForumPosts(this);
  }

  /**
   * Adds message to this thread.
   */
  public synchronized void addPost(Post newPost)
  {
    Date now = new Date();

    // First save the post.
    newPost.setThreadID(getThreadID());
    // A new post is numbered after the last post of the thread (removed posts leave gaps in the
    // count); the first post gets number 1.
    List<? extends Post> posts = getPosts();
    newPost.setPostNumber(posts.isEmpty() ? 1 : posts.get(posts.size() - 1).getPostNumber() + 1);
    // The same timestamp is used for the post, the thread and the forum, so their last-post dates
    // match exactly.
    newPost.setPostDate(now);
    getCache().saveForumPost(newPost);

    // Now update this thread.
    if (postCount == 0)
    {
      // The check runs before incrementPostCount, so only the first post sets the thread's title
      // and firstPostID.
      setTitle(newPost.getSubject());
      setFirstPostID(newPost.getPostID());
    }
    incrementPostCount();
    setLastPostDate(now);
    setLastPostBy(newPost.getUserID());
    getCache().saveForumThread(this);

    // Finally, update this thread's forum.
    getForum().setLastPostDate(now);
    // getForum returns a fresh lookup each time. The setters and the save below act on separate
    // lookups, so the saved object carries the new values only if the cache returns the same
    // instance.
    getForum().setLastPostBy(newPost.getUserID());
    getCache().saveForum(getForum());
  }

  /**
   * Removes message from this thread.
   */
  public synchronized void removePost(Post post)
  {
    // Update the post first.
    post.setThreadID(-1);
    getCache().saveForumPost(post);

    // Now update this forum thread.
    decrementPostCount();
    // The latest post date is recomputed only when the removed post held it; otherwise the stored
    // date stays correct.
    if (post.getPostDate().equals(lastPostDate))
    {
      updateLastPostDate();
    }
    getCache().saveForumThread(this);
  }

  /**
   * An admin method used to maintain the last post date field on the
   * threads.
   */
  public void updateLastPostDate()
  {
    // The result is null when the thread has no posts.
    Date newLastPostDate = null;
    for (Post post : getPosts())
    {
      Date postDate = post.getPostDate();
      if ((newLastPostDate == null) ||
          (newLastPostDate.compareTo(postDate) < 0))
      {
        newLastPostDate = postDate;
      }
    }
    setLastPostDate(newLastPostDate);
  }

  /**
   * Returns this thread's ID.
   */
  public int getThreadID()
  {
    return this.getId();
  }

  /**
   * Sets the thread's ID.  This is equivalent to setId().
   */
  public void setThreadID(int id)
  {
    this.setId(id);
  }

  /**
   * Gets this thread's forum ID (i.e., the value of its forumID field).
   */
  public int getForumID()
  {
    return forumID;
  }

  /**
   * Sets this thread's forum ID (i.e., sets the forum to which this
   * thread belongs).  Sets the value of the forumID field.
   */
  public void setForumID(int forumID)
  {
    this.forumID = forumID;
  }

  /**
   * Gets the date of the last post in this thread.
   */
  public Date getLastPostDate()
  {
    return DateHelper.copy(lastPostDate);
  }
  
  /**
   * Sets the date of the last post in this thread.
   */
  public void setLastPostDate(Date postDate)
  {
    this.lastPostDate = DateHelper.copy(postDate);
  }

  /**
   * Gets the user id of the creator of this thread.
   */
  public int getCreatorID()
  {
    return creatorID;
  }
  
  /**
   * Sets the user ID of the creator of this thread.
   */
  public void setCreatorID(int creatorID)
  {
    this.creatorID = creatorID;
  }

  /**
   * Gets the number of posts in this thread.
   */
  public synchronized int getPostCount()
  {
    // The counters share this object's monitor with addPost and removePost, so a count read cannot
    // interleave with an add or remove.
    return postCount;
  }
  
  /**
   * Sets the number of posts in this thread.
   */
  public synchronized void setPostCount(int count)
  {
    this.postCount = count;
  }

  /**
   * Increments the post count.  Note that incrementing the post count
   * only has effect within memory, it does not write back to the database.
   * This is called automatically when a new post is added to the thread.
   */
  protected synchronized void incrementPostCount()
  {
    this.postCount++;
  }

  /**
   * Decrements the post count.  Note that decrementing the post count
   * only has effect within memory, it does not write back to the database.
   * This is called automatically when a post is removed from the thread.
   */
  protected synchronized void decrementPostCount()
  {
    this.postCount--;
  }

  /**
   * Returns the title for this thread.
   */
  public String getTitle()
  {
    return title;
  }
  
  /**
   * Sets the title for this thread.
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Returns the id of the user that posted last in this thread.
   */
  public int getLastPostBy()
  {
    return lastPostBy;
  }
  
  /**
   * Sets the id of the user that posted last in this thread.
   */
  public void setLastPostBy(int lastPostBy)
  {
    this.lastPostBy = lastPostBy;
  }

  /**
   * Returns the view count for this thread.  The view count
   * is the number of times the thread has been viewed.
   */
  public int getViewCount()
  {
    return viewCount;
  }

  /**
   * Resets the view count for this thread.
   */
  public void setViewCount(int viewCount)
  {
    this.viewCount = viewCount;
  }

  /**
   * Adjust the view count for this thread.
   *
   * @param adjustment the amount to add to the view count (may be negative).
   */
  public void adjustViewCount(int adjustment)
  {
    // The adjustment may be negative, and the sum is not bounded.
    this.viewCount += adjustment;
  }

  /**
   * Returns the ID of the first post in this thread.
   */
  public int getFirstPostID()
  {
    return firstPostID;
  }

  /**
   * Sets the ID of the first post in this thread.
   */
  public void setFirstPostID(int postID)
  {
    firstPostID = postID;
  }

  /**
   * Returns whether or not the thread is anonymous.  This is determined
   * by the parent forum's setting.
   */
  public boolean isAnonymous()
  {
    return getForum().isAnonymous();
  }

  /**
   * Calculates the name to display for the given user object.  This may
   * simply return the "anonymous name," or it may prepend it with the
   * user's ID or some other info.
   *
   * @param user the user to display.
   */
  public String getAnonymousName(OrionUser user)
  {
    // The user argument is ignored here; every user shows as "Anonymous".
    return "Anonymous";
  }

  /**
   * Anonymizes the given user object.
   */
  public OrionUser anonymize(OrionUser user)
  {
    if (isAnonymous())
    {
      // The proxy receives this thread so that it can ask it for the display name.
      return new AnonymousUserProxy(user, this);
    }
    return user;
  }
  
  @Override
  public int compareTo(ForumThread o)
  {
    // The ordering puts the newest last post first and threads with no posts last. For example,
    // Jan 5, Jan 3 and null sort as Jan 5, Jan 3, null.
    Date lastPost = getLastPostDate();
    Date otherLastPost = o.getLastPostDate();

    if (lastPost == null && otherLastPost == null)
    {
      return 0;
    }
    else if (lastPost == null)
    {
      return 1;
    }
    else if (otherLastPost == null)
    {
      return -1;
    }
    return otherLastPost.compareTo(lastPost);
  }

  //*****************************************************************************
  // Crumbable Implementations
  //*****************************************************************************

  @Override
  public Crumbable getParentCrumb()
  {
    return (this.getForum());
  }

  @Override
  public String getCrumbText()
  {
    return ("Thread");
  }

  @Override
  public String getCrumbAction()
  {
    // For example, thread 42 gives the "forum-view-topic" URL followed by "&thread-id=42".
    return (getApplication().getInfrastructure().getServletCmdURL("forum-view-topic")
        + "&" + "thread-id" + "=" + this.getThreadID());
  }

  //*****************************************************************************
  // Private Variables
  //*****************************************************************************

  private int forumID;
  private int creatorID;
  private String title = "";
  private int postCount;
  private int viewCount;
  private Date lastPostDate;
  private int firstPostID;
  private int lastPostBy;

}
