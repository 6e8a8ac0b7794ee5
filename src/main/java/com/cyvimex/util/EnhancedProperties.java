package com.cyvimex.util;

import com.cyvimex.CyviMexApplication;

import java.util.Properties;

/**
 * Properties with typed getters, prefix extraction and a reference to the
 * application they configure.
 */
public class EnhancedProperties extends Properties
{
  private static final long serialVersionUID = 1L;

  private CyviMexApplication application;

  /**
   * Creates empty properties with no application.
   */
  public EnhancedProperties()
  {
    this(null);
  }

  /**
   * Creates empty properties for the given application.
   */
  public EnhancedProperties(CyviMexApplication application)
  {
    this.application = application;
  }

  /**
   * Returns the application these properties configure, or null.
   */
  public CyviMexApplication getApplication()
  {
    return application;
  }

  /**
   * Is the property present?
   */
  public boolean isDefined(String name)
  {
    return getProperty(name) != null;
  }

  /**
   * Reads a yes/no property: "yes", "true", "on" and "1" are true, "no",
   * "false", "off" and "0" are false; anything else gives the default.
   */
  public boolean getYesNoProperty(String name, boolean defaultValue)
  {
    String value = getProperty(name);
    if (value != null)
    {
      value = value.trim().toLowerCase();
      if (value.equals("yes") || value.equals("true") || value.equals("on") || value.equals("1"))
      {
        return true;
      }
      if (value.equals("no") || value.equals("false") || value.equals("off") || value.equals("0"))
      {
        return false;
      }
    }
    return defaultValue;
  }

  /**
   * Reads an integer property; a missing or malformed value gives the default.
   */
  public int getIntegerProperty(String name, int defaultValue)
  {
    return (int) getLongProperty(name, defaultValue);
  }

  /**
   * Reads a long property; a missing or malformed value gives the default.
   */
  public long getLongProperty(String name, long defaultValue)
  {
    try
    {
      return Long.parseLong(getProperty(name, "").trim());
    }
    catch (NumberFormatException exc)
    {
      return defaultValue;
    }
  }

  /**
   * Reads a comma-separated list; a missing property gives the default.
   */
  public String[] getArrayProperty(String name, String[] defaultValue)
  {
    String value = getProperty(name);
    if (value == null)
    {
      return defaultValue;
    }
    String[] items = value.split(",");
    for (int i = 0; i < items.length; i++)
    {
      items[i] = items[i].trim();
    }
    return items;
  }

  /**
   * Returns the properties whose names start with the prefix, with the
   * prefix removed from the names when strip is true.
   */
  public EnhancedProperties extractProperties(String prefix, boolean strip)
  {
    EnhancedProperties result = new EnhancedProperties(application);
    for (String name : stringPropertyNames())
    {
      if (name.startsWith(prefix))
      {
        result.setProperty(strip ? name.substring(prefix.length()) : name, getProperty(name));
      }
    }
    return result;
  }

  /**
   * Returns a view that reads names under the given prefix.
   */
  public Focus focus(String prefix)
  {
    return new Focus(prefix);
  }

  /**
   * A view of the properties under one prefix.
   */
  public class Focus
  {
    private final String prefix;

    Focus(String prefix)
    {
      this.prefix = prefix;
    }

    /**
     * Reads prefix + name, or the default.
     */
    public String getProperty(String name, String defaultValue)
    {
      return EnhancedProperties.this.getProperty(prefix + name, defaultValue);
    }
  }
}
