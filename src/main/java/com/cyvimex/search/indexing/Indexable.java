package com.cyvimex.search.indexing;

import com.cyvimex.search.SearchResult;

/**
 * A document that an {@link Indexer} fills with named values and hands to
 * an {@link Index}; documents read back by a search are Indexables too.
 */
public interface Indexable
    extends SearchResult
{
  /**
   * Sets a value that is stored with the document, so a search can read it
   * back.
   *
   * @param index whether the value can be searched for.
   * @param performProcessing whether a searchable value is analyzed (split
   *   into terms) rather than kept as one term.
   */
  public void setPersistentValue(String name, Object value, boolean index, boolean performProcessing);
}
