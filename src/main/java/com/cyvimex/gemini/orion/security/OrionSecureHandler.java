package com.cyvimex.gemini.orion.security;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.orion.Category;
import com.cyvimex.gemini.orion.Forum;
import com.cyvimex.gemini.orion.ForumThread;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.OrionConstants;
import com.cyvimex.gemini.orion.Post;
import com.cyvimex.gemini.orion.user.OrionGuest;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.gemini.pyxis.BasicSecureHandler;
import com.cyvimex.gemini.pyxis.PyxisUser;
import com.cyvimex.util.EnhancedProperties;

/**
 * Base SecureHandler for Orion Forum pages.
 */
public abstract class OrionSecureHandler
<D extends BasicDispatcher, C extends Context>
extends BasicSecureHandler<D, C>
implements OrionConstants
{

  //
  // Constants
  //
  
  /**
   * Configuration property for allowing guest users.
   */
  public static final String PROPS_ALLOW_GUESTS = "AllowGuests";
  
  /**
   * Configuration property for defaulting to Root forum security.
   */
  public static final String PROPS_DEFAULT_TO_ROOT = "DefaultRootSecurity";
  
  /**
   * Configuration property for an explicitly set access-denied.jsp name.
   */
  public static final String PROPS_ACCESS_DENIED_JSP = "AccessDeniedJsp";

  //
  // Member variables.
  //
  
  private OrionApplication orionApplication;
  
  private boolean allowGuests          = true;
  private boolean defaultToRootSecurity = true;
  private String  accessDeniedJsp      = "access-denied.jsp";
  
  //
  // Constructor
  //
  
  /**
   * Constructor.
   */
  public OrionSecureHandler(GeminiApplication application)
  {
    super (application);

    if (application instanceof OrionApplication)
    {
      this.orionApplication = (OrionApplication)application;
    }
    else
    {
      throw new IllegalArgumentException("OrionSecureHandler expects an application that " +
      "implements the OrionApplication interface.");
    }
  }
  
  // Accessor methods
  
  protected OrionApplication getOrionApplication()
  {
    return this.orionApplication;
  }

  //
  // Public methods
  //

  /**
   * Configures this Handler.
   */
  @Override
  public void configure(EnhancedProperties props)
  {
    // Each setting falls back to its current field value, so an absent property keeps the default.
    // Keys carry the prefix, for example "Orion.AllowGuests".
    this.allowGuests = props.getYesNoProperty(
        this.getConfigurationPrefix() + PROPS_ALLOW_GUESTS,
        this.allowGuests
        );
    
    this.defaultToRootSecurity = props.getYesNoProperty(
        this.getConfigurationPrefix() + PROPS_DEFAULT_TO_ROOT,
        this.defaultToRootSecurity
        );
    
    this.accessDeniedJsp = props.getProperty(
        this.getConfigurationPrefix() + PROPS_ACCESS_DENIED_JSP,
        this.accessDeniedJsp
        );
  }

  /**
   * The configuration prefix for Orion pages.
   */
  @Override
  protected String getConfigurationPrefix()
  {
    return "Orion.";
  }

  /**
   * Called by the Dispatcher to determine whether this Handler will process
   * the request.  This implementation performs a login check and a security
   * check.
   */
  @Override
  public boolean acceptRequest(D dispatcher, C context, String command)
  {
    // The security check runs only when the login check passes.
    return (this.loginCheck(dispatcher, context, command)
         && this.securityCheck(context));
  }

  /**
   * Login check that allows guest access by default.  Guest access can be
   * disabled with the AllowGuests configuration property.
   */
  protected boolean loginCheck(D dispatcher, C context, String command)
  {
    // With guests allowed this returns true without running the superclass login check. Guests are
    // then served by getUser, which hands back a guest user.
    return this.allowGuests || super.acceptRequest(dispatcher, context, command);
  }

  /**
   * Handles an invalid user by delegating to the superclass request
   * handling.
   */
  protected boolean handleInvalidUser(D dispatcher, C context, String command)
  {
    return super.handleRequest(dispatcher, context, command);
  }

  /**
   * Check if the supplied Context comes from a valid logged-in user.
   * Convenience method for subclasses.
   */
  protected boolean loginCheck(C context)
  {
    return this.loginCheck((D)context.getDispatcher(), context, context.getCommand());
  }

  /**
   * Check the security of a particular category using the handler's minimum
   * required security level.
   */
  protected boolean securityCheck(Context context)
  {
    return this.securityCheck(context, this.getMinimumRequiredSecurityLevel());
  }

  /**
   * Check if the user has a certain permission.  Returns true if the user has
   * permission or if no secured state applies.  The minimumPermissionLevel
   * can't be lower than the minimum security level for the handler, otherwise
   * one could update a handler and accidentally make it accessible when it
   * shouldn't be.
   * 
   * @param context
   * @param minimumPermissionLevel is the minimum security access level
   *   needed to view the page being secured.
   * @return true if the user has the required permission.
   */
  protected boolean securityCheck(Context context, int minimumPermissionLevel)
  {
    // A requested level below the handler's floor is refused rather than raised. With the default
    // floor of 100, asking for 50 always fails.
    if (minimumPermissionLevel < this.getMinimumRequiredSecurityLevel())
    {
      return false;
    }
    
    OrionUser user = this.getUser(context);
    
    if (user == null)
    {
      // This happens only when guests are disallowed and no OrionUser is logged in.
      return false;
    }
    
    Secured secureState = this.deriveSecuredState(context);
    
    // When no secured state applies, any user passes, including a guest.
    return (secureState == null) 
        || (secureState.getPermissionLevel(user) >= minimumPermissionLevel);
  }

  /**
   * Renders the configured access denied JSP.
   */
  protected boolean handleAccessDenied(BasicDispatcher dispatcher
      , Context context
      , String command)
  {
    return context.render(this.accessDeniedJsp);
  }

  /**
   * Get the logged in user securing the current page.
   * 
   * @param context
   * @return the logged in OrionUser.
   */
  protected OrionUser getUser(Context context)
  {
    //extracts user from existing session
    PyxisUser user = this.getApplication().getSecurity().getUser(context);
    
    // This is also false when no user is logged in, since null is never an instance.
    if ((user instanceof OrionUser))
    {
      return (OrionUser)user;
    }
    
    // Side effect: every call for a guest sets the OrionGuestEnabled delivery, including calls
    // made through getRootCategory.
    if (this.allowGuests)
    {
      //when guests are allowed, we return a guest user object
      //the Context is set to indicated a Guest account is being used
      context.putBooleanDelivery("OrionGuestEnabled", true);
      
      return this.getGuestUser(context);
    }
    
    return null;
  }

  /**
   * Get the guest user (if allowed).
   * 
   * This method can be overridden to set the value returned by getUserID()
   * for a guest user.
   * 
   * This implementation returns the shared instance from
   * OrionGuest.getInstance().
   * 
   * @param context
   * 
   * @return the guest (or anonymous) user.
   */
  protected OrionUser getGuestUser(Context context)
  {
    return OrionGuest.getInstance();
  }

  /**
   * Gets the Category being secured.
   * 
   * @param context
   * @return the Category being secured.
   */
  protected Category getCategory(Context context)
  {
    // First, pull it from the context, where it may be explicitly set.

    Category category = (Category)context.getDelivery("ForumCategory");
    
    if (category == null)
    {
      // No delivered value.  Next, try the session.
  
      category = (Category)context.getSessionValue("ForumCategory");
      
      if (category == null)
      {
        // No session value.  Try to get it from category-id and retrieve
        // from the cache.
        
        int categoryID = context.getInt("category-id", -1);
      
        // A positive id is looked up in the cache and 0 means the root category. A negative id,
        // including the -1 fallback, ends at the default category.
        if (categoryID > 0)
        {
          category = this.orionApplication.getForumCache().getForumCategory(categoryID);
        }
        
        if (categoryID == ROOT_CATEGORY_ID)
        {
          category = this.getRootCategory(context);
        }
      }
    }
    
    // This can still return null when root security is off or no root category exists.
    return (category == null) ? this.getDefaultCategory(context) : category;
  }

  /**
   * Get the category to use as the default if the category the user is
   * currently in cannot be determined.
   * 
   * By default, use the Root tier category only.
   * 
   * @param context
   * @return the default category.
   */
  protected Category getDefaultCategory(Context context)
  {
    return this.defaultToRootSecurity ? this.getRootCategory(context) : null;
  }

  /**
   * Get the root category for the current user.
   * @param context
   * @return the root category for the user's current group (if exists).
   */
  protected Category getRootCategory(Context context)
  {
    // getUser may mark the request as a guest request as a side effect.
    OrionUser user = this.getUser(context);
    
    if (user != null)
    {
      // Got a valid user.
      return this.orionApplication.getForumManager().getRootCategory(user);
    }
    
    return this.orionApplication.getForumManager().getRootCategory();
  }
  
  /**
   * Get the Forum being viewed.
   * 
   * @param context
   * @return the Forum being viewed, or null.
   */
  protected Forum getForum(Context context)
  {
    // First, pull it from the context, where it may be explicitly set.

    Forum forum = (Forum)context.getDelivery("Forum");
    
    if (forum == null)
    {
      // No delivered value.  Next, try the session.
  
      forum = (Forum)context.getSessionValue("Forum");
      
      if (forum == null)
      {
        // No session value.  Try to get it from forum-id and retrieve
        // from the cache.
        
        int forumID = context.getInt("forum-id", -1);
      
        // Any non-positive forum-id, including an absent one, is retried as a URL name.
        if (forumID > 0)
        {
          forum = this.orionApplication.getForumCache().getForum(forumID);
        }
        else
        {
          String urlName = context.getString("forum-id");
          forum = this.orionApplication.getForumCache().getForum(urlName);
        }
      }
      
    }
    
    return forum;
  }
  
  /**
   * Get the forum thread being viewed.
   * 
   * @param context
   * @return the thread being viewed, or null.
   */
  protected ForumThread getThread(Context context)
  {
    // First, pull it from the context, where it may be explicitly set.

    ForumThread thread = (ForumThread)context.getDelivery("ForumThread");
    
    if (thread == null)
    {
      // No delivered value.  Next, try the session.
  
      thread = (ForumThread)context.getSessionValue("ForumThread");
      
      if (thread == null)
      {
        // No session value.  Try to get it from thread-id and retrieve
        // from the cache.
        
        int threadID = context.getInt("thread-id", -1);
      
        // Unlike forums, threads and posts have no lookup by name. Non-positive ids leave the
        // result null.
        if (threadID > 0)
        {
          thread = this.orionApplication.getForumCache().getForumThread(threadID);
        }
      }
    }
    
    return thread;
  }

  /**
   * Get the forum post being viewed.
   * 
   * @param context
   * @return the post being viewed, or null.
   */
  protected Post getPost(Context context)
  {
    // First, pull it from the context, where it may be explicitly set.

    Post post = (Post)context.getDelivery("ForumPost");
    
    if (post == null)
    {
      // No delivered value.  Next, try the session.
  
      post = (Post)context.getSessionValue("ForumPost");
      
      if (post == null)
      {
        // No session value.  Try to get it from post-id and retrieve
        // from the cache.
        
        int postID = context.getInt("post-id", -1);
      
        if (postID > 0)
        {
          post = this.orionApplication.getForumCache().getForumPost(postID);
        }
      }
    }
    
    return post;
  }

  /**
   * Based on the context and other available metadata, derive the deepest
   * level security applicable.
   * 
   * @param context
   * @return the most detailed level Secured object available for the context.
   */
  protected Secured deriveSecuredState(Context context)
  {
    // First, the OrionSecuredState can be pre-specified in the context.
    
    Secured secureState = (Secured)context.getDelivery("OrionSecuredState");
    
    // A caller-supplied state wins and skips derivation.
    if (secureState != null)
    {
      return secureState;
    }
    
    // No explicitly-specified secure state.  Derive the state from items in
    // the context.

    // Post?

    Post post = this.getPost(context);

    // The most specific item is checked first: post, then thread, forum and category.
    if (post != null)
    {
      // Stored as a delivery so that a second check in the same request returns it at once. The
      // root-category fallback below is not stored this way.
      context.putDelivery("OrionSecuredState", post);
      return post;
    }
    
    // Thread?

    ForumThread thread = this.getThread(context);

    if (thread != null)
    {
      context.putDelivery("OrionSecuredState", thread);
      return thread;
    }
    
    // Forum?

    Forum forum = this.getForum(context);

    if (forum != null)
    {
      context.putDelivery("OrionSecuredState", forum);
      return forum;
    }
    
    // Category/Subcategory?
    
    Category category = this.getCategory(context);
    
    if (category != null)
    {
      context.putDelivery("OrionSecuredState", category);
      return category;
    }
    
    // If all else fails, return the root category, if appropriate.
    
    return (this.defaultToRootSecurity) ? this.getRootCategory(context) : null;
  }

  protected int getMinimumRequiredSecurityLevel()
  {
    // This default floor applies to every handler unless a subclass overrides it. securityCheck
    // rejects any request below it.
    return PERMIT_VIEW;
  }

}	// End OrionSecureHandler class.
