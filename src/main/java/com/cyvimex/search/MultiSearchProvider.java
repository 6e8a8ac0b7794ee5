package com.cyvimex.search;

/**
 * A SearchProvider that searches several other providers as one, packaging
 * their results as a single result set.
 */
public interface MultiSearchProvider
    extends SearchProvider
{
  /**
   * Adds a provider whose results are included in this provider's
   * searches.
   */
  public void addSubProvider(SearchProvider provider);
}
