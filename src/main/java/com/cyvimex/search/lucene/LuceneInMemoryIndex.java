package com.cyvimex.search.lucene;

import com.cyvimex.search.indexing.Indexable;
import com.cyvimex.search.indexing.Indexer;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.snowball.SnowballAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;

/**
 * LuceneInMemoryIndex.  A Lucene index held in memory rather than in files.
 */
@Deprecated
public class LuceneInMemoryIndex
    extends LuceneIndex
{
  /**
   * The whole index lives in this RAMDirectory. A rebuild or clear() replaces it, so earlier
   * content is discarded.
   */
  private RAMDirectory directory = new RAMDirectory();
  private IndexSearcher searcher;
  private Analyzer      analyzer;

  /**
   * Constructor.
   */
  public LuceneInMemoryIndex()
  {
    super();
    // The English Snowball analyzer is the default. getAnalyzer here returns this field rather
    // than the configured analyzer class of the parent.
    setAnalyzer( new SnowballAnalyzer( "English" ) );
  }//-- constructor : LuceneInMemoryIndex

  /**
   * Prepares for indexing.
   */
  public void prepareForIndexing( Indexer indexer )
  {
    // A plain prepare appends to the existing in-memory index rather than rebuilding it.
    this.prepareForIndexing( indexer, false );
  }//-- function : prepareForIndexing
  
  /**
   * Attempts to configure the index based on values set
   * in the properties file.
   */
  public void configure(EnhancedProperties props)
  {
    if ( props != null )
    {
      // Set properties dealing with reading and writing.
      this.setReadOnly(props.getYesNoProperty( "ReadOnly", this.isReadOnly()));
      this.setSearchField(props.getProperty( "SearchField", this.getSearchField() ));
    }//-- if ( props != null )
  }//-- function : configure

  /**
   * Gets the analyzer.
   */
  public Analyzer getAnalyzer()
  {
    return analyzer;
  }//-- function : getAnalyzer
  
  /**
   * Sets the analyzer.
   */
  public void setAnalyzer( Analyzer analyzer )
  {
    this.analyzer = analyzer;
  }//-- function : setAnalyzer
  
  /**
   * Prepares for indexing.
   */
  public void prepareForIndexing( Indexer indexer, boolean rebuild )
  {
    if ( isReadOnly() ) return;

    // If add-only, the rebuild flag equals false.
    if ( rebuild )
    {
      if ( this.directory != null )
      {
        this.directory.close();
      }//-- if
      // A rebuild closes the old directory and swaps in an empty one before the writer opens.
      this.directory = new RAMDirectory();
    }//-- if

    try
    {
      // The create flag follows rebuild. Appending to a directory that holds no index yet fails,
      // which sends control to the catch below to create one.
      this.setIndexWriter( new IndexWriter( this.directory, getAnalyzer(), rebuild, IndexWriter.MaxFieldLength.UNLIMITED ) );
      if ( this.getMergeFactor() > 0 )
      {
        this.getIndexWriter().setMergeFactor( this.getMergeFactor() );
      }//-- if
      if ( this.getMaxMergeDocs() > 0 )
      {
        this.getIndexWriter().setMaxMergeDocs( this.getMaxMergeDocs() );
      }//-- if
      if ( this.getUseCompoundFile() != null )
      {
        this.getIndexWriter().setUseCompoundFile( this.getUseCompoundFile() );
      }//-- if
    }//-- try
    catch ( Exception ex )
    {
      try
      {
        // The fallback creates a new index in the same directory, discarding what was there, and
        // reapplies the same tuning values.
        this.setIndexWriter( new IndexWriter( this.directory, getAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED ) );
        if ( this.getMergeFactor() > 0 )
        {
          this.getIndexWriter().setMergeFactor( this.getMergeFactor() );
        }//-- if
        if ( this.getMaxMergeDocs() > 0 )
        {
          this.getIndexWriter().setMaxMergeDocs( this.getMaxMergeDocs() );
        }//-- if
        if ( this.getUseCompoundFile() != null )
        {
          this.getIndexWriter().setUseCompoundFile( this.getUseCompoundFile() );
        }//-- if
      }//-- try
      catch ( Exception e )
      {
        // If both attempts fail, the writer keeps its previous value, and add() drops documents
        // when that value is null.
        System.out.println( "::LuceneInMemoryIndex:prepareForIndexing threw exception while creating index writer: " + e );
      }//-- catch
    }//-- catch
  }//-- function : prepareForIndexing(Indexer)


  /**
   * We don't allow clear() when we're read only.
   */
  protected void clear()
  {
    if ( isReadOnly() ) return;
    
    // Create a new directory.
    this.directory = new RAMDirectory();
  }
  
  /**
   * Obtains a new Searcher for the index.
   * Must close when finished.
   */
  public IndexSearcher getSearcher()
  {
    if (searcher != null)
    {
      
    }//-- if
    try
    {
      // Each call opens a new read-only searcher over the current directory. If opening fails, the
      // previous searcher, possibly null, is returned.
      this.searcher = new IndexSearcher( this.directory, true );
    }//-- try
    catch ( Exception ex )
    {
      // Do nothing.
    }//-- catch
    return this.searcher;
  }//-- function : getSearcher

  /**
   * Obtains the handle to this index, implying this is a handle
   * to the searcher.
   */
  public Object getHandle()
  {
    return this.getSearcher();
  }//-- function : getHandle
  
  /**
   * Writes a single document to the index.
   */
  public void add( Indexable i )
  {
    // Only LuceneDocument values are written; other Indexable types and write errors are dropped
    // without notice.
    if ( this.getIndexWriter() != null && i instanceof LuceneDocument )
    {
      try
      {
        this.getIndexWriter().addDocument( ((LuceneDocument)i).getDocument() );
      }//-- try
      catch ( IOException e )
      {
        // Safe to ignore.
      }//-- catch
    }//-- if
  }//-- function : add

  /**
   * Finished writing the index.
   */
  public void onUpdate( Indexer indexer )
  {
    if ( this.getIndexWriter() != null )
    {
      try
      {
        // The writer is closed in finally so it closes even if optimize fails. It is then cleared
        // so the next prepareForIndexing opens a fresh one.
        this.getIndexWriter().optimize();
      }//-- try
      catch ( IOException e )
      {
        // Safe to ignore.
      }//-- catch
      finally
      {
        try
        {
          this.getIndexWriter().close();
        }//-- try
        catch ( IOException e )
        {
          // Safe to ignore.
        }//-- catch
      }//-- finally
      this.searcher = null;
      this.setIndexWriter( null );
    }//-- if
    super.onUpdate( indexer );
  }//-- method : onUpdate

  /**
   * Constructs a Document wrapping object for this index type.
   */
  public Indexable constructIndexable()
  {
    return new LuceneDocument();
  }//-- function : constructDocument

  /**
   * Constructs a Document wrapping object for this index type.
   */
  public Indexable constructIndexable( Document document )
  {
    return new LuceneDocument( document );
  }//-- function : constructDocument

  /**
   * Constructs a Document wrapping object for this index type.
   */
  public Indexable constructIndexable( Document document, float score )
  {
    return new LuceneDocument( document, score );
  }//-- function : constructDocument

  /**
   * Returns true if this index has been built.
   */
  public boolean hasBeenBuilt()
  {
    // This index always reports itself as built, even before any document is added.
    return true;
  }//-- bunction : hasBeenBuilt
  
  public File getIndexDirectory()
  {
    // The in-memory index has no directory.
    return null;
  }//-- function : getIndexDirectory

  public void setIndexDirectory( File indexDirectory )
  {
    // Does nothing, since we do not use a directory.
  }//-- function : setIndexDirectory

  /**
   * Returns the size of the in-memory index in bytes.
   */
  public long getIndexSizeInBytes()
  {
    return this.directory.sizeInBytes();
  }//-- function : getIndexSizeInBytes

}//-- class : LuceneInMemoryIndex
