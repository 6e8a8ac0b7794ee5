package com.cyvimex.gemini.admin;

import com.cyvimex.gemini.util.Paging;

import java.util.List;

/**
 * Paging for the admin screens: page n of a list is reached by the base
 * URL with "&p=n".
 */
public class BasicAdminPaging implements Paging
{
  private final String baseURL;
  private final int pageSize;
  private final int pageCount;
  private final int currentPage;

  /**
   * Creates the paging of totalItems items; the current page is brought
   * into the range of pages.
   */
  public BasicAdminPaging(String baseURL, int totalItems, int currentPage, int pageSize)
  {
    this.baseURL = baseURL;
    this.pageSize = pageSize;
    this.pageCount = Math.max(1, (totalItems + pageSize - 1) / pageSize);
    this.currentPage = Math.min(Math.max(1, currentPage), pageCount);
  }

  @Override
  public <T> List<T> extractCurrentPage(List<T> items)
  {
    int from = Math.min((currentPage - 1) * pageSize, items.size());
    return items.subList(from, Math.min(from + pageSize, items.size()));
  }

  @Override
  public int getCurrentPage()
  {
    return currentPage;
  }

  @Override
  public int getPageCount()
  {
    return pageCount;
  }

  @Override
  public String getPageURL(int page)
  {
    return baseURL + "&p=" + page;
  }
}
