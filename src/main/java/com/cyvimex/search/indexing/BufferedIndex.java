package com.cyvimex.search.indexing;

import com.cyvimex.util.EnhancedProperties;

import java.io.IOException;
import java.util.Date;

/**
 * A double-buffered index: searches read the front (active) buffer while
 * the indexer writes the back buffer, and once the back buffer is built the
 * two are swapped.  A failed or refused build leaves the front buffer in
 * service.
 */
public class BufferedIndex
    extends Index
{
  private Index frontBuffer;
  private Index backBuffer;

  /**
   * Creates the index from its two buffers; the first starts as the front.
   */
  public BufferedIndex(Index front, Index back) {
    this.frontBuffer = front;
    this.backBuffer = back;
  }

  /**
   * Configures this index and then each buffer with the same properties.
   */
  @Override
  public void configure(EnhancedProperties props) {
    super.configure(props);
    frontBuffer.configure(props);
    backBuffer.configure(props);
  }

  /**
   * Puts the buffer built most recently in front, for example after a
   * restart that follows a swap.
   */
  public void initializeBuffers() {
    if (backBuffer.hasBeenBuilt() && (!frontBuffer.hasBeenBuilt()
        || backBuffer.getLastUpdate().after(frontBuffer.getLastUpdate()))) {
      exchange();
    }
  }

  /**
   * The buffer searches read.
   */
  public Index getFrontBuffer() {
    return frontBuffer;
  }

  /**
   * The buffer the indexer writes.
   */
  public Index getBackBuffer() {
    return backBuffer;
  }

  /**
   * The buffer in service for searches: the front buffer.
   */
  public Index getActiveBuffer() {
    return frontBuffer;
  }

  /**
   * Brings the back buffer to the front and sends the front one back.
   */
  public void swapBuffers() {
    exchange();
  }

  private synchronized void exchange() {
    Index formerFront = frontBuffer;
    frontBuffer = backBuffer;
    backBuffer = formerFront;
  }

  @Override
  protected void clear() {
    if (!isReadOnly()) {
      backBuffer.clear();
    }
  }

  @Override
  public void prepareForIndexing(Indexer indexer) throws IOException {
    backBuffer.prepareForIndexing(indexer);
  }

  @Override
  public void add(Indexable indexable) {
    backBuffer.add(indexable);
  }

  @Override
  public Indexable constructIndexable() {
    return backBuffer.constructIndexable();
  }

  @Override
  public void onUpdate(Indexer indexer) {
    backBuffer.onUpdate(indexer);
    super.onUpdate(indexer);
  }

  /**
   * Ends the back buffer's update and, if it has been built, swaps it to
   * the front.
   */
  @Override
  public void end() {
    backBuffer.end();
    if (backBuffer.hasBeenBuilt()) {
      swapBuffers();
    }
  }

  /**
   * Whether the front buffer has been built.
   */
  @Override
  public boolean hasBeenBuilt() {
    return frontBuffer.hasBeenBuilt();
  }

  /**
   * When the front buffer was built.
   */
  @Override
  public Date getLastUpdate() {
    return frontBuffer.getLastUpdate();
  }
}
