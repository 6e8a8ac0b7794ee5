package com.cyvimex.search.lucene;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.search.BasicSearchProvider;
import com.cyvimex.search.SearchCanceledException;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.search.indexing.Index;
import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.util.Version;

/**
 * SearchProvider that searches the indices of several LuceneSearchProvider
 * sub-providers at once.
 *
 * This class caches documents in a map keyed by the document number from Lucene.
 *
 * When using this class, it is recommended to use plain LuceneSearchProvider instances for
 * its sub-providers. Using LuceneCachingSearchProvider as a subprovider will cache the
 * index contents twice.
 */
public class LuceneCachingMultiSearchProvider extends BasicSearchProvider {
    public static final int CACHE_LIMIT = 100000;
    private static final String LOCAL_COMPONENT_CODE = "LCMS";

    private CyviMexApplication application = null;
    private ComponentLog          log         = null;

    // Never assigned, so it stays 0 and this provider's own cache is not used.
    private int cacheLimit;

    private Map<Integer, Document> documentCache;

    private LinkedHashMap<String, LuceneSearchProvider> subProviders;


    /**
     * app must not be null, since its log is fetched right away.
     */
    public LuceneCachingMultiSearchProvider(CyviMexApplication app){
        this.application = app;
        this.log = this.application.getLog(LOCAL_COMPONENT_CODE);
        this.subProviders = new LinkedHashMap<String, LuceneSearchProvider>();
    }

    @Override
    public String getProviderName() {
        return "LuceneCachingMultiSearchProvider";
    }

    /**
     * Searches all of the sub-providers' indices together.
     *
     * @param searchString the <code>String</code> to use as the Lucene search term.
     * @param searchParams containing the search configuration parameters.
     *
     * @return A SearchResultSet, populated with zero or more SearchResult
     *     objects.
     *
     * @see com.cyvimex.search.SearchResultSet
     * @see com.cyvimex.search.SearchResult
     */
    @Override
    protected SearchResultSet getSearchResults(String searchString, EnhancedProperties searchParams) {

        Searcher aSearcher = null;
        QueryParser parser = null;
        Query query = null;

        SearchResultSet results = new SearchResultSet();

        try {

            // Get the Searcher and the QueryParser
            aSearcher = getSearcher(searchParams);
            if (aSearcher == null) return results; // gathering the searchers failed
            parser = getQueryParser(searchParams);

            String prepedSearchString = prepareSearchString(searchString);
            // A null or empty prepared string matches every document instead of being parsed.
            if (StringHelper.isNonEmpty(prepedSearchString)) {
                query    = parser.parse(prepedSearchString);
            }
            else {
                query  = new MatchAllDocsQuery();
            }

            // Save query to search params; useful for explain() calls.
            searchParams.put("search-param-query", query);

            // Save analyzer to search params; useful for explain() calls.
            searchParams.put("search-param-analyzer", getAnalyzer());


            TopDocsCollector collector = null;
            Sort sort = (Sort)searchParams.get("sort");
            // Only maxResults hits are collected, by default enough to fill the requested page.
            int maxResults = searchParams.getIntegerProperty("maxresults", searchParams.getIntegerProperty("page", 1) * searchParams.getIntegerProperty("pageSize", 10));
            if(sort != null){
                // The flags are fillFields, trackDocScores, trackMaxScore and docsScoredInOrder.
                // Scores are kept per hit, but no maximum score is tracked.
                collector = TopFieldCollector.create(sort, maxResults, true, true, false, true);
            }else{
                collector = TopScoreDocCollector.create(maxResults, false);
            }

            aSearcher.search(query, collector);
            // Take the docs and throw them into a resultset
            populateResultSet(aSearcher, results, collector, searchParams);

        }
        catch (ParseException e) {
            log.debug("::Caught ParseException in LuceneCachingSearchProvider.getSearchResults  \n", e);
        }
        catch (IOException e1) {
            log.debug("::Caught IOException in LuceneCachingSearchProvider.getSearchResults \n", e1);
        }

        return results;
    }


    public void addSubProvider(String providerName, LuceneSearchProvider provider) {
        if(providerName != null && provider != null) {
            // A null name or provider is ignored, and a repeated name replaces the earlier
            // provider. Insertion order is kept and sets the order of searchers in the
            // MultiSearcher.
            this.subProviders.put(providerName, provider);
        }
    }

    public LuceneSearchProvider getSubProvider(String providerName) {
        return this.subProviders.get(providerName);
    }


    protected QueryParser getQueryParser(EnhancedProperties searchParams) {

        // Fields are comma-separated without trimming, for example "title,body". With several
        // fields every term is required (AND). The single-field parser keeps QueryParser's default
        // operator.
        if(searchParams.getProperty("searchFields") != null) {
            String searchFields[] = searchParams.getProperty("searchFields").split(",");
            QueryParser parser = new MultiFieldQueryParser(Version.LUCENE_29, searchFields, getAnalyzer());
            parser.setDefaultOperator(QueryParser.AND_OPERATOR);
            return parser;
        }
        else {
            String searchField = searchParams.getProperty("searchField");
            return new QueryParser(Version.LUCENE_29, searchField, getAnalyzer());
        }
    }

    /**
     * Override this method to use some other analyzer.
     * @return
     */
    public Analyzer getAnalyzer() {
        // A new analyzer is built on every call.
        return new StandardAnalyzer(Version.LUCENE_29);
    }

    /**
     * Combines the searchers of all sub-providers into one MultiSearcher.
     * @return the Searcher, or null if gathering the searchers failed.
     */
    protected Searcher getSearcher(EnhancedProperties searchParams) {

        try {
            //collect all of the searchers from all of the subproviders we have here
            ArrayList<Searcher> searchers = new ArrayList<Searcher>();
            Searcher aSearcher  = null;
            for(LuceneSearchProvider lsp:this.subProviders.values()) {
                aSearcher = lsp.getSearcher(searchParams);
                // Sub-providers that return a null searcher are left out.
                if(aSearcher != null){
                    searchers.add(aSearcher);
                }
            }

            // Search all of the collected indices at once.
            return new MultiSearcher(searchers.toArray(new Searcher[searchers.size()]));
        }
        catch (IOException e) {
            log.debug("::LuceneCachingMultiSearchProvider: Encountered an exception while gathering search indexes:" + e);
            return null;
        }
    }

    public void closeSearcher() {
        for (LuceneSearchProvider subProvider : this.subProviders.values()) {
            subProvider.closeSearcher();
        }
    }

    public void reset() {
        //resetting means the indices are new, so the cached document numbers no longer apply
        synchronized (this) {
            // Rebuilt indices renumber their documents, so the cached entries are dropped rather
            // than reused.
            documentCache = null;
        }

        //also, clean out the caches in our subproviders
        for(LuceneSearchProvider sp:this.subProviders.values()) {
            if(sp instanceof LuceneCachingSearchProvider) {
                ((LuceneCachingSearchProvider)sp).reset();
            }
        }
    }

    //trims our own cache down to half the limit, then purges any caching subproviders
    public void purge() {
        // The outer null check avoids locking when there is no cache. It is checked again inside
        // the lock because reset() may clear it meanwhile.
        if (documentCache != null) {
            synchronized (this) {
                if (documentCache != null) {
                    Set<Integer> keys = documentCache.keySet();
                    Iterator<Integer> keyIterator = keys.iterator();

                    //in case other thread has trimmed it to empty while we are waiting
                    while (keyIterator.hasNext() && documentCache.size() > (cacheLimit / 2)) {
                        keyIterator.next();
                        keyIterator.remove();
                    }
                }
            }
        }
        //now check if we need to clean any of our subproviders
        for(LuceneSearchProvider sp:this.subProviders.values()) {
            if(sp instanceof LuceneCachingSearchProvider) {
                ((LuceneCachingSearchProvider)sp).purge();
            }
        }
    }


    public void configureIndex(EnhancedProperties props) {
        // Does not utilize an encapsulated Index object.
    }

    public Index getIndex() {
        // Does not utilize an encapsulated Index object.
        return null;
    }

    protected LuceneIndex getLuceneIndex() {
        // The indices belong to the subproviders.
        return null;
    }

    public String prepareSearchString(String searchString) {
        // Overridable hook; returns the string unchanged.
        return searchString;
    }

    public boolean abortSearch() {
        // Overridable hook; never aborts by default.
        return false;
    }


    protected void populateResultSet(
            Searcher         searcher,
            SearchResultSet  results,
            TopDocsCollector collector,
            EnhancedProperties searchParams
    )
            throws CorruptIndexException, IOException
    {

        int page     = searchParams.getIntegerProperty("page", 1);
        int pageSize = searchParams.getIntegerProperty("pageSize", 10);

        FieldSelector fs = (FieldSelector)searchParams.get("param-field-selector");

        TopDocs hits = collector.topDocs();
        results.setTotalResultCount(hits.totalHits);

        // Page 3 with pageSize 10 gives start 20 and end 30. Page 1 starts at 0.
        int start = pageSize * (page-1);
        int end   = start + pageSize;

        for (int i = start; i < hits.scoreDocs.length && i < end; i++) {

            // The abort hook is checked only when i is a multiple of 10, such as 0, 10 or 20.
            if (i % 10 == 0  && this.abortSearch()){
                throw new SearchCanceledException();
            }

            if ((cacheLimit > 0) && getMatch(hits.scoreDocs[i].doc) != null) {
                LuceneDocument toAdd = new LuceneDocument(getMatch(hits.scoreDocs[i].doc), hits.scoreDocs[i].score);
                LuceneDocument ld = process(toAdd, searchParams);

                // A null from process() drops the hit from the results.
                if(ld != null) {
                    results.add(ld);
                }

            } else {
                // Stored fields are read through the "param-field-selector" value, which may be
                // absent.
                LuceneDocument toAdd = new LuceneDocument(searcher.doc(hits.scoreDocs[i].doc, fs), false, hits.scoreDocs[i].score, hits.scoreDocs[i].doc);

                if ((cacheLimit > 0) && getDocumentCache().size() <= cacheLimit) {
                    putMatch(hits.scoreDocs[i].doc, toAdd.getDocument());
                }

                LuceneDocument ld = process(toAdd, searchParams);

                if(ld != null) {
                    results.add(ld);
                }
            }
        }

        //if we have a cache size limit, and its going on too big, execute a purge
        if((cacheLimit > 0) && getDocumentCache().size() >= cacheLimit) {
            this.purge();
        }
    }

    protected Document getMatch(int id){
        return getDocumentCache().get(id);
    }

    protected void putMatch(int id, Document toAdd){
        getDocumentCache().put(id, toAdd);
    }

    protected Map<Integer, Document> getDocumentCache() {
        // The cache is created lazily under the lock. The synchronized map guards each single get
        // and put.
        if (documentCache == null) {
            synchronized (this) {
                if (documentCache == null) {
                    documentCache = Collections.synchronizedMap(new HashMap<Integer, Document>());
                }
            }
        }
        return documentCache;
    }


    protected LuceneDocument process(LuceneDocument doc, EnhancedProperties searchParams) {
        return doc;
    }
}
