/*
 * Checks that the plain, caching and multi-index Lucene search providers find, count, page and
 * sort documents in small indexes written under a JUnit temporary folder. Each test builds indexes
 * of one-line texts with ListIndexer and hands them to providers through setIndex. Results are
 * read back as semicolon-joined titles, so their order shows in one string. The caching tests also
 * show that a provider finds documents indexed after it was given the index, and that repeating a
 * search with the same properties returns the same documents.
 */
package com.cyvimex.search.lucene;

import static com.cyvimex.search.lucene.LuceneIndexingTest.*;
import static org.junit.Assert.*;

import com.cyvimex.search.SearchCanceledException;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LuceneSearchProviderTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Opens a LuceneIndex in a subfolder called name and indexes one document per text before
   * returning it, so callers always get a built index.
   */
  LuceneIndex built(String name, String... texts) throws Exception
  {
    LuceneIndex index = new LuceneIndex(new File(tmp.getRoot(), name));
    new ListIndexer(index, texts).performIndexing();
    return index;
  }

  /**
   * Joins each result's "title" with a trailing ';', for example "fruit a;fruit b;"; every result
   * must be a LuceneDocument or the cast throws.
   */
  static String titles(SearchResultSet results)
  {
    StringBuilder titles = new StringBuilder();
    for (Object result : results) titles.append(((LuceneDocument)result).getStringValue("title")).append(';');
    return titles.toString();
  }

  @Test
  public void cachedSearchPagesAndSorts() throws Exception
  {
    String[] texts = new String[12];
    // The titles run backwards from "fruit l" ('l' - 0) down to "fruit a" ('l' - 11), so a sort by
    // title has to reverse the indexing order.
    for (int i = 0; i < texts.length; i++) texts[i] = "fruit " + (char)('l' - i);
    LuceneIndex index = new LuceneIndex(new File(tmp.getRoot(), "index"));
    LuceneCachingSearchProvider provider = new LuceneCachingSearchProvider();
    provider.setIndex(index);
    // The first search runs before anything is indexed and must find nothing; the searches after
    // indexing on the same provider must then see all 12 documents.
    assertEquals(0, search(provider, "fruit").size());
    new ListIndexer(index, texts).performIndexing();

    // The total count covers all 12 matches, while page 2 at 5 per page returns only 5 of them.
    SearchResultSet page2 = search(provider, "fruit", "pageSize", "5", "page", "2");
    assertEquals(12, page2.getTotalResultCount());
    assertEquals(5, page2.size());
    // With 5 per page, page 3 holds only results 11 and 12, so its size is 2; the empty query
    // matches every document.
    assertEquals(2, search(provider, "", "pageSize", "5", "page", "3").size());
    assertEquals(0, search(provider, "vegetable").getTotalResultCount());

    EnhancedProperties props = new EnhancedProperties();
    // The Sort goes in with put because it is not a string; sorting by title ascending with 3 per
    // page must give a, b, c.
    props.put("sort", new Sort(new SortField("title", SortField.STRING)));
    props.setProperty("pageSize", "3");
    // With a null query the search still returns documents, and afterwards the properties hold
    // "search-param-query", so the provider writes into the map it was given.
    SearchResultSet sorted = provider.search(null, props);
    assertEquals("fruit a;fruit b;fruit c;", titles(sorted));
    assertNotNull(props.get("search-param-query"));

    // Repeating the search with the same properties must give the same documents in the same
    // order, compared by document ID as well as by title.
    SearchResultSet again = provider.search(null, props);
    assertEquals(titles(sorted), titles(again));
    for (int i = 0; i < sorted.size(); i++) {
      assertEquals(((LuceneDocument)sorted.get(i)).getDocumentID(), ((LuceneDocument)again.get(i)).getDocumentID());
    }
  }

  @Test
  public void severalProvidersAreSearchedAsOne() throws Exception
  {
    // cars is a caching provider held as a plain LuceneSearchProvider, so the multi-provider
    // receives a mix of both kinds.
    LuceneSearchProvider fruit = new LuceneSearchProvider(), cars = new LuceneCachingSearchProvider();
    fruit.setIndex(built("fruit", "red apple", "green apple", "red cherry"));
    cars.setIndex(built("cars", "red car", "blue car"));

    LuceneMultiSearchProvider plain = new LuceneMultiSearchProvider();
    plain.addSubProvider(fruit);
    plain.addSubProvider(cars);
    // The multi-provider reports its first sub-provider's index as its own.
    assertSame(fruit.getIndex(), plain.getIndex());
    // "red" matches red apple, red cherry and red car across the two indexes, which gives 3; the
    // empty query counts all 5 documents.
    assertEquals(3, search(plain, "red").size());
    assertEquals(5, search(plain, "").getTotalResultCount());

    final boolean[] abort = { false };
    // abortSearch is overridden to read the one-element array, so the test can turn cancelling on
    // later from outside the anonymous class.
    LuceneCachingMultiSearchProvider caching = new LuceneCachingMultiSearchProvider(app(null)) {
      @Override public boolean abortSearch() { return abort[0]; }
    };
    caching.addSubProvider("fruit", fruit);
    caching.addSubProvider("cars", cars);
    EnhancedProperties props = new EnhancedProperties();
    props.setProperty("searchFields", "title,body");
    // Searching title and body for "red car" must return only the document holding both words, not
    // red apple or blue car.
    assertEquals("red car;", titles(caching.search("red car", props)));
    // searchFields is removed so that only the single searchField setting remains; "apple" in body
    // then finds both apple documents.
    props.setProperty("searchField", "body");
    props.remove("searchFields");
    assertEquals(2, caching.search("apple", props).size());
    assertEquals(5, caching.search("", props).getTotalResultCount());

    // Once the hook returns true, search must throw SearchCanceledException; a normal return fails
    // the test.
    abort[0] = true;
    try {
      caching.search("red", props);
      fail("The abort hook should cancel the search");
    }
    catch (SearchCanceledException expected) {
    }
  }

  @Test
  public void unbuiltIndexLeavesMultiSearchOfTheOthers() throws Exception
  {
    LuceneSearchProvider fruit = new LuceneSearchProvider(), empty = new LuceneSearchProvider();
    fruit.setIndex(built("fruit", "red apple", "green apple"));
    // Nothing is ever written to this index directory; the multi-search must skip it and still
    // return the fruit index's 2 apple matches.
    empty.setIndex(new LuceneIndex(new File(tmp.getRoot(), "unbuilt")));
    LuceneMultiSearchProvider multi = new LuceneMultiSearchProvider();
    multi.addSubProvider(empty);
    multi.addSubProvider(fruit);
    assertEquals(2, search(multi, "apple").size());
  }
}
