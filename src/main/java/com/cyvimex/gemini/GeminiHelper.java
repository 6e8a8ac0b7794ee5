package com.cyvimex.gemini;

import com.cyvimex.BasicHelper;
import com.cyvimex.data.util.TabularColumn;
import com.cyvimex.js.JavaScriptWriter;
import com.cyvimex.log.ComponentLog;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The GeminiHelper class provides convenient static (class) methods for
 * parsing various common request data, such as the query string and the
 * User-Agent header.
 */
public class GeminiHelper
    extends BasicHelper
{

  /**
   * Parses the request's query string and returns all of its parameters
   * in a Map.
   */
  public static Map getAllRequestParameters(Context context)
  {
    return GeminiHelper.getAllRequestParameters(context.getRequest().getQueryString());
  }

  /**
   * Each key and value is decoded after splitting, so an encoded %26 or %3D stays inside its
   * value. A null or malformed string throws; the catch then returns an empty map.
   */
  public static Map getAllRequestParameters(String rawQueryString)
  {
    HashMap hashtable = new HashMap();
    try
    {
      // '?' is also a delimiter, so a leading '?' is tolerated. For example, "?a=1&b" gives
      // {a="1", b=null}.
      StringTokenizer stringTokenizer = new StringTokenizer(rawQueryString, "?&");
      while (stringTokenizer.hasMoreElements())
      {
        String token = stringTokenizer.nextToken();
        int eqIndex = token.indexOf('=');
        // Only the first '=' splits the token, so "a=b=c" maps a to "b=c". A token starting with
        // '=' is dropped. For duplicate keys, the last value wins.
        if (eqIndex > 0)
        {
          // "a=" stores a null value, the same as a bare "a".
          if (eqIndex == token.length()-1)
          {
            // key but no value
            hashtable.put(URLDecoder.decode(token.substring(0,eqIndex)), null);
          }
          else  // key and value
          {
            hashtable.put(URLDecoder.decode(token.substring(0,eqIndex)), URLDecoder.decode(token.substring(eqIndex+1)));
          }
        }
        else if (eqIndex == -1)
        {
          // eqIndex == -1 if '=' sign does not exist.
          // eqIndex == 0 if '=' sign is the first character.
          hashtable.put(URLDecoder.decode(token),null);
        }
      }
    }
    catch(Exception e) {}
    return hashtable;
  }

  /**
   * Returns one of the standard BROWSER_TYPE_XXXX constants in GeminiConstants to
   * indicate the type of browser serving this HttpRequest.  Returns -1 when no match
   * is found.
   *
   * This method is intended for reference only.  You should more typically use
   * isBrowserTypeXXX() to perform tests or getBrowserTypeName().
   */
  public static int getBrowserType(Context context)
  {
    String userAgent = context.getHeader("User-Agent");

    if (userAgent != null)
    {
      // To make it a little more HTTP user agent friendly, we lowercase it.
      String lowerUserAgent = userAgent.toLowerCase();

      // Iterate through the BROWSER check types
      for (int x=0; x<GeminiConstants.BROWSER_TYPE_CHECK_ORDER.length; x++)
      {
        // The first ID found as a substring wins, so BROWSER_TYPE_CHECK_ORDER must list the more
        // specific IDs first. IDs are compared against the lowercased header, so they must be
        // lowercase.
        if (lowerUserAgent.indexOf(GeminiConstants.BROWSER_USER_AGENT_IDS[GeminiConstants.BROWSER_TYPE_CHECK_ORDER[x]]) != -1)
        {
          return GeminiConstants.BROWSER_TYPE_CHECK_ORDER[x];
        }
      }
    }
    // No match.
    return -1;
  }

  /**
   * Returns true if the browser serving this HttpRequest is of the given
   * BROWSER_TYPE_XXXX type.
   */
  public static boolean isBrowserType(Context context, int browserType)
  {
    return getBrowserType(context) == browserType;
  }

  /** 
   * Determines if the current browser type is some flavor of Internet Explorer.
   */
  public static boolean isBrowserTypeIE(Context context)
  {
    int browser = getBrowserType(context);

    return isBrowserTypeIE(browser);
  }

  /**
   * Returns true if the given int id is a supported IE constant in GeminiConstants.  This
   * method complements the previous isBrowserTypeIE().  The int id comes as part of GeminiConstants.
   */
  public static boolean isBrowserTypeIE(int browserID)
  {
    return ( browserID == GeminiConstants.BROWSER_TYPE_IE6 ||
             browserID == GeminiConstants.BROWSER_TYPE_IE ||
             browserID == GeminiConstants.BROWSER_TYPE_IE5 );
  }

  /** 
   * Determines if the current browser type is some flavor of Netscape.
   */
  public static boolean isBrowserTypeNS(Context context)
  {
    int browser = getBrowserType(context);

    return isBrowserTypeNS(browser);
  }

  /**
   * Returns true if the given int id is a supported Netscape constant in GeminiConstants.  This
   * method complements the previous isBrowserTypeNS().  The int id comes as part of GeminiConstants.
   */
  public static boolean isBrowserTypeNS(int browserID)
  {
    return (browserID == GeminiConstants.BROWSER_TYPE_NS4 ||
            browserID == GeminiConstants.BROWSER_TYPE_NS3 ||
            browserID == GeminiConstants.BROWSER_TYPE_NS7 ||
            browserID == GeminiConstants.BROWSER_TYPE_NS6);
  }

  /** 
   * Determines if the current browser type is some flavor of Mozilla.
   */
  public static boolean isBrowserTypeMozilla(Context context)
  {
    int browser = getBrowserType(context);

    return isBrowserTypeMozilla(browser);
  }

  /**
   * Returns true if the given int id is a supported Mozilla constant in GeminiConstants.  This
   * method complements the previous isBrowserTypeMozilla().  The int id comes as part of GeminiConstants.
   */
  public static boolean isBrowserTypeMozilla(int browserID)
  {
    return (browserID == GeminiConstants.BROWSER_TYPE_MOZILLA);
  }

  /**
   * Returns the name of the browser type with the given ID, as listed in
   * GeminiConstants.BROWSER_NAMES.
   *
   * This is an alternative to getBrowserType if you don't want the int
   * value, but the browser's name.
   *
   * @param  browserTypeID  The int ID of the browser.
   * @return Returns the String form of the passed browserTypeID.
   *          If the ID is out of range, an empty string is returned.
   * @see GeminiHelper#getBrowserType
   */
  public static String getBrowserTypeName(int browserTypeID)
  {
    // The -1 "no match" result from getBrowserType falls outside this range and yields "".
    if (browserTypeID >= 0 && browserTypeID < GeminiConstants.BROWSER_NAMES.length)
    {
      return GeminiConstants.BROWSER_NAMES[browserTypeID];
    }
    else
    {
      return new String("");
    }
  }

  /**
   * Returns a constant in GeminiConstants to indicate the type of operating system.
   * Returns -1 when no match is found.
   */
  public static int getOSType(Context context)
  {
    String userAgent = context.getHeader("User-Agent");

    if (userAgent != null)
    {
      // To make it a little more HTTP user agent friendly, we lowercase it.
      String lowerUserAgent = userAgent.toLowerCase();

      // OS_USER_AGENT_IDS and OS_TYPES are parallel arrays, and the first matching ID wins.
      for (int x=0; x<GeminiConstants.OS_USER_AGENT_IDS.length; x++)
      {
        if (lowerUserAgent.indexOf(GeminiConstants.OS_USER_AGENT_IDS[x]) != -1)
        {
          return GeminiConstants.OS_TYPES[x];
        }
      }
    }
    // No match.
    return -1;
  }

  /**
   * Returns true if the operating system of the client serving this
   * HttpRequest is of the given OS type.
   */
  public static boolean isOSType(Context context, int osType)
  {
    return getOSType(context) == osType;
  }

  /**
   * Returns true if the param is at all matched inside the os user agent
   */
  public static boolean isOSType(Context context, String userAgentID)
  {
    String userAgent = context.getHeader("User-Agent");
    if (userAgent == null)
    {
      return false;
    }
    else
    {
      // The header is lowercased but userAgentID is not, so only a lowercase userAgentID can
      // match.
      return userAgent.toLowerCase().indexOf(userAgentID) > -1;
    }
  }

  /**
   * Grabs the OS type oldschool.  Looks only for the string "windows".
   */
  public static boolean isOSTypeWindows(Context context)
  {
    return isOSType(context,"windows");
  }


  /**
   * Grabs the OS type oldschool.  Looks only for the string "mac".
   */
  public static boolean isOSTypeMac(Context context)
  {
    return isOSType(context,"mac");
  }

  /**
   * Returns the string name of the OS from OS_NAMES
   * @param context The Context to check
   */
  public static String getOSName(Context context)
  {
    String userAgent = context.getHeader("User-Agent");
    if (userAgent == null)
    {
      return "";
    }

    // Like getOSType, the header is lowercased to match the lowercase IDs. OS_NAMES is parallel
    // to OS_USER_AGENT_IDS.
    for (int x=0; x<GeminiConstants.OS_USER_AGENT_IDS.length; x++)
    {
      if (userAgent.toLowerCase().indexOf(GeminiConstants.OS_USER_AGENT_IDS[x]) != -1)
      {
        return GeminiConstants.OS_NAMES[x];
      }
    }

    return "";
  }

  /**
   * Sends a JSON object with one member, the key and its value, as the
   * response.  Always returns true: the request is handled.
   */
  public static boolean sendJson(Context context, String key, Object value)
  {
    context.setContentType("application/json");
    context.print(JavaScriptWriter.standard().write(Collections.singletonMap(key, value)));
    context.flush();
    return true;
  }

  /**
   * Sends the objects as a CSV file download: a header row of the columns'
   * headers, then one row of column values per object.  Returns true.
   */
  public static boolean dataDump(GeminiApplication application, Context context,
    List<TabularColumn> columns, Iterator<?> objects, String filename, ComponentLog log)
  {
    context.setContentType("text/csv;charset=UTF-8");
    context.getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    StringBuilder csv = new StringBuilder();
    for (int i = 0; i < columns.size(); i++)
    {
      csv.append(i > 0 ? "," : "").append(csvField(columns.get(i).getHeader()));
    }
    csv.append("\r\n");
    int rows = 0;
    while (objects.hasNext())
    {
      Object object = objects.next();
      for (int i = 0; i < columns.size(); i++)
      {
        csv.append(i > 0 ? "," : "").append(csvField(columns.get(i).getValue(object)));
      }
      csv.append("\r\n");
      rows++;
    }
    context.print(csv.toString());
    context.flush();
    log.debug("Sent " + rows + " rows as " + filename);
    return true;
  }

  /**
   * Quotes a CSV field.
   */
  private static String csvField(String value)
  {
    return "\"" + value.replace("\"", "\"\"") + "\"";
  }

}
