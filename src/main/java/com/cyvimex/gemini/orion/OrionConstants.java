/*
 * Shared string and integer constants for the Orion forum: the command names that OrionHandler
 * routes, the request parameter and form button names, the delivery keys under which handlers pass
 * data to JSPs, and the ascending permit levels that handleRequest checks before running each
 * command.
 */
package com.cyvimex.gemini.orion;

/**
 * Various constants related to the Orion modules.
 */
public interface OrionConstants
{

  public static final String ORION_PROPS_PREFIX = "Orion.";
  public static final String ORION_COMPONENT_CODE = "ORIN";

  /**
   * The base command of Orion forum commands.
   */
  public static final String      CMD_FORUM_PREFIX                 = "forum-";
  /**
   * Every command must begin with CMD_FORUM_PREFIX, because acceptRequest only takes commands
   * starting with it (ignoring case); "forum-review" is the preview command and passes the same
   * test.
   */
  public static final String      CMD_FORUM_BROWSE_CATEGORY        = "forum-browse-category";
  public static final String      CMD_FORUM_BROWSE_TOPICS          = "forum-browse-topics";
  public static final String      CMD_FORUM_VIEW_TOPIC             = "forum-view-topic";
  public static final String      CMD_FORUM_POST_TOPIC             = "forum-post-topic";
  public static final String      CMD_FORUM_POST_REPLY             = "forum-post-reply";
  public static final String      CMD_FORUM_EDIT_POST              = "forum-edit-post";
  public static final String      CMD_FORUM_DELETE_TOPIC           = "forum-delete-topic";
  public static final String      CMD_FORUM_DELETE_REPLY           = "forum-delete-reply";
  public static final String      CMD_FORUM_REVIEW_COMPOSITION     = "forum-review";

  /**
   * Request parameter names.
   */
  public static final String      PARAM_FORUM_CATEGORY_ID          = "category-id";
  public static final String      PARAM_FORUM_ID                   = "forum-id";
  public static final String      PARAM_FORUM_THREAD_ID            = "thread-id";
  /**
   * On forum-view-topic, a positive post id overrides the page parameter: the manager picks the
   * page that holds that post; on reply and edit forms it is carried as a hidden field.
   */
  public static final String      PARAM_FORUM_POST_ID              = "post-id";
  /**
   * Read with a default of 1 when absent; it is not clamped to the page count that is delivered
   * beside it.
   */
  public static final String      PARAM_FORUM_PAGE                 = "page";
  /**
   * Only the integer value 1 makes the handlers answer with JSON instead of rendering a JSP.
   */
  public static final String      PARAM_RESP_FORMAT_JSON           = "rfjs";

  public static final String      PARAM_POST_SUBJECT               = "post-subject";
  public static final String      PARAM_POST_BODY                  = "post-body";

  /**
   * Both buttons are added as submission elements to every post form built by OrionHandler.
   */
  public static final String      BUTTON_POST_SUBMIT               = "post-submit";
  public static final String      BUTTON_POST_PREVIEW              = "post-preview";

  /**
   * Delivery keys read by the JSPs; MESSAGE_ERROR and MESSAGE_INSTRUCTIONS are also the keys that
   * handleJsonErrorResponse pairs with "error" and "instructions".
   */
  public static final String      FORUM_MANAGER                    = "ForumManager";
  public static final String      FORUM_CATEGORY                   = "ForumCategory";
  public static final String      FORUM                            = "Forum";
  public static final String      FORUM_THREAD                     = "ForumThread";
  public static final String      FORUM_POST                       = "ForumPost";
  public static final String      FORUM_CATEGORY_LIST              = "ForumCategories";
  public static final String      FORUM_THREAD_LIST                = "ForumThreads";
  public static final String      FORUM_POST_LIST                  = "ForumPosts";
  public static final String      FORUM_POST_FORM                  = "ForumPostForm";
  public static final String      FORUM_PAGE_COUNT                 = "ForumPageCount";
  public static final String      FORUM_PAGE_NUMBER                = "ForumPageNumber";
  public static final String      FORM_VALIDATION                  = "ForumFormValidation";
  public static final String      MESSAGE_INFORMATION              = "ForumMessageInfo";
  public static final String      MESSAGE_ERROR                    = "ForumMessageError";
  public static final String      MESSAGE_INSTRUCTIONS             = "ForumInstructions";
  /**
   * CRUMB holds whichever entity the page is about: a category, a forum or a thread.
   */
  public static final String      CRUMB                            = "ActiveCrumb";

  public static final String      CONTEXT_SECURED_STATE            = "OrionSecuredState";

  public static final String      ORION_GUEST_ENABLED              = "OrionGuestEnabled";

  
  // Next come the root category and root user IDs.
  public static final int         ROOT_CATEGORY_ID                 = 0;
  

  /**
   * The Orion User ID for guests is zero.
   */
  public static final int         ORION_GUEST_ID                   = 0;

  /**
   * Permit constants are used to indicate security levels in Orion.
   */
  public static final int         PERMIT_PARENT                    = -1;
  /**
   * Levels rise in steps of 100. handleRequest requires VIEW to browse, READ to view a topic,
   * REPLY to reply or preview, POST to start a topic, and MODERATE to edit or delete; NONE and
   * ADMIN are not checked there.
   */
  public static final int         PERMIT_NONE                      = 0;
  public static final int         PERMIT_VIEW                      = 100;
  public static final int         PERMIT_READ                      = 200;
  public static final int         PERMIT_REPLY                     = 300;
  public static final int         PERMIT_POST                      = 400;
  public static final int         PERMIT_MODERATE                  = 500;
  public static final int         PERMIT_ADMIN                     = 600;

}   // End OrionConstants
