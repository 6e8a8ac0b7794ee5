package com.cyvimex.helper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Static helpers for files and directories.
 */
public final class FileHelper {

  private FileHelper() {
  }

  /**
   * Reads a whole file as text in the given charset.
   */
  public static String toString(File file, Charset charset) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), charset);
  }

  /**
   * Replaces the extension (from the last dot of the file name on) with the
   * given one, which includes its dot: ("a.jsp", ".txt") gives "a.txt" and
   * ("a.jsp", "") gives "a". A name without an extension gets the new one
   * appended. Null stays null.
   */
  public static String replaceExtension(String filename, String newExtension) {
    if (filename == null) {
      return null;
    }
    int dot = filename.lastIndexOf('.');
    int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    String base = dot > separator ? filename.substring(0, dot) : filename;
    return base + (newExtension == null ? "" : newExtension);
  }

  /**
   * Deletes every file and subdirectory inside the directory, leaving the
   * directory itself.
   *
   * @throws IOException when something cannot be deleted.
   */
  public static void deleteDirectoryContents(File directory) throws IOException {
    File[] children = directory.listFiles();
    if (children == null) {
      throw new IOException("Not a readable directory: " + directory);
    }
    for (File child : children) {
      if (child.isDirectory()) {
        deleteDirectoryContents(child);
      }
      Files.delete(child.toPath());
    }
  }

  /**
   * Total size in bytes of the files in the directory and its
   * subdirectories; 0 for a missing directory. A plain file gives its own
   * size.
   */
  public static long sizeOfDirectory(File directory) {
    if (directory == null) {
      return 0;
    }
    File[] children = directory.listFiles();
    if (children == null) {
      return directory.isFile() ? directory.length() : 0;
    }
    long size = 0;
    for (File child : children) {
      size += sizeOfDirectory(child);
    }
    return size;
  }

}
