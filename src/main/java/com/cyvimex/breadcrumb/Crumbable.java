package com.cyvimex.breadcrumb;

/**
 * An object shown as one step of a breadcrumb trail: it names its parent
 * step, the text of its link and the URL the link leads to.
 */
public interface Crumbable
{
  /**
   * Returns the step above this one, or null at the top of the trail.
   */
  public Crumbable getParentCrumb();

  /**
   * Returns the text of this step's link.
   */
  public String getCrumbText();

  /**
   * Returns the URL of this step's link.
   */
  public String getCrumbAction();
}
