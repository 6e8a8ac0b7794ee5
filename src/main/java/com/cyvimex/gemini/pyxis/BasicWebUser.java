package com.cyvimex.gemini.pyxis;

import java.util.Date;

/**
 * A user of the web site: a BasicUser with an e-mail address, a company,
 * the time of the last login and an enabled flag.
 */
public class BasicWebUser extends BasicUser
{
  private PyxisSettings settings;
  private String userEmail = "";
  private String userCompanyName = "";
  private Date userLastLogin;
  private boolean enabled = true;

  /**
   * Creates a user with no settings.
   */
  public BasicWebUser()
  {
    this(null);
  }

  /**
   * Creates a user of the security that the settings belong to.
   */
  public BasicWebUser(PyxisSettings settings)
  {
    this.settings = settings;
  }

  /**
   * Sets the settings of the security the user belongs to.
   */
  public void setSettings(PyxisSettings settings)
  {
    this.settings = settings;
  }

  /**
   * Returns the security the user belongs to, or null.
   */
  public PyxisSecurity getSecurity()
  {
    return settings == null ? null : settings.getSecurity();
  }

  /**
   * Prepares a new user: enabled, with no last login.
   */
  public void initialize()
  {
    enabled = true;
    userLastLogin = null;
  }

  /**
   * Returns the e-mail address.
   */
  public String getUserEmail()
  {
    return userEmail;
  }

  /**
   * Sets the e-mail address.
   */
  public void setUserEmail(String userEmail)
  {
    this.userEmail = userEmail;
  }

  /**
   * Returns the company name.
   */
  public String getUserCompanyName()
  {
    return userCompanyName;
  }

  /**
   * Returns the time of the last login, or null.
   */
  public Date getUserLastLogin()
  {
    return userLastLogin;
  }

  /**
   * Sets the time of the last login.
   */
  public void setUserLastLogin(Date userLastLogin)
  {
    this.userLastLogin = userLastLogin;
  }

  /**
   * May the user log in?
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Sets whether the user may log in.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
