package com.cyvimex.helper;

/**
 * Static helpers for numbers and paging.
 */
public final class NumberHelper {

  private NumberHelper() {
  }

  /**
   * Reads an int from the trimmed text, or returns the default when the
   * text is null or not an int.
   */
  public static int parseInt(String text, int defaultValue) {
    if (text == null) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Number of pages needed to show the items at the given page size; at
   * least 1, so an empty list still has its first page. A page size below 1
   * counts as one page for everything.
   */
  public static int getPageCount(int itemCount, int pageSize) {
    if (pageSize < 1 || itemCount <= pageSize) {
      return 1;
    }
    return (itemCount + pageSize - 1) / pageSize;
  }

  /**
   * Index of the first item on a 1-based page. A page below 1 gives the
   * first page, a page past the end the last page.
   */
  public static int getPageStartOffset(int page, int pageSize, int itemCount) {
    if (pageSize < 1) {
      return 0;
    }
    int lastPage = getPageCount(itemCount, pageSize);
    int current = Math.min(Math.max(page, 1), lastPage);
    return (current - 1) * pageSize;
  }

}
