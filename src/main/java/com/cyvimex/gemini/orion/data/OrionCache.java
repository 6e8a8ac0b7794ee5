/*
 * Defines the lookups and saves through which Orion reads and stores forum categories, forums,
 * threads, posts and users, mostly by integer id or by a parent entity. OrionSecureHandler uses
 * these lookups to resolve the post, thread, forum or category a request names by id, and it
 * passes only ids above zero. Entities holding this cache reach their OrionApplication through
 * getOrionApplication, and that application supplies their logs.
 */
package com.cyvimex.gemini.orion.data;

import com.cyvimex.gemini.orion.Category;
import com.cyvimex.gemini.orion.Forum;
import com.cyvimex.gemini.orion.ForumThread;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.Post;
import com.cyvimex.gemini.orion.PostList;
import com.cyvimex.gemini.orion.user.OrionProfile;
import com.cyvimex.gemini.orion.user.OrionUser;

import java.util.List;

/**
 * Front door into the cache structure for Orion.
 */
public interface OrionCache
{

  //
  // Public interface.
  //

// Category operations.

  public Category getForumCategory(int categoryID);
  public List<Category> getForumSubcategories(Category category);
  public void saveForumCategory(Category category);

// Forum operations.

  public Forum getForum(int forumId);
  /**
   * OrionSecureHandler calls this overload with the raw forum-id request value whenever that value
   * does not read as an integer above zero.
   */
  public Forum getForum(String urlName);
  public Forum getForum(Category category);
  public void saveForum(Forum forum);

// Thread operations.

  public ForumThread getForumThread(int threadId);
  public List<? extends ForumThread> getForumThreads(Forum forum);
  public List<? extends ForumThread> getForumThreads(Forum forum, int count, int start);
  public void saveForumThread(ForumThread thread);
  public void adjustForumThreadViewCount(ForumThread thread, int adjustment);

// Post operations.

  public Post getForumPost(int postId);
  public List<? extends Post> getForumPosts(ForumThread thread);
  public List<? extends Post> getForumPosts(ForumThread thread, int count, int start);
  public PostList getForumPostsWithTarget(ForumThread thread, int count, int postId);
  public void saveForumPost(Post post);

// User operations.

  public OrionUser getOrionUser(int userId);
  public OrionProfile getOrionProfile(OrionUser user);

// Application

  public OrionApplication getOrionApplication();

}	// End OrionCache interface.
