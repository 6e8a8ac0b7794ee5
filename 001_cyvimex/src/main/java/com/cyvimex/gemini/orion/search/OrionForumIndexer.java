package com.cyvimex.gemini.orion.search;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.search.indexing.Indexable;
import com.cyvimex.search.indexing.Indexer;

public class OrionForumIndexer
  extends Indexer
{
  public OrionForumIndexer(CyviMexApplication application)
  {
    super(application);

    // This check can only run after super(application), which Java requires first. A non-Orion
    // application still fails construction here.
    if (!(application instanceof OrionApplication))
    {
      throw new IllegalArgumentException("Could not initialize OrionIndexer. The application is not a valid OrionApplication.");
    }
  }
  
  @Override
  public Indexable nextEntry()
  {
    return null;
  }
}
