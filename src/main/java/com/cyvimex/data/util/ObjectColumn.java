package com.cyvimex.data.util;

/**
 * A column whose value is what a getter of the object returns, or a
 * default when it returns null or the object has no such getter.
 */
public class ObjectColumn implements TabularColumn
{
  private final String header;
  private final String getterName;
  private final String defaultValue;

  /**
   * Creates a column from its header, the getter's name and the default value.
   */
  public ObjectColumn(String header, String getterName, String defaultValue)
  {
    this.header = header;
    this.getterName = getterName;
    this.defaultValue = defaultValue;
  }

  @Override
  public String getHeader()
  {
    return header;
  }

  @Override
  public String getValue(Object object)
  {
    try
    {
      Object value = object.getClass().getMethod(getterName).invoke(object);
      return value == null ? defaultValue : value.toString();
    }
    catch (ReflectiveOperationException exc)
    {
      return defaultValue;
    }
  }
}
