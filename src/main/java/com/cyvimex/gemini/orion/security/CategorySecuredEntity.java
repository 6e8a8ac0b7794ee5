package com.cyvimex.gemini.orion.security;

import com.cyvimex.gemini.orion.Category;
import com.cyvimex.gemini.orion.OrionConstants;
import com.cyvimex.gemini.orion.data.OrionDataEntity;
import com.cyvimex.gemini.orion.user.OrionUser;

/**
 * CategorySecuredEntity provides a simple implementation of Secured for
 * entities based on a category such as Threads and Posts.
 */
public abstract class CategorySecuredEntity
extends OrionDataEntity
implements Secured
{
  public abstract Category getCategory();

  /**
   * The entity's security is tied completely to the corresponding category's
   * security.
   */
  @Override
  public int getPermissionLevel(OrionUser user)
  {
    Category category = this.getCategory();
    
    // With no category the level is 0, so the entity fails any positive minimum, such as the
    // handler's default of 100.
    return (category == null) ? OrionConstants.PERMIT_NONE : category.getPermissionLevel(user);
  }

}	// End CategorySecuredEntity class.
