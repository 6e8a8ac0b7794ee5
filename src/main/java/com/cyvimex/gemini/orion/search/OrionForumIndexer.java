package com.cyvimex.gemini.orion.search;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.gemini.orion.Forum;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.Post;
import com.cyvimex.search.indexing.Indexable;
import com.cyvimex.search.indexing.Indexer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrionForumIndexer
  extends Indexer
{
  /**
   * The posts of the current run, collected by begin().
   */
  private Iterator<Post> posts;

  public OrionForumIndexer(CyviMexApplication application)
  {
    super(application);

    // This check can only run after super(application), which Java requires first. A non-Orion
    // application still fails construction here.
    if (!(application instanceof OrionApplication))
    {
      throw new IllegalArgumentException("Could not initialize OrionIndexer. The application is not a valid OrionApplication.");
    }
  }
  
  /**
   * Collects the posts of every forum under the root category.
   */
  @Override
  public void begin()
  {
    super.begin();
    List<Post> all = new ArrayList<Post>();
    for (Forum forum : ((OrionApplication)getApplication()).getForumManager().getRootCategory().getAllForums())
    {
      all.addAll(forum.getAllPosts());
    }
    this.posts = all.iterator();
  }

  /**
   * Hands on the next forum post: its id as the identity, its subject, body,
   * author and thread, and subject and body in the default search field.
   */
  @Override
  public Indexable nextEntry()
  {
    if (this.posts == null || !this.posts.hasNext())
    {
      return null;
    }
    Post post = this.posts.next();
    Indexable entry = constructIndexable();
    entry.setPersistentValue(getIdentityFieldName(), post.getPostID(), true, false);
    entry.setPersistentValue("Subject", post.getSubject(), true, true);
    entry.setPersistentValue("Body", post.getBody(), true, true);
    entry.setPersistentValue("AuthorID", post.getUserID(), true, false);
    entry.setPersistentValue("ThreadID", post.getThreadID(), true, false);
    entry.setPersistentValue(getDefaultSearchFieldName(), post.getSubject() + " " + post.getBody(), true, true);
    return entry;
  }
}
