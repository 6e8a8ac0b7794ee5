/*
 * Routes every "forum-" command to a handler, gating each handler on a permit level in
 * handleRequest. Each handler resolves the user and the target category, forum, thread or post
 * from the request and asks the forum manager for data or changes. It then puts results into
 * context deliveries and renders a JSP whose name configure can override. When the rfjs parameter
 * is 1, handlers write JSON instead of rendering. New topic, reply and edit share one post form
 * built by buildPostForm. Subclasses extend the behavior through handleCustomRequest,
 * getReplySubject and getGenericPostErrorMessage.
 */
package com.cyvimex.gemini.orion;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.form.BasicForm;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormSubmitButton;
import com.cyvimex.gemini.form.FormTextArea;
import com.cyvimex.gemini.form.FormTextField;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.orion.data.OrionCache;
import com.cyvimex.gemini.orion.security.OrionSecureHandler;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.helper.CollectionHelper;
import com.cyvimex.helper.NetworkHelper;
import com.cyvimex.helper.NumberHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.js.JavaScriptWriter;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;

import java.util.List;
import java.util.Map;

/**
 * The Orion Handler contains standard request handling related to the Orion 
 * forum system.
 */
public class OrionHandler<D extends BasicDispatcher, C extends Context>
    extends OrionSecureHandler<D, C>
{

  //
  // Static Members
  //

  /**
   * The maximum subject length in characters.
   */
  public static final int MAXIMUM_SUBJECT_LENGTH = 150;

  /**
   * String indicating the JSP to call to render the category browsing page.
   */
  public static final String PROPS_JSP_CATEGORY_BROWSE = "CategoryBrowseJsp";
  /**
   * Keys read by configure under the configuration prefix; NewPostJsp acts as a shared fallback
   * for both NewThreadJsp and NewReplyJsp.
   */
  public static final String PROPS_JSP_THREAD_LIST     = "ThreadListJsp";
  public static final String PROPS_JSP_DISCUSSION      = "DiscussionJsp";
  public static final String PROPS_JSP_NEW_POST        = "NewPostJsp";
  public static final String PROPS_JSP_NEW_THREAD        = "NewThreadJsp";
  public static final String PROPS_JSP_REPLY_THREAD      = "NewReplyJsp";
  public static final String PROPS_JSP_EDIT_POST       = "EditPostJsp";

  //
  // Member Variables
  //

  /**
   * Our logging mechanism.
   */
  private ComponentLog log;

  /**
   * Standard JavaScript Writer for JSON requests.
   */
  private JavaScriptWriter jsw;

  /**
   * Defaults kept when configure finds no matching key; new threads and replies both render
   * post.jsp unless configured otherwise.
   */
  private String categoryIndexJsp = "category-browse.jsp";
  private String threadListJsp    = "thread-list.jsp";
  private String discussionJsp    = "discussion.jsp";
  private String newThreadJsp     = "post.jsp";
  private String newReplyJsp      = "post.jsp";
  private String editPostJsp      = "edit-post.jsp";

  //
  // Constructor
  //

  /**
   * Constructor.
   */
  @SuppressWarnings("unchecked")
  public OrionHandler(GeminiApplication application)
  {
    super(application);
    // The base class reaches this log through the getLog override below.
    this.log = application.getLog("hFor");
    // One writer instance serializes every JSON error response from handleJsonErrorResponse.
    this.jsw = JavaScriptWriter.standard();
  }

  //
  // Protected Methods
  //

  /**
   * Returns the log to which output should be sent.
   */
  @Override
  protected ComponentLog getLog()
  {
    return this.log;
  }

  //
  // Inherted GeminiHandler methods
  //

  @Override
  @SuppressWarnings("unchecked")
  public void configure(EnhancedProperties props)
  {
    super.configure(props);
    
    // Each lookup below passes the current field value as its default, so an absent key leaves the
    // built-in JSP name unchanged.
    EnhancedProperties.Focus orionProps = props.focus(getConfigurationPrefix());
    
    this.categoryIndexJsp = orionProps.getProperty(PROPS_JSP_CATEGORY_BROWSE, this.categoryIndexJsp);
    this.threadListJsp    = orionProps.getProperty(PROPS_JSP_THREAD_LIST,     this.threadListJsp);
    this.discussionJsp    = orionProps.getProperty(PROPS_JSP_DISCUSSION,      this.discussionJsp);
    this.editPostJsp      = orionProps.getProperty(PROPS_JSP_EDIT_POST,       this.editPostJsp);
    
    // Precedence for the two post JSPs: a specific key wins, then a non-empty NewPostJsp, then the
    // default. With only NewPostJsp=compose.jsp, both become compose.jsp; adding
    // NewReplyJsp=reply.jsp changes only the reply JSP.
    String newPostJsp = orionProps.getProperty(PROPS_JSP_NEW_POST, "");
    this.newThreadJsp = orionProps.getProperty(PROPS_JSP_NEW_THREAD, StringHelper.isEmpty(newPostJsp)? this.newThreadJsp: newPostJsp);
    this.newReplyJsp  = orionProps.getProperty(PROPS_JSP_REPLY_THREAD,  StringHelper.isEmpty(newPostJsp)? this.newReplyJsp: newPostJsp);
  }
  
  /**
   * Determine whether the requested command accepts a particular request.
   *
   * @param dispatcher the dispatcher servicing a request.
   * @param context the context representing a request.
   * @param command the command being requested.
   * @return false if the request was not accepted.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean acceptRequest(
      BasicDispatcher dispatcher, 
      Context context,
      String command)
  {
    // Any command starting with "forum-" is accepted, in any case, such as "FORUM-VIEW-TOPIC";
    // permission checks happen later in handleRequest, which also compares names ignoring case.
    return StringHelper.startsWithIgnoreCase(command, CMD_FORUM_PREFIX);
  }

  /**
   * Handle a request.
   *
   * @param dispatcher  the dispatcher servicing a request.
   * @param context     the context representing a request.
   * @param command     the command being requested.
   * @return true if the request was handled successfully; false if the request
   * was not handled.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean handleRequest(D dispatcher, C context, String command)
  {
    // Once handled is true, every later block is skipped, so at most one path answers the request.
    boolean handled = false;

    // Only nobody logged in is sent to the login page; a logged-in user whom the permission check
    // refuses falls through to handleAccessDenied.
    if (!(super.acceptRequest(dispatcher, context, command))
        && !getApplication().getSecurity().isLoggedIn(context)){
      // If handleInvalidUser returns true, no handler or permit check below runs.
      handled = handleInvalidUser(dispatcher, context, command);
    }

    // Each block runs securityCheck for its own level before matching commands. A command whose
    // check fails, or whose handler returns false (for example because the thread is not found),
    // falls through to handleCustomRequest and then to handleAccessDenied.
    if (!handled
        && securityCheck(context, PERMIT_VIEW))
    {
      if (command.equalsIgnoreCase(CMD_FORUM_BROWSE_CATEGORY)) {
        handled = handleCategoryBrowse(dispatcher, context, command);
      }
      if (command.equalsIgnoreCase(CMD_FORUM_BROWSE_TOPICS)) {
        handled = handleForumBrowse(dispatcher, context, command);
      }
    }
    if (!handled
        && securityCheck(context, PERMIT_READ)
        && command.equalsIgnoreCase(CMD_FORUM_VIEW_TOPIC)) {
      handled = handleViewTopic(dispatcher, context, command);
    }
    if (!handled
        && securityCheck(context, PERMIT_REPLY)) {
      if (command.equalsIgnoreCase(CMD_FORUM_POST_REPLY)) {
        handled = handleNewReply(dispatcher, context, command);
      }
      // The preview command needs the same REPLY level as posting a reply.
      if (command.equalsIgnoreCase(CMD_FORUM_REVIEW_COMPOSITION)) {
        handled = handlePreview(dispatcher, context, command);
      }
    }
    if (!handled
        && securityCheck(context, PERMIT_POST)
        && command.equalsIgnoreCase(CMD_FORUM_POST_TOPIC)) {
      handled = handleNewTopic(dispatcher, context, command);
    }
    if (!handled
        && securityCheck(context, PERMIT_MODERATE)) {
      // Editing any post is matched only in this MODERATE block, so it needs moderator level just
      // like the deletes.
      if (command.equalsIgnoreCase(CMD_FORUM_DELETE_TOPIC)) {
        handled = handleDeleteTopic(dispatcher, context, command);
      }
      else if (command.equalsIgnoreCase(CMD_FORUM_DELETE_REPLY)){
        handled = handleDeleteReply(dispatcher, context, command);
      }
      else if (command.equalsIgnoreCase(CMD_FORUM_EDIT_POST)){
        handled = handleEditPost(dispatcher, context, command);
      }
    }
    if (!handled) {
      // Custom handling is reached only after every built-in block has declined, so a subclass
      // cannot take over a built-in command that succeeded.
      handled = handleCustomRequest(dispatcher, context, command);
    }
    if (!handled) {
      // Unmatched commands, failed permit checks and handlers that returned false all end here.
      handled = handleAccessDenied(dispatcher, context, command);
    }
    return handled;
  }
  
  /**
   * Override this to provide your own request handling.
   */
  public boolean handleCustomRequest(D dispatcher, C context, String command)
  {
    // Declining by default sends unknown commands on to handleAccessDenied.
    return false;
  }
  
  /**
   * Renders a JSP containing the sub categories inside of the given parent 
   * category.
   */
  @SuppressWarnings("unchecked")
  protected boolean handleCategoryBrowse(
      BasicDispatcher dispatcher, Context context, String command)
  {
    
    OrionUser user = getUser(context);
    
    // A null user returns false, so handleRequest goes on to custom handling and access denial.
    if(user == null) {
      return false;
    }

    // Parent category
    Category parent = getCategory(context);

    if (parent == null) {
      // With no category resolved from the request, browsing starts at the root category as seen
      // by this user.
      parent = getOrionApplication().getForumManager().getRootCategory(user);
    }

    if (parent == null) {
      return false;
    }

    // Category list
    List<Category> categories = 
        getOrionApplication().getForumManager().getCategoryList(user, parent);
    
    // Deliveries
    context.putDelivery(FORUM_MANAGER, getOrionApplication().getForumManager());
    // The same category is delivered both as the page's category and as its crumb.
    context.putDelivery(FORUM_CATEGORY, parent);
    context.putDelivery(FORUM_CATEGORY_LIST, categories);
    context.putDelivery(CRUMB, parent);

    // Render
    return context.render(this.categoryIndexJsp);

  }
  
  /**
   * Lists one page of threads for a forum, found from the forum id or else from a resolved
   * category's forum.
   */
  protected boolean handleForumBrowse(BasicDispatcher dispatcher, Context context, String command)
  {

    OrionUser user = getUser(context);
    
    if (user == null) {
      return false;
    }

    // Discover the forum we're asking about.
    Forum forum = getForum(context);
    if (forum == null) {
      Category category = getCategory(context);
      if (category != null) {
        // Used only when no forum id resolves; if neither a forum nor a category yields a forum,
        // the method declines.
        forum = category.getForum();
      }
      if (forum == null) {
        return false;
      }
    }

    // Threads for that forum
    int page = context.getInt(PARAM_FORUM_PAGE, 1);
    // The page size comes from the user's threads-per-page setting, so different users see
    // different page splits.
    List<? extends ForumThread> threads = getOrionApplication().getForumManager().getThreadList(forum, page, user.getOrionThreadsPerPage());

    // Deliveries
    context.putDelivery(FORUM_MANAGER, getOrionApplication().getForumManager());
    context.putDelivery(FORUM, forum);
    context.putDelivery(FORUM_THREAD_LIST, threads);
    // The page count is computed by NumberHelper.getPageCount from the forum's thread count and
    // the same per-user page size used for the list.
    context.putIntDelivery(FORUM_PAGE_COUNT, NumberHelper.getPageCount(forum.getThreadCount(),
        user.getOrionThreadsPerPage()));
    context.putIntDelivery(FORUM_PAGE_NUMBER, page);
    context.putDelivery(CRUMB, forum);

    // Renders
    return context.render(this.threadListJsp);

  }

  /**
   * Besides direct requests, this method is also the success landing for new topic, reply and
   * edit, so it runs with those requests' parameters.
   */
  protected boolean handleViewTopic(BasicDispatcher dispatcher, Context context, String command)
  {
    OrionUser user = getUser(context);

    if (user == null) {
      return false;
    }

    // Discover the thread we're asking about.
    ForumThread thread = getThread(context);

    if (thread == null) {
      return false;
    }
    
    //Add 1 to view count
    getOrionApplication().getForumCache().adjustForumThreadViewCount(thread, 1);

    // Posts for that thread
    int page = context.getInt(PARAM_FORUM_PAGE, 1);

    List<? extends Post> posts;

    // A positive post id takes precedence over the page parameter. After a reply, this is the
    // hidden id of the post replied to; after an edit, it is the edited post. The view therefore
    // opens on that post's page.
    int targetMessage = context.getInt(PARAM_FORUM_POST_ID, 0);
    if (targetMessage > 0) {
      PostList result = getOrionApplication().getForumManager().getPostListWithMessage(thread, targetMessage, user.getOrionMessagesPerPage());

      posts = result.getPosts();
      // The page is replaced by the manager's page so the page-number delivery matches the posts
      // shown.
      page = result.getPage();
    }
    else {
      // Without a target post, the requested page (default 1) is loaded with the user's
      // messages-per-page size.
      posts = getOrionApplication().getForumManager().getPostList(thread, page, user.getOrionMessagesPerPage());
    }

    // Deliveries

    context.putDelivery(FORUM_MANAGER, getOrionApplication().getForumManager());
    context.putDelivery(FORUM_THREAD, thread);
    context.putDelivery(FORUM_POST_LIST, posts);
    // The page count uses the thread's post count and the same per-user page size.
    context.putIntDelivery(FORUM_PAGE_COUNT, NumberHelper.getPageCount(thread.getPostCount(), user.getOrionMessagesPerPage()));
    context.putIntDelivery(FORUM_PAGE_NUMBER, page);
    context.putDelivery(CRUMB, thread);

    // Render
    return context.render(this.discussionJsp);
  }

  protected boolean handleNewTopic(BasicDispatcher dispatcher, Context context, String command)
  {
    OrionUser user = getUser(context);

    if (user == null) {
      return false;
    }

    // Discover the forum we're asking about.
    Forum forum = getForum(context);

    if (forum == null) {
      return false;
    }

    // Delivered before form handling so that both the success path and the redisplay path see the
    // forum.
    context.putDelivery(FORUM, forum);
    
    // handle the post form.
    Form form = buildNewTopicForm(forum, context, command);

    // An unsubmitted form skips straight to rendering the empty new-topic page.
    if (form.hasBeenSubmitted(context)) {

      FormValidation validation = form.validate(context);

      // createPost must run before createThread, because the thread takes its subject from the
      // post.
      if (validation.isGood()) {

        // Set up the manager
        ForumManager forumManager = getOrionApplication().getForumManager();

        // Have the factory create the new post
        Post post = forumManager.createPost(form, user);

        if (post != null) {
          // Now add that post to thread
          ForumThread thread = 
              forumManager.createThread(form, forum, user, post.getSubject());
          
          
          OrionCache forumCache = getOrionApplication().getForumCache();
          
          // Order of steps: the thread is saved in the forum cache, then the post is added to it,
          // then the thread is added to the forum.
          forumCache.saveForumThread(thread);
          
          thread.addPost(post); 
          
          forum.addThread(thread);
          
          context.putDelivery(FORUM_THREAD, thread);
          context.putDelivery(FORUM_POST, post);
          
          if (isJsonRequest(context)) 
          {
            // JSON clients receive a URL to view the new thread instead of a rendered page.
            return GeminiHelper.sendJson(context, "redirect", 
                context.getCmdURL(CMD_FORUM_VIEW_TOPIC + "&" + PARAM_FORUM_THREAD_ID + "=" + thread.getId()));
          }

          return handleViewTopic(dispatcher, context, command);
        }
        else {
          // Let the user know there was an error.
          context.putDelivery(MESSAGE_ERROR, getGenericPostErrorMessage());
        }
      }
      else {
        context.putDelivery(FORM_VALIDATION, validation);
        context.putDelivery(MESSAGE_INSTRUCTIONS, validation.getInstructionIterator());

      }
      // Both a validation failure and a null post reach this point; JSON clients get the error or
      // instructions, while others fall through to redisplay the form.
      if (isJsonRequest(context)){
        return handleJsonErrorResponse(context);
      }
    }

    // Deliveries

    context.putDelivery(FORUM_POST_FORM, form);
    context.putDelivery(CRUMB, forum);

    // Render
    return context.render(this.newThreadJsp);

  }

  /**
   * Replies to the thread; getPost may return null, and then no hidden post id or "Re:" subject is
   * added.
   */
  @SuppressWarnings("unchecked")
  protected boolean handleNewReply(BasicDispatcher dispatcher, Context context, String command)
  {

    OrionUser user = getUser(context);

    if(user == null) {
      return false;
    }

    // Discover the thread we're asking about.
    ForumThread thread = getThread(context);

    if (thread == null) {
      return false;
    }

    // Discover the post we're replying to
    Post replyTo = getPost(context);

    // Handle the post form.
    Form form = buildNewReplyForm(thread, replyTo, context, command);

    // An unsubmitted form skips straight to rendering the reply page.
    if (form.hasBeenSubmitted(context)) {
      FormValidation validation = form.validate(context);

      if (validation.isGood()) {

        // Set up the manager
        ForumManager forumManager = getOrionApplication().getForumManager();

        // Have the factory create the new post
        Post post = forumManager.createPost(form, user);

        if (post != null) {
          // Now add that post to thread
        	
        	thread.addPost(post);
        	context.putDelivery(FORUM_THREAD, thread);
        	context.putDelivery(FORUM_POST, post);
        
        	if (isJsonRequest(context))
        	{
          		// Unlike a new topic, a JSON reply returns the created post itself, converted by
          		// the manager, rather than a redirect.
          		String postJson = getOrionApplication().getForumManager().convertPostToJson(post);

				context.setContentType("application/json");
				context.print(postJson);
				context.flush();

				return true;
        	}

        	// The request's post id, when present, is the post replied to, so handleViewTopic
        	// opens on that post's page.
        	return handleViewTopic(dispatcher, context, command);
        }
        else {
          // Let the user know there was an error.
          context.putDelivery(MESSAGE_ERROR, getGenericPostErrorMessage());
        }
      }
      else {
        context.putDelivery(FORM_VALIDATION, validation);
        context.putDelivery(MESSAGE_INSTRUCTIONS, validation.getInstructionIterator());
      }

      // Validation failures and a null created post both answer JSON clients here.
      if (isJsonRequest(context)){
        return handleJsonErrorResponse(context);
      }

    }

    // Deliveries 
    
    context.putDelivery(FORUM_POST_FORM, form);
    // The thread is delivered again, because the earlier deliveries happen only on success.
    context.putDelivery(FORUM_THREAD, thread);
    context.putDelivery(CRUMB, thread);

    // Render
    return context.render(this.newReplyJsp);

  }

  /**
   * Saves nothing: it only runs the submitted body through preparePostText and returns the result
   * as JSON under "preview".
   */
  protected boolean handlePreview(BasicDispatcher dispatcher, Context context, String command)
  {
    OrionUser user = getUser(context);
    
    if (user == null) {
      return false;
    }
    
    // A missing body becomes an empty string before it is passed to preparePostText.
    String replyText = context.getString(PARAM_POST_BODY, "");
    
    String processed = getOrionApplication().getForumManager().preparePostText(replyText);

    //Send back JSON
    return GeminiHelper.sendJson(context, "preview", processed);
    
  }

  /**
   * No user lookup here; the MODERATE check in handleRequest is the only gate.
   */
  protected boolean handleDeleteReply(BasicDispatcher dispatcher, Context context, String command)
  {

    Post post = getPost(context);
    if (post != null) {

      // A post whose thread cannot be found counts as a failure, exactly like a missing post.
      ForumThread thread = post.getThread();

      if (thread != null) {

        thread.removePost(post);

        if (isJsonRequest(context)){
          return GeminiHelper.sendJson(context, "result", "success");
        } else {
          // After deletion, non-JSON requests are redirected to the thread's view.
          return context.redirect(context.getCmdURL(CMD_FORUM_VIEW_TOPIC, PARAM_FORUM_THREAD_ID, thread.getThreadID()));
        }

      }
    }
    if (isJsonRequest(context)){
      return GeminiHelper.sendJson(context, "result", "fail");
    }

    // Returning false makes handleRequest continue to custom handling and then handleAccessDenied.
    return false;

  }

  protected boolean handleEditPost(BasicDispatcher dispatcher, Context context, String command)
  {

    OrionUser user = getUser(context);

    if(user == null) {
      return false;
    }

    // Discover the post we're asking about.
    Post post = getPost(context);

    if (post == null) {
      return false;
    }

    // Handle the post form.
    Form form = buildEditPostForm(post, context, command);

    // On first display, the form is already filled with the post's current subject and body by
    // buildEditPostForm.
    if (form.hasBeenSubmitted(context)) {
      FormValidation validation = form.validate(context);

      if (validation.isGood()) {

        // Set up the manager
        ForumManager forumManager = getOrionApplication().getForumManager();

        // Have the factory update the post
        Post editedPost = forumManager.updatePost(post, form, user);

        // The updated post is saved to the forum cache before either kind of response is sent.
        if (editedPost != null) {
          //Save the post.

          getOrionApplication().getForumCache().saveForumPost(editedPost);

          if (isJsonRequest(context))
          {
              String postJson = getOrionApplication().getForumManager().convertPostToJson(editedPost);

              context.setContentType("application/json");
              context.print(postJson);
              context.flush();

              return true;
          }

          // The edit form carries only the post's id: the thread to show is the post's.
          context.putDelivery(FORUM_THREAD, editedPost.getThread());
          // The request's post id names the edited post, so the view opens on the page that holds
          // it.
          return handleViewTopic(dispatcher, context, command);
        }
        else {
          // Let the user know there was an error.
          context.putDelivery(MESSAGE_ERROR, getGenericPostErrorMessage());
        }
      }
      else {
        context.putDelivery(FORM_VALIDATION, validation);
        context.putDelivery(MESSAGE_INSTRUCTIONS, validation.getInstructionIterator());
      }


      if (isJsonRequest(context)) {
        return handleJsonErrorResponse(context);
      }

    }

    // Unlike the other post pages, no crumb or thread is delivered here.
    context.putDelivery(FORUM_POST_FORM, form);
    return context.render(this.editPostJsp);


  }

  /**
   * Writes a JSON error reply. The deliveries are passed to CollectionHelper.getReducedMap with
   * MESSAGE_ERROR paired to "error" and MESSAGE_INSTRUCTIONS paired to "instructions". The method
   * returns true in every case, so handleRequest treats the request as handled.
   */
  protected boolean handleJsonErrorResponse(Context context)
  {
	  
	  Map<String, ?> jsonDeliveries = context.getAllDeliveries();
	  jsonDeliveries = CollectionHelper.getReducedMap(jsonDeliveries, 
		  			OrionHandler.MESSAGE_ERROR,           "error", 
		  			OrionHandler.MESSAGE_INSTRUCTIONS,    "instructions");

	  context.setContentType("application/json");
		context.print(jsw.write(jsonDeliveries));
		context.flush();
		
	  return true;
  }
  
  protected boolean isJsonRequest(Context context)
  {
    // Only an rfjs value of exactly 1 selects JSON; any other value gives the rendered-page
    // response.
    return (context.getInt(PARAM_RESP_FORMAT_JSON) == 1);
  }
  
  /**
   * Delete a given topic. Assumes security completed in handleRequest.
   *
   */
  protected boolean handleDeleteTopic(BasicDispatcher dispatcher, Context context, String command)
  {
    // Both the thread and its forum must resolve; otherwise JSON clients get "fail" and others
    // return false.
    ForumThread thread = getThread(context);

    if (thread != null)
    {
      Forum forum = thread.getForum();

      if (forum != null){
        forum.removeThread(thread);
        if (!isJsonRequest(context)){
          // Non-JSON requests are redirected to the forum's thread list after removal.
          return context.redirect(context.getCmdURL(CMD_FORUM_BROWSE_TOPICS
              , PARAM_FORUM_ID, forum.getForumID()));
        } else {
          return GeminiHelper.sendJson(context, "result", "success");
        }
      }
    }

    if (isJsonRequest(context)) {
      return GeminiHelper.sendJson(context, "result", "fail");
    }
    
    return false;
  }

  //
  // Form Building Methods
  //

  /**
   * Returns a form used to post a new thread.
   *
   */
  protected Form buildNewTopicForm(Forum forum, Context context, String command)
  {
    Form form = buildPostForm(context, command);
    // The hidden forum id lets the submitted form identify the forum again.
    form.addElement(new FormHidden(PARAM_FORUM_ID, forum.getForumID()));
    return form;
  }

  /**
   * Returns a form used to post a new reply.
   *
   */
  protected Form buildNewReplyForm(ForumThread thread, Post post, Context context, String command)
  {
    Form form = buildPostForm(context, command);
    // The thread id is always hidden in the form; the replied-to post id is added only when a post
    // was resolved.
    form.addElement(new FormHidden(PARAM_FORUM_THREAD_ID, thread.getThreadID()));
    if (post != null) {
      form.addElement(new FormHidden(PARAM_FORUM_POST_ID, post.getPostID()));

      //Change the subject line.
      FormElement subject = form.getElement(PARAM_POST_SUBJECT);
      if (subject != null) {
        // The subject starts as getReplySubject's result, passed through NetworkHelper.unrender.
        subject.setValue(NetworkHelper.unrender(getReplySubject(post)));
      }

    }
    return form;
  }

  protected Form buildEditPostForm(Post post, Context context, String command)
  {
    Form form = buildPostForm(context, command);

    // The hidden post id lets the submission identify the post, and later lets handleViewTopic
    // find the post's page.
    form.addElement(new FormHidden(PARAM_FORUM_POST_ID, post.getPostID()));

    // The fields start with the post's current subject and body; a submission replaces them.
    FormElement subject = form.getElement(PARAM_POST_SUBJECT);
    FormElement body = form.getElement(PARAM_POST_BODY);
    if (subject != null) {
      // The subject is passed through unrender, while the body is set exactly as stored.
      subject.setValue(NetworkHelper.unrender(post.getSubject()));
    }
    if (body != null) {
      body.setValue(post.getBody());
    }

    return form;
  }

  protected Form buildPostForm(Context context, String command)
  {
    // The form posts back to the current URL; its name FORUM_POST_FORM matches the delivery key
    // used for it.
    Form form = new BasicForm((GeminiApplication) getOrionApplication(),
        FORUM_POST_FORM, context.getURL(), "post");

    // The hidden cmd carries the current command, so a submission is routed back to the same
    // handler.
    form.addElement(new FormHidden("cmd", command));
    // The subject is required, and 150 is passed for both size arguments.
    form.addElement(new FormTextField("Subject", PARAM_POST_SUBJECT, "", true, MAXIMUM_SUBJECT_LENGTH, MAXIMUM_SUBJECT_LENGTH));

    addBodyTextElementToPostForm(form, context);
    addSubmissionElementsToPostForm(form, context);

    return form;

  }

  protected void addBodyTextElementToPostForm(Form form, Context context)
  {

    // The body is a required text area; subclasses can override this method to use a different
    // body element.
    FormTextArea body = new FormTextArea(PARAM_POST_BODY, "", true, "soft");
    body.setDisplayName("Message Body");
    form.addElement(body);

  }

  protected void addSubmissionElementsToPostForm(Form form, Context context)
  {

    // Every post form gets both a Submit button and a Preview Post button.
    form.addSubmissionElement(new FormSubmitButton(BUTTON_POST_SUBMIT, "Submit"));

    form.addSubmissionElement(new FormSubmitButton(BUTTON_POST_PREVIEW, "Preview Post"));

  }

  //
  // Protected Methods
  //

  /**
   * Get subject line for a reply to a given post. Defaults to prepending with
   * "Re:", but can be overriden by subclasses.
   *
   */

  protected String getReplySubject(Post replyTo)
  {
    String subject = replyTo.getSubject();

    // "Re: " is added only when the subject is not empty and does not already start with "Re:" in
    // any case. For example, "Hello" becomes "Re: Hello", while "RE: Hello" and an empty subject
    // are returned unchanged.
    if (!StringHelper.isEmpty(subject) && !StringHelper.startsWithIgnoreCase(subject, "Re:")) {
      subject = "Re: " + subject;
    }

    return subject;
  }

  protected String getGenericPostErrorMessage()
  {
    // Delivered under MESSAGE_ERROR when the manager returns no post; for JSON clients it appears
    // under "error".
    return "Sorry, there was a problem with your post. Please try again later.";
  }

}   // End OrionHandler
