package com.cyvimex.search;

import com.cyvimex.util.EnhancedProperties;

/**
 * Base of the search providers: search() runs the subclass's
 * getSearchResults() and then releases the searcher it opened.  A provider
 * runs one search at a time.
 */
public abstract class BasicSearchProvider
    implements SearchProvider
{
  /**
   * Searches through getSearchResults(); null parameters stand for none.
   * The searcher is closed afterwards, also when the search fails or is
   * canceled.
   */
  @Override
  public synchronized SearchResultSet search(String searchString, EnhancedProperties searchParams) {
    try {
      return getSearchResults(searchString, (searchParams == null) ? new EnhancedProperties() : searchParams);
    }
    finally {
      closeSearcher();
    }
  }

  /**
   * Runs the search and returns the requested page of results.
   */
  protected abstract SearchResultSet getSearchResults(String searchString, EnhancedProperties searchParams);

  /**
   * Releases the searcher opened for the last search, if any.
   */
  public abstract void closeSearcher();
}
