package com.cyvimex.search;

import com.cyvimex.util.EnhancedProperties;

/**
 * Something that can be searched: it takes a search string and the search
 * parameters (field, page, page size, sort...) and returns one page of
 * results.
 */
public interface SearchProvider
{
  /**
   * Returns a short name of the provider.
   */
  public String getProviderName();

  /**
   * Searches for the search string; an empty string matches everything.
   * The parameters may receive values the search leaves for the caller.
   *
   * @throws SearchCanceledException when the provider's abort hook stops
   *   the search.
   */
  public SearchResultSet search(String searchString, EnhancedProperties searchParams);
}
