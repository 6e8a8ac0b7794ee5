package com.cyvimex.search.indexing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An Indexable that only holds its values by name, for an Indexer that has
 * no destination index to construct one.
 */
public class BasicIndexable
    implements Indexable
{
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  /**
   * Keeps the value under its name; the flags have no meaning without an
   * index.
   */
  @Override
  public void setPersistentValue(String name, Object value, boolean index, boolean performProcessing) {
    values.put(name, value);
  }

  /**
   * Returns the value kept under the name, or null.
   */
  @Override
  public Object getValue(String name) {
    return values.get(name);
  }
}
