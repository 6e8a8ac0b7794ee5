package com.cyvimex.search;

/**
 * Thrown out of a search when the provider's abort hook asks for the
 * search to stop before its results are complete.
 */
public class SearchCanceledException
    extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   */
  public SearchCanceledException() {
    super("The search was canceled.");
  }
}
