package com.cyvimex.gemini.pyxis;

/**
 * A group of users known to the Pyxis security.
 */
public interface PyxisUserGroup
{
  /**
   * Returns the group's id.
   */
  int getGroupID();

  /**
   * Returns the group's name.
   */
  String getName();
}
