package com.cyvimex.gemini.admin;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.log.ComponentLog;

/**
 * One function of the administration screens, reached by its command.
 */
public interface AdminFunction
{
  /**
   * Returns the dispatchable command that runs this function.
   */
  String getCommand();

  /**
   * Returns the key of "category-command" under which the handler keeps it.
   */
  String getKey();

  /**
   * Returns the key of the function's category.
   */
  String getCategoryKey();

  /**
   * Returns the function's name.
   */
  String getName();

  /**
   * Returns the function's description.
   */
  String getDescription();

  /**
   * Is the function listed on the administration menu?
   */
  boolean isNavigable();

  /**
   * Returns the name of the page that shows this function.
   */
  String getJspName();

  /**
   * Runs the function; true marks the request as handled.
   */
  boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah,
      GeminiApplication app, ComponentLog log);
}
