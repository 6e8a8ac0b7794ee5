package com.cyvimex.gemini.admin;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.pyxis.BasicSecureHandler;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.pyxis.PyxisUser;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler of the administration screens.  It takes the command "admin"
 * (the menu) and every "admin-" command, lets only logged-in members of
 * the administrators group in, and runs the function registered under the
 * command.  Its pages are in the "admin/" folder of the JSP directory.
 */
public class BasicAdminHandler<U extends BasicWebUser>
    extends BasicSecureHandler<BasicDispatcher, Context>
{
  /**
   * Component code.
   */
  public static final String COMPONENT_CODE = "hAdm";

  /**
   * The command of the administration menu.
   */
  public static final String CMD_MENU = "admin";

  /**
   * The request parameter that carries the nonce.
   */
  public static final String PARAM_NONCE = "nonce";

  private static final String SESSION_NONCE = "GeminiAdmin-Nonce";
  private static final SecureRandom RANDOM = new SecureRandom();

  private final Class<U> userClass;
  private final Class<? extends BasicUserGroup> userGroupClass;
  private final Map<String, AdminFunctionCategory> categories = new LinkedHashMap<>();
  private final Map<String, AdminFunction> functionsByCommand = new LinkedHashMap<>();
  private final ComponentLog log;
  private int administratorGroup = 1;

  /**
   * Creates the handler for the application's user and group classes.
   */
  public BasicAdminHandler(GeminiApplication application, Class<U> userClass,
      Class<? extends BasicUserGroup> userGroupClass)
  {
    super(application);
    this.userClass = userClass;
    this.userGroupClass = userGroupClass;
    this.log = application.getLog(COMPONENT_CODE);
    this.description = "Administration";
  }

  /**
   * Adds a category and its functions.
   */
  public void addCategory(AdminFunctionCategory category)
  {
    categories.put(category.getKey(), category);
    for (AdminFunction function : category.getStandardFunctions())
    {
      functionsByCommand.put(function.getCommand(), function);
    }
  }

  @Override
  public void configure(EnhancedProperties props)
  {
    administratorGroup = props.getIntegerProperty(getConfigPrefix() + "AdministratorGroup", administratorGroup);
    for (AdminFunctionCategory category : categories.values())
    {
      category.configure(props, this);
    }
  }

  /**
   * Returns the prefix of the administration settings.
   */
  public String getConfigPrefix()
  {
    return "Admin.";
  }

  /**
   * Returns the folder of the administration pages, relative to the JSP directory.
   */
  public String getJspRelativePath()
  {
    return "admin/";
  }

  @Override
  public boolean acceptRequest(BasicDispatcher dispatcher, Context context, String command)
  {
    return CMD_MENU.equals(command) || command.startsWith(BasicAdminFunction.COMMAND_PREFIX);
  }

  @Override
  public boolean handleRequest(BasicDispatcher dispatcher, Context context, String command)
  {
    if (!super.acceptRequest(dispatcher, context, command))
    {
      return super.handleRequest(dispatcher, context, command);
    }
    PyxisUser user = getApplication().getSecurity().getUser(context);
    if (!isAdministrator(user))
    {
      return handleInformation(context, 10, "Only administrators may use these pages.");
    }
    AdminFunction function = functionsByCommand.get(command);
    if (function == null)
    {
      context.putDelivery("Categories", categories.values());
      context.putDelivery("Functions", functionsByCommand.values());
      return context.render(getJspRelativePath() + "menu.jsp");
    }
    if (!function.handle(dispatcher, context, this, getApplication(), log))
    {
      return handleInformation(context, 5, "The requested item is not available.");
    }
    return true;
  }

  /**
   * Is the user a member of the administrators group?
   */
  protected boolean isAdministrator(PyxisUser user)
  {
    if (user == null)
    {
      return false;
    }
    for (int group : getApplication().getSecurity().getGroupsForUser(user.getUserID()))
    {
      if (group == administratorGroup)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Renders the page of a function.
   */
  public boolean includeJsp(Context context, AdminFunction function)
  {
    context.putDelivery("AdminFunction", function);
    return context.render(getJspRelativePath() + function.getJspName());
  }

  /**
   * Renders an information page; level 0 is a plain note, 5 a warning and
   * 10 an error.
   */
  public boolean handleInformation(Context context, int level, String message)
  {
    context.putIntDelivery("Level", level);
    context.putDelivery("Information", message);
    return context.render(getJspRelativePath() + "information.jsp");
  }

  /**
   * Renders a confirmation page whose link repeats the command and
   * parameters with the session's nonce.
   */
  public boolean handleConfirmation(Context context, int level, String question, String commandAndParams)
  {
    context.putIntDelivery("Level", level);
    context.putDelivery("Question", question);
    context.putDelivery("ConfirmURL", context.getCmdURL(commandAndParams) + "&" + PARAM_NONCE + "=" + getNonce(context));
    context.putDelivery("CancelURL", context.getCmdURL(CMD_MENU));
    return context.render(getJspRelativePath() + "confirmation.jsp");
  }

  /**
   * Returns the session's nonce, creating it on first use.
   */
  public static Object getNonce(Context context)
  {
    Object nonce = context.getSessionValue(SESSION_NONCE);
    if (nonce == null)
    {
      nonce = new BigInteger(128, RANDOM).toString(36);
      context.putSessionValue(SESSION_NONCE, nonce);
    }
    return nonce;
  }

  /**
   * Does the request carry the session's nonce?
   */
  public static boolean isNonceCorrect(Context context)
  {
    Object nonce = context.getSessionValue(SESSION_NONCE);
    return nonce != null && nonce.equals(context.getString(PARAM_NONCE));
  }

  /**
   * Returns the category with the given key, or null.
   */
  public AdminFunctionCategory getFunctionCategory(String key)
  {
    return categories.get(key);
  }

  /**
   * Returns the application's user class.
   */
  public Class<U> getUserClass()
  {
    return userClass;
  }

  /**
   * Returns the application's user group class.
   */
  public Class<? extends BasicUserGroup> getUserGroupClass()
  {
    return userGroupClass;
  }

  /**
   * Returns the user with the given id, or null.
   */
  @SuppressWarnings("unchecked")
  public U getUser(long id)
  {
    return (U) getApplication().getSecurity().getUser((int) id);
  }

  /**
   * Returns the group with the given id, or null; id 0 gives a new
   * administrator-defined group.
   */
  public BasicUserGroup getUserGroup(int id)
  {
    if (id == 0)
    {
      try
      {
        BasicUserGroup group = userGroupClass.getDeclaredConstructor().newInstance();
        group.setType(BasicUserGroup.TYPE_ADMINISTRATOR_DEFINED);
        return group;
      }
      catch (ReflectiveOperationException exc)
      {
        log.debug("Cannot create a group", exc);
        return null;
      }
    }
    for (Object group : getApplication().getStore().list(userGroupClass))
    {
      if (((BasicUserGroup) group).getId() == id)
      {
        return (BasicUserGroup) group;
      }
    }
    return null;
  }
}
