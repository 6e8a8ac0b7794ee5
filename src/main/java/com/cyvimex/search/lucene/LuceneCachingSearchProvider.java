package com.cyvimex.search.lucene;

import com.cyvimex.helper.StringHelper;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;

/**
 * LuceneSearchProvider that caches documents in a map keyed by the document
 * number from Lucene, so repeated hits are not read from the searcher again.
 */
public class LuceneCachingSearchProvider extends LuceneSearchProvider {
    public static final int CACHE_LIMIT = 100000;


    /**
     * allow the implementer to set the cache limit if they want; otherwise
     * set it to a sane default value
     */
    private int cacheLimit;

    private Map<Integer, Document> documentCache;

    public LuceneCachingSearchProvider() {
        // The default limit is 100000 cached documents.
        this(CACHE_LIMIT);
    }

    public LuceneCachingSearchProvider(int cacheLimit) {
        super();
        this.cacheLimit = cacheLimit;
    }

    /*
     * Note: if lucene returns logical deleted-docs but we fetch them from the cache, they will still be
     * present.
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
            if (aSearcher == null) return results; // no index to search yet
            parser = getQueryParser(searchParams);

            String prepedSearchString = prepareSearchString(searchString);
            if (StringHelper.isNonEmpty(prepedSearchString)) {
                query    = parser.parse(prepedSearchString);
            }
            else {
                // A null or empty prepared string matches every document.
                query  = new MatchAllDocsQuery();
            }

            // Save query to search params; useful for explain() calls.
            searchParams.put("search-param-query", query);

            // Save analyzer to search params; useful for explain() calls.
            searchParams.put("search-param-analyzer", this.getLuceneIndex().getAnalyzer());


            TopDocsCollector collector = null;
            Sort sort = (Sort)searchParams.get("sort");
            int maxResults = searchParams.getIntegerProperty("maxresults", searchParams.getIntegerProperty("page", 1) * searchParams.getIntegerProperty("pageSize", 10));
            if(sort != null){
                collector = TopFieldCollector.create(sort, maxResults, true, true, false, true);
            }else{
                collector = TopScoreDocCollector.create(maxResults, false);
            }

            aSearcher.search(query, collector);
            // Take the docs and throw them into a resultset
            populateResultSet(aSearcher, results, collector, searchParams);

        }
        catch (ParseException e) {
            // Parse and I/O errors are logged and return the results gathered so far, usually
            // empty.
            this.getLog().debug("::Caught ParseException in LuceneCachingSearchProvider.getSearchResults  \n", e);
        }
        catch (IOException e1) {
            this.getLog().debug("::Caught IOException in LuceneCachingSearchProvider.getSearchResults \n", e1);
        }

        return results;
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

        TopDocs hits = collector.topDocs();
        results.setTotalResultCount(hits.totalHits);

        int start = pageSize * (page-1);
        int end   = start + pageSize;

        for (int i = start; i < hits.scoreDocs.length && i < end; i++) {

            // A cached hit skips searcher.doc(), and the cached Document is wrapped with this
            // hit's current score and document number.
            if (getMatch(hits.scoreDocs[i].doc) != null) {
                LuceneDocument toAdd = (LuceneDocument)this.getLuceneIndex().constructIndexable(getMatch(hits.scoreDocs[i].doc), hits.scoreDocs[i].score, hits.scoreDocs[i].doc);
                results.add(process(toAdd, searchParams));
            } else {
                // On a miss the document is built by the index's constructIndexable() and must be
                // a LuceneDocument for the cast to succeed.
                LuceneDocument toAdd = (LuceneDocument)this.getLuceneIndex().constructIndexable(searcher.doc(hits.scoreDocs[i].doc), hits.scoreDocs[i].score, hits.scoreDocs[i].doc);

                // A put still happens when the size equals the limit, so with a limit of 100000
                // the cache can reach 100001 entries.
                if (getDocumentCache().size() <= cacheLimit) {
                    putMatch(hits.scoreDocs[i].doc, toAdd.getDocument());
                }

                results.add(process(toAdd, searchParams));
            }
        }

        // Once at or above the limit, purge() trims to half, for example from 100000 down to
        // 50000.
        if(getDocumentCache().size() >= cacheLimit) {
            this.purge();
        }
    }


    protected LuceneDocument process(LuceneDocument doc, EnhancedProperties searchParams) {
        return doc;
    }

    /**
     * Synchronized, like purge(), so the cache is not replaced while it is being trimmed.
     */
    public synchronized void reset() {
        //resetting means the index is new, so the cached document numbers no longer apply
        documentCache = null;
    }

    //trims the cache down to half of the cache limit
    public void purge() {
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
    }

    protected Document getMatch(int id){
        return getDocumentCache().get(id);
    }

    protected void putMatch(int id, Document toAdd){
        getDocumentCache().put(id, toAdd);
    }

    protected Map<Integer, Document> getDocumentCache() {
        if (documentCache == null) {
            synchronized (this) {
                if (documentCache == null) {
                    documentCache = Collections.synchronizedMap(new HashMap<Integer, Document>());
                }
            }
        }
        return documentCache;
    }
}
