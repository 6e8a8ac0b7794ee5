package com.cyvimex;

import com.cyvimex.cache.CacheableObject;
import com.cyvimex.data.DatabaseConnector;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DataAbstraction is the base class that provides the services that map
 * a data object to a database table, binding table fields to member
 * variables or to get/set methods of the object.
 */
public abstract class DataAbstraction
implements CacheableObject
{
    // Constants
    public static final int IDENTITY_NOT_RETURNED = -1;
    public static final int CANNOT_RUN_QUERY = -2;
    /**
     * These names match the column aliases written by adjustForIdentity and adjustForRowCount.
     */
    public static final String IDENTITY_RESULT_NAME = "Identity";
    public static final String ROWCOUNT_RESULT_NAME = "RowCount";
    /**
     * These three codes are read as strings, like VARCHAR and CHAR.
     */
    public static final int ALT_SQL_TYPE_NCHAR = -8;
    public static final int ALT_SQL_TYPE_NVARCHAR = -9;
    public static final int ALT_SQL_TYPE_NTEXT = -10;
    /**
     * Custom bindings are kept only for field types greater than this value.
     */
    public static final int KNOWN_SQL_TYPE_THRESHOLD = -11;
    
    // Affinity
    public static final int DB_NO_PREFERENCE = 0;
    public static final int DB_MS_SQL_SERVER = 1;

    // Debug severity levels
    public static final int DEBUG_LOW    = 1;
    public static final int DEBUG_MEDIUM = 2;
    public static final int DEBUG_HIGH   = 3;

    // SQL Methods
    public static final int QUERY_SELECT = 0;
    public static final int QUERY_UPDATE = 1;
    public static final int QUERY_INSERT = 2;
    public static final int QUERY_DELETE = 3;
    
    /**
     * FOR DEBUGGING ONLY.  Provides formatting for the timestamp.
     */
    protected final static SimpleDateFormat DEBUG_DATE_FORMAT =
            new SimpleDateFormat ("HH:mm:ss");
    
    /**
     * Required for updating DATETIME columns in the database
     */    
    protected final static SimpleDateFormat SQL_DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");


    /**
     * Whether this object has not yet been populated with data.
     */
    protected boolean newDataEntity = true;

    /**
     * The time at which this particular object was cached.
     */
    protected Date cachingTimeStamp;

    /**
     * Flag to enable or disable cache locking.
     */
    protected boolean cacheLocked = false;

    /**
     * Initialization hook; does nothing by default.
     */
    public void initializeSelf (ConnectorFactory factory) {}

    /**
     * Get the time this particular object was cached.
     */
    public Date getCacheStamp () {
        // Null until setCacheStamp has been called.
        return cachingTimeStamp;
    }

    /**
     * Set the time this particular object was cached, to right now.
     */
    public void setCacheStamp () {
        cachingTimeStamp = new Date();
    }
    
    /**
     * Implementation of locked capabilities under the CacheableObject
     * interface.
     */
    public boolean isLocked() {
        return cacheLocked;
    }
    
    /**
     * Cache locking method.
     */
    public void setLocked(boolean locked) {
        cacheLocked = locked;
    }
    
    /**
     * Initialization via methods; does nothing by default.
     */
    public void initializeByMethods (DatabaseConnector databaseConnector) {
        return;
    }

    /**
     * Initialization via member variables; does nothing by default.
     */
    public void initializeByVariables (DatabaseConnector databaseConnector) {
        return;
    }

    /**
     * Indicates whether the data object does not yet have any data
     * associated with it.
     */
    public boolean isNew() {
        return newDataEntity;
    }

    /**
     * Set the newDataEntity flag.
     */
    public void setNew(boolean setting) {
        newDataEntity = setting;
        return;
    }
    
    /**
     * Returns the identity of this object, as indicated by the primary
     * key that would be assigned to it in the database.  Subtypes
     * override this method; the default is 0.
     */
    public int getIdentity() {
        return 0;
    }

    /**
     * Returns the name of the database table (or view) onto which
     * this object would map.  Subtypes override this method; the
     * default is null.
     */
    public String getTableName() {
        return null;
    }

    /**
     * Returns the name of the column that acts as the identity or
     * ID column in the table.  Only a single column can be defined.
     */
    public String getIdentityColumnName() {
        return null;
    }

    /**
     * Returns a boolean value indicating whether the object should use
     * reflection method calls to access data for updates.
     */
    public boolean useMethodsForUpdate() {
        return false;
    }

    /**
     * Returns whether only the custom bindings are used, skipping the
     * name-based matching of fields to methods and variables.
     */
    public boolean useOnlyCustomMappings() {
        return false;
    }

    /**
     * Returns the name of the stored procedure used for updates.
     * Subtypes override this method; the default is null.
     */
    public String getUpdateSpName() {
        return null;
    }

    /**
     * Converts a Hashtable to a DataMapping object.
     */
    protected DataMapping convertHashtableToDataMapping (Hashtable hash) {
        // A null table gives null, meaning no custom bindings. Keys and values must be Strings, or
        // a ClassCastException is thrown. Hashtable order is unspecified, so custom entries are
        // cached in no fixed order.
        if (hash != null) {
            DataMapping mapping = new DataMapping();
            Enumeration keys = hash.keys();

            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                mapping.put(key, (String)hash.get(key));
            }
            return mapping;
        }
        return null;
    }

    /**
     * Returns the custom set method bindings as a DataMapping.
     */
    public DataMapping getCustomSetMethodMapping() {
        return convertHashtableToDataMapping (getCustomSetMethodBindings());
    }

    /**
     * Returns the custom get method bindings as a DataMapping.
     */
    public DataMapping getCustomGetMethodMapping() {
        return convertHashtableToDataMapping (getCustomGetMethodBindings());
    }

    /**
     * Returns the custom variable bindings as a DataMapping.
     */
    public DataMapping getCustomVariableMapping() {
        return convertHashtableToDataMapping (getCustomVariableBindings());
    }

    /**
     * Subtypes can override this to provide explicit method and variable
     * mappings to from field names in the table to variables or methods
     * in the object.  Each subclass being mapped should override this
     * method.
     */
    public Hashtable getCustomMethodBindings() {
        return null;
    }

    /**
     * Subtypes can override this to provide explicit method and variable
     * mappings to from field names in the table to variables or methods
     * in the object.  Each subclass being mapped should override this
     * method.
     */
    public Hashtable getCustomSetMethodBindings() {
        // Set bindings fall back to getCustomMethodBindings; get bindings do not, so overriding
        // only getCustomMethodBindings adds no getters.
        return getCustomMethodBindings();
    }

    /**
     * Subtypes can override this to provide explicit method and variable
     * mappings to from field names in the table to variables or methods
     * in the object.  Each subclass being mapped should override this
     * method.
     */
    public Hashtable getCustomGetMethodBindings() {
        return null;
    }

    /**
     * Subtypes can override this to provide explicit method and variable
     * mappings to from field names in the table to variables or methods
     * in the object.  Each subclass being mapped should override this
     * method.
     */
    public Hashtable getCustomVariableBindings() {
        return null;
    }

    /**
     * This method allows an object to update information to and from
     * the database.  Does nothing by default and returns 0.
     */
    public int updateDatabase (DatabaseConnector databaseConnector) {
        return 0;
    }

    /**
     * Returns the database this object prefers; subtypes override it to
     * enable database-specific query adjustments.
     */
    protected int getDatabaseAffinity() {
        // Only DB_MS_SQL_SERVER changes the SQL built by adjustForIdentity and adjustForRowCount.
        return DataAbstraction.DB_NO_PREFERENCE;
    }

    /**
     * Currently Only Does MS SQL Server.  In MS SQL Server you can
     * access the Identity field generated in the current scope (not by a
     * trigger) with SCOPE_IDENTITY().  MS SQL Server gives you the ability to start a
     * transaction which is why we will want to adjust for a transaction
     * extended around the Select statement that will bring the identity
     * field back.
     */
    protected void adjustForIdentity (StringBuffer insertQuery) {
        int databaseAffinity = getDatabaseAffinity();

        if(databaseAffinity == DataAbstraction.DB_MS_SQL_SERVER) {
            // Only MS SQL Server affinity alters the query; otherwise the buffer is left
            // unchanged.
            insertQuery.insert (0, "BEGIN TRANSACTION; ");
            // The identity is selected inside the same transaction as the insert. IsNull turns a
            // missing identity into -1, equal to IDENTITY_NOT_RETURNED, and the alias equals
            // IDENTITY_RESULT_NAME.
            insertQuery.append(" SELECT IsNull(SCOPE_IDENTITY(), -1) AS 'Identity'; COMMIT TRANSACTION;");
        }
    }

    /**
     * Currently only does MS SQL Server.  In MS SQL Server you can
     * access the last affected row by accessing the @@rowcount
     * variable.  MS SQL Server gives you the ability to start
     * transactions which is why we will want to adjust for a 
     * transaction extended around the Select statement that
     * will select the @@rowCount
     */
    protected void adjustForRowCount(StringBuffer updateQuery) {
        int databaseAffinity = getDatabaseAffinity();

        if(databaseAffinity == DataAbstraction.DB_MS_SQL_SERVER) {
            updateQuery.insert(0, "BEGIN TRANSACTION; ");
            // The SELECT follows the update directly, so @@rowcount counts that statement's rows;
            // the alias equals ROWCOUNT_RESULT_NAME.
            updateQuery.append(" SELECT @@rowcount AS 'RowCount'; COMMIT TRANSACTION;");
        }
    }

    /**
     * Default behavior is to use case-insensitive field/method and
     * field/variable bindings.  Subtypes return true to require
     * exact-case matches.
     */
    protected boolean caseSensitiveBinding() {
        return false;
    }

    /**
     * Hook for subtypes to perform custom initialization.
     */
    protected void customInitialization(DatabaseConnector connector) {
    }

    /**
     * Hook for subtypes to act once their initialization is complete.
     */
    protected void initializationComplete() {
        return;
    }

    /**
     * This attempts to retrieve a parsed field cache for the object of a
     * given class.  If null, then the cache is built and returned.
     */
    protected ArrayList getFieldMappingCache (DatabaseConnector databaseConnector) {
        // Mappings are cached per class and built from the first connector seen, so later
        // instances reuse those columns even if their result set differs. With no cache and a null
        // connector this returns null.
        ArrayList cache = DataMappingCache.getFieldMappings (getClass());
        if (cache == null && databaseConnector != null) {
            buildFieldCache (databaseConnector);
            cache = DataMappingCache.getFieldMappings (getClass());
        }
        return cache;
    }

    /**
     * This attempts to retrieve a parsed method cache for the object of a
     * given class.  If null, then the cache is built and returned.
     */
    protected ArrayList getMethodMappingCache (DatabaseConnector databaseConnector) {
        ArrayList cache = DataMappingCache.getSetMethodMappings (getClass());

        if (cache == null && databaseConnector != null) {
            buildMethodCache (databaseConnector);
            cache = DataMappingCache.getSetMethodMappings (getClass());
        }
        return cache;
    }

    /**
     * Returns the cached get method mappings for this class.
     */
    protected ArrayList getGetMethodMappingCache () {
        // This never builds the cache; it stays null until buildMethodCache has run for this
        // class, for example through getMethodMappingCache.
        return DataMappingCache.getGetMethodMappings (getClass());
    }

    /**
     * Builds and caches the set and get method mappings of this class
     * for the connector's fields.
     */
    protected void buildMethodCache (DatabaseConnector databaseConnector) {
        ArrayList setCache = new ArrayList();
        ArrayList getCache = new ArrayList();

        // We need to get the names and types for the fields
        String[] fieldNames = databaseConnector.getFieldNames();
        int[]    fieldTypes = databaseConnector.getFieldTypes();

        // Gather the get and set methods for the object
        Method[] objMethods = getClass().getMethods();

        // With only custom mappings, name matching is skipped and only the custom entries below
        // are cached.
        if (!useOnlyCustomMappings()) {
            for (int objIndex = 0; objIndex < objMethods.length; objIndex++) {
                for (int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++) {
                    // Binding ignores case by default, so column "firstname" binds to setFirstName
                    // and getFirstName. A getter may also be named with "is", e.g. isActive for
                    // column "active".
                    boolean equal;

                    // Seek out the setters.
                    if (caseSensitiveBinding()) equal = (objMethods[objIndex].getName().equals ("set" + fieldNames[fieldIndex]));
                    else                       equal = (objMethods[objIndex].getName().equalsIgnoreCase ("set" + fieldNames[fieldIndex]));
                    // Every public method with a matching name is added, so overloaded setters
                    // each get an entry.
                    if (equal) setCache.add (new DataFieldToMethodMap (objMethods[objIndex], fieldNames[fieldIndex], fieldTypes[fieldIndex]));

                    // Seek out the getters.
                    if (caseSensitiveBinding()) equal = (objMethods[objIndex].getName().equals ("get" + fieldNames[fieldIndex]));
                    else                       equal = (objMethods[objIndex].getName().equalsIgnoreCase ("get" + fieldNames[fieldIndex]));
                    if (!equal) {
                        if (caseSensitiveBinding()) equal = (objMethods[objIndex].getName().equals ("is" + fieldNames[fieldIndex]));
                        else                       equal = (objMethods[objIndex].getName().equalsIgnoreCase ("is" + fieldNames[fieldIndex]));
                    }
                    if (equal) getCache.add (new DataFieldToMethodMap (objMethods[objIndex], fieldNames[fieldIndex], fieldTypes[fieldIndex]));
                }
            }
        }

        // Custom bindings are appended after the name matches, so one column can hold both a
        // name-matched and a custom method; both stay in the cache.
        processCustomBindingsMap (setCache, fieldNames, fieldTypes, objMethods, getCustomSetMethodMapping());
        processCustomBindingsMap (getCache, fieldNames, fieldTypes, objMethods, getCustomGetMethodMapping());

        // Stored per class and shared by every instance of it.
        DataMappingCache.putSetMethodMappings (getClass(), setCache);
        DataMappingCache.putGetMethodMappings (getClass(), getCache);

        return;
    }

    /**
     * Adds the custom method bindings to the given cache, for fields of a
     * known SQL type whose named method exists.
     */
    protected void processCustomBindingsMap (ArrayList cache,
            String[] fieldNames, int[] fieldTypes, Method[] objMethods, DataMapping customMapping) {

        if (customMapping != null) {
            for (int i = 0; i < customMapping.size(); i++) {
                DataMappingElement element = customMapping.get (i);
                // Stays 0 when fieldName matches no connector column.
                int fieldType = 0;
                
                String fieldName = element.fieldName;
                String method    = element.memberName;
                
                for (int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++) {
                    // Custom names match columns by exact case, whatever caseSensitiveBinding
                    // returns.
                    if (fieldNames[fieldIndex].equals (fieldName)) {
                        fieldType = fieldTypes[fieldIndex];
                        break;
                    }
                }

                // Custom bindings need a type above -11, so the three ALT string codes (-8, -9,
                // -10) still qualify. A name absent from the connector keeps type 0 and also
                // passes this test.
                if (fieldType > DataAbstraction.KNOWN_SQL_TYPE_THRESHOLD) {
                    for (int objIndex = 0; objIndex < objMethods.length; objIndex++) {
                        // Only the first method with this name is bound, so a second overload of
                        // it is never cached.
                        if (objMethods[objIndex].getName().equals (method)) {
                            cache.add (new DataFieldToMethodMap (objMethods[objIndex], fieldName, fieldType));
                            break;
                        }
                    }
                }
            }
            return;
        }
        return;
    }

    /**
     * Builds and caches the member variable mappings of this class and
     * its superclasses for the connector's fields.
     */
    protected void buildFieldCache (DatabaseConnector databaseConnector) {
        ArrayList cache = new ArrayList();

        String[] fieldNames = databaseConnector.getFieldNames();
        int[]    fieldTypes = databaseConnector.getFieldTypes();

        // Collects declared fields of every class up to Object, private ones included, with the
        // subclass's own fields first.
        ArrayList objFields = new ArrayList();
        Class currentClass = getClass();
        while (currentClass != null) {
            Field[] thisClassFields = currentClass.getDeclaredFields();
            for (int i=0; i<thisClassFields.length; i++) {
                objFields.add (thisClassFields[i]);
            }
            currentClass = currentClass.getSuperclass();
        }

        if (!useOnlyCustomMappings()) {
            for (int objIndex = 0; objIndex < objFields.size(); objIndex++) {
                Field objField = (Field)objFields.get (objIndex);
                for (int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++) {
                    boolean equal;
                    // A column can match same-named fields in several classes of the hierarchy;
                    // each match gets an entry.
                    if (caseSensitiveBinding()) equal = ((objField.getName()).equals (fieldNames[fieldIndex]));
                    else                       equal = ((objField.getName()).equalsIgnoreCase (fieldNames[fieldIndex]));
                    if (equal) {
                        cache.add (new DataFieldToVariableMap (objField, fieldNames[fieldIndex], fieldTypes[fieldIndex]));
                    }
                }
            }
        }

        DataMapping customMapping =  getCustomVariableMapping();

        if (customMapping != null) {
            for (int i = 0; i < customMapping.size(); i++) {
                DataMappingElement dataMappingElement = customMapping.get (i);
                
                int fieldType = 0;
                
                String fieldName = dataMappingElement.fieldName;
                String variable  = dataMappingElement.memberName;

                for (int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++) {
                    if (fieldNames[fieldIndex].equals (fieldName)) {
                        fieldType = fieldTypes[fieldIndex];
                        break;
                    }
                }

                if (fieldType > DataAbstraction.KNOWN_SQL_TYPE_THRESHOLD) {
                    for (int objIndex = 0; objIndex < objFields.size(); objIndex++) {
                        Field objField = (Field)objFields.get (objIndex);
                        // The first name match wins, which is the most-derived class's field when
                        // a superclass declares the same name.
                        if (objField.getName().equals (variable)) {

                            // Logged at DEBUG_LOW, so it is not printed at the default level.
                            debugOut ("Caching: " + objField.getName() + "; " + fieldName, DataAbstraction.DEBUG_LOW);

                            cache.add (new DataFieldToVariableMap (objField, fieldName, fieldType));
                            break;
                        }
                    }
                }
            }
        }

        DataMappingCache.putFieldMappings (getClass(), cache);

        return;
    }

    /**
     * Sets a value read from the connector into this object by invoking
     * the given set method, converting according to the field's SQL type.
     */
    protected void invokeMemberSetMethod (Method method, DatabaseConnector databaseConnector, String dbFieldName, int fieldType) {
        try {
            // A type not listed below leaves the member untouched, without any message.
            if (fieldType == Types.INTEGER) {
                // Values are boxed for invoke, which unboxes them for a primitive parameter. A
                // parameter of an unrelated type raises IllegalArgumentException, which is not
                // caught here.
                method.invoke (this, new Integer (databaseConnector.getInt (dbFieldName)));
            }
            else if (fieldType == Types.TINYINT) {
                method.invoke (this, new Byte (databaseConnector.getByte (dbFieldName)));
            }
            else if (fieldType == Types.SMALLINT) {
                method.invoke (this, new Short (databaseConnector.getShort (dbFieldName)));
            }
            else if (fieldType == Types.BIGINT) {
                method.invoke (this, new Long (databaseConnector.getLong (dbFieldName)));
            }
            else if (fieldType == Types.DOUBLE) {
                method.invoke (this, new Double (databaseConnector.getDouble (dbFieldName)));
            }
            else if (fieldType == Types.FLOAT) {
                method.invoke (this, new Float (databaseConnector.getFloat (dbFieldName)));
            }
            else if (fieldType == Types.NUMERIC) {
                // NUMERIC is read exactly and converted to the parameter's own type.
                method.invoke (this, numericValue (method.getParameterTypes()[0], databaseConnector.getFieldByName (dbFieldName)));
            }
            else if (fieldType == Types.BIT) {
                method.invoke (this, new Boolean (databaseConnector.getBoolean (dbFieldName)));
            }
            else if (fieldType == Types.VARCHAR ||
                     fieldType == Types.CHAR ||
                     fieldType == Types.LONGVARCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NVARCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NTEXT) {
                method.invoke (this, databaseConnector.getFieldByName (dbFieldName));
            }
            else if (fieldType == Types.DATE ||
                     fieldType == Types.TIMESTAMP) {
                //
                // Determine if java.util.Calendar or java.util.Date parameters.  We
                // don't use the getCalendar or getTimestamp DatabaseConnector methods
                // here, because they are not <i>generally</i> supported.
                //
                Class parameterTypes[] = method.getParameterTypes();

                // Date setters must take exactly one parameter; any other is logged and skipped.
                if (parameterTypes.length == 1) {
                    // The type name is tested by substring, so java.sql.Date, Timestamp or
                    // GregorianCalendar parameters fall through to the last branch.
                    if (parameterTypes[0].getName().indexOf ("java.util.Calendar") > -1) {

                        Calendar cal = Calendar.getInstance();
                        // Calendar.getInstance uses the default time zone and locale.
                        Date dateAsRead = databaseConnector.getDate (dbFieldName);

                        // A null date skips the call, so the member keeps whatever value it had.
                        if (dateAsRead != null) {
                            cal.setTime (dateAsRead);
                            method.invoke (this, cal);
                        }
                    }
                    else if (parameterTypes[0].getName().indexOf ("java.util.Date") > -1) {
                        // A new Date is built so the object never holds the instance the connector
                        // returned.
                        Date date = new Date();
                        Date dateAsRead = databaseConnector.getDate (dbFieldName);
                        if (dateAsRead != null) {
                            date.setTime (dateAsRead.getTime());
                            method.invoke (this, date);
                        }
                    }
                    else {
                        // The connector's value, null included, is passed on as is.
                        method.invoke (this, databaseConnector.getDate (dbFieldName));
                    }
                }
                else {
                    debugOut ("Error: Method " + method.getName() + " does not take 1 parameter.",
                            DataAbstraction.DEBUG_HIGH);
                }
            }
        }
        catch (InvocationTargetException itexc) {
            debugOut("InvocationTargetException: " + itexc, DataAbstraction.DEBUG_HIGH);
        }
        catch (IllegalAccessException iaexc) {
            debugOut("IllegalAccessException: " + iaexc, DataAbstraction.DEBUG_HIGH);
        }
    }

    /**
     * Converts the text of a NUMERIC value (0 when null) to the given type: BigDecimal, long,
     * int, double, or else float.
     */
    private static Object numericValue (Class type, String value) {
        BigDecimal number = (value == null) ? BigDecimal.ZERO : new BigDecimal (value);

        if (type == BigDecimal.class) {
            return number;
        }
        else if (type == long.class || type == Long.class) {
            return new Long (number.longValue());
        }
        else if (type == int.class || type == Integer.class) {
            return new Integer (number.intValue());
        }
        else if (type == double.class || type == Double.class) {
            return new Double (number.doubleValue());
        }
        return new Float (number.floatValue());
    }

    /**
     * Invokes the given get method on this object; returns null if the
     * invocation fails.
     */
    protected Object invokeMemberGetMethod (Method method) {
        try {
            // The getter must take no arguments. A null result can mean either a null value or a
            // failed call.
            return (method.invoke (this));
        }
        catch (InvocationTargetException itexc) {
            debugOut("InvocationTargetException: " + itexc, DataAbstraction.DEBUG_HIGH);
        }
        catch (IllegalAccessException iaexc) {
            debugOut("IllegalAccessException: " + iaexc, DataAbstraction.DEBUG_HIGH);
        }
        return null;
    }

    /**
     * The setMemberVariable method performs a straight field to variable
     * update, converting according to the field's SQL type.
     */
    protected void setMemberVariable (Field field, DatabaseConnector databaseConnector, String dbFieldName, int fieldType) {

        try {
            debugOut ("Setting: " + field.getName() + "; " + dbFieldName, DataAbstraction.DEBUG_LOW);

            if (fieldType == Types.INTEGER) {
                field.set (this, new Integer (databaseConnector.getInt (dbFieldName)));
            }
            else if (fieldType == Types.TINYINT) {
                field.set (this, new Byte (databaseConnector.getByte (dbFieldName)));
            }
            else if (fieldType == Types.SMALLINT) {
                field.set (this, new Short (databaseConnector.getShort (dbFieldName)));
            }
            else if (fieldType == Types.BIGINT) {
                field.set (this, new Long (databaseConnector.getLong (dbFieldName)));
            }
            else if (fieldType == Types.DOUBLE) {
                field.set (this, new Double (databaseConnector.getDouble(dbFieldName)));
            }
            else if (fieldType == Types.FLOAT) {
                field.set (this, new Float (databaseConnector.getFloat (dbFieldName)));
            }
            else if (fieldType == Types.NUMERIC) {
                // The same conversion as for NUMERIC setters applies here, to the field's type.
                field.set (this, numericValue (field.getType(), databaseConnector.getFieldByName (dbFieldName)));
            }
            else if (fieldType == Types.BIT) {
                field.set (this, new Boolean (databaseConnector.getBoolean (dbFieldName)));
            }
            else if (fieldType == Types.VARCHAR  ||
                     fieldType == Types.CHAR     ||
                     fieldType == Types.LONGVARCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NVARCHAR ||
                     fieldType == DataAbstraction.ALT_SQL_TYPE_NTEXT) {
                field.set (this, databaseConnector.getFieldByName(dbFieldName));
            }
            else if (fieldType == Types.DATE ||
                     fieldType == Types.TIMESTAMP) {

                //
                // Determine if java.util.Calendar or java.util.Date parameters.  We
                // don't use the getCalendar or getTimestamp DatabaseConnector methods
                // here, because they are not <i>generally</i> supported.
                //
                if (field.getType().getName().indexOf ("java.util.Calendar") > -1) {
                    Calendar cal = Calendar.getInstance();
                    Date dateAsRead = databaseConnector.getDate (dbFieldName);
                    // A null date leaves the field unchanged.
                    if (dateAsRead != null) {
                        cal.setTime (dateAsRead);
                        field.set (this, cal);
                    }
                }
                else if (field.getType().getName().indexOf ("java.util.Date") > -1) {
                    Date date = new Date();
                    Date dateAsRead = databaseConnector.getDate (dbFieldName);
                    if (dateAsRead != null) {
                        date.setTime (dateAsRead.getTime());
                        field.set (this, date);
                    }
                }
                else {
                    // The connector's value is assigned as is; a field type that cannot hold it
                    // raises IllegalArgumentException, which is not caught.
                    field.set (this, databaseConnector.getDate(dbFieldName));
                }
            }
        }
        catch (IllegalAccessException iaexc) {
            debugOut("IllegalAccessException: " + iaexc, DataAbstraction.DEBUG_HIGH);
        }
    }

    /**
     * This method returns an integer describing the debug level this data
     * abstraction object currently has.
     */
    protected int getDebugLevel() {
        // At this default level only DEBUG_HIGH messages print.
        return DataAbstraction.DEBUG_HIGH;
    }

    /**
     * Accepts a debug message, subject to the current level of debugging.
     */
    public void debugOut (String debugString, int debugSeverity) {
        // Prints when severity is at least the current level: at level 3, severities 1 and 2 are
        // dropped.
        if (getDebugLevel() <= debugSeverity) {

            // Any severity other than 1 or 2 is tagged "H".
            String code = "H";

            if (debugSeverity == DEBUG_MEDIUM)  code = "M";
            else if (debugSeverity == DEBUG_LOW)    code = "L";

            Date date = new Date();
            
            String toWrite = "DE " + DEBUG_DATE_FORMAT.format (date)
                + " " + "data" + ": [" + code + "] " + debugString;
            System.out.println (toWrite);
        }
    }
}
