package com.cyvimex.gemini.orion;

import com.cyvimex.gemini.orion.security.CategorySecuredEntity;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.helper.DateHelper;

import java.util.Date;

/**
 * Natural order is newest first, with posts that have no date sorted last.
 */
public class Post extends CategorySecuredEntity implements Comparable<Post>
{
  //
  // Member Variables
  //
  
  private int     threadID;
  
  private int     userID;
  
  private Date    postDate;
  
  private int     postNumber;
  
  private String  subject;
  
  private String  body;
    
  //
  // Getter Methods
  //
  
  /**
   * Determine if this message the first post in a thread.
   * 
   * @return true if the first post in a thread
   */
  public boolean isFirstPost()
  {
    ForumThread parent = getThread();
    // False when the thread cannot be found in the cache.
    return (parent != null && getPostID() == parent.getFirstPostID());    
  }  
  
  /**
   * Get the thread to which this message belongs.
   * 
   * @return the parent thread
   */
  public ForumThread getThread()
  {
    // The thread is looked up from the cache by threadID on every call, not held by the post.
    return getCache().getForumThread(this.threadID);
  }
  
  /**
   * Get the category of the thread to which this message belongs.
   * 
   * @return the category, or null if there is no thread
   */
  @Override
  public Category getCategory()
  {
    ForumThread thread = getThread();
    
    if (thread == null) {
      return null;
    }
    else {
      return thread.getCategory();
    }
  }
  
  /**
   * Get the user who posted this message.
   * 
   * @return the posting user
   */
  public OrionUser getUser()
  {
    // The thread's anonymize decides which user is returned; with no thread the cached user comes
    // back unchanged.
    return anonymize(getCache().getOrionUser(this.userID));
  }
  
  public OrionUser anonymize(OrionUser user)
  {
    ForumThread parent = getThread();

    if (parent != null) {
      user = parent.anonymize(user);
    }

    return user;
  }  
    
  /**
   * Gets the posting identity of the message.
   * 
   * @return the post identity
   */
  public int getPostID()
  {
    return getId();
  }

  /**
   * Sets the posting identity of the message.
   * 
   * @param identity the post identity
   */
  public void setPostID(int identity)
  {
    setId(identity);
  }
  
  /**
   * Gets the topic of the discussion.
   * 
   * @return the topic
   */
  public String getSubject()
  {
    return this.subject;
  }
  
  /**
   * Sets the topic of the discussion.
   * 
   * @param topic the topic
   */
  public void setSubject(String topic)
  {
    this.subject = topic;
  }
  
  /**
   * Gets the message contents.
   * 
   * @return the message
   */
  public String getBody()
  {
    return this.body;
  }
  
  /**
   * Sets the message contents.
   * 
   * @param message the message
   */
  public void setBody(String message)
  {
    this.body = message;
  }
  
  /**
   * Gets the user ID of the message poster.
   * 
   * @return the user ID
   */
  public int getUserID()
  {
    return this.userID;
  }

  /**
   * Sets the user ID of the message poster.
   * 
   * @param userID the user ID
   */
  public void setUserID(int userID)
  {
    this.userID = userID;
  }
  
  /**
   * Gets the post date, formatted for the user to see.
   * 
   * @return the return date string
   */
  public String getPostDateString()
  {
    return DateHelper.STANDARD_TECH_FORMAT_12.format(getPostDate());
  }
  
  /**
   * Gets the post date.
   * 
   * @return the return date
   */
  public Date getPostDate()
  {
    // Dates are copied in both directions, so callers cannot change a post's date through a
    // returned or passed-in Date.
    return DateHelper.copy(this.postDate);
  }

  /**
   * Sets the post date.
   * 
   * @param postDate the date
   */
  public void setPostDate(Date postDate)
  {
    this.postDate = DateHelper.copy(postDate);
  }

  /**
   * Gets the parent thread ID.
   * 
   * @return the thread ID
   */
  public int getThreadID()
  {
    return this.threadID;
  }

  /**
   * Sets the parent thread ID.
   * 
   * @param threadID the thread ID
   */
  public void setThreadID(int threadID)
  {
    this.threadID = threadID;
  }  

  /**
   * Gets the post number of this message.
   * 
   * @return the post number
   */
  public int getPostNumber()
  {
    return this.postNumber;
  }

  /**
   * Sets the post number of this message.
   * 
   * @param postNumber the post number
   */
  public void setPostNumber(int postNumber)
  {
    this.postNumber = postNumber;
  }
  
  public boolean isAnonymous()
  {
    // Requires the thread to be in the cache; if getThread returns null this throws
    // NullPointerException.
    return getThread().isAnonymous();
  }
  
  @Override
  public int compareTo(Post o) {
	  Date ourPostDate = getPostDate();
	  Date otherPostDate = o.getPostDate();
	  
	  // Dated posts sort before undated ones; two undated posts compare equal.
	  if (ourPostDate == null && otherPostDate == null) {
		return 0;
	  }
	  
	  if (ourPostDate == null) {
		return 1;
	  }
	  if (otherPostDate == null) {
		return -1;
	  }
	  
	// We want later dates ahead of earlier dates
	  return otherPostDate.compareTo(ourPostDate);
  } 
  
}
