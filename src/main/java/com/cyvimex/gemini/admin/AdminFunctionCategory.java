package com.cyvimex.gemini.admin;

import com.cyvimex.util.EnhancedProperties;

/**
 * A category of administration functions, such as "users" or "system".
 */
public abstract class AdminFunctionCategory
{
  private final String key;
  private final String displayName;

  /**
   * Creates a category from its key and display name.
   */
  public AdminFunctionCategory(String key, String displayName)
  {
    this.key = key;
    this.displayName = displayName;
  }

  /**
   * Returns the key.
   */
  public String getKey()
  {
    return key;
  }

  /**
   * Returns the display name.
   */
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   * Returns the functions of the category.
   */
  public abstract AdminFunction[] getStandardFunctions();

  /**
   * Reads the category's settings under the handler's prefix.
   */
  public void configure(EnhancedProperties props, BasicAdminHandler bah)
  {
  }
}
