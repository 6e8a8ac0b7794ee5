package com.cyvimex.gemini.orion.user;

import com.cyvimex.gemini.orion.Category;
import com.cyvimex.gemini.orion.security.OrionPermissionBundle;

/**
 * The forum profile of a user: the permission levels set for the user on
 * single categories, as loaded into an OrionPermissionBundle from the
 * ForumPermissions table.
 */
public class OrionProfile
{
  private final OrionPermissionBundle permissions;

  /**
   * Creates the profile that answers from a loaded permission bundle.
   */
  public OrionProfile(OrionPermissionBundle permissions)
  {
    this.permissions = permissions;
  }

  /**
   * Returns the level set for the user on the category, or -1 when none is
   * set there: the category then inherits the level of its parent.
   */
  public int getPermissionLevel(Category category)
  {
    return this.permissions.getPermissionLevel(category.getCategoryID());
  }
}
