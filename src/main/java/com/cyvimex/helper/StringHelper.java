package com.cyvimex.helper;

/**
 * Static helpers for strings. Every method accepts null.
 */
public final class StringHelper {

  private StringHelper() {
  }

  /**
   * Is the string null or of length zero?
   */
  public static boolean isEmpty(String text) {
    return text == null || text.length() == 0;
  }

  /**
   * Is the string non-null and of length one or more?
   */
  public static boolean isNonEmpty(String text) {
    return !isEmpty(text);
  }

  /**
   * Trims whitespace from both ends; null stays null.
   */
  public static String trim(String text) {
    return text == null ? null : text.trim();
  }

  /**
   * Cuts the string to at most the given length; null stays null.
   */
  public static String truncate(String text, int length) {
    if (text == null || text.length() <= length) {
      return text;
    }
    return text.substring(0, Math.max(0, length));
  }

  /**
   * Does the string start with the prefix, ignoring case? False if either
   * is null.
   */
  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return text != null && prefix != null
        && text.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  /**
   * Removes every character that is not an ASCII letter or digit, so
   * "my-test" becomes "mytest". Null stays null.
   */
  public static String stripNonAlphanumeric(String text) {
    return text == null ? null : text.replaceAll("[^A-Za-z0-9]", "");
  }

  /**
   * Writes the value with leading zeros up to the given number of digits:
   * (5, 2) gives "05"; wider values are written in full.
   */
  public static String padZero(int value, int digits) {
    StringBuilder padded = new StringBuilder(String.valueOf(value));
    while (padded.length() < digits) {
      padded.insert(0, '0');
    }
    return padded.toString();
  }

}
