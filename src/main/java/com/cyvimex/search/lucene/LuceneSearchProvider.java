package com.cyvimex.search.lucene;

import com.cyvimex.helper.StringHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.search.BasicSearchProvider;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.search.indexing.BufferedIndex;
import com.cyvimex.search.indexing.Index;
import com.cyvimex.search.indexing.Indexer;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Searches one Lucene index: a LuceneIndex on disk or in memory, or the
 * active buffer of a buffered one.  The search parameters it reads are
 * searchField, sort (a Sort), page, pageSize and maxresults (hits
 * collected; by default enough to fill the requested page).  Each search
 * opens a searcher on the index as it is at that moment.
 */
public class LuceneSearchProvider
    extends BasicSearchProvider
{
  private static final String LOCAL_COMPONENT_CODE = "LSPR";

  private final ComponentLog log = ComponentLog.getInstance(LOCAL_COMPONENT_CODE);

  private Index index;
  private Indexer indexer;
  private Searcher searcher;

  /**
   * Creates a provider; give it its index with setIndex().
   */
  public LuceneSearchProvider() {
  }

  /**
   * Returns "LuceneSearch".
   */
  @Override
  public String getProviderName() {
    return "LuceneSearch";
  }

  /**
   * The index this provider searches.
   */
  public Index getIndex() {
    return index;
  }

  /**
   * Sets the index to search: a LuceneIndex or a buffered index of them.
   */
  public void setIndex(Index index) {
    this.index = index;
  }

  /**
   * The indexer that fills this provider's index, if it was given one.
   */
  public Indexer getIndexer() {
    return indexer;
  }

  /**
   * Sets the indexer that fills this provider's index.
   */
  public void setIndexer(Indexer indexer) {
    this.indexer = indexer;
  }

  /**
   * Configures the index, creating a LuceneIndex when none is set.
   */
  public void configureIndex(EnhancedProperties props) {
    if (getIndex() == null) {
      setIndex(new LuceneIndex());
    }
    getIndex().configure(props);
  }

  /**
   * The LuceneIndex searched: the index itself, or the active buffer of a
   * buffered index; null if there is none.
   */
  protected LuceneIndex getLuceneIndex() {
    Index searched = getIndex();
    if (searched instanceof BufferedIndex) {
      searched = ((BufferedIndex)searched).getActiveBuffer();
    }
    return (searched instanceof LuceneIndex) ? (LuceneIndex)searched : null;
  }

  /**
   * Whether there is a Lucene index to search and it has been built.
   */
  public boolean isIndexReady() {
    LuceneIndex luceneIndex = getLuceneIndex();
    return luceneIndex != null && luceneIndex.hasBeenBuilt();
  }

  /**
   * Hook to rewrite the search string before it is parsed; returns it as
   * it is.
   */
  public String prepareSearchString(String searchString) {
    return searchString;
  }

  /**
   * The provider's log.
   */
  protected ComponentLog getLog() {
    return log;
  }

  /**
   * Opens a searcher on the index (closing the one opened before), or
   * returns null if the index is not ready or cannot be opened.
   */
  protected synchronized Searcher getSearcher(EnhancedProperties searchParams) {
    closeSearcher();
    if (isIndexReady()) {
      try {
        Object handle = getLuceneIndex().getHandle();
        if (handle instanceof Searcher) {
          searcher = (Searcher)handle;
        }
        else if (handle instanceof File) {
          searcher = new IndexSearcher(FSDirectory.open((File)handle), true);
        }
      }
      catch (IOException e) {
        getLog().debug("::getSearcher cannot open the index", e);
      }
    }
    return searcher;
  }

  /**
   * Closes the searcher opened by getSearcher(), if any.
   */
  @Override
  public synchronized void closeSearcher() {
    if (searcher != null) {
      try {
        searcher.close();
      }
      catch (IOException e) {
        getLog().debug("::closeSearcher", e);
      }
      searcher = null;
    }
  }

  /**
   * A parser for the searchField parameter, else the index's search field,
   * using the index's analyzer.
   */
  protected QueryParser getQueryParser(EnhancedProperties searchParams) {
    String searchField = searchParams.getProperty("searchField", getIndex().getSearchField());
    return new QueryParser(Version.LUCENE_29, searchField, getLuceneIndex().getAnalyzer());
  }

  /**
   * Parses the prepared search string (an empty one matches every
   * document), saves the query and analyzer into the parameters as
   * search-param-query and search-param-analyzer, and returns the requested
   * page.  Without a searcher, or if the string cannot be parsed, the result
   * set is empty.
   */
  @Override
  protected SearchResultSet getSearchResults(String searchString, EnhancedProperties searchParams) {
    SearchResultSet results = new SearchResultSet();
    Searcher aSearcher = getSearcher(searchParams);
    if (aSearcher == null) {
      return results;
    }
    try {
      String prepared = prepareSearchString(searchString);
      Query query = StringHelper.isNonEmpty(prepared)
          ? getQueryParser(searchParams).parse(prepared) : new MatchAllDocsQuery();
      searchParams.put("search-param-query", query);
      searchParams.put("search-param-analyzer", getLuceneIndex().getAnalyzer());

      int page = searchParams.getIntegerProperty("page", 1);
      int pageSize = searchParams.getIntegerProperty("pageSize", 10);
      int maxResults = searchParams.getIntegerProperty("maxresults", page * pageSize);
      Sort sort = (Sort)searchParams.get("sort");
      TopDocsCollector collector = (sort != null)
          ? TopFieldCollector.create(sort, maxResults, true, true, false, true)
          : TopScoreDocCollector.create(maxResults, false);
      aSearcher.search(query, collector);

      TopDocs hits = collector.topDocs();
      results.setTotalResultCount(hits.totalHits);
      for (int i = pageSize * (page - 1); i < hits.scoreDocs.length && i < pageSize * page; i++) {
        ScoreDoc hit = hits.scoreDocs[i];
        results.add(getLuceneIndex().constructIndexable(aSearcher.doc(hit.doc), hit.score, hit.doc));
      }
    }
    catch (ParseException e) {
      getLog().debug("::getSearchResults cannot parse \"" + searchString + "\"", e);
    }
    catch (IOException e) {
      getLog().debug("::getSearchResults", e);
    }
    return results;
  }
}
