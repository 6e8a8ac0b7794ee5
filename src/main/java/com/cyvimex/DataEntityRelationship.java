/*
 * Saves a parent entity and then rewrites its many-to-many mapping tables. updateDatabase saves
 * the parent first and stops with CANNOT_UPDATE_PARENT if no query could run for it. Otherwise,
 * for each registered DataRelationship, it deletes every mapping row of that parent and inserts
 * one row per mapped value, all sent as one batch. As written, getParentEntity returns null, so
 * updateDatabase returns CANNOT_RUN_QUERY unless that method is overridden.
 */
package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

// com.cyvimex.DataEntityRelationship
// Simple class to assist in setting up relationships between the database
// and an entity.

public class DataEntityRelationship
    extends DataCompositeKeyAbstraction
    {

    /** Can't update database RELATIONSHIP if the parent can't be updated*/
    public static final int CANNOT_UPDATE_PARENT   = -3;

    /**
     * Holds the relationships in the order they were added; addRelationship uses equals to keep
     * out duplicates.
     */
    Vector relationships = new Vector();


    public DataEntity getParentEntity()
        {
        return null;
        }

    public void addRelationship(DataRelationship someRelationship)
        {
        if (!relationships.contains(someRelationship))
            {
            relationships.add(someRelationship);
            }
        }

    /**
        * Flushes updates in the parent and the relationships
        */
    public int updateDatabase(DatabaseConnector databaseConnector)
        {
        int updateResult = CANNOT_RUN_QUERY;
        DataEntity parent = getParentEntity();
        if (parent!=null)
            {
            updateResult = parent.updateDatabase(databaseConnector);
            // Only CANNOT_RUN_QUERY from the parent stops the update; a -1 for a missing row count
            // still goes on to the relationships.
            if (updateResult == CANNOT_RUN_QUERY)
                {
                return CANNOT_UPDATE_PARENT;
                }
            else
                {
                // The result here is the number of relationships handled, not a row count.
                return updateRelationships(databaseConnector);
                }
            }
        else
            {
            return CANNOT_RUN_QUERY;
            }
        }

    public int updateRelationships(DatabaseConnector databaseConnector)
        {
        int relationshipsUpdated = 0;
        int updateValue          = 0;

        Iterator relationshipIterator = relationships.iterator();
        while ((relationshipIterator!=null) && (relationshipIterator.hasNext()))
            {
            DataRelationship relationship = (DataRelationship)relationshipIterator.next();
            updateValue = updateRelationship(databaseConnector, relationship);
            // Counts every relationship whose query ran, even one that returned -1; with three
            // relationships, one of which has a null table name, the result is 2.
            if (updateValue != CANNOT_RUN_QUERY)
                {
                relationshipsUpdated++;
                }
            }

        return relationshipsUpdated;
        }


    /**
        * Delete-all-and-replace update of a M:M relationship.
        */
    public int updateRelationship(DatabaseConnector databaseConnector,
                                  DataRelationship  relationship     )
        {
        // Requires getParentEntity to return an entity, because its identity column and value are
        // read straight away.
        DataEntity parent               = getParentEntity();
        String    tableName             = relationship.getMappingTableName();
        Vector    mappings              = relationship.getMappings();
        String    parentIdentityCol     = parent.getIdentityColumnName();
        // The parent identity is an int, so it is written into the SQL unquoted.
        int       parentIdentity        = parent.getIdentity();


        StringBuffer     query        = new StringBuffer();
        Object           objValue     = null;

        debugOut("updateRelationship", DEBUG_LOW);
        debugOut("tableName: " + tableName, DEBUG_LOW);
        debugOut("parentIdentityCol: " + parentIdentityCol, DEBUG_LOW);
        debugOut("parentIdentity: " + parentIdentity, DEBUG_LOW);


        // With a null table name the query stays empty and CANNOT_RUN_QUERY is returned.
        if (tableName!=null)
            {
            // Delete first.
            query.append("DELETE FROM ");
            query.append(tableName);
            query.append(" WHERE ");
            query.append(parentIdentityCol);
            query.append(" = ");
            query.append(parentIdentity);
            query.append(" ;");

            // Then insert one row per mapped value.
            if ((mappings!=null) && (!mappings.isEmpty()))
                {
                Iterator it = mappings.iterator();
                while ((it!=null) && (it.hasNext()))
                    {
                    // For table m, parent column pid = 5, identity column tid and values 7 and 9,
                    // this adds INSERT INTO m ( pid, tid ) VALUES ( 5, 7 ); and then the same with
                    // 9, after the DELETE.
                    query.append(" INSERT INTO ");
                    query.append(tableName);
                    query.append(" ( ");
                    query.append(parentIdentityCol);
                    query.append(", ");
                    query.append(relationship.getIdentityCol());
                    query.append(" ) VALUES ( ");
                    query.append(parentIdentity);
                    query.append(", ");
                    objValue = it.next();

                    if (objValue instanceof String)
                        {
                        query.append(BasicHelper.prepareString((String) objValue));
                        }
                    else if (objValue instanceof java.sql.Date)
                        {
                        query.append("'" + objValue.toString() + "'");
                        }
                    else if (objValue instanceof java.util.Date)
                        {
                        Timestamp objValueSql =
                        new Timestamp(((java.util.Date) objValue).getTime());
                        query.append("'" + objValueSql.toString() + "'");
                        }
                    else if (objValue instanceof Calendar)
                        {
                        java.util.Date objValueSql = ((Calendar) objValue).getTime();
                        Timestamp objValueTS = new Timestamp(
                        objValueSql.getTime());
                        query.append("'" + objValueTS.toString() + "'");
                        }
                    else if ((getDatabaseAffinity() == DB_MS_SQL_SERVER) &&
                             (objValue instanceof Boolean))
                        {
                        query.append((( ((Boolean) objValue)
                                    .booleanValue()) ? 1 : 0));
                        }
                    else
                        {
                        query.append(objValue.toString());
                        }

                    query.append(" ); ");
                    }
                }

            // Adjust the query to return a row count.
            adjustForRowCount(query);
            }

        // The query is non-empty only when a table name was set.
        if (query.length() > 0)
            {
            databaseConnector.setQuery(query.toString());

            debugOut("UpdateRelationship query:\n" + query, DEBUG_MEDIUM);

            databaseConnector.runQuery();
            int rowCount = -1;

            // Check that we got a row count returned.
            if (databaseConnector.more())
                {
                rowCount = databaseConnector.getInt("RowCount");
                }

            // The connector is left open here.
            return rowCount;
            }

        else
            {
            return CANNOT_RUN_QUERY;
            }
        }

    }   // End class DataEntityRelationship.
