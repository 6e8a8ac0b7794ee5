package com.cyvimex.util;

/**
 * An object with an integer identity.
 */
public interface Identifiable
{
  /**
   * Returns the identity.
   */
  int getId();

  /**
   * Sets the identity.
   */
  void setId(int id);
}
