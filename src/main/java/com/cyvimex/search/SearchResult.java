package com.cyvimex.search;

/**
 * One hit of a search, as held by a {@link SearchResultSet}: a document
 * from the index whose values can be read by field name.
 */
public interface SearchResult
{
  /**
   * Returns the stored value of the named field, or null if the result has
   * none.
   */
  public Object getValue(String name);
}
