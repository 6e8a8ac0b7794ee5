package com.cyvimex.gemini.orion.user;

import com.cyvimex.gemini.orion.OrionConstants;

/**
 * The user of a request that nobody is logged in to, when the forums allow
 * guests.  Its id is ORION_GUEST_ID (0): its permission levels are the
 * ForumPermissions rows of that user id.  The application hands the shared
 * instance its forum cache (setCacheController) when it starts.
 */
public class OrionGuest
    extends OrionWebUser
{
  private static final OrionGuest INSTANCE = new OrionGuest();

  /**
   * Returns the shared guest.
   */
  public static OrionGuest getInstance()
  {
    return INSTANCE;
  }

  @Override
  public int getUserID()
  {
    return OrionConstants.ORION_GUEST_ID;
  }

  @Override
  public String getUserUsername()
  {
    return "Guest";
  }
}
