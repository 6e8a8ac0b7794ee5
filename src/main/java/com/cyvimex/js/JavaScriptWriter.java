package com.cyvimex.js;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes objects as JSON: null, strings, numbers, booleans, dates (as
 * milliseconds), maps (as objects), arrays, iterables and iterators (as
 * arrays), and
 * objects of classes that have a registered visitor factory (as objects of
 * the properties the factory gives).  Anything else is written as its
 * string form.
 */
public class JavaScriptWriter
{
  /**
   * Gives the JSON properties of an object, in order.
   */
  public interface VisitorFactory<T>
  {
    /**
     * Returns the JSON names and values of the object's properties.
     */
    Map<String, Object> properties(T object);
  }

  /**
   * Builds a writer with visitor factories for given classes.
   */
  public static class Builder
  {
    private final Map<Class<?>, VisitorFactory<?>> factories = new LinkedHashMap<>();

    /**
     * Registers the factory that writes objects of the given class.
     */
    public Builder addVisitorFactory(Class<?> type, VisitorFactory<?> factory)
    {
      factories.put(type, factory);
      return this;
    }

    /**
     * Returns the writer.
     */
    public JavaScriptWriter build()
    {
      return new JavaScriptWriter(factories);
    }
  }

  private final Map<Class<?>, VisitorFactory<?>> factories;

  private JavaScriptWriter(Map<Class<?>, VisitorFactory<?>> factories)
  {
    this.factories = factories;
  }

  /**
   * Returns a writer with no visitor factories.
   */
  public static JavaScriptWriter standard()
  {
    return new JavaScriptWriter(new LinkedHashMap<>());
  }

  /**
   * Returns a builder for a writer with visitor factories.
   */
  public static Builder custom()
  {
    return new Builder();
  }

  /**
   * Writes an object as JSON.
   */
  public String write(Object value)
  {
    StringBuilder out = new StringBuilder();
    write(value, out);
    return out.toString();
  }

  @SuppressWarnings("unchecked")
  private void write(Object value, StringBuilder out)
  {
    if (value == null)
    {
      out.append("null");
    }
    else if (value instanceof Number || value instanceof Boolean)
    {
      out.append(value);
    }
    else if (value instanceof Date)
    {
      out.append(((Date) value).getTime());
    }
    else if (value instanceof Map)
    {
      writeObject((Map<?, ?>) value, out);
    }
    else if (value instanceof Iterable || value instanceof Iterator)
    {
      Iterator<?> items = (value instanceof Iterator) ? (Iterator<?>) value : ((Iterable<?>) value).iterator();
      out.append('[');
      String separator = "";
      while (items.hasNext())
      {
        out.append(separator);
        write(items.next(), out);
        separator = ",";
      }
      out.append(']');
    }
    else if (value.getClass().isArray())
    {
      out.append('[');
      for (int i = 0; i < Array.getLength(value); i++)
      {
        out.append(i > 0 ? "," : "");
        write(Array.get(value, i), out);
      }
      out.append(']');
    }
    else
    {
      VisitorFactory<Object> factory = (VisitorFactory<Object>) findFactory(value.getClass());
      if (factory != null)
      {
        writeObject(factory.properties(value), out);
      }
      else
      {
        writeString(value.toString(), out);
      }
    }
  }

  private VisitorFactory<?> findFactory(Class<?> type)
  {
    for (Map.Entry<Class<?>, VisitorFactory<?>> entry : factories.entrySet())
    {
      if (entry.getKey().isAssignableFrom(type))
      {
        return entry.getValue();
      }
    }
    return null;
  }

  private void writeObject(Map<?, ?> map, StringBuilder out)
  {
    out.append('{');
    String separator = "";
    for (Map.Entry<?, ?> entry : map.entrySet())
    {
      out.append(separator);
      writeString(String.valueOf(entry.getKey()), out);
      out.append(':');
      write(entry.getValue(), out);
      separator = ",";
    }
    out.append('}');
  }

  private static void writeString(String text, StringBuilder out)
  {
    out.append('"');
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '"':  out.append("\\\""); break;
        case '\\': out.append("\\\\"); break;
        case '\n': out.append("\\n"); break;
        case '\r': out.append("\\r"); break;
        case '\t': out.append("\\t"); break;
        case '<':  out.append("\\u003c"); break;
        default:
          if (c < 0x20)
          {
            out.append(String.format("\\u%04x", (int) c));
          }
          else
          {
            out.append(c);
          }
      }
    }
    out.append('"');
  }
}
