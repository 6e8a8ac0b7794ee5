package com.cyvimex.helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for arrays, collections and maps.
 */
public final class CollectionHelper {

  private CollectionHelper() {
  }

  /**
   * Is the array null or without elements?
   */
  public static boolean isEmpty(String[] array) {
    return array == null || array.length == 0;
  }

  /**
   * Is the collection null or without elements?
   */
  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /**
   * Does the array hold a string equal to the value (null matches null)?
   */
  public static boolean arrayContains(String[] array, String value) {
    if (array != null) {
      for (String element : array) {
        if (element == null ? value == null : element.equals(value)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns a new map holding only the named entries of the source, each
   * under a new name. The arguments after the map alternate key and new
   * name: (map, "a", "x", "b", "y") copies a as x and b as y. Keys the
   * source lacks are left out.
   */
  public static Map<String, Object> getReducedMap(Map<String, ?> source,
      String... keyNamePairs) {
    Map<String, Object> reduced = new HashMap<>();
    for (int i = 0; source != null && i + 1 < keyNamePairs.length; i += 2) {
      if (source.containsKey(keyNamePairs[i])) {
        reduced.put(keyNamePairs[i + 1], source.get(keyNamePairs[i]));
      }
    }
    return reduced;
  }

}
