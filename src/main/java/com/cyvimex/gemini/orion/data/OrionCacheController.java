/*
 * Keeps the forum categories, forums, threads and posts of the ForumCategory, Forum, ForumThread
 * and ForumPost tables in four id-keyed maps, so that one id gives one shared instance. Each get
 * method looks in its map under the lock first and otherwise queries through select, whose
 * RowReader (readCategory, readForum, readThread, readPost) checks the map again and fills it.
 * Each save method inserts a row when the id is 0 and maps the instance under the generated key;
 * otherwise it updates the row. Users come from the application's security, and profiles come from
 * a permission bundle loaded from the database.
 */
package com.cyvimex.gemini.orion.data;

import com.cyvimex.ConnectorFactory;
import com.cyvimex.cache.CacheAware;
import com.cyvimex.cache.CacheController;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.orion.Category;
import com.cyvimex.gemini.orion.Forum;
import com.cyvimex.gemini.orion.ForumThread;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.OrionConstants;
import com.cyvimex.gemini.orion.Post;
import com.cyvimex.gemini.orion.PostList;
import com.cyvimex.gemini.orion.RootCategory;
import com.cyvimex.gemini.orion.security.OrionPermissionBundle;
import com.cyvimex.gemini.orion.user.OrionGuest;
import com.cyvimex.gemini.orion.user.OrionProfile;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.gemini.pyxis.PyxisUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store of an Orion application: the CacheController that keeps the
 * application's entities (users, groups), which is also the forum cache.
 * Categories, forums, threads and posts are rows of the tables
 * ForumCategory, Forum, ForumThread and ForumPost.  Each is read once and
 * then kept, so one id always gives the same instance; saving a new one
 * (id 0) inserts its row and gives it the generated id.  An entity saved
 * here has this as its cache.  Category 0 is the RootCategory.
 */
public class OrionCacheController
    extends CacheController
    implements OrionCache
{
  /**
   * The same object as the application given to the superclass; getOrionUser also casts it to
   * GeminiApplication.
   */
  private final OrionApplication orion;
  /**
   * Entries are added only by the read methods and by inserts, and nothing in this class removes
   * them, so a cached instance lives as long as the controller. All four maps are guarded by the
   * lock on this.
   */
  private final Map<Integer, Category> categories = new HashMap<Integer, Category>();
  private final Map<Integer, Forum> forums = new HashMap<Integer, Forum>();
  private final Map<Integer, ForumThread> threads = new HashMap<Integer, ForumThread>();
  private final Map<Integer, Post> posts = new HashMap<Integer, Post>();

  /**
   * Reads one entity from the connector's current row.
   */
  private interface RowReader<T>
  {
    /**
     * Reads only the row the connector is on; select advances the connector after each call.
     */
    T read(DatabaseConnector db);
  }

  /**
   * Creates the store of an application, on its database.
   */
  public OrionCacheController(OrionApplication application, ConnectorFactory connectorFactory)
  {
    super(application, connectorFactory);
    this.orion = application;
  }

  /**
   * Returns the stored entities of the class.  Those that are CacheAware
   * (the application's users) are told that this store keeps them.
   */
  @Override
  public List list(Class type)
  {
    List entities = super.list(type);
    // Each CacheAware entity in the superclass result is given this controller before the list is
    // returned.
    for (Object entity : entities)
    {
      if (entity instanceof CacheAware)
      {
        ((CacheAware)entity).setCacheController(this);
      }
    }
    return entities;
  }

// Category operations.

  @Override
  public Category getForumCategory(int categoryID)
  {
    // The root category never comes from the table: its id returns the application's RootCategory
    // instance.
    if (categoryID == OrionConstants.ROOT_CATEGORY_ID)
    {
      return RootCategory.getInstance(this.orion);
    }
    // Only the map lookup holds the lock and the query runs without it. Two threads that both miss
    // may both query, but readCategory is synchronized and checks the map again, so both get the
    // same instance.
    synchronized (this)
    {
      Category category = this.categories.get(categoryID);
      if (category != null)
      {
        return category;
      }
    }
    // first returns null when no row has the id.
    return first(select("SELECT * FROM ForumCategory WHERE CategoryID = ?",
        Arrays.asList(categoryID), this::readCategory));
  }

  @Override
  public List<Category> getForumSubcategories(Category category)
  {
    // CategoryID breaks ties in SortOrder. A row whose category is already cached yields the
    // cached instance, and its fields are not refreshed from the row.
    return select("SELECT * FROM ForumCategory WHERE ParentID = ? ORDER BY SortOrder, CategoryID",
        Arrays.asList(category.getCategoryID()), this::readCategory);
  }

  @Override
  public synchronized void saveForumCategory(Category category)
  {
    // The cache is set before writing, so an updated category is tied to this controller as well.
    category.setOrionCache(this);
    // The values follow the order of the placeholders; the UPDATE branch appends the id as the
    // last parameter, for the WHERE clause.
    List<Object> values = new ArrayList<Object>(Arrays.asList(category.getName(),
        category.getDescription(), category.getSortOrder(), category.getParentID(),
        category.getUrlName()));
    // A root category takes the UPDATE branch even when its id is 0.
    if ((category.getId() == 0) && !category.isRoot())
    {
      // write returns the generated key, or -1 when there is none, and that value becomes the id
      // and the map key.
      category.setId(write("INSERT INTO ForumCategory (Name, Description, SortOrder, ParentID, "
          + "UrlName) VALUES (?, ?, ?, ?, ?)", values));
      this.categories.put(category.getId(), category);
    }
    else
    {
      values.add(category.getId());
      write("UPDATE ForumCategory SET Name = ?, Description = ?, SortOrder = ?, ParentID = ?, "
          + "UrlName = ? WHERE CategoryID = ?", values);
    }
  }

// Forum operations.

  @Override
  public Forum getForum(int forumId)
  {
    synchronized (this)
    {
      Forum forum = this.forums.get(forumId);
      if (forum != null)
      {
        return forum;
      }
    }
    return first(select("SELECT * FROM Forum WHERE ForumID = ?", Arrays.asList(forumId),
        this::readForum));
  }

  @Override
  public Forum getForum(String urlName)
  {
    if (urlName == null)
    {
      return null;
    }
    // Finds a forum by the UrlName of its category, not of the forum. When several forums share
    // that category, the one with the lowest ForumID is returned.
    return first(select("SELECT f.* FROM Forum f JOIN ForumCategory c ON c.CategoryID = f.CategoryID "
        + "WHERE c.UrlName = ? ORDER BY f.ForumID", Arrays.asList(urlName), this::readForum));
  }

  @Override
  public Forum getForum(Category category)
  {
    // As with the URL name, the lowest ForumID of the category wins.
    return first(select("SELECT * FROM Forum WHERE CategoryID = ? ORDER BY ForumID",
        Arrays.asList(category.getCategoryID()), this::readForum));
  }

  @Override
  public synchronized void saveForum(Forum forum)
  {
    forum.setOrionCache(this);
    // Same order as the INSERT columns; the UPDATE branch appends the ForumID.
    List<Object> values = new ArrayList<Object>(Arrays.asList(forum.getCategoryID(),
        forum.getThreadCount(), forum.getLastPostDate(), forum.getLastPostBy(), forum.isAnonymous()));
    // Unlike categories, forums have no root exception: id 0 always inserts.
    if (forum.getId() == 0)
    {
      forum.setId(write("INSERT INTO Forum (CategoryID, ThreadCount, LastPostDate, LastPostBy, "
          + "Anonymous) VALUES (?, ?, ?, ?, ?)", values));
      this.forums.put(forum.getId(), forum);
    }
    else
    {
      values.add(forum.getId());
      write("UPDATE Forum SET CategoryID = ?, ThreadCount = ?, LastPostDate = ?, LastPostBy = ?, "
          + "Anonymous = ? WHERE ForumID = ?", values);
    }
  }

// Thread operations.

  @Override
  public ForumThread getForumThread(int threadId)
  {
    synchronized (this)
    {
      ForumThread thread = this.threads.get(threadId);
      if (thread != null)
      {
        return thread;
      }
    }
    return first(select("SELECT * FROM ForumThread WHERE ThreadID = ?", Arrays.asList(threadId),
        this::readThread));
  }

  /**
   * Returns the forum's threads, the one with the latest post first.
   */
  @Override
  public List<ForumThread> getForumThreads(Forum forum)
  {
    // ThreadID DESC orders threads that share a LastPostDate, so paging through the next method
    // stays stable.
    return select("SELECT * FROM ForumThread WHERE ForumID = ? ORDER BY LastPostDate DESC, "
        + "ThreadID DESC", Arrays.asList(forum.getForumID()), this::readThread);
  }

  /**
   * Returns count threads of the forum from the start'th (0 is the first),
   * in the order of getForumThreads(Forum).
   */
  @Override
  public List<ForumThread> getForumThreads(Forum forum, int count, int start)
  {
    // OFFSET skips start rows and FETCH takes count rows. The parameter list gives ForumID, start,
    // count in placeholder order; start 20 with count 10 returns the 21st to 30th threads.
    return select("SELECT * FROM ForumThread WHERE ForumID = ? ORDER BY LastPostDate DESC, "
        + "ThreadID DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
        Arrays.asList(forum.getForumID(), start, count), this::readThread);
  }

  @Override
  public synchronized void saveForumThread(ForumThread thread)
  {
    thread.setOrionCache(this);
    List<Object> values = new ArrayList<Object>(Arrays.asList(thread.getForumID(),
        thread.getCreatorID(), thread.getTitle(), thread.getPostCount(), thread.getViewCount(),
        thread.getLastPostDate(), thread.getFirstPostID(), thread.getLastPostBy()));
    if (thread.getId() == 0)
    {
      thread.setId(write("INSERT INTO ForumThread (ForumID, CreatorID, Title, PostCount, ViewCount, "
          + "LastPostDate, FirstPostID, LastPostBy) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", values));
      this.threads.put(thread.getId(), thread);
    }
    else
    {
      values.add(thread.getId());
      write("UPDATE ForumThread SET ForumID = ?, CreatorID = ?, Title = ?, PostCount = ?, "
          + "ViewCount = ?, LastPostDate = ?, FirstPostID = ?, LastPostBy = ? WHERE ThreadID = ?",
          values);
    }
  }

  @Override
  public synchronized void adjustForumThreadViewCount(ForumThread thread, int adjustment)
  {
    // Adjusting and saving under one lock keeps two concurrent adjustments from overwriting each
    // other. saveForumThread re-enters the same monitor and writes every column of the row, not
    // only ViewCount.
    thread.adjustViewCount(adjustment);
    saveForumThread(thread);
  }

// Post operations.

  @Override
  public Post getForumPost(int postId)
  {
    synchronized (this)
    {
      Post post = this.posts.get(postId);
      if (post != null)
      {
        return post;
      }
    }
    return first(select("SELECT * FROM ForumPost WHERE PostID = ?", Arrays.asList(postId),
        this::readPost));
  }

  /**
   * Returns the thread's posts in the order they were posted.
   */
  @Override
  public List<Post> getForumPosts(ForumThread thread)
  {
    return select("SELECT * FROM ForumPost WHERE ThreadID = ? ORDER BY PostNumber, PostID",
        Arrays.asList(thread.getThreadID()), this::readPost);
  }

  /**
   * Returns count posts of the thread from the start'th (0 is the first),
   * in the order of getForumPosts(ForumThread).
   */
  @Override
  public List<Post> getForumPosts(ForumThread thread, int count, int start)
  {
    return select("SELECT * FROM ForumPost WHERE ThreadID = ? ORDER BY PostNumber, PostID "
        + "OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", Arrays.asList(thread.getThreadID(), start, count),
        this::readPost);
  }

  /**
   * Returns the page of count posts that holds the post, with its number
   * (from 1); the first page when the post is not in the thread.
   */
  @Override
  public PostList getForumPostsWithTarget(ForumThread thread, int count, int postId)
  {
    // Loads every post of the thread and pages in memory.
    List<Post> all = getForumPosts(thread);
    int page = 1;
    for (int i = 0; i < all.size(); i++)
    {
      // With count 10 and the target at index 23, page is 23 / 10 + 1 = 3. A count of 0 or less
      // leaves page 1, which avoids dividing by zero.
      if ((all.get(i).getPostID() == postId) && (count > 0))
      {
        page = (i / count) + 1;
      }
    }
    // For the example, start is 20. With 25 posts, end is min(30, 25) = 25, so the page holds 5
    // posts.
    int start = (page - 1) * count;
    // Math.max keeps end no lower than start, so a count of 0 or less gives an empty page rather
    // than an exception from subList.
    int end = Math.max(start, Math.min(start + count, all.size()));
    // The copy keeps the page from being a view onto the full list.
    return new PostList(new ArrayList<Post>(all.subList(start, end)), page);
  }

  @Override
  public synchronized void saveForumPost(Post post)
  {
    post.setOrionCache(this);
    List<Object> values = new ArrayList<Object>(Arrays.asList(post.getThreadID(), post.getUserID(),
        post.getPostDate(), post.getPostNumber(), post.getSubject(), post.getBody()));
    if (post.getId() == 0)
    {
      post.setId(write("INSERT INTO ForumPost (ThreadID, UserID, PostDate, PostNumber, Subject, "
          + "Body) VALUES (?, ?, ?, ?, ?, ?)", values));
      this.posts.put(post.getId(), post);
    }
    else
    {
      values.add(post.getId());
      write("UPDATE ForumPost SET ThreadID = ?, UserID = ?, PostDate = ?, PostNumber = ?, "
          + "Subject = ?, Body = ? WHERE PostID = ?", values);
    }
  }

// User operations.

  /**
   * Returns the user of the id: the guest for ORION_GUEST_ID, else the
   * application's user when it is an OrionUser, else null.
   */
  @Override
  public OrionUser getOrionUser(int userId)
  {
    if (userId == OrionConstants.ORION_GUEST_ID)
    {
      return OrionGuest.getInstance();
    }
    // Relies on the application also being a GeminiApplication. A user that is not an OrionUser
    // yields null rather than an exception.
    PyxisUser user = ((GeminiApplication)this.orion).getSecurity().getUser(userId);
    return (user instanceof OrionUser) ? (OrionUser)user : null;
  }

  /**
   * Returns the user's profile, with the permission levels the
   * ForumPermissions table holds for the user now.
   */
  @Override
  public OrionProfile getOrionProfile(OrionUser user)
  {
    // A new bundle is built and loaded on each call, so the profile reflects the ForumPermissions
    // rows at the time of the call.
    OrionPermissionBundle permissions = new OrionPermissionBundle(this.orion, user);
    permissions.initialize(this.orion, this.connectorFactory.getConnector(""));
    return new OrionProfile(permissions);
  }

// Application

  @Override
  public OrionApplication getOrionApplication()
  {
    return this.orion;
  }

// Rows.

  /**
   * Runs a query and reads each row it returns.
   */
  private <T> List<T> select(String query, List<?> values, RowReader<T> reader)
  {
    List<T> result = new ArrayList<T>();
    // Each query takes its own connector from the factory and closes it before returning.
    DatabaseConnector db = this.connectorFactory.getConnector("");
    try
    {
      db.setQuery(query, values);
      db.runQuery();
      while (db.more())
      {
        // The reader must run before next(), because it reads the row the connector is currently
        // on.
        result.add(reader.read(db));
        db.next();
      }
    }
    finally
    {
      // Runs even when a reader throws, so the connector is released on failure too.
      db.close();
    }
    return result;
  }

  /**
   * Runs an update and returns the identity it generated (-1 for none).
   */
  private int write(String query, List<?> values)
  {
    DatabaseConnector db = this.connectorFactory.getConnector("");
    try
    {
      db.setQuery(query, values);
      db.runUpdateQuery();
      // Returned from inside try, so the finally block closes the connector after the key has been
      // read.
      return db.getGeneratedKey();
    }
    finally
    {
      db.close();
    }
  }

  private static <T> T first(List<T> entities)
  {
    return entities.isEmpty() ? null : entities.get(0);
  }

  private static Date toDate(Date date)
  {
    // Copies the date so the forum does not share the Date instance the connector returned; null
    // stays null.
    return (date == null) ? null : new Date(date.getTime());
  }

  /**
   * Synchronized together with the get and save methods, so the check-and-put on the map cannot
   * race. A cached instance is returned unchanged, so its in-memory values are never overwritten
   * by the row.
   */
  private synchronized Category readCategory(DatabaseConnector db)
  {
    Category category = this.categories.get(db.getInt("CategoryID"));
    if (category == null)
    {
      category = new Category();
      category.setOrionCache(this);
      category.setId(db.getInt("CategoryID"));
      category.setName(db.getFieldByName("Name"));
      category.setDescription(db.getFieldByName("Description"));
      category.setSortOrder(db.getInt("SortOrder"));
      category.setParentID(db.getInt("ParentID"));
      category.setUrlName(db.getFieldByName("UrlName"));
      this.categories.put(category.getId(), category);
    }
    return category;
  }

  private synchronized Forum readForum(DatabaseConnector db)
  {
    Forum forum = this.forums.get(db.getInt("ForumID"));
    if (forum == null)
    {
      forum = new Forum();
      forum.setOrionCache(this);
      forum.setId(db.getInt("ForumID"));
      forum.setCategoryID(db.getInt("CategoryID"));
      forum.setThreadCount(db.getInt("ThreadCount"));
      forum.setLastPostDate(toDate(db.getDate("LastPostDate")));
      forum.setLastPostBy(db.getInt("LastPostBy"));
      forum.setAnonymous(db.getBoolean("Anonymous"));
      this.forums.put(forum.getId(), forum);
    }
    return forum;
  }

  private synchronized ForumThread readThread(DatabaseConnector db)
  {
    ForumThread thread = this.threads.get(db.getInt("ThreadID"));
    if (thread == null)
    {
      // Threads are created through the application's forum manager, not with new, unlike
      // categories and forums.
      thread = this.orion.getForumManager().constructThread();
      thread.setOrionCache(this);
      thread.setId(db.getInt("ThreadID"));
      thread.setForumID(db.getInt("ForumID"));
      thread.setCreatorID(db.getInt("CreatorID"));
      thread.setTitle(db.getFieldByName("Title"));
      thread.setPostCount(db.getInt("PostCount"));
      thread.setViewCount(db.getInt("ViewCount"));
      // The connector's Date is stored as returned, without the copy that readForum makes.
      thread.setLastPostDate(db.getDate("LastPostDate"));
      thread.setFirstPostID(db.getInt("FirstPostID"));
      thread.setLastPostBy(db.getInt("LastPostBy"));
      this.threads.put(thread.getId(), thread);
    }
    return thread;
  }

  private synchronized Post readPost(DatabaseConnector db)
  {
    Post post = this.posts.get(db.getInt("PostID"));
    if (post == null)
    {
      // Posts are created through the forum manager, as threads are.
      post = this.orion.getForumManager().constructPost();
      post.setOrionCache(this);
      post.setId(db.getInt("PostID"));
      post.setThreadID(db.getInt("ThreadID"));
      post.setUserID(db.getInt("UserID"));
      post.setPostDate(db.getDate("PostDate"));
      post.setPostNumber(db.getInt("PostNumber"));
      post.setSubject(db.getFieldByName("Subject"));
      post.setBody(db.getFieldByName("Body"));
      this.posts.put(post.getId(), post);
    }
    return post;
  }
}
