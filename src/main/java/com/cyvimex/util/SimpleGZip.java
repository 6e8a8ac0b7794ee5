package com.cyvimex.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses a file with gzip next to the original.
 */
public final class SimpleGZip
{
  private SimpleGZip()
  {
  }

  /**
   * Gzips the file into the same directory under its base name plus
   * ".zip.gz": "logs/ex010409.log" gives "logs/ex010409.zip.gz". The
   * original is kept and an older output is replaced. A failure (such as a
   * missing file) is reported on standard error and leaves no output file.
   */
  public static void zip(String fileName)
  {
    String zipName = getZipName(fileName);
    try (InputStream in = new FileInputStream(fileName);
         OutputStream out = new GZIPOutputStream(new FileOutputStream(zipName)))
    {
      in.transferTo(out);
    }
    catch (IOException e)
    {
      System.err.println("SimpleGZip: cannot zip " + fileName + " to " + zipName + ": " + e);
      new java.io.File(zipName).delete();
    }
  }

  /**
   * The output name: the extension of the file name (from its last dot)
   * replaced by ".zip.gz", or ".zip.gz" appended when there is none.
   */
  private static String getZipName(String fileName)
  {
    int dot = fileName.lastIndexOf('.');
    int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    String base = (dot > separator) ? fileName.substring(0, dot) : fileName;
    return base + ".zip.gz";
  }
}
