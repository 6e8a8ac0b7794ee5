package com.cyvimex.gemini.pyxis;

/**
 * What the users of a security share: the security itself and the user
 * and group classes it works with.
 */
public class PyxisSettings
{
  private final PyxisSecurity security;
  private final Class<? extends BasicWebUser> userClass;
  private final Class<? extends BasicUserGroup> userGroupClass;

  /**
   * Creates the settings of a security.
   */
  public PyxisSettings(PyxisSecurity security, Class<? extends BasicWebUser> userClass,
      Class<? extends BasicUserGroup> userGroupClass)
  {
    this.security = security;
    this.userClass = userClass;
    this.userGroupClass = userGroupClass;
  }

  /**
   * Returns the security.
   */
  public PyxisSecurity getSecurity()
  {
    return security;
  }

  /**
   * Returns the user class.
   */
  public Class<? extends BasicWebUser> getUserClass()
  {
    return userClass;
  }

  /**
   * Returns the user group class.
   */
  public Class<? extends BasicUserGroup> getUserGroupClass()
  {
    return userGroupClass;
  }
}
