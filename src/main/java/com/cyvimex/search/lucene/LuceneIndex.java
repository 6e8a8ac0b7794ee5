package com.cyvimex.search.lucene;

import com.cyvimex.helper.FileHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.search.indexing.Index;
import com.cyvimex.search.indexing.Indexable;
import com.cyvimex.search.indexing.Indexer;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Date;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.NoLockFactory;
import org.apache.lucene.util.Version;

/**
 * LuceneIndex.
 */
public class LuceneIndex
    extends Index
{
  /**
   * Lucene's segments generation file. getMainSegmentsFile looks for it inside the index
   * directory.
   */
  public static final String MAIN_SEGMENTS_FILE      = "segments.gen";
  public static final String PROPS_OPTIMIZED         = "PerformOptimization";
  public static final String PROPS_MERGE_FACTOR      = "MergeFactor";
  public static final String PROPS_MAX_MERGE_DOCS    = "MaxMergeDocs";
  public static final String PROPS_USE_COMPOUND_FILE = "UseCompoundFile";
  public static final String PROPS_DIRECTORY         = "IndexDirectory";
  public static final String PROPS_LEGACY            = "Legacy";
  public static final String PROPS_ANALYZER_CLASSNAME         = "AnalyzerClassname";
  public static final String PROPS_ANALYZER_CONSTRUCTOR_PARAM = "AnalyzerConstructorParam";
  /**
   * This path is used when no directory is given; the IndexDirectory property in configure can
   * replace it.
   */
  public static final String DEFAULT_DIRECTORY       = "c:/lucene-index/";

  private File indexDirectory ;                         // Where the index is stored
  private IndexWriter writer                = null;     // Lucene's main index writer
  private String analyzerClassname;
  private String analyzerConstructorParam;
 
  /**
   * Optimize the Lucene index whenever it is updated? configure() defaults
   * this to true.
   */
  private boolean   optimized;
  /**
   * A value of zero or less for mergeFactor or maxMergeDocs, or a null useCompoundFile, leaves the
   * writer's own default in place.
   */
  private int       mergeFactor;
  private int       maxMergeDocs;
  private Boolean   useCompoundFile;
  private boolean legacyMode;

  /**
   * Constructor.
   */
  public LuceneIndex()
  {
    this( new File(DEFAULT_DIRECTORY) );
  }//-- constructor : LuceneIndex

  /**
   * Constructor.
   */
  public LuceneIndex( String directoryPath )
  {
    this(new File(directoryPath));
  }//-- constructor : LuceneIndex

  
  public LuceneIndex( File directory )
  {
    this.setIndexDirectory(directory);
    // Constructors leave optimization off; configure turns it on unless the property says
    // otherwise.
    this.setOptimized(false);
    // Not in legacy mode by default
    this.setLegacyMode( false );
  }//-- constructor : LuceneIndex

  
  /**
   * Copy Constructor. 
   */
  public LuceneIndex( LuceneIndex index )
  {
    // Copies only the directory, optimization flag, read-only flag and search field. Tuning
    // values, analyzer settings and legacy mode start at their defaults, and no writer is shared.
    this.setIndexDirectory(index.getIndexDirectory());
    this.setOptimized(index.isOptimized());
    this.setReadOnly(index.isReadOnly());
    this.setSearchField(index.getSearchField());
  }//-- copy constructor : LuceneIndex

  
  /**
   * Handle to the writer.
   */
  protected IndexWriter getIndexWriter()
  {
    return this.writer;
  }//-- function : getIndexWriter
 
  protected void setIndexWriter( IndexWriter writer )
  {
    this.writer = writer;
  }//-- function : setIndexWriter
  
  protected int getMergeFactor()
  {
    return this.mergeFactor;
  }//-- function : getMergeFactor
  
  protected void setMergeFactor( int mergeFactor )
  {
    this.mergeFactor = mergeFactor;
  }//-- function : setMergeFactor
  
  protected int getMaxMergeDocs()
  {
    return this.maxMergeDocs;
  }//-- function : getMaxMergeDocs
  
  protected void setMaxMergeDocs( int maxMergeDocs )
  {
    this.maxMergeDocs = maxMergeDocs;
  }//-- function : maxMergeDocs
  
  protected Boolean getUseCompoundFile()
  {
    return this.useCompoundFile;
  }//-- function : getUseCompoundFile
  
  protected void setUseCompoundFile( Boolean useCompoundFile )
  {
    this.useCompoundFile = useCompoundFile;
  }//-- function : setUseCompoundFile
  
  /**
   * Prepares for indexing.
   */
  public void prepareForIndexing( Indexer indexer )
    throws CorruptIndexException, LockObtainFailedException, IOException
  {
    if ( isReadOnly() ) return;
      
    File theIndexDirectory = this.getIndexDirectory();
    // Deleting the marker first makes hasBeenBuilt report false until onUpdate recreates it, so an
    // interrupted build is not taken as finished.
    File completeFile = new File( theIndexDirectory.toString() + "/complete" );
    if ( completeFile.exists() )
    {
      completeFile.delete();
    }
      
    // If the index directory does not exist, create it; give up if that fails.
    if ( ! theIndexDirectory.exists() && ! theIndexDirectory.mkdirs() ) return;
    
    // Open a writer that adds to the index, creating it if there is none, without directory locking.
    if ( theIndexDirectory.isDirectory() && theIndexDirectory.canWrite() )
    {
      // A new index is created only where there is none, as after clear() on a rebuild. NoLockFactory
      // writes no lock file, so nothing stops two writers on the same path. If the path is not a
      // writable directory, the writer stays null and add() drops documents.
      this.writer = new IndexWriter( FSDirectory.open( theIndexDirectory, NoLockFactory.getNoLockFactory() ), getAnalyzer(), IndexWriter.MaxFieldLength.UNLIMITED );
      if ( this.mergeFactor > 0 )
      {
        this.writer.setMergeFactor( this.mergeFactor );
      }//-- if
      if ( this.maxMergeDocs > 0 )
      {
        this.writer.setMaxMergeDocs( this.maxMergeDocs );
      }//-- if
      if ( this.useCompoundFile != null )
      {
        this.writer.setUseCompoundFile( this.useCompoundFile.booleanValue() );
      }//-- if
    }//-- if
  }//-- function : prepareForIndexing(Indexer)

  /**
   * We don't allow clear() when we're read only.
   */
  protected void clear()
  {
    if ( isReadOnly() )
    {
      return;
    }//-- if
    
    // Delete the contents of the index directory
    File theIndexDirectory = this.getIndexDirectory();
    if ( theIndexDirectory != null
         && theIndexDirectory.exists()
         && theIndexDirectory.isDirectory() )
    {
      try
      {
        // This removes every file in the directory, including the completion marker.
        FileHelper.deleteDirectoryContents( theIndexDirectory );
      }//-- try
      catch ( IOException ioe )
      {
        System.out.println( "::clear Deleting the contents of the directory failed: " + theIndexDirectory.getAbsolutePath() );
      }//-- catch
    }//-- if
  }//-- function : clear

  /**
   * Adds the document to the index.
   */
  public void add( Indexable i )
  {
    if ( this.writer != null && i instanceof LuceneDocument )
    {
      try
      {
        // A failed add is only logged, so a build can finish with fewer documents than were
        // offered.
        this.writer.addDocument( ((LuceneDocument)i).getDocument() );
      }//-- try
      catch ( IOException e )
      {
        // Logged and otherwise ignored, so callers need not handle it.
        System.out.println( "::LuceneIndex:add threw an exception while " +
                            "adding a document to the index writer: " + e );
      }//-- catch
    }//-- if
  }//-- function : add

  /**
   * Finished writing the index. Marks the index as built by creating
   * the 'complete' file.
   */
  public void onUpdate( Indexer indexer )
  {
    File theIndexDirectory = this.getIndexDirectory();
    // An index without a directory, such as the in-memory one, writes no marker.
    if ( theIndexDirectory != null )
    {
      File completeFile = new File( theIndexDirectory.toString() + "/complete" );
      try
      {
        // The marker is created even if no writer was opened. createNewFile leaves an existing file
        // untouched, so its timestamp only moves after prepareForIndexing has deleted it.
        completeFile.createNewFile();
      }
      catch ( Exception e )
      {
        System.out.println( "::LuceneIndex:onUpdate cannot create complete file: " + e );
      }//-- catch
    }//-- if
    super.onUpdate( indexer );
  }//-- function : onUpdate

  /**
   * The existence of the file 'complete' tells us that
   * the index has been built.
   */
  public boolean hasBeenBuilt()
  {
    File theIndexDirectory = this.getIndexDirectory();
    File completeFile = new File( theIndexDirectory.toString() + "/complete" );
    return completeFile.exists();
  }//-- function : hasBeenBuilt

  /**
   * Returns the date the index was last successfully built; i.e.,
   * the last modified date of the 'complete' file.
   */
  public Date getLastUpdate()
  {
    File theIndexDirectory = this.getIndexDirectory();
    File completeFile = new File( theIndexDirectory.toString() + "/complete" );
    if ( completeFile.exists() )
    {
      // The marker's modification time stands for the build time. The result is null before the
      // first build and during a rebuild.
      return new Date( completeFile.lastModified() );
    }//-- if
    return null;
  }//-- function : getLastUpdate
  
  /**
   * Return the main segments file located in the index directory.
   */
  public File getMainSegmentsFile()
  {
    // Returns null unless both the directory and a readable segments file exist.
    if ( this.indexDirectory == null || !this.indexDirectory.exists()
        || !this.indexDirectory.isDirectory() )
    {
      // The index directory does not yet exist.
      return null;
    }//-- if
    File segmentsFile = new File( indexDirectory, MAIN_SEGMENTS_FILE );
    if ( segmentsFile.exists() && segmentsFile.isFile() && segmentsFile.canRead() )
    {
      return segmentsFile;
    }//-- if
    return null;
  }//-- function : getMainSegmentsFile

  /**
   * Obtains the handle to this index, implying this is the directory
   * in which the index is obtained.
   */
  public Object getHandle()
  {
    return this.getIndexDirectory();
  }//-- function : getHandle

  
  /**
   * Constructs a Document wrapping object for this index type.
   */
  public Indexable constructIndexable()
  {
    // Documents made here carry the configured legacy mode so their dates match the index's
    // encoding. Of the other overloads, only the three-argument one passes it too.
    return new LuceneDocument( legacyMode );
  }//-- function : constructDocument


  @Override
  public void end()
  {
    if (this.writer != null)
    {
  
      Directory d = null;
      try
      {
        // The directory is captured before close so its lock can still be checked afterward, even
        // if close throws.
        d = writer.getDirectory();
        writer.close();
      } 
      catch (IOException e)
      {
        System.out.println( "::LuceneIndex:end threw an exception trying to close the index writer: " + e );                            
      } 
      finally
      {
        try
        {
          // Clearing a leftover lock lets a later writer open the directory.
          if (d != null && IndexWriter.isLocked(d))
          {
            // Release any lock left on the directory.
            IndexWriter.unlock(d);
          }
        } 
        catch (IOException e)
        {
          // pretend nothing happened.
        }
      }
      
      // The writer is cleared in every case, so a second end() call does nothing.
      this.writer = null;
    }//-- if
  }//-- method : end


  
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
   * Constructs a Document wrapping object for this index type.
   */
  public Indexable constructIndexable( Document document, float score, int documentID )
  {
    return new LuceneDocument( document, this.legacyMode, score, documentID );
  }//-- function : constructDocument


  /**
   * Builds a new analyzer on each call from the configured class. It passes the single String
   * parameter when one is set and otherwise uses the no-arg constructor. Any failure, such as a
   * missing class, no matching constructor or a non-Analyzer class, falls back to
   * StandardAnalyzer.
   */
  public Analyzer getAnalyzer()
  {
    boolean done = false;
    Analyzer toReturn = null;
    if ( StringHelper.isNonEmpty( this.analyzerClassname ) )
    {
      try
      {
        Class<?> analyzerClass = Class.forName( analyzerClassname );
        if ( StringHelper.isNonEmpty( this.analyzerConstructorParam ) )
        {
          //Analyzers that take a single String constructor parameter.
          Class[] paramTypes =new Class[1];
          paramTypes[0] = String.class;
          Constructor<?> constructor = analyzerClass.getConstructor( paramTypes );
          toReturn = (Analyzer)constructor.newInstance(
              new Object[] { this.analyzerConstructorParam } );
        }//-- if
        else
        {
          toReturn = (Analyzer)analyzerClass.newInstance();
        }//-- else
        done = true;
      }//-- try
      catch ( Exception exc)
      {
        // Fall through.
      }//-- catch
    }//-- if
    
    if ( ! done )
    {
      // When all is lost...
      toReturn = new StandardAnalyzer( Version.LUCENE_29 );
    }//-- if
    
    return toReturn;
  }//-- method : getAnalyzer

  /**
   * Return the index directory file
   */
  public File getIndexDirectory()
  {
    return this.indexDirectory;
  }//-- function : getIndexDirectory

  public void setIndexDirectory( File indexDirectory )
  {
    this.indexDirectory = indexDirectory;
  }//-- function : setIndexDirectory

  /**
   * Attempts to configure the index based on values set in the properties file.
   */
  public void configure( EnhancedProperties props )
  {
    super.configure( props );
    
    if ( props != null )
    {
      // Optimize after updates? Default is true.
      this.optimized = props.getYesNoProperty( PROPS_OPTIMIZED, true );
      // Once configure runs with properties, these defaults always apply: merge factor 10, max
      // merge docs Integer.MAX_VALUE and compound files on.
      this.mergeFactor = props.getIntegerProperty( PROPS_MERGE_FACTOR, 10 );
      this.maxMergeDocs = props.getIntegerProperty( PROPS_MAX_MERGE_DOCS, Integer.MAX_VALUE );
      this.useCompoundFile = props.getYesNoProperty( PROPS_USE_COMPOUND_FILE, true );
      this.legacyMode  = props.getYesNoProperty( PROPS_LEGACY, this.legacyMode );        
      
      // The fallback reads the current directory's path, so the directory must be non-null here.
      this.setIndexDirectory( new File( props.getProperty( PROPS_DIRECTORY, this.getIndexDirectory().getPath() ) ) );
      
      //Without a classname, getAnalyzer() falls back to a StandardAnalyzer.
      this.analyzerClassname = StringHelper.trim( props.getProperty( PROPS_ANALYZER_CLASSNAME ) );
      //Some analyzers require a String constructor param.
      this.analyzerConstructorParam = StringHelper.trim( props.getProperty( PROPS_ANALYZER_CONSTRUCTOR_PARAM ) );
    }
  }//-- function : configure

  public boolean isLegacyMode()
  {
    return legacyMode;
  }

  public void setLegacyMode( boolean legacyMode )
  {
    this.legacyMode = legacyMode;
  }

  public boolean isOptimized()
  {
    return optimized;
  }


  public void setOptimized( boolean optimized )
  {
    this.optimized = optimized;
  }


}//-- class : LuceneIndex
