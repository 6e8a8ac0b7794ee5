package com.cyvimex.gemini.pyxis;

import com.cyvimex.DataEntity;
import com.cyvimex.util.Identifiable;

/**
 * A user: one row of the GeminiUser table, read and written through its
 * get and set methods.
 */
public class BasicUser extends DataEntity implements PyxisUser, Identifiable
{
  private int userID;
  private String userUsername = "";
  private String userPassword = "";
  private String userFirstname = "";
  private String userLastname = "";

  @Override
  public int getUserID()
  {
    return userID;
  }

  /**
   * Sets the id.
   */
  public void setUserID(int userID)
  {
    this.userID = userID;
  }

  @Override
  public int getId()
  {
    return userID;
  }

  @Override
  public void setId(int id)
  {
    this.userID = id;
  }

  @Override
  public String getUserUsername()
  {
    return userUsername;
  }

  /**
   * Sets the login name.
   */
  public void setUserUsername(String userUsername)
  {
    this.userUsername = userUsername;
  }

  /**
   * Returns the password.
   */
  public String getUserPassword()
  {
    return userPassword;
  }

  /**
   * Sets the password.
   */
  public void setUserPassword(String userPassword)
  {
    this.userPassword = userPassword;
  }

  /**
   * Returns the first name.
   */
  public String getUserFirstname()
  {
    return userFirstname;
  }

  /**
   * Sets the first name.
   */
  public void setUserFirstname(String userFirstname)
  {
    this.userFirstname = userFirstname;
  }

  /**
   * Returns the last name.
   */
  public String getUserLastname()
  {
    return userLastname;
  }

  /**
   * Sets the last name.
   */
  public void setUserLastname(String userLastname)
  {
    this.userLastname = userLastname;
  }

  @Override
  public boolean useMethodsForUpdate()
  {
    return true;
  }

  @Override
  public int getIdentity()
  {
    return userID;
  }

  @Override
  public String getIdentityColumnName()
  {
    return "UserID";
  }

  @Override
  public String getTableName()
  {
    return "GeminiUser";
  }
}
