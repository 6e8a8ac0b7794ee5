package com.cyvimex.search.indexing;

import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.util.Date;

/**
 * An index that an {@link Indexer} fills: it is cleared on a rebuild,
 * prepared, given each document through add(), told of the finished update
 * through onUpdate() and ended.  A read-only index is searched but never
 * written.
 */
public abstract class Index
    implements Configurable
{
  public static final String PROPS_READ_ONLY    = "ReadOnly";
  public static final String PROPS_SEARCH_FIELD = "SearchField";

  private boolean readOnly = false;
  private String searchField = Indexer.SEARCH_ALL_FIELD;

  /**
   * Reads ReadOnly and SearchField; missing keys keep the current values.
   */
  @Override
  public void configure(EnhancedProperties props) {
    if (props != null) {
      setReadOnly(props.getYesNoProperty(PROPS_READ_ONLY, isReadOnly()));
      setSearchField(props.getProperty(PROPS_SEARCH_FIELD, getSearchField()));
    }
  }

  /**
   * Whether the index refuses to be written.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Sets whether the index refuses to be written.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * The field searched when a search names none (SearchAll by default).
   */
  public String getSearchField() {
    return searchField;
  }

  /**
   * Sets the field searched when a search names none.
   */
  public void setSearchField(String searchField) {
    this.searchField = searchField;
  }

  /**
   * Removes every document, before a rebuild.
   */
  protected abstract void clear();

  /**
   * Readies the index to receive documents from the indexer.
   */
  public abstract void prepareForIndexing(Indexer indexer) throws IOException;

  /**
   * Adds one document.
   */
  public abstract void add(Indexable indexable);

  /**
   * Constructs an empty document of the kind this index takes.
   */
  public abstract Indexable constructIndexable();

  /**
   * Whether a complete index has been built.
   */
  public abstract boolean hasBeenBuilt();

  /**
   * When the index was last built, or null if it has not been.
   */
  public abstract Date getLastUpdate();

  /**
   * Called when the indexer has added its last document.  Subclasses alert
   * their listeners here; by default nothing happens.
   */
  public void onUpdate(Indexer indexer) {
  }

  /**
   * Called when indexing is finished, to release what prepareForIndexing()
   * opened; by default nothing happens.
   */
  public void end() {
  }
}
