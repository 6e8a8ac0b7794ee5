package com.cyvimex.js;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Visitor factories for JavaScriptWriter.
 */
public final class Visitors
{
  private Visitors()
  {
  }

  /**
   * Returns a factory that writes objects of a class as the JSON names and
   * getters given in pairs: jsonName1, getterName1, jsonName2, ...
   */
  public static <T> JavaScriptWriter.VisitorFactory<T> forClass(Class<T> type, String... namesAndGetters)
  {
    final Map<String, Method> getters = new LinkedHashMap<>();
    try
    {
      for (int i = 0; i + 1 < namesAndGetters.length; i += 2)
      {
        getters.put(namesAndGetters[i], type.getMethod(namesAndGetters[i + 1]));
      }
    }
    catch (NoSuchMethodException exc)
    {
      throw new IllegalArgumentException("No getter on " + type.getName(), exc);
    }
    return object -> {
      Map<String, Object> properties = new LinkedHashMap<>();
      for (Map.Entry<String, Method> getter : getters.entrySet())
      {
        try
        {
          properties.put(getter.getKey(), getter.getValue().invoke(object));
        }
        catch (ReflectiveOperationException exc)
        {
          properties.put(getter.getKey(), null);
        }
      }
      return properties;
    };
  }
}
