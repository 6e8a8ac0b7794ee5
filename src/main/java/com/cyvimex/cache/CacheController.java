package com.cyvimex.cache;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.ConnectorFactory;
import com.cyvimex.DataAbstraction;
import com.cyvimex.DataEntity;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.ReflectiveComparator;
import com.cyvimex.CyviMexApplication;
import com.cyvimex.util.Identifiable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
* <p>The cache controller manages the various cache groups.  A new instance 
* of this cache controller should be instantiated upon application 
* startup.</p>
*
* <p>Each application using this class should override it
* to return an appropriate Java package name via the 
* getJavaPackageName() method.</p>
*/
public class CacheController
  implements EntityStore
{
  
  /**
  * Used for CyviMex logging.
  */
  public static final String COMPONENT_CODE = "cach";

  /**
   *  This is simply a Map of CacheGroup objects, keyed off an Integer 
   *  reference.
   */
  protected Map cacheGroups;
  
  /**
  * This is used for communication with the database.
  */
  protected ConnectorFactory connectorFactory;
  
  /**
  * A pointer to the application log or debugging/status.
  */
  protected ComponentLog log;
  
  /**
  * A pointer to the application.
  */
  protected CyviMexApplication application;

  /**
   * Return the Java package name for the Java "DataEntity" classes.  This 
   * is what the module overriding this class should redefine.
   * 
   * @return the String package name.
   */
  public String getJavaPackageName()
  {
    // Prepended to class names in buildDataEntities(String, ...) with no separator added, so an
    // override must end with a dot. For example "app.data." + "Account" gives "app.data.Account".
    // With this empty default the name passed in must already be fully qualified.
    return "";
  }

  /**
   * Return true if any of the CacheableObjects used in this application
   * require cache stamping... meaning they properly override setCacheStamp().  
   * This value should never change 'live' at run-time.
   * 
   * @return the stampingEnabled flag.
   */
  public boolean cacheStampingEnabled()
  {
    // Checked by CacheGroup on every add() and touchAll(). While this returns false no object is
    // ever stamped, so BasicCacheableObject.getCacheStamp() stays null.
    return false;
  }

  /**
  * This will reset the data in all registered cache groups such that data 
  * will be loaded again directly from the database at the next request.  
  * This should be used with extreme caution.
  */
  public void reset()
  {
    // Full reset.
    log.debug("Full reset.", 10);
    
    // Every registered group is cleared. Groups with lazy initialization reload on their next
    // read; the others stay empty until initialize() is called again.
    Collection values = cacheGroups.values(); 
    Iterator iterator = values.iterator();
    while (iterator.hasNext())
    {
      CacheGroup group = (CacheGroup) iterator.next();
      group.reset();
    }
  }
  
  /**
  * This will reset the data of the cache group for the given type such that 
  * data will be loaded again directly from the database at the next request.
  * This should be used with extreme caution.
  */
  public void reset(int typeId)
  {
    log.debug("Resetting for type ID " + typeId, 10);
    // An unregistered type ID is ignored; nothing is logged beyond the line above.
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      group.reset();
    }
  }

  /**
  * This will reset the data of the cache group for the given type such that 
  * data will be loaded again directly from the database at the next request.
  * This should be used with extreme caution.
  */
  public void reset(Integer typeId)
  {

    log.debug("Resetting for type ID " + typeId, 10);
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      group.reset();
    }
  }

  public CacheGroup getCacheGroup(int typeId)
  {
    // Keys are boxed Integers, so the int and Integer overloads reach the same group for equal
    // values.
    return (CacheGroup)cacheGroups.get(new Integer(typeId));
  }

  public CacheGroup getCacheGroup(Integer typeId)
  {
    // The map is a TreeMap with natural ordering, so a null typeId makes get() throw
    // NullPointerException rather than return null.
    return (CacheGroup)cacheGroups.get(typeId);
  }

  /**
  * Each active CacheGroup in the application should be registered with the 
  * cache controller so that they may be managed.  This is done typically
  * after the cache group has been created.
  */
  public void register(CacheGroup group, int typeId)
  {
    // A second registration under the same type ID replaces the earlier group.
    cacheGroups.put(new Integer(typeId), group);
  }
  
  /**
  * Each active CacheGroup in the application should be registered with the 
  * cache controller so that they may be managed.  This is done typically
  * after the cache group has been created.
  */
  public void register(CacheGroup group, Integer typeId)
  {
    cacheGroups.put(typeId, group);
  }

  /**
  * Reads the first row of the data entity's table and, if there is one,
  * initializes the data entity from it.  The connector is closed 
  * afterwards.
  */
  public void preBindDataEntity(DatabaseConnector connector,
                                DataEntity dataEntity)
  {
    // Only one row is read and no ORDER BY is given, so the entity receives values from whichever
    // row the database returns first.
    connector.setQuery("SELECT TOP 1 * FROM " +
                        dataEntity.getTableName() +
                        ";");
    connector.runQuery();
    if (connector.more())
    {
      // On an empty table the entity is left as it was.
      dataEntity.initializeByPreference(connector);
    }
    connector.close();

  }
  
//=============================================================================
// These are the main cache accessor methods.
//=============================================================================

  /**
  * Returns the connector factory used for database access.
  */
  protected ConnectorFactory getConnectorFactory()
  {
    return connectorFactory;
  }
  
  public void setConnectorFactory(ConnectorFactory connectorFactory)
  {
    // Only later connector requests use the new factory; groups already loaded keep their data.
    this.connectorFactory = connectorFactory;
  }
    
  public void initialize()
  {
    // Do nothing.  This is a hook method.
  }
  
  /**
  * Returns a collection containing all objects cached for the specified type
  * or null if no cache group is registered for it.
  */
  public Collection getObjects(int typeId)
  {
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      // This is the group's own vector, not a copy, so changes made through it change the cache.
      return group.getCollection();
    }

    return null;
  }

  /**
  * Returns a collection containing all objects cached for the specified type
  * or null if no cache group is registered for it.
  */
  public Collection getObjects(Integer typeId)
  {

    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      return group.getCollection();
    }

    return null;
  }

  /**
  * Returns a vector containing all objects cached for the specified type
  * or null if no cache group is registered for it.
  */
  public Vector getObjectsAsVector(int typeId)
  {
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      // Same live vector as getObjects(); it is not a snapshot.
      return group.getVector();
    }

    return null;
  }

  /**
  * Returns a vector containing all objects cached for the specified type
  * or null if no cache group is registered for it.
  */
  public Vector getObjectsAsVector(Integer typeId)
  {
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      return group.getVector();
    }

    return null;
  }

  /**
  * Returns a specific object associated with the specified type ID
  * and the object ID.
  * Note: This method does a costly O(n) search to find that object.
  */
  public CacheableObject getObject(int typeId, int objectId)
  {
    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      // The group loads itself first if it uses lazy initialization.
      return group.getObject(objectId);
    }

    return null;
  }

  /**
  * Returns a specific object associated with the specified type ID
  * and the object ID.
  * Note: This method does a costly O(n) search to find that object.
  */
  public CacheableObject getObject(Integer typeId, int objectId)
  {

    CacheGroup group = getCacheGroup(typeId);
    if (group != null)
    {
      return group.getObject(objectId);
    }

    return null;
  }

  /**
  * Returns a specific object associated with the specified collection.
  * Note: This method does a costly O(n) search to find that object.
  */
  public CacheableObject getObject(Collection collection, int objectId)
  {
    // Linear scan that returns the first match; later objects with the same identity are never
    // returned. The collection must hold only CacheableObjects or the cast fails.
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
    {
      CacheableObject object = (CacheableObject)iterator.next();
      if (object.getIdentity() == objectId)
      {
        return object;
      }
    }
    return null;
  }
  
  /**
  * Returns a sorted collection containing all objects cached for the 
  * specified type.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  */
  public Collection getSortedObjects(int typeId, 
                                     String fieldName, 
                                     int nullBehavior)
  {
    // Boxes the ID and delegates, so both key forms share one implementation.
    return getSortedObjects(new Integer(typeId), fieldName, nullBehavior);
  }
  
  /**
  * Returns a sorted collection containing all objects cached for the 
  * specified type, using the default null behavior.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  */
  public Collection getSortedObjects(int typeId, 
                                     String fieldName)
  {
    // 1 is the nullBehavior default shared by every two-argument sort overload.
    return getSortedObjects(new Integer(typeId),
                            fieldName,
                            1);
  }

  /**
  * Returns a sorted collection containing all objects cached for the 
  * specified type.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  */
  public Collection getSortedObjects(Integer typeId, 
                                     String fieldName,
                                     int nullBehavior)
  {
    Collection collection = getObjects(typeId);
    if (collection != null)
    {
      // Sorting a copy leaves the cached vector's order untouched. Each call returns a new list.
      ArrayList toReturn = new ArrayList(collection);
      Comparator comparator = 
        new ReflectiveComparator(fieldName, nullBehavior);
      Collections.sort(toReturn, comparator);
      return toReturn;
    }
    // Null only when no group is registered; an empty group gives an empty list.
    return null;
  }
  
  /**
  * Returns a sorted collection containing all objects cached for the 
  * specified type, using the default null behavior.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  */
  public Collection getSortedObjects(Integer typeId, 
                                     String fieldName)
  {
    return getSortedObjects(typeId, 
                            fieldName,
                            1);
  }
  
  /**
  * Returns a sorted vector containing all objects contained in the
  * submitted vector, or null if the submitted vector is null. 
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param unsortedVector The objects to sort.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  * @param sortOrdering The ordering passed to the comparator's 
  * setOrdering().
  */
  public Vector getSortedObjectsAsVector(Vector unsortedVector,
                                         String fieldName,
                                         int nullBehavior,
                                         int sortOrdering)
  {
    if (unsortedVector != null)
    {
      // The copy keeps the caller's vector in its original order.
      Vector toReturn = new Vector(unsortedVector);
      ReflectiveComparator comparator = 
        new ReflectiveComparator(fieldName, nullBehavior);
      // Ordering must be set before sorting. 0 is the default passed by the shorter overloads.
      comparator.setOrdering(sortOrdering);
      Collections.sort(toReturn, comparator);
      
      return toReturn;
    }
    return null;
  }
  /**
  * Returns a sorted vector containing all objects contained in the
  * submitted vector, using the default ordering. 
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param unsortedVector The objects to sort.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  */
  public Vector getSortedObjectsAsVector(Vector unsortedVector,
                                         String fieldName,
                                         int nullBehavior)
  {
    return getSortedObjectsAsVector(unsortedVector,
                                    fieldName,
                                    nullBehavior,
                                    0);
  }

  /**
  * Returns a sorted vector containing all objects contained in the
  * submitted vector, using the default null behavior and ordering. 
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param unsortedVector The objects to sort.
  * @param fieldName The field to sort by.
  */
  public Vector getSortedObjectsAsVector(Vector unsortedVector,
                                         String fieldName)
  {
    // Default null behavior and order behavior.
    return getSortedObjectsAsVector(unsortedVector,
                                    fieldName, 
                                    1,
                                    0);
  }  

  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  * @param sortOrdering The ordering passed to the comparator's 
  * setOrdering().
  */
  public Vector getSortedObjectsAsVector(int typeId, 
                                         String fieldName,
                                         int nullBehavior,
                                         int sortOrdering)
  {
    // An unregistered type yields null here, which the overload below passes through as null.
    Vector unsorted = getObjectsAsVector(typeId);
    return getSortedObjectsAsVector(unsorted, 
                                    fieldName, 
                                    nullBehavior,
                                    sortOrdering);
  }
  
  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type, using the default ordering.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  */
  public Vector getSortedObjectsAsVector(int typeId, 
                                         String fieldName,
                                         int nullBehavior)
  {
    return getSortedObjectsAsVector(typeId, 
                                    fieldName,
                                    nullBehavior,
                                    0);
  }

  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type, using the default null behavior and ordering.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  */
  public Vector getSortedObjectsAsVector(int typeId, 
                                         String fieldName)
  {
    // Default null behavior and order behavior.
    return getSortedObjectsAsVector(typeId, 
                                    fieldName,
                                    1,
                                    0);
  }
  
  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  * @param sortOrdering The ordering passed to the comparator's 
  * setOrdering().
  */
  public Vector getSortedObjectsAsVector(Integer typeId, 
                                         String fieldName,
                                         int nullBehavior,
                                         int sortOrdering)
  {
    Vector unsorted = getObjectsAsVector(typeId);
    return getSortedObjectsAsVector(unsorted, 
                                    fieldName, 
                                    nullBehavior,
                                    sortOrdering);
  }
  
  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type, using the default ordering.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  * @param nullBehavior The kind of treatment desired for the null field 
  * values.
  */
  public Vector getSortedObjectsAsVector(Integer typeId, 
                                         String fieldName,
                                         int nullBehavior)
  {
    return getSortedObjectsAsVector(typeId, 
                                    fieldName,
                                    nullBehavior,
                                    0);
  }

  /**
  * Returns a sorted vector containing all objects cached for the 
  * specified type, using the default null behavior and ordering.
  * 
  * This default implementation uses a ReflectiveComparator.
  * 
  * @see com.cyvimex.ReflectiveComparator#ReflectiveComparator(String,int)
  * 
  * @param typeId An identifier that associates the objects.
  * @param fieldName The field to sort by.
  */
  public Vector getSortedObjectsAsVector(Integer typeId, 
                                         String fieldName)
  {
    // Default null behavior and order behavior.
    return getSortedObjectsAsVector(typeId, 
                                    fieldName,
                                    1,
                                    0);
  }
  
  /**
  * Returns a specific object associated with the specified type ID,
  * searching for the specified value in the specified field.
  * 
  * Note: This method does a costly O(n) search to find that object.
  */
  public CacheableObject getObject(int typeId, String fieldName, Object value)
  {
    return getObject(new Integer(typeId), fieldName, value);
  }

  /**
  * Returns a specific object associated with the specified type ID,
  * searching for the specified value in the specified field.
  * 
  * Note: This method does a costly O(n) search to find that object.
  */
  public CacheableObject getObject(Integer typeId, String fieldName, Object value)
  {
    // The Field is resolved once, from the class of the first object, and reused for every
    // element. getDeclaredField finds only fields declared by that class itself, not inherited
    // ones. The field is read without setAccessible, so a field not accessible from this class
    // raises IllegalAccessException.
    Field field = null;
    
    Collection objectCollection = getObjects(typeId);
    if (objectCollection != null)
    {
      Iterator iterator = objectCollection.iterator();
      try
      {
        while (iterator.hasNext())
        {
          CacheableObject object = (CacheableObject)iterator.next();
          if (field == null)
          {
            field = object.getClass().getDeclaredField(fieldName);
          }
          
          // Get the value and use equals to compare to the input value.
          Object objectValue = field.get(object);
          // value is the receiver of equals(), so it must be non-null. A null field value simply
          // does not match.
          if (value.equals(objectValue))
          {
            return object;
          }
        }
      }
      catch (NoSuchFieldException nsfexc)
      {
        // Any reflection failure ends the search and returns null, the same result as no match.
        log.debug("Field cannot be accessed: " + nsfexc,
                  70); 
      }
      catch (SecurityException sexc)
      {
        log.debug("Field cannot be accessed: " + sexc,
                  70); 
      }
      catch (IllegalAccessException iaexc)
      {
        log.debug("Field cannot be accessed: " + iaexc,
                  70); 
      }

    }
    return null;
  }

  /**
  * This is meant to be called from external servlets which need
  * to obtain a lone object that is not yet in a vector.
  *
  * This default implementation always returns null; subclasses may 
  * override it to construct a new, not yet bound object.
  */
  public CacheableObject getNewObject(int typeId)
  {
    return null;
  }

  /**
  * This method will build the DataEntities in the vector.
  */
  public Vector buildDataEntities(Class    dataEntityClass,
                                  DatabaseConnector connector)
  {
    Vector toReturn = new Vector();
    while (connector.more())
    {
      try
      {
        // newInstance() needs an accessible no-argument constructor. A row that fails here or in
        // initialization is logged and skipped.
        DataEntity dataEntity = (DataEntity)dataEntityClass.newInstance();
        dataEntity.initializeByPreference(connector);
        toReturn.addElement(dataEntity);
      }
      catch (Exception exc)
      {
        log.debug("Exception while building data entity vector: " + exc,
                  70);
      }

      // Advancing outside the try means a failing row still moves the cursor, so the loop cannot
      // repeat the same row.
      connector.next();
    }

    // The connector is closed here, so callers must not read from it afterwards.
    connector.close();
    return toReturn;
  }
  
  /**
  * This method will build the DataEntities in the vector based on a passed in
  * class name.  The result of getJavaPackageName() is prepended to the 
  * class name.
  * 
  * @see #buildDataEntities(Class,DatabaseConnector)
  */
  public Vector buildDataEntities(String tempestClassName,
                                  DatabaseConnector connector)
  {
    // Get the dataEntityClass using the string 
    Class classObject = null;
    try
    {
      // Example: package "app.data." and name "Account" load "app.data.Account". An unknown class
      // is logged and treated as empty.
      classObject = Class.forName(getJavaPackageName() + tempestClassName);
    }
    catch (ClassNotFoundException cnfexc)
    {
      log.debug("Class not found: " + cnfexc,
                70);
    }
    
    if (classObject != null)
    {
      return buildDataEntities(classObject, connector);
    }
    else
    {
      // Closing on this branch as well leaves the connector closed on both paths.
      connector.close();
      return new Vector();
    }
  }

//=============================================================================
// These are methods for filling the cache by building it from a query.
//=============================================================================

  /**
  * Builds a vector of CacheableObjects generated from information in a
  * database query.  The query, passed in the argument, must be written to
  * return columns that coincide with each of the fields inside the
  * dataEntityClassName object (the names of the columns must match the
  * field names in the object).
  * 
  * The contructed type is a full-blown (non-primitive) DataEntity.
  *
  * @param query the query to be executed to retrieve the data.
  * @param dataEntityClassName the fully qualified name of the DataEntity 
  *  class to build.
  */
  public Vector buildCacheVector(String query,
                                          String dataEntityClassName)
  {
    Class dataEntityClass;
    DatabaseConnector connector;
    Vector toReturn = new Vector();
    
    // The query is bound when the connector is created, so connectorFactory must be set before
    // this is called.
    connector = connectorFactory.getConnector(query);

    try
    {
      connector.runQuery();
      // The class name is used as given; getJavaPackageName() is not prepended here.
      dataEntityClass = Class.forName(dataEntityClassName);
      toReturn = buildDataEntities(dataEntityClass, connector);
    }
    catch (Exception exc)
    {
      // If loading the class or running the query fails, the empty vector created above is
      // returned, so callers never get null.
      log.debug("Exception while building cache vector: " + exc,
                70);

    }
    finally
    {
      // Runs even when runQuery() or Class.forName() throws, so the connector is closed on every
      // path.
      connector.close();
    }
    
    // Return the cache vector.
    return toReturn;
  }

//=============================================================================
// EntityStore implementation: each class is kept in the cache group
// registered with its class name.
//=============================================================================

  /**
  * Returns the cache group registered for the class's name, registering
  * one under the next free type ID if there is none.
  */
  public synchronized CacheGroup getCacheGroup(Class type)
  {
    int nextTypeId = 0;
    Iterator iterator = cacheGroups.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      CacheGroup group = (CacheGroup) entry.getValue();
      if (type.getName().equals(group.javaClassName))
      {
        return group;
      }
      nextTypeId = Math.max(nextTypeId, ((Integer) entry.getKey()).intValue() + 1);
    }
    // An entity class's group loads its table's rows when first read.
    String query = null;
    try
    {
      Object entity = type.getDeclaredConstructor().newInstance();
      if ((entity instanceof DataAbstraction) && (((DataAbstraction) entity).getTableName() != null))
      {
        query = "SELECT * FROM " + ((DataAbstraction) entity).getTableName();
      }
    }
    catch (Exception exc)
    {
      log.debug("No table for " + type.getName() + ": " + exc, 10);
    }
    CacheGroup group = new CacheGroup(this, query, type.getName());
    register(group, nextTypeId);
    return group;
  }

  /**
  * Returns the cached objects of the class, as a new ArrayList.
  */
  public List list(Class type)
  {
    return new ArrayList(getCacheGroup(type).getCollection());
  }

  /**
  * Returns the cached objects of the class ordered by the value of the
  * named getter; nullBehavior 0 puts null values first, any other value
  * last.
  */
  public Collection sortedList(Class type, final String getterName, final int nullBehavior)
  {
    List sorted = list(type);
    Collections.sort(sorted, new Comparator()
    {
      public int compare(Object first, Object second)
      {
        Comparable value1 = (Comparable) invokeGetter(first, getterName);
        Comparable value2 = (Comparable) invokeGetter(second, getterName);
        if ((value1 == null) || (value2 == null))
        {
          return (value1 == value2) ? 0 : (((value1 == null) == (nullBehavior == 0)) ? -1 : 1);
        }
        return value1.compareTo(value2);
      }
    });
    return sorted;
  }

  /**
  * Stores the object in its class's group, in place of a cached object of
  * the same identity; a DataEntity is saved to the database first.
  */
  public void put(Object entity)
  {
    if (entity instanceof DataEntity)
    {
      ((DataEntity) entity).updateDatabase(connectorFactory.getConnector(""));
    }
    CacheGroup group = getCacheGroup(entity.getClass());
    CacheableObject object = (CacheableObject) entity;
    synchronized (group)
    {
      CacheableObject cached = group.getObject(object.getIdentity());
      if (cached != object)
      {
        if (cached != null)
        {
          group.remove(cached);
        }
        group.add(object);
      }
    }
  }

  /**
  * Returns the cached Identifiable of the class with the highest id; with
  * none cached, an Identifiable of id 0 stands in.
  */
  public Identifiable getHighestIdentity(Class type)
  {
    Identifiable highest = new Identifiable()
    {
      private int id = 0;
      public int getId() { return id; }
      public void setId(int id) { this.id = id; }
    };
    Iterator iterator = getCacheGroup(type).getCollection().iterator();
    while (iterator.hasNext())
    {
      Object object = iterator.next();
      if ((object instanceof Identifiable) && (((Identifiable) object).getId() > highest.getId()))
      {
        highest = (Identifiable) object;
      }
    }
    return highest;
  }

  /**
  * Calls a public no-argument getter, or returns null if that fails.
  */
  protected Object invokeGetter(Object object, String getterName)
  {
    try
    {
      Method getter = object.getClass().getMethod(getterName);
      return getter.invoke(object);
    }
    catch (Exception exc)
    {
      log.debug("Getter " + getterName + " cannot be called: " + exc, 70);
      return null;
    }
  }

//=============================================================================
// CONSTRUCTORS.
//=============================================================================

  public CacheController(CyviMexApplication application,
                         ConnectorFactory connectorFactory)
  {
    // application must be non-null because the log is taken from it. The TreeMap makes reset()
    // visit groups in ascending type ID order.
    this.application = application;
    this.connectorFactory = connectorFactory;
    
    // Creates the map of cache groups.
    cacheGroups = new TreeMap();
    
    // Retrieve the log.
    log = application.getLog(COMPONENT_CODE);
  }

}  //  End of CacheController class.
