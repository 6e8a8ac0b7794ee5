package com.cyvimex.search.lucene;

import com.cyvimex.helper.NumberHelper;
import com.cyvimex.search.indexing.Indexable;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Date;
import java.util.Map;

import org.apache.lucene.document.DateField;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;

/**
 * Wraps one Lucene Document together with its search score and document ID. Instances order by
 * descending score, so sorting a list puts the best matches first.
 */
public class LuceneDocument implements Indexable, Comparable<LuceneDocument>
{
  
  //Name of the timestamp field.
  public static final String TIMESTAMP_NAME = "Timestamp";
 
  private Document document;
  private boolean          legacyMode;   // if true, dates are written with DateField
  private float score;
  private int documentID;
 
  
  /**
   * Creates a new LuceneDocument.
   */
  public LuceneDocument()
  {
    // Non-legacy mode by default
    this( false );
  }//-- constructor : LuceneDocument
  
  /**
   * Creates a new LuceneDocument.
   */
  public LuceneDocument( boolean legacyMode )
  {
    this(
       new Document(), // Document
       legacyMode,     // legacyMode
       0.0f,           // Score
       0               // DocID
    );
  }//-- construtor : LuceneDocument
  
  /**
   * Creates a new LuceneDocument.
   */
  public LuceneDocument( Document document )
  {
    this( document, false, 0, 0 );
  }//-- constructor : LuceneDocument
  
  
  public LuceneDocument( Document document, float score )
  {
    this( document, false, score, 0 );
  }

  
  public LuceneDocument( Document document, boolean legacyMode, float score, int id )
  {
    this.document   = document;
    this.legacyMode = legacyMode;
    this.score      = score;
    this.documentID = id;
  }//-- constructor : LuceneDocument
  
  public float getScore()
  {
    return score;
  }//-- function : getScore
  
  public void setScore( float score )
  {
    this.score = score;
  }//-- function : setScore
  
  public void setPersistentValue( String name, Object value, boolean index, boolean performProcessing )
  {
    document.add( createField( name, value, true, index, performProcessing ) );
  }//-- function : setPersistentValue
  
  public void setTransientValue( String name, Object value, boolean index, boolean performProcessing )
  {
    document.add( createField( name, value, false, index, performProcessing ) );
  }//-- function : setTransientValue
  
  /**
   * The runtime type of the value picks the field kind. A byte[] becomes binary, a Reader becomes
   * a streamed field, a File is read through a reader, and a Date becomes a formatted string.
   * Anything else goes through toString(), so a null value throws NullPointerException in that
   * branch.
   */
  protected Fieldable createField( String name, Object value, boolean persistent, boolean index, boolean performProcessing )
  {
    Fieldable fieldToReturn = null;
    
    if ( value instanceof byte[] )
    {
      fieldToReturn = createBinaryField( name, (byte[])value, persistent );
    }//-- if
    else if ( value instanceof Reader )
    {
      // Reader fields take no persistent or index flag, so those arguments have no effect for
      // Reader or readable File values.
      fieldToReturn = createReaderField( name, (Reader)value );
    }//-- else if
    else if ( value instanceof File )
    {
      // Read the file's contents; fall back to its path if it cannot be opened
      FileReader fr = null;
      try
      {
        fr = new FileReader( (File)value );
        fieldToReturn = createReaderField( name, fr );
      }//-- try
      catch ( Exception e )
      {
        // If the file cannot be opened, the field holds the file's path as an unanalyzed string
        // instead of its contents.
        fieldToReturn = createStringField( name, ( (File)value ).getPath(), persistent, index, false );
      }//-- catch
      // The reader stays open: Lucene reads and closes it when the document is indexed.
    }//-- else if
    else if ( value instanceof Date )
    {
      fieldToReturn = createDateField( name, (Date)value, persistent, index );
    }//-- else if
    else
    {
      fieldToReturn = createStringField( name, value.toString(), persistent, index, performProcessing );
    }//-- else
    
    // Set the return value
    return fieldToReturn;
  }//-- function : createField
  
  protected Fieldable createBinaryField( String name, byte[] value, boolean persistent )
  {
    return new Field( name, value, persistent ? Field.Store.YES : Field.Store.NO );
  }//-- function : createBinaryField
  
  protected Fieldable createReaderField( String name, Reader value )
  {
    return new Field( name, value );
  }//-- function : createReaderField
  
  protected Fieldable createStringField( String name, String value, boolean persistent, boolean index, boolean performProcessing )
  {
    // Not indexing takes precedence over processing. An indexed value without processing is kept
    // as one untokenized term; otherwise it is analyzed.
    Field.Index indexType = Field.Index.ANALYZED;
    if ( index == false )
    {
      indexType = Field.Index.NO;
    }//-- if
    else if ( performProcessing == false )
    {
      indexType = Field.Index.NOT_ANALYZED;
    }//-- else if
    
    return new Field( name, value, persistent ? Field.Store.YES : Field.Store.NO, indexType );
  }//-- function : createStringField
  
  protected Fieldable createDateField( String name, Date value, boolean persistent, boolean index )
  {
    String dateString = "";
    if ( legacyMode )
    {
      dateString = DateField.dateToString( value );
    }//-- if
    else
    {
      // DateTools at millisecond resolution writes a 17-digit GMT string, from year down to
      // milliseconds, so the strings sort in time order.
      dateString = DateTools.dateToString( value, DateTools.Resolution.MILLISECOND );
    }//-- else
    
    // Dates are never analyzed, so the encoded string stays a single term usable for exact and
    // range matching.
    return createStringField( name, dateString, persistent, index, false );
  }//-- function : createDateField
      
  public Object getValue( String name )
  {
    return this.document.get( name );
  }//-- function : getValue
  
  public String getStringValue( String name )
  {
    String toReturn = null;
    Object value = this.getValue( name );
    // Any value that is not a String, including null for an absent field, yields null.
    if ( value instanceof String )
    {
      toReturn = (String)value;
    }//-- if
    // Don't get too crazy with converting objects to string
    return toReturn;
  }//-- function : getStringValue
  
  public String getStringValue( String name, String defaultValue )
  {
    String toReturn = getStringValue( name );
    return ( toReturn == null ) ? defaultValue : toReturn;
  }//-- function : getStringValue
  
  public int getIntValue( String name, int defaultValue )
  {
    String value = getStringValue( name );
    return NumberHelper.parseInt( value, defaultValue );
  }//-- function : getIntValue
  
  public byte[] getBinaryValue( String name )
  {
    return this.document.getBinaryValue( name );
  }//-- function : getBinaryValue
  
  public Reader getReader( String name )
  {
    Reader toReturn = null;
    Field field = this.document.getField( name );
    if ( field != null )
    {
      toReturn = field.readerValue();
    }//-- if
    return toReturn;
  }//-- function : getReader
  
  public Map<String, Object> getIndexedValues()
  {
    return null;
  }//-- function : getIndexedValues
  
  public Map<String, Object> getValues()
  {
    return null;
  }//-- function : getValues
  
  public Document getDocument()
  {
    return this.document;
  }//-- function : getDocument
  
  /**
   * A higher score sorts first. Scores are scaled by 1000 and rounded, so close scores compare
   * equal. For example, this=0.8004 and other=0.8 gives round(800 - 800.4) = 0, while this=1.5 and
   * other=2.0 gives 500.
   */
  public int compareTo( LuceneDocument otherDocument )
  {
    int toReturn = 0;
    try
    {
      toReturn = Math.round((otherDocument.getScore() * 1000) - (getScore() * 1000));
    }//-- try
    catch ( Exception e )
    {
    
    }//-- catch
    return toReturn;
  }//-- function : compareTo

  public int getDocumentID()
  {
    return documentID;
  }//-- function : getDocumentID

  public void setDocumentID( int documentID )
  {
    this.documentID = documentID;
  }//-- function : setDocumentID

}// -- class : LuceneDocument
