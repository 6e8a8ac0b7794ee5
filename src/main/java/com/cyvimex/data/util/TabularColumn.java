package com.cyvimex.data.util;

/**
 * A column of a table of objects, as written to a CSV dump.
 */
public interface TabularColumn
{
  /**
   * Returns the column's header.
   */
  String getHeader();

  /**
   * Returns the column's value for one object.
   */
  String getValue(Object object);
}
