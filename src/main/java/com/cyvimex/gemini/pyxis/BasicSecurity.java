/*
 * Gives the application's users, logins and group memberships. Users are found by listing every
 * stored entity of the user class and handing each the shared settings, so each returned user
 * points back to this security. Login keeps only the user's id in the session, and
 * getUser(Context) turns it back into a user by looking it up again. Group memberships bypass the
 * store: they are read and written as GeminiUserGroupMember rows through a database connector.
 */
package com.cyvimex.gemini.pyxis;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The application's security.  Users and groups are entities of the
 * application's store; memberships are rows of GeminiUserGroupMember; the
 * id of the logged-in user is a session value.
 */
public class BasicSecurity implements PyxisSecurity
{
  /**
   * Session value holding the logged-in user's id.
   */
  public static final String SESSION_USER_ID = "Pyxis-UserID";

  private final GeminiApplication application;
  private final PyxisSettings settings;

  /**
   * Creates the security of an application, with its user and group classes.
   */
  public BasicSecurity(GeminiApplication application, Class<? extends BasicWebUser> userClass,
      Class<? extends BasicUserGroup> userGroupClass)
  {
    this.application = application;
    // The settings hold this security, so getSecurity on every user handed out returns this
    // object.
    this.settings = new PyxisSettings(this, userClass, userGroupClass);
  }

  /**
   * Returns the settings shared by the users.
   */
  public PyxisSettings getSettings()
  {
    return settings;
  }

  @Override
  public PyxisUser getUser(Context context)
  {
    Object id = context.getSessionValue(SESSION_USER_ID);
    // The value is cast to Integer, the type login stores. If that user has been deleted since,
    // the lookup gives null and isLoggedIn reports false.
    return id == null ? null : getUser(((Integer) id).intValue());
  }

  @Override
  public PyxisUser getUser(int userID)
  {
    // Each lookup scans the whole user list, and the first match wins.
    for (BasicWebUser user : getUsers())
    {
      if (user.getUserID() == userID)
      {
        return user;
      }
    }
    return null;
  }

  @Override
  public PyxisUser getUser(String username)
  {
    for (BasicWebUser user : getUsers())
    {
      // Matching ignores case, so "Alice" finds "alice". A null username matches no one, and the
      // method returns null.
      if (user.getUserUsername().equalsIgnoreCase(username))
      {
        return user;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private List<BasicWebUser> getUsers()
  {
    List<BasicWebUser> users = application.getStore().list(settings.getUserClass());
    for (BasicWebUser user : users)
    {
      // Stored users get their settings here, so getSecurity works on them.
      user.setSettings(settings);
    }
    return users;
  }

  @Override
  public PyxisUser constructUser()
  {
    try
    {
      BasicWebUser user = settings.getUserClass().getDeclaredConstructor().newInstance();
      user.setSettings(settings);
      return user;
    }
    catch (ReflectiveOperationException exc)
    {
      throw new IllegalStateException("Cannot create a user", exc);
    }
  }

  @Override
  public boolean isLoggedIn(Context context)
  {
    return getUser(context) != null;
  }

  @Override
  public boolean login(Context context, String username, String password)
  {
    BasicWebUser user = (BasicWebUser) getUser(username);
    // The null check must come first because the later checks call methods on the user. The
    // password is compared exactly, as stored.
    if (user == null || !user.isEnabled() || !user.getUserPassword().equals(password))
    {
      return false;
    }
    // Only the id goes into the session. The last-login time is then set and saved through the
    // store.
    context.putSessionValue(SESSION_USER_ID, Integer.valueOf(user.getUserID()));
    user.setUserLastLogin(new Date());
    application.getStore().put(user);
    return true;
  }

  @Override
  public void logout(Context context)
  {
    context.removeSessionValue(SESSION_USER_ID);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Collection<PyxisUserGroup> getAllUserGroups()
  {
    return application.getStore().sortedList(settings.getUserGroupClass(), "getGroupID", 1);
  }

  @Override
  public int[] getGroupsForUser(int userID)
  {
    DatabaseConnector connector = application.getConnectorFactory().getConnector("");
    connector.setQuery("SELECT GroupID FROM GeminiUserGroupMember WHERE UserID = ? ORDER BY GroupID",
        Arrays.asList(Integer.valueOf(userID)));
    connector.runQuery();
    List<Integer> groups = new ArrayList<>();
    while (connector.more())
    {
      groups.add(Integer.valueOf(connector.getInt("GroupID")));
      connector.next();
    }
    connector.close();
    // Ids come out ascending because of ORDER BY. A user with no memberships gives an empty array.
    return groups.stream().mapToInt(Integer::intValue).toArray();
  }

  @Override
  public void addUserToGroup(BasicWebUser user, int groupID)
  {
    // Deleting first means adding the same membership twice still leaves one row.
    removeUserFromGroup(user, groupID);
    runUpdate("INSERT INTO GeminiUserGroupMember (UserID, GroupID) VALUES (?, ?)", user, groupID);
  }

  @Override
  public void removeUserFromGroup(BasicWebUser user, int groupID)
  {
    runUpdate("DELETE FROM GeminiUserGroupMember WHERE UserID = ? AND GroupID = ?", user, groupID);
  }

  /**
   * The user id is bound before the group id, matching the placeholder order in both statements.
   */
  private void runUpdate(String sql, BasicWebUser user, int groupID)
  {
    DatabaseConnector connector = application.getConnectorFactory().getConnector("");
    connector.setQuery(sql, Arrays.asList(Integer.valueOf(user.getUserID()), Integer.valueOf(groupID)));
    connector.runUpdateQuery();
    connector.close();
  }
}
