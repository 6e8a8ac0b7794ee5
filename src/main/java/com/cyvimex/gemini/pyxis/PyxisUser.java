package com.cyvimex.gemini.pyxis;

/**
 * A user known to the Pyxis security.
 */
public interface PyxisUser
{
  /**
   * Returns the user's id.
   */
  int getUserID();

  /**
   * Returns the user's login name.
   */
  String getUserUsername();
}
