package com.cyvimex.search.lucene;

import com.cyvimex.search.MultiSearchProvider;
import com.cyvimex.search.SearchProvider;
import com.cyvimex.util.EnhancedProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.util.Version;

/**
 * LuceneMultiSearchProvider searches two or more LuceneSearchProviders
 * through a single multi searcher.
 */
public class LuceneMultiSearchProvider
    extends LuceneSearchProvider
    implements MultiSearchProvider
{
  /**
   * Holds only LuceneSearchProvider instances; addSubProvider ignores any other kind.
   */
  private Collection<SearchProvider>   subProviders   = new ArrayList<SearchProvider>();

  /************************* Methods of MultiSearchProvider **************************/
  
  /**
   * Adds sub-providers to a MultiSearchProvider.  Impliedly, the implementation
   * of this interface will package results from multiple providers as a single
   * result set, allowing the caller to treat the whole as a single search.
   */
  public void addSubProvider(SearchProvider provider)
  {
    if ( provider instanceof LuceneSearchProvider )
    {
      //Subproviders are LuceneSearchProviders.
      subProviders.add(provider);
      // The first sub-provider added supplies the index and indexer. Later ones never replace
      // them, so query parsing uses the first provider's settings.
      if ( !isIndexReady() )
      {
        this.setIndex( ((LuceneSearchProvider)provider).getIndex() );
      }//-- if
      if ( getIndexer() == null )
      {
        this.setIndexer( ((LuceneSearchProvider)provider).getIndexer() );
      }//-- if
    }//-- if
  }//-- function : addSubProvider
  
  public String getProviderName()
  {
    return "LuceneMultiSearch";
  }//-- function : getProviderName
  
  /* (non-Javadoc)
   * @see com.cyvimex.search.lucene.LuceneSearchProvider#getQueryParser(com.cyvimex.util.EnhancedProperties)
   */
  protected QueryParser getQueryParser(EnhancedProperties searchParams)
  {
    //We DO NOT call super.getQueryParser(searchParams) since we would prefer
    //to have the field and analyzer from the subProviders.
    
    //What field to search in?
    String searchField = searchParams.getProperty(
        "searchField", (getIndexer() == null ? getIndex().getSearchField() : getIndexer().getDefaultSearchFieldName()));
    
    // The field comes from the searchField parameter, else the indexer's default field, else the
    // index's search field.
    return new QueryParser( Version.LUCENE_29, searchField,  getLuceneIndex().getAnalyzer() );
  }//-- function : getQueryParser

  
  /* (non-Javadoc)
   * @see com.cyvimex.search.lucene.LuceneSearchProvider#getSearcher(com.cyvimex.util.EnhancedProperties)
   */
  protected Searcher getSearcher(EnhancedProperties searchParams)
  {
    // One searcher per sub-provider, in insertion order, combined into a MultiSearcher so hits
    // from every index are merged into one ranked result. A sub-provider whose index is not built
    // yet has no searcher and is left out.
    Searcher[] searchers = new Searcher[subProviders.size()];
    try
    {
      int i=0;
      for ( Iterator<?> it = subProviders.iterator(); it.hasNext(); )
      {
        if ( (searchers[i] = ((LuceneSearchProvider)it.next()).getSearcher(searchParams)) != null ) i++;
      }//-- for
  
      //Combine the searchers supplied by each of the subproviders.
      return new MultiSearcher( Arrays.copyOf( searchers, i ) );
    }//-- try
    catch ( Exception e )
    {
      // On failure, each searcher already obtained is closed, and null is returned, so callers must
      // handle a null searcher.
      for ( int i=0; i<searchers.length; i++ )
      {
        if ( searchers[i] != null )
        {
          try { searchers[i].close(); } catch ( Exception ce ) {}
        }//-- if
      }//-- for
      getLog().debug( "::LuceneMultiSearcherProvider: Error in getSearcher: " + e );
    }//-- catch
    return null;
  }//-- function : getSearcher
  
  
  /************ Not applicable to a multi-search provider *****************/
  
  /** 
   * Does nothing.
   */
  public void configureIndex(EnhancedProperties msProps)
  {
    //Not applicable.
  }//-- function : configureIndex






}//-- class : LuceneMultiSearchProvider
