/*
 * Drives Lucene indexing end to end. ListIndexer turns a list of strings into documents,
 * performIndexing writes them into an on-disk, in-memory or double-buffered index, and
 * LuceneSearchProvider queries that index. The tests check rebuild versus append, scheduled runs
 * through an application's Scheduler, buffer swaps, and that stored values of each type read back.
 */
package com.cyvimex.search.lucene;

import static org.junit.Assert.*;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.Version;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.search.indexing.Index;
import com.cyvimex.search.indexing.Indexable;
import com.cyvimex.search.indexing.Indexer;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.document.DateTools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LuceneIndexingTest
{
  /** Hands its index one document per text: "title" (one term) and "body" (analyzed). */
  static class ListIndexer extends Indexer
  {
    private List<String> texts;
    /**
     * Created anew in begin, so each indexing run walks the current texts from the start and
     * setTexts takes effect on the next run.
     */
    private Iterator<String> next;

    ListIndexer(Index destination, String... texts)
    {
      this(null, destination, texts);
    }

    ListIndexer(CyviMexApplication app, Index destination, String... texts)
    {
      super(app);
      setDestination(destination);
      this.texts = Arrays.asList(texts);
    }

    void setTexts(String... texts) { this.texts = Arrays.asList(texts); }

    @Override public void begin() { super.begin(); next = texts.iterator(); }

    @Override
    public Indexable nextEntry()
    {
      // Returns null once every text has been handed out.
      if (!next.hasNext()) return null;
      String text = next.next();
      Indexable doc = constructIndexable();
      doc.setPersistentValue("title", text, true, false);
      doc.setPersistentValue("body", text, true, true);
      return doc;
    }
  }

  static SearchResultSet search(LuceneSearchProvider provider, String query, String... params)
  {
    EnhancedProperties props = new EnhancedProperties();
    props.setProperty("searchField", "body");
    // params must come in key-value pairs. They are set after searchField, so a "searchField" pair
    // among them replaces body.
    for (int i = 0; i < params.length; i += 2) props.setProperty(params[i], params[i + 1]);
    return provider.search(query, props);
  }

  static LuceneSearchProvider provider(LuceneSearchProvider provider, Index index)
  {
    provider.setIndex(index);
    return provider;
  }

  static CyviMexApplication app(Scheduler scheduler)
  {
    // An application with just a version, per-code logs and the given scheduler, which is enough
    // for an indexer that schedules itself.
    return new CyviMexApplication() {
      public Version getVersion() { return new Version("Test", "TEST", "T"); }
      public ComponentLog getLog(String code) { return ComponentLog.getInstance(code); }
      public Scheduler getScheduler() { return scheduler; }
    };
  }

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void onDiskIndexIsRebuiltOrAppendedTo() throws Exception
  {
    LuceneIndex index = new LuceneIndex(new File(tmp.getRoot(), "a/index"));
    ListIndexer indexer = new ListIndexer(index, "red apple", "green apple", "red car");
    LuceneSearchProvider provider = provider(new LuceneSearchProvider(), index);
    // The directory has not been created yet, and a search before any build finds nothing.
    assertEquals(0, search(provider, "apple").size());

    indexer.performIndexing();
    assertTrue(index.hasBeenBuilt());
    assertNotNull(index.getMainSegmentsFile());
    // Two of the three texts contain apple and two contain red.
    assertEquals(2, search(provider, "apple").getTotalResultCount());
    assertEquals(2, search(provider, "red").size());

    indexer.setTexts("yellow apple", "blue car");
    indexer.performIndexing(false);
    // performIndexing(false) appends, giving 3 + 2 = 5 documents, of which 3 mention apple; the
    // empty query counts every document.
    assertEquals(5, search(provider, "").getTotalResultCount());
    assertEquals(3, search(provider, "apple").size());

    indexer.performIndexing(true);
    // performIndexing(true) rebuilds, leaving only the two new texts.
    assertEquals(2, search(provider, "").getTotalResultCount());
    // The stored title holds the whole text, so it reads back intact.
    assertEquals("blue car", ((LuceneDocument)search(provider, "car").get(0)).getStringValue("title"));
  }

  @Test
  public void inMemoryIndexIsRebuiltByEachRun() throws Exception
  {
    LuceneInMemoryIndex index = new LuceneInMemoryIndex();
    ListIndexer indexer = new ListIndexer(index, "red apple", "green apple");
    LuceneSearchProvider provider = provider(new LuceneSearchProvider(), index);

    indexer.performIndexing();
    assertEquals(2, search(provider, "apple").size());

    indexer.setTexts("blue car");
    indexer.performIndexing();
    // The second run replaces the in-memory contents, so the earlier apples are gone.
    assertEquals(0, search(provider, "apple").size());
    assertEquals("blue car", ((LuceneDocument)search(provider, "car").get(0)).getStringValue("title"));
  }

  @Test
  public void scheduledRunIndexesAndReschedules() throws Exception
  {
    Scheduler scheduler = new Scheduler(Scheduler.DEFAULT_SLEEP_TIME);
    LuceneIndex index = new LuceneIndex(new File(tmp.getRoot(), "index"));
    ListIndexer indexer = new ListIndexer(app(scheduler), index, "red apple", "red car");
    EnhancedProperties props = new EnhancedProperties();
    props.setProperty(Indexer.PROPS_SCHEDULED_HOUR, "0");
    props.setProperty(Indexer.PROPS_TAG, "FRUT");
    // configure registers the indexer itself as the scheduler's first event, due at its next
    // indexing time for hour 0, which lies in the future.
    indexer.configure(props);

    Iterator<ScheduledEvent> events = scheduler.getEvents();
    assertSame(indexer, events.next());
    long midnight = indexer.getNextIndexingTime();
    assertEquals(midnight, indexer.getScheduledTime());
    assertTrue(midnight > System.currentTimeMillis());

    // Running it by hand indexes both texts, stamps each document with the tag FRUT, and leaves
    // the scheduled time at that midnight.
    indexer.execute(scheduler);
    SearchResultSet results = search(provider(new LuceneSearchProvider(), index), "red");
    assertEquals(2, results.size());
    assertEquals("FRUT", ((LuceneDocument)results.get(0)).getValue(Indexer.INDEXER_TAG_FIELD));
    assertEquals(midnight, indexer.getScheduledTime());

    props.setProperty(Indexer.PROPS_SCHEDULED_HOUR, "24");
    indexer.configure(props);
    // Hour 24 leaves the scheduler with no events.
    assertFalse(scheduler.getEvents().hasNext());
  }

  @Test
  public void bufferedIndexSwapsUnlessTheNewBufferShrank() throws Exception
  {
    BufferedLuceneIndex index = new BufferedLuceneIndex();
    EnhancedProperties props = new EnhancedProperties();
    props.setProperty(LuceneIndex.PROPS_DIRECTORY, new File(tmp.getRoot(), "buffers").getPath());
    index.configure(props);
    LuceneIndex buffer1 = (LuceneIndex)index.getFrontBuffer(), buffer2 = (LuceneIndex)index.getBackBuffer();
    String[] many = new String[40];
    for (int i = 0; i < many.length; i++) many[i] = "apple number " + i + " of the long list of fruit";
    ListIndexer indexer = new ListIndexer(index, many);
    LuceneSearchProvider provider = provider(new LuceneSearchProvider(), index);

    indexer.performIndexing();
    // The first build goes into the back buffer, which becomes active. A fresh BufferedLuceneIndex
    // on the same directory picks the same buffer, so the choice is kept on disk.
    assertSame(buffer2, index.getActiveBuffer());
    assertEquals(40, search(provider, "apple").getTotalResultCount());
    BufferedLuceneIndex restarted = new BufferedLuceneIndex();
    restarted.configure(props);
    assertEquals(buffer2.getIndexDirectory(), ((LuceneIndex)restarted.getActiveBuffer()).getIndexDirectory());

    indexer.setTexts(Arrays.copyOf(many, 39));
    indexer.performIndexing();
    // 39 documents after 40 still swap, this time to buffer1.
    assertSame(buffer1, index.getActiveBuffer());
    assertEquals(39, search(provider, "apple").getTotalResultCount());

    indexer.setTexts("apple alone");
    indexer.performIndexing();
    // One document after 39 is not swapped in: buffer1 stays active, buffer2 is left unbuilt, and
    // searches still find 39.
    assertSame(buffer1, index.getActiveBuffer());
    assertFalse(buffer2.hasBeenBuilt());
    assertEquals(39, search(provider, "apple").getTotalResultCount());
  }

  @Test
  public void documentValuesAreWrittenAndReadBack() throws Exception
  {
    Date when = new Date(1234567890123L);
    // A document from a LuceneIndex built without arguments, filled with a string, an int, a Date,
    // bytes and two transient sources, a Reader and a File.
    LuceneDocument doc = (LuceneDocument)new LuceneIndex().constructIndexable();
    doc.setPersistentValue("name", "gadget", true, false);
    doc.setPersistentValue("count", 42, true, true);
    doc.setPersistentValue("made", when, true, true);
    doc.setPersistentValue("picture", new byte[] { 1, 2, 3 }, false, false);
    StringReader text = new StringReader("a reader full of bananas");
    doc.setTransientValue("notes", text, true, true);
    assertSame(text, doc.getReader("notes"));
    File file = tmp.newFile("notes.txt");
    java.nio.file.Files.write(file.toPath(), "cherries from a file".getBytes());
    doc.setTransientValue("file", file, true, true);

    LuceneIndex index = new LuceneIndex(tmp.newFolder("docs"));
    // The manual sequence for one batch: prepare, add, onUpdate, then end.
    index.prepareForIndexing(null);
    index.add(doc);
    index.onUpdate(null);
    index.end();
    LuceneSearchProvider provider = provider(new LuceneSearchProvider(), index);
    // Transient values are searchable by content, both from the reader and from the file; the date
    // is matched as its DateTools string at millisecond resolution.
    assertEquals(1, search(provider, "bananas", "searchField", "notes").size());
    assertEquals(1, search(provider, "cherries", "searchField", "file").size());
    assertEquals(1, search(provider, DateTools.dateToString(when, DateTools.Resolution.MILLISECOND), "searchField", "made").size());

    LuceneDocument read = (LuceneDocument)search(provider, "gadget", "searchField", "name").get(0);
    assertEquals("gadget", read.getStringValue("name"));
    // count reads back as 42, while name, which is not a number, gives the default -1.
    assertEquals(42, read.getIntValue("count", -1));
    assertEquals(-1, read.getIntValue("name", -1));
    // The transient notes are not stored, so the default comes back; the bytes and the date string
    // are stored and read back.
    assertEquals("none", read.getStringValue("notes", "none"));
    assertArrayEquals(new byte[] { 1, 2, 3 }, read.getBinaryValue("picture"));
    assertEquals(when, DateTools.stringToDate(read.getStringValue("made")));
  }
}
