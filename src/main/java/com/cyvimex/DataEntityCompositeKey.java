/*
 * Builds and runs one SQL statement that writes this entity's mapped values to the database. It
 * chooses a stored-procedure call when a procedure name is set. Otherwise it uses an INSERT for a
 * new entity, or an UPDATE matched on every composite key value. Values are read by reflection,
 * through getter methods or through fields as useMethodsForUpdate decides, and each is turned into
 * SQL text by its type. The three key helpers below check that every key has a value, build the
 * AND-joined WHERE clause and pick out key columns so the UPDATE leaves them out of its SET list.
 * The row count is read back from a RowCount column in the result.
 */
package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

// com.cyvimex.DataEntityCompositeKey
// This class allows the inclusion of compound, or composite keys in an
// entity.  If a non-composite key is needed, simply make a new entity class.

public class DataEntityCompositeKey
    extends DataCompositeKeyAbstraction
    {

    ////////////////////////
    // Database Interface
    ////////////////////////

    /**
        * Updates the database. This is to keep updates centralized so we don't
        * have to worry about updating data from other places. Use this with care,
        * this is the dreaded update method that will automagically update the
        * database table for this object, identified by the values of its keys.
        *
        * @param dbConnector a live database connection.
        * @return -2 if the keys or field/method maps are missing or no query
        *         could be built, -1 if no row count is returned, rowcount
        *         otherwise.
        */
        public int updateDatabase(DatabaseConnector dbConnector)
            {

            // Local variables.
            ArrayList         fieldMapCache         = null;
            // Stays -1 when tableName is null; then only the stored-procedure branch can build a
            // query.
            int               queryType             = -1;
            int               rowCount              = -1;
            DataFieldToObjectEntityMap fieldMapEntry = null;
            // When both a procedure name and a table name are set, the procedure wins and the
            // table is used only to build the mapping cache.
            String            spName                = getUpdateSpName();
            String            tableName             = getTableName();
            int               dbAffinity            = getDatabaseAffinity();

            Object objValue;

            // The same flag decides how each cache entry is cast in the loops below, so the cache
            // must hold DataFieldToMethodMap entries when it is true and DataFieldToVariableMap
            // entries when it is false, or the casts throw ClassCastException.
            if (useMethodsForUpdate() == true)
                {
                fieldMapCache = getGetMethodMappingCache();
                }
            else
                {
                fieldMapCache = getFieldMappingCache(null);
                }

            if ((fieldMapCache == null) && (tableName != null))
                {
                // No row read yet, as for a new entity: the mappings come from the table's columns.
                dbConnector.setQuery("SELECT * FROM " + tableName + " WHERE 1 = 0");
                // The query matches no rows; it is run only so the connector holds the table's
                // result columns for the mapping calls that follow.
                dbConnector.runQuery();
                if (useMethodsForUpdate() == true)
                    {
                    // On the method path the cache is filled by this call and then read back by
                    // the getter; the field path gets its cache returned directly.
                    getMethodMappingCache(dbConnector);
                    fieldMapCache = getGetMethodMappingCache();
                    }
                else
                    {
                    fieldMapCache = getFieldMappingCache(dbConnector);
                    }
                }

            debugOut("updateDatabase", DEBUG_LOW);
            debugOut("spName: " + spName, DEBUG_LOW);
            debugOut("tableName: " + tableName, DEBUG_LOW);


            // This check comes before the query type is chosen, so every key needs a value even
            // for an INSERT or a stored procedure; otherwise the method returns CANNOT_RUN_QUERY
            // at once.
            if ((fieldMapCache == null ) || (!allKeysAreInitialized()))
                {
                debugOut("Field cache not ready for this class.  Cannot update.",
                         DEBUG_HIGH);
                return CANNOT_RUN_QUERY;
                }
            else if (tableName != null)
                {
                // isNew alone decides between INSERT and UPDATE; if it is wrong, a new row is
                // updated (matching nothing) or an existing row is inserted again.
                if (isNew() == true)
                    {
                    queryType = QUERY_INSERT;
                    }
                else
                    {
                    queryType = QUERY_UPDATE;
                    }
                }

            StringBuffer query = new StringBuffer();
            if (spName != null)
                {
                // We're using a stored procedure.  Ignore queryType.
                query.append(spName);
                query.append(' ');

                // Delimit the parameters with commas and surround strings
                // appropriately.
                StringList params = new StringList(", ");
                // Parameters are passed by position in cache order, so the order of the cache is
                // the order the procedure receives them.
                for (int n = 0; n < fieldMapCache.size(); n++)
                    {
                    fieldMapEntry =
                        (DataFieldToObjectEntityMap) fieldMapCache.get(n);

                    // Unwrap and wrap the read value around an appropriate
                    // formatting object using reflection on the field (or
                    // method).  We must do this because strings must be
                    // encapsulated in quotation marks to save them.

                    try
                        {
                        if (useMethodsForUpdate() == true)
                            {
                            objValue =
                                invokeMemberGetMethod(((DataFieldToMethodMap) fieldMapEntry).method);
                            }
                        else
                            {
                            objValue =
                            ((DataFieldToVariableMap) fieldMapEntry).variable.get(this);
                            }

                        // java.sql.Date is tested before java.util.Date because it is a subclass;
                        // caught first, it keeps its own date-only text instead of a full
                        // timestamp.
                        if (objValue instanceof String)
                            {
                            params.add(BasicHelper.prepareString(
                                (String) objValue));
                            }
                        else if (objValue instanceof java.sql.Date)
                            {
                            params.add("'" + objValue.toString() + "'");
                            }
                        else if (objValue instanceof java.util.Date)
                            {
                            // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff in
                            // the JVM's default time zone, which is then quoted.
                            Timestamp objValueSql =
                                new Timestamp(
                                    ((java.util.Date) objValue).getTime());
                            params.add("'" + objValueSql.toString() + "'");
                            }
                        else if (objValue instanceof Calendar)
                            {
                            // A Calendar is reduced to its instant through getTime and written in
                            // the same quoted timestamp form as a java.util.Date.
                            java.util.Date objValueSql =
                                ((Calendar) objValue).getTime();
                            Timestamp objValueTS = new Timestamp(
                                objValueSql.getTime());
                            params.add("'" + objValueTS.toString() + "'");
                            }
                        else if ((dbAffinity == DB_MS_SQL_SERVER) &&
                                 (objValue instanceof Boolean))
                            {
                            // On MS SQL Server true becomes 1 and false becomes 0; under any other
                            // affinity a Boolean reaches the last branch and is written as true or
                            // false.
                            params.add((( ((Boolean) objValue)
                                        .booleanValue()) ? 1 : 0) + "");
                            }
                        else if (objValue == null)
                            {
                            // A null keeps its place among the procedure's parameters.
                            params.add("NULL");
                            }
                        else
                            {
                            // Numbers and any other type go in unquoted, as their toString gives
                            // them; a value of 42 becomes the parameter 42.
                            params.add(objValue.toString());
                            }
                        }
                    catch (IllegalAccessException iae)
                        {
                        // Quietly skip fields that cannot be accessed.
                        }
                    }

                query.append(params.toString());
                }
            else if ((tableName != null) && (queryType == QUERY_INSERT))
                {
                query.append("INSERT INTO ");
                query.append(tableName);

                StringList fields = new StringList(", ");
                StringList values = new StringList(", ");

                // Unlike the procedure path, a null value here is left out of both lists, so that
                // column gets no value from this statement.
                for (int n = 0; n < fieldMapCache.size(); n++)
                    {
                    fieldMapEntry =
                        (DataFieldToObjectEntityMap) fieldMapCache.get(n);

                    try
                        {
                        // Dig up the value using reflection in the object.
                        if (useMethodsForUpdate() == true)
                            {
                            objValue =
                                invokeMemberGetMethod(((DataFieldToMethodMap) fieldMapEntry).method);
                            }
                        else
                            {
                            objValue =
                            ((DataFieldToVariableMap) fieldMapEntry).variable.get(this);
                            }

                        // This will prevent the concatenation of separators when
                        // the value is null.  You can use stored procedures and
                        // null values to avoid some other things if you need to.
                        if (objValue != null)
                            {
                            // The name and its value are added together, so the column list and
                            // the VALUES list keep the same order and length; an inaccessible
                            // field throws before either is added.
                            fields.add(fieldMapEntry.fieldName);
                            if (objValue instanceof String)
                                {
                                values.add(BasicHelper.prepareString(
                                    (String) objValue));
                                }
                            else if (objValue instanceof java.sql.Date)
                                {
                                values.add("'" + objValue.toString() + "'");
                                }
                            else if (objValue instanceof java.util.Date)
                                {
                                Timestamp objValueSql =
                                    new Timestamp(
                                        ((java.util.Date) objValue).getTime());
                                values.add("'" + objValueSql.toString() + "'");
                                }
                            else if (objValue instanceof Calendar)
                                {
                                java.util.Date objValueSql = ((Calendar) objValue).getTime();
                                Timestamp objValueTS = new Timestamp(
                                    objValueSql.getTime());
                                values.add("'" + objValueTS.toString() + "'");
                                }
                            else if ((dbAffinity == DB_MS_SQL_SERVER) &&
                                     (objValue instanceof Boolean))
                                {
                                values.add((( ((Boolean) objValue)
                                            .booleanValue()) ? 1 : 0) + "");
                                }
                            else
                                {
                                values.add(objValue.toString());
                                }
                            }
                        }
                    catch(IllegalAccessException iae)
                        {
                        // Quietly skip fields that cannot be accessed.
                        }
                    }

                // With fields id and qty holding 7 and 3, the text becomes INSERT INTO t (id, qty)
                // VALUES (7, 3); before the row-count adjustment.
                query.append(" (");
                query.append(fields);
                query.append(") VALUES (");
                query.append(values);
                query.append(");");
                // The value returned by this method is read from a RowCount column, so the
                // statement must end up producing that column.
                adjustForRowCount(query);
                }
            else if ((tableName != null) && (queryType == QUERY_UPDATE))
                {
                query.append("UPDATE ");
                query.append(tableName);
                StringList updates = new StringList(", ");
                for (int n = 0; n < fieldMapCache.size(); n++)
                    {
                    fieldMapEntry =
                        (DataFieldToObjectEntityMap) fieldMapCache.get(n);

                    // Key columns are only used in the WHERE clause.
                    if (isIdentityColumn(fieldMapEntry.fieldName))
                        {
                        continue;
                        }

                    try
                        {
                        if (useMethodsForUpdate() == true)
                            {
                            objValue =
                                invokeMemberGetMethod(((DataFieldToMethodMap) fieldMapEntry).method);
                            }
                        else
                            {
                            objValue =
                            ((DataFieldToVariableMap) fieldMapEntry).variable.get(this);
                            }
                        // A null value leaves its column out of SET, so that column keeps its
                        // stored value.
                        if (objValue != null)
                            {
                            if (objValue instanceof String)
                                {
                                updates.add(fieldMapEntry.fieldName +
                                    " = " + BasicHelper.prepareString((String) objValue));
                                }
                            else if (objValue instanceof java.sql.Date)
                                {
                                updates.add(fieldMapEntry.fieldName + " = '" +
                                                 objValue.toString() + "'");
                                }
                            else if (objValue instanceof java.util.Date)
                                {
                                Timestamp objValueSql =
                                    new Timestamp(((java.util.Date) objValue).getTime());
                                updates.add(fieldMapEntry.fieldName + " = '" +
                                            objValueSql.toString() + "'");
                                }
                            else if (objValue instanceof Calendar)
                                {
                                java.util.Date objValueSql = ((Calendar) objValue).getTime();
                                Timestamp objValueTS = new Timestamp(
                                    objValueSql.getTime());
                                updates.add(fieldMapEntry.fieldName + " = '" +
                                            objValueTS.toString() + "'");
                                }
                            else if ((dbAffinity == DB_MS_SQL_SERVER) &&
                                     (objValue instanceof Boolean))
                                {
                                updates.add(fieldMapEntry.fieldName + " = " +
                                    ((((Boolean) objValue).booleanValue()) ? 1 : 0));
                                }
                            else
                                {
                                updates.add(fieldMapEntry.fieldName + " = " + objValue.toString());
                                }
                            }
                        }
                    catch (IllegalAccessException iae)
                        {
                        // Quietly skip fields that cannot be accessed.
                        }
                    }

                // With keys a = 1 and b = 2 and a non-key field c holding 5, the text becomes
                // UPDATE t SET c = 5 WHERE (a = 1 AND b = 2);
                query.append(" SET ");
                query.append(updates);
                query.append(" WHERE (");
                query.append(getIdentityClause());
                query.append(");");
                // Adjust the query to return a row count.
                adjustForRowCount(query);
                }
            else
                {
                // The query stays empty here, so the method reaches the CANNOT_RUN_QUERY return at
                // the end.
                debugOut("Stored proc. and table names are null.  Cannot update.", DEBUG_HIGH);
                }

            if (query.length() > 0)
                {
                dbConnector.setQuery(query.toString());

                debugOut("UpdateDatabase query:\n" + query, DEBUG_MEDIUM);

                dbConnector.runQuery();
                // Stays -1 when the result has no row, which is the javadoc's "no row count" case.
                rowCount = -1;

                // Check that we got a row count returned.
                if (dbConnector.more())
                    {
                    // Only the first row of the result is read.
                    rowCount = dbConnector.getInt("RowCount");
                    }

                // Only this path closes the connector; the CANNOT_RUN_QUERY returns leave it open.
                dbConnector.close();
                return rowCount;
                }
            else
                {
                return CANNOT_RUN_QUERY;
                }
            }


    /**
        * The updateDatabase query contains where clauses that insist that all
        * the keys contain values.  Returns false if there are no keys or if any
        * of them is null.
        */
        protected boolean allKeysAreInitialized()
            {
            // An empty key set counts as not initialized, because an UPDATE with no keys would
            // have nothing to match on.
            boolean toReturn = true;
            if (!keys.isEmpty())
                {
                Iterator it = keys.iterator();
                while ((it!=null) && (it.hasNext()))
                    {
                    DataEntityKey currentKey = (DataEntityKey)it.next();
                    if (currentKey.getFieldValue()==null)
                        {
                        toReturn = false;
                        // The first null value decides the answer, so the remaining keys are not
                        // checked.
                        break;
                        }
                    }
                }
            else
                {
                toReturn = false;
                }
            return toReturn;
            }


    /**
        * Builds the WHERE clause matching all key fields to their values.
        */
    protected String getIdentityClause()
        {
        // With no keys the result is an empty string.
        StringBuffer clause = new StringBuffer();
        if (!keys.isEmpty())
            {
            Iterator it = keys.iterator();
            while ((it!=null) && (it.hasNext()))
                {
                DataEntityKey currentKey = (DataEntityKey)it.next();
                clause.append(currentKey.getFieldName());
                clause.append(" = ");
                // On the updateDatabase path, allKeysAreInitialized has already been checked, so
                // every value here is non-null.
                Object objValue = currentKey.getFieldValue();
                if (objValue instanceof String)
                    {
                    clause.append(BasicHelper.prepareString((String) objValue));
                    }
                else if (objValue instanceof java.sql.Date)
                    {
                    clause.append("'" + objValue.toString() + "'");
                    }
                else if (objValue instanceof java.util.Date)
                    {
                    Timestamp objValueSql =
                        new Timestamp(((java.util.Date) objValue).getTime());
                    clause.append("'" + objValueSql.toString() + "'");
                    }
                else if (objValue instanceof Calendar)
                    {
                    java.util.Date objValueSql = ((Calendar) objValue).getTime();
                    Timestamp objValueTS = new Timestamp(
                        objValueSql.getTime());
                    clause.append("'" + objValueTS.toString() + "'");
                    }
                else if ((getDatabaseAffinity() == DB_MS_SQL_SERVER) &&
                         (objValue instanceof Boolean))
                    {
                    // Booleans follow the same MS SQL Server 1/0 rule as the values in
                    // updateDatabase, so a key compares equal to the stored column.
                    clause.append((((Boolean) objValue).booleanValue()) ? 1 : 0);
                    }
                else
                    {
                    clause.append(objValue.toString());
                    }
                // The separator goes only between keys; keys a = 1 and b = 2 give a = 1 AND b = 2,
                // with no trailing AND.
                if (it.hasNext())
                    {
                    clause.append(" AND ");
                    }
                }
            }
        return clause.toString();
        }


    /**
        * Returns true if the named field is one of the keys.
        */
    protected boolean isIdentityColumn(String someName)
        {
        // Returns false for an empty key set, and otherwise stops at the first key whose name
        // equals someName exactly.
        boolean isKeyField = false;
        if (!keys.isEmpty())
            {
            Iterator it = keys.iterator();
            while ((it!=null) && (it.hasNext()))
                {
                DataEntityKey currentKey = (DataEntityKey)it.next();
                if (currentKey.getFieldName().equals(someName))
                    {
                    isKeyField = true;
                    break;
                    }
                }
            }
        return isKeyField;
        }

    }   // End DataEntityCompositeKey.
