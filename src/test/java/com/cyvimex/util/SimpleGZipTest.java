/*
 * Checks SimpleGZip.zip on a log file. The gzip it writes beside the log, named with ".log"
 * replaced by ".zip.gz", must inflate to exactly the original bytes. A log that does not exist
 * must produce no archive.
 */
package com.cyvimex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The nightly web-log step: ex&lt;date&gt;.log is gzipped to ex&lt;date&gt;.zip.gz.
 */
public class SimpleGZipTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void zipWritesZipGzBesideTheLog() throws Exception
  {
    File dir = folder.newFolder("web.logs");
    File log = new File(dir, "ex240305.log");
    byte[] content = "GET /index.html 200\r\n".getBytes(StandardCharsets.US_ASCII);
    Files.write(log.toPath(), content);

    SimpleGZip.zip(log.getPath());

    // Reading through GZIPInputStream proves the output is gzip, and readAllBytes must give back
    // the CRLF line byte for byte.
    try (InputStream in = new GZIPInputStream(new FileInputStream(new File(dir, "ex240305.zip.gz"))))
    {
      assertArrayEquals(content, in.readAllBytes());
    }
  }

  @Test
  public void missingLogLeavesNoZip() throws Exception
  {
    File dir = folder.newFolder();
    // zip must return normally for a missing file, since any exception here fails the test.
    SimpleGZip.zip(new File(dir, "ex240306.log").getPath());
    assertFalse(new File(dir, "ex240306.zip.gz").exists());
  }
}
