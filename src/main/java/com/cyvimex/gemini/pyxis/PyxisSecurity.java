package com.cyvimex.gemini.pyxis;

import com.cyvimex.gemini.Context;

import java.util.Collection;

/**
 * The security of an application: its users and groups, group
 * memberships, and who is logged in on a session.
 */
public interface PyxisSecurity
{
  /**
   * Returns the user logged in on the request's session, or null.
   */
  PyxisUser getUser(Context context);

  /**
   * Returns the user with the given id, or null.
   */
  PyxisUser getUser(int userID);

  /**
   * Returns the user with the given login name (any case), or null.
   */
  PyxisUser getUser(String username);

  /**
   * Creates a new, unsaved user of the application's user class.
   */
  PyxisUser constructUser();

  /**
   * Is a user logged in on the request's session?
   */
  boolean isLoggedIn(Context context);

  /**
   * Logs a user in on the request's session when the username and password
   * match an enabled user.
   */
  boolean login(Context context, String username, String password);

  /**
   * Logs the session's user out.
   */
  void logout(Context context);

  /**
   * Returns every user group.
   */
  Collection<PyxisUserGroup> getAllUserGroups();

  /**
   * Returns the ids of the groups a user belongs to.
   */
  int[] getGroupsForUser(int userID);

  /**
   * Adds a user to a group.
   */
  void addUserToGroup(BasicWebUser user, int groupID);

  /**
   * Removes a user from a group.
   */
  void removeUserFromGroup(BasicWebUser user, int groupID);
}
