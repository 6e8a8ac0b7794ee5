package com.cyvimex.gemini.orion;

import com.cyvimex.asynchronous.Asynchronous;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.orion.security.SecureList;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.helper.NumberHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.js.JavaScriptWriter;
import com.cyvimex.js.Visitors;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The manager provides a common interface to the business logic for managing
 * forums. At times, Orion defers to this class when a specific function can be
 * overridden to provide varied functionality. This class may or may not be a
 * singleton. Either is ok, because everything would need to defer to the
 * application class to load a processor or model anyway.
 */
public class ForumManager
    implements OrionConstants, Configurable, Asynchronous
{
  /**
   * Constructor.
   */
  public ForumManager(OrionApplication application)
  {
    // Registering as a configurable applies the configured page sizes. Registering as an
    // asynchronous task runs begin(), which loads the category tree after startup rather than
    // inside this constructor.
    this.application = application;
    
    // We might have specific configuration properties to read.
    application.getConfigurator().addConfigurable(this);
    
    // Load the hierarchy this asynchronously so that we don't 
    // slow application startup or push the server into swap when
    // there are a lot of categories.
    application.addAsynchronous(this);
  }
  
  /**
   * Fetches a unique instance of OrionApplication.
   */
  protected OrionApplication getOrionApplication()
  {
    return application;
  }
  
  //*****************************************************************************
  // Interface: Configurable
  //*****************************************************************************

  /**
   * Configures the forum manager from the given properties.
   */
  @Override
  public void configure(EnhancedProperties props)
  {
    // Extract all properties that match our Configuration Prefix.
    EnhancedProperties orionProps
        = props.extractProperties(getConfigurationPrefix(), true);

    // For backwards compatibility, we look for the "PageSize" property
    // first and then use that as the default for the threads per page
    // and posts per page properties.
    int pageSize = orionProps.getIntegerProperty(PROPS_PAGE_SIZE, -1);
    
    // Specific counts for threads-per-page and posts-per-page can be
    // configured separately.
    threadsPerPage = orionProps.getIntegerProperty(
        PROPS_THREADS_PER_PAGE,
        (pageSize < 0) ? threadsPerPage : pageSize);
    
    // The precedence is the specific property, then PageSize if it is present and not negative,
    // then the current field value. For example, PageSize=20 with no ThreadsPerPage gives 20
    // threads per page, and with no PageSize at all the field keeps its value, 30 by default. A
    // repeated configure call falls back to the value already in the field.
    postsPerPage = orionProps.getIntegerProperty(
        PROPS_POSTS_PER_PAGE,
        (pageSize < 0) ? postsPerPage : pageSize);
  }
  
  /**
   * Returns the configuration property prefix that will be used when
   * reading the configuration.
   */
  protected String getConfigurationPrefix()
  {
    // Only keys under this prefix are read, for example "Orion.PageSize" or "Orion.PostsPerPage".
    return "Orion.";
  }

  //*****************************************************************************
  // Interface: Asynchronous
  //*****************************************************************************

  /**
   * Loads the forum hierarchy asynchronously.
   */
  @Override
  public void begin()
  {
    // This runs off the request path. Until it finishes, getSubcategories still loads each level
    // on its first call.
    loadHierarchy();
  }
  
  @Override
  public void end()
  {
  }

  //*****************************************************************************
  // Public Methods
  //*****************************************************************************
  
  /**
   * Builds the entire category hierarchy from the root category.
   */
  protected void loadHierarchy()
  {
    // This is a forced rebuild, so every category below the root is reloaded from the cache.
    getRootCategory().buildHierarchy();
  }

  /**
   * Returns the number of threads to display per page for this forum manager.
   */
  public int getThreadsPerPage()
  {
    return threadsPerPage;
  }

  /**
   * Returns the number of posts to display per page for this forum manager.
   */
  public int getPostsPerPage()
  {
    return postsPerPage;
  }

  /**
   * Get the top-level category.
   */
  public Category getRootCategory()
  {
    return RootCategory.getInstance(application);
  }

  /**
   * Get the top-level category.  This may be customized to display different
   * root nodes based on the user.  The default is to simply return the
   * "real" root category, but apps can override this to return different
   * ones based on the user.
   *
   * @param user The user who is accessing the top-level category.
   */
  public Category getRootCategory(OrionUser user)
  {
    // The default ignores the user. Overrides may return null, which the list methods below answer
    // with an empty list.
    return getRootCategory();
  }

  /**
   * Get a list of top-level categories.  Note that this should only be used
   * for the top-level of the forum, as top-level categories can and will be
   * filtered.
   */
  public List<Category> getCategoryList(OrionUser user)
  {
    return getCategoryList(user, null);
  }

  /**
   * Get a list of categories under the specified parent, taking into account
   * the user's permissions.
   */
  public List<Category> getCategoryList(OrionUser user, Category parentCategory)
  {
    // Get the parent, defaulting to the user's root category.
    Category parent = (parentCategory != null) ? parentCategory :
        getRootCategory(user);
    // This can only happen when getRootCategory(user) is overridden to return null.
    if (parent == null)
    {
      return new ArrayList<Category>(0);
    }

    // SecureList keeps only the categories this user may view.
    SecureList<Category> result = new SecureList<Category>(
        user, PERMIT_VIEW, parent.getSubcategories());

    // The result is sorted ascending by sortOrder, per Category.compareTo.
    Collections.sort(result);
    return result;
  }

  /**
   * Returns a list including all subcategories to the deepest level.
   */
  @SuppressWarnings("unchecked")
  public List<Category> getAllCategories(
      OrionUser user, Category parentCategory)
  {
    // Get the parent, defaulting to the user's root category.
    Category parent = (parentCategory != null) ? parentCategory :
        getRootCategory(user);
    if (parent == null)
    {
      return new ArrayList<Category>(0);
    }

    SecureList<Category> result = new SecureList<Category>(
        user, PERMIT_VIEW, parent.getSubcategories());

    // The clone is filled with the descendants while the original list is iterated, so the loop
    // never meets entries it appended itself. The order is all direct children first, then each
    // child's descendants in turn. For example, children A and B, where A has A1, give [A, B, A1].
    // Categories the user cannot see are skipped along with their whole subtree.
    SecureList<Category> toReturn = (SecureList<Category>) result.clone();

    // Now iterate over all the subcategories to get their lists.
    Iterator<Category> subcats = result.iterator();
    while (subcats.hasNext())
    {
      Category subcat = subcats.next();
      toReturn.addAll(getAllCategories(user, subcat));
    }
    return toReturn;
  }

  /**
   * Get the list of threads for this forum.
   */
  public List<? extends ForumThread> getThreadList(Forum forum, int page, int pageSize)
  {
    int size = pageSize;
    // A size outside 1..MAXIMUM_THREADS_PER_PAGE falls back to the configured threadsPerPage. For
    // example, 0 or 150 becomes 30 under the defaults.
    if (size <= 0 || size > MAXIMUM_THREADS_PER_PAGE)
    {
      size = threadsPerPage;
    }
    return application.getForumCache().getForumThreads(forum, size,
        NumberHelper.getPageStartOffset(page, size, forum.getThreadCount()));
  }

  /**
   * Get the list of posts for this thread.
   */
  public List<? extends Post> getPostList(ForumThread thread, int page, int pageSize)
  {
    return application.getForumCache().getForumPosts(thread, pageSize,
        NumberHelper.getPageStartOffset(page, pageSize, thread.getPostCount()));
  }

  /**
   * Get the list of posts for this thread, but ensure that the post
   * with the specified ID is part of the list. This method will return
   * the PostList instance which includes encapsulation of the index of
   * the targeted post.
   */
  public PostList getPostListWithMessage(ForumThread thread, int messageID, int pageSize)
  {
    // The page is chosen by the cache so that messageID falls within it; the PostList carries that
    // page's number.
    return application.getForumCache().getForumPostsWithTarget(
        thread, pageSize, messageID);
  }

  /**
   * Creates the ForumThread based on the form value for a new topic.
   */
  public ForumThread createThread(Form form, Forum forum, OrionUser creator, String subject)
  {
    ForumThread thread = constructThread();
    thread.setForumID(forum.getForumID());
    thread.setCreatorID(creator.getUserID());
    thread.setLastPostBy(creator.getUserID());
    thread.setTitle(subject);

    return thread;
  }

  /**
   * Constructs a new ForumThread.
   */
  public ForumThread constructThread()
  {
    return new ForumThread();
  }

  /**
   * Creates a post based on the form and OrionUser profile.
   */
  public Post createPost(Form form, OrionUser creator)
  {
    String subject = form.getRenderableValue("post-subject", "");
    String body = preparePostText(form.getStringValue("post-body", ""));
    // An empty body after preparePostText means no post is built; callers get null and must handle
    // it.
    if (StringHelper.isEmpty(body))
    {
      return null;
    }

    Post post = constructPost();
    post.setSubject(subject);
    post.setBody(body);
    post.setUserID(creator.getUserID());

    return post;
  }

  /**
   * Updates an existing post based on the form values.  Does not persist any
   * changes to that post.
   */
  public Post updatePost(Post post, Form form, OrionUser editor)
  {
    String subject = form.getRenderableValue("post-subject", "");
    String body = preparePostText(form.getStringValue("post-body", ""));
    // On null the given post is left untouched, because the subject and body are set only after
    // the check.
    if (StringHelper.isEmpty(body))
    {
      return null;
    }

    post.setSubject(subject);
    post.setBody(body);

    return post;
  }

  /**
   * Constructs a new Post.
   */
  public Post constructPost()
  {
    return new Post();
  }

  /**
   * Performs any necessary operations (such as NL2BR) on the text for a
   * new or modified post.  The default implementation returns the body as-is.
   */
  public String preparePostText(String postText)
  {
    // This is an extension point: both createPost and updatePost pass the body through here before
    // the emptiness check.
    return postText;
  }

  //*****************************************************************************
  // JSON Methods
  //*****************************************************************************
  
  /**
   * Return the handler for JavaScript serialization.
   */
  protected JavaScriptWriter getJsWriter()
  {
    // The writer is built once, keyed on the class that constructPost returns, so an override of
    // constructPost or getPostToJsonMappings takes effect only if it is in place before the first
    // JSON call.
    if (jsw == null)
    {
      Post post  = constructPost();
      jsw = JavaScriptWriter.custom()
          .addVisitorFactory(post.getClass(), 
              Visitors.forClass(post.getClass(), getPostToJsonMappings()))
              .build();
    }
    return jsw;
  }
  /**
   * Generates a JSON object which represents an array of posts
   * @return String containing a JSON representation of each post in list
   */
  public String convertPostsListtoJson(List<Post> posts)
  {
    return getJsWriter().write(posts);
  }
  
  /**
   * The json key names to use when serializing in JSON; required
   * ordered set of pairs.
   */
  private static final String[] JSON_POST_MAPPINGS = new String[] {
      "identity", "getId",
      "tid", "getThreadID",
      "uid", "getUserID",
      "date", "getPostDateString",
      "subject", "getSubject",
      "body", "getBody",
      "number", "getPostNumber"
  }; 
  
  /**
   * Returns the set of mappings from forum post to JSON object.
   */
  public String[] getPostToJsonMappings()
  {
    // The entries are key/getter pairs in order, so the array length must stay even. This returns
    // the shared static array itself, so changing an element changes it for every caller.
    return JSON_POST_MAPPINGS;
  }

  /**
   * Creates a JSONObject representing a post
   * 
   * @param post forum post
   * @return String containing JSON representing a forum post
   */
  public String convertPostToJson(Post post)
  {
    return getJsWriter().write(post);
  }
  
  //*****************************************************************************
  // Fields
  //*****************************************************************************
  
  // Configuration properties.
  public static final String
    PROPS_PAGE_SIZE  = "PageSize",
    PROPS_THREADS_PER_PAGE = "ThreadsPerPage",
    PROPS_POSTS_PER_PAGE   = "PostsPerPage";
  
  /**
   * A constant that imposes an upper bound on the number of threads that can 
   * be returned.
   */
  public static final int MAXIMUM_THREADS_PER_PAGE = 100;
  
  // Starting purpose-built defaults for the number of threads and posts 
  // to be displayed on each page.
  private int threadsPerPage = 30;
  /**
   * These are the defaults used when neither PageSize nor the specific property is configured.
   */
  private int postsPerPage = 30;
  
  private OrionApplication application;
  private JavaScriptWriter jsw;
}
