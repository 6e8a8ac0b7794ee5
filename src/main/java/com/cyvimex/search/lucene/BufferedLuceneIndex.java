/*
 * Keeps two LuceneIndex buffers, each in its own subdirectory, and guards the swap between them.
 * configure() moves each buffer into its subdirectory and then initializes the buffers.
 * swapBuffers() compares the on-disk size of the active buffer's directory with the back buffer's
 * and refuses to swap when the new one has shrunk too far.
 */
package com.cyvimex.search.lucene;

import com.cyvimex.helper.FileHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.search.indexing.BufferedIndex;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;

/**
 * A double-buffered index whose front and back buffers are each a
 * LuceneIndex stored in its own subdirectory.
 */
public class BufferedLuceneIndex extends BufferedIndex 
{
  public static final String FRONT_BUFFER_DIRECTORY = "buffer_1";
  public static final String BACK_BUFFER_DIRECTORY = "buffer_2";
  
  ComponentLog log = ComponentLog.getInstance("BFIX");

  public BufferedLuceneIndex() {
    super(new LuceneIndex(), new LuceneIndex());
  }
  
  public BufferedLuceneIndex(LuceneIndex existingBuffer) {
    super(existingBuffer, new LuceneIndex(existingBuffer));
  }
  
  /**
   * Places each of our buffers in a subdirectory of its configured index
   * directory, named by {@link #getFrontBufferSubDirectory()} and
   * {@link #getBackBufferSubDirectory()}.
   */
  @Override
  public void configure(EnhancedProperties props) {
    // Each subdirectory is appended to whatever directory the buffer holds after super.configure;
    // for example, /idx becomes /idx/buffer_1 and /idx/buffer_2.
    super.configure(props);

    // Move each buffer into its own subdirectory.
    ((LuceneIndex)getFrontBuffer()).setIndexDirectory(
        new File(((LuceneIndex)getFrontBuffer()).getIndexDirectory(), getFrontBufferSubDirectory()));
    ((LuceneIndex)getBackBuffer()).setIndexDirectory(
        new File(((LuceneIndex)getBackBuffer()).getIndexDirectory(), getBackBufferSubDirectory()));

    // The buffers are initialized only once their directories point at the subdirectories.
    this.initializeBuffers();
  }
  
  public String getFrontBufferSubDirectory() {
    return FRONT_BUFFER_DIRECTORY;
  }
  
  public String getBackBufferSubDirectory() {
    return BACK_BUFFER_DIRECTORY;
  }
  
  @Override
  public void swapBuffers() {
    
    LuceneIndex oldIndex = (LuceneIndex)this.getActiveBuffer();
    LuceneIndex newIndex = (LuceneIndex)this.getBackBuffer();
    
    // If the active buffer has never been built, there is no size to compare, so the swap always
    // proceeds.
    if (oldIndex.hasBeenBuilt()) {
      long oldSize = FileHelper.sizeOfDirectory(oldIndex.getIndexDirectory());
      long newSize = FileHelper.sizeOfDirectory(newIndex.getIndexDirectory());
      // For example, an old size of 1000 bytes gives a minimum of 900.0: a new buffer of 899 bytes
      // aborts the swap, while 900 bytes swaps.
      double minAcceptableSize = oldSize * 0.9;
      
      if (newSize < minAcceptableSize) {
        log.debug("::swapBuffers Buffer " + newIndex.getIndexDirectory() + " (" + newSize 
            + ") has shrunk more than 10% versus " 
            + oldIndex.getIndexDirectory() + " (" + oldSize + "); aborting swap.");
        // Deletes the back buffer's complete file before returning, so the active buffer stays
        // unchanged.
        File completeFile = new File(newIndex.getIndexDirectory().toString() + "/complete");
        if (completeFile.exists()) {
          completeFile.delete();
        }
        
        return;
      }
    }

    super.swapBuffers();
    log.debug("::swapBuffers Active buffer now: " + ((LuceneIndex)this.getActiveBuffer()).getIndexDirectory().toString());
  }
}
