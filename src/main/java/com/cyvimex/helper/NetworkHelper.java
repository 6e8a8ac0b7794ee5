package com.cyvimex.helper;

/**
 * Static helpers for text sent over the web.
 */
public final class NetworkHelper {

  private NetworkHelper() {
  }

  /**
   * Escapes text for safe output inside HTML: &amp;, &lt;, &gt;, &quot; and
   * &#39; replace the characters they stand for. Null gives "".
   */
  public static String render(String text) {
    if (text == null) {
      return "";
    }
    StringBuilder html = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': html.append("&amp;"); break;
        case '<': html.append("&lt;"); break;
        case '>': html.append("&gt;"); break;
        case '"': html.append("&quot;"); break;
        case '\'': html.append("&#39;"); break;
        default: html.append(c);
      }
    }
    return html.toString();
  }

  /**
   * The reverse of render: the five escapes render writes become the
   * characters they stand for again. Null gives "".
   */
  public static String unrender(String html) {
    if (html == null) {
      return "";
    }
    return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&#39;", "'").replace("&amp;", "&");
  }

}
