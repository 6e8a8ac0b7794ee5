package com.cyvimex.search;

import java.util.ArrayList;

/**
 * The results of one search: the {@link SearchResult}s of the requested
 * page, in rank order, and the total number of hits the search found over
 * all pages.
 */
public class SearchResultSet
    extends ArrayList<SearchResult>
{
  private static final long serialVersionUID = 1L;

  private int totalResultCount = 0;

  /**
   * Returns the number of hits over all pages, which can be larger than
   * the number of results held.
   */
  public int getTotalResultCount() {
    return totalResultCount;
  }

  /**
   * Sets the number of hits over all pages.
   */
  public void setTotalResultCount(int totalResultCount) {
    this.totalResultCount = totalResultCount;
  }
}
