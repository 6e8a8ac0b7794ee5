package com.cyvimex.gemini.admin;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.log.ComponentLog;

/**
 * Base class of the administration functions.  A function is named by a
 * path segment; its dispatchable command is "admin-" followed by that
 * segment, and its page is the segment's JSP in the admin directory.
 */
public abstract class BasicAdminFunction implements AdminFunction
{
  /**
   * The prefix of every administration command.
   */
  public static final String COMMAND_PREFIX = "admin-";

  private final String pathSegment;
  private final String name;
  private final String description;
  private final String categoryKey;
  private final boolean navigable;

  /**
   * Creates a function that is listed on the menu.
   */
  public BasicAdminFunction(String pathSegment, String name, String description, String categoryKey)
  {
    this(pathSegment, name, description, categoryKey, true);
  }

  /**
   * Creates a function; navigable says whether it is listed on the menu
   * (functions that need an id are not).
   */
  public BasicAdminFunction(String pathSegment, String name, String description, String categoryKey,
      boolean navigable)
  {
    this.pathSegment = pathSegment;
    this.name = name;
    this.description = description;
    this.categoryKey = categoryKey;
    this.navigable = navigable;
  }

  @Override
  public String getCommand()
  {
    return COMMAND_PREFIX + pathSegment;
  }

  @Override
  public String getKey()
  {
    return categoryKey + "-" + pathSegment;
  }

  @Override
  public String getCategoryKey()
  {
    return categoryKey;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  @Override
  public boolean isNavigable()
  {
    return navigable;
  }

  @Override
  public String getJspName()
  {
    return pathSegment + ".jsp";
  }

  /**
   * Runs the function; this base renders nothing and returns false.
   */
  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah,
      GeminiApplication app, ComponentLog log)
  {
    return false;
  }
}
