package com.cyvimex.gemini.orion.security;

import com.cyvimex.gemini.orion.user.OrionUser;

/**
 * Entities and/or Controllers that implement Secured are capable of 
 * determining a security level related to the supplied user.
 */
public interface Secured
{

  /**
   * Retrieves the permission level of the specified User for this entity.  
   */
  public int getPermissionLevel(OrionUser user);
  
}	// End Secured interface.
