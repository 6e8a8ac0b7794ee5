package com.cyvimex.gemini.util;

import java.util.List;

/**
 * Splits a list of items into pages for display.
 */
public interface Paging
{
  /**
   * Returns the items of the current page.
   */
  <T> List<T> extractCurrentPage(List<T> items);

  /**
   * Returns the current page number, starting at 1.
   */
  int getCurrentPage();

  /**
   * Returns the number of pages (at least 1).
   */
  int getPageCount();

  /**
   * Returns the URL of a page.
   */
  String getPageURL(int page);
}
