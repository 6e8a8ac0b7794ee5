package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data object mapped onto one row of its table: it is read from a row
 * through its set methods or member variables, and written back with
 * updateDatabase, as an INSERT while it is new and an UPDATE by its
 * identity afterwards.
 */
public class DataEntity
	extends DataAbstraction
{
	/**
	 * Creates an empty, new entity.
	 */
	public DataEntity()
	{
	}

	/**
	 * Reads the connector's current row through the set methods.
	 */
	public void initializeByMethods(DatabaseConnector databaseConnector)
	{
		ArrayList mappings = getMethodMappingCache(databaseConnector);
		if (mappings != null)
		{
			for (Iterator it = mappings.iterator(); it.hasNext(); )
			{
				DataFieldToMethodMap map = (DataFieldToMethodMap) it.next();
				invokeMemberSetMethod(map.method, databaseConnector, map.fieldName, map.fieldType);
			}
		}
		finishInitialization(databaseConnector);
	}

	/**
	 * Reads the connector's current row into the member variables.
	 */
	public void initializeByVariables(DatabaseConnector databaseConnector)
	{
		ArrayList mappings = getFieldMappingCache(databaseConnector);
		if (mappings != null)
		{
			for (Iterator it = mappings.iterator(); it.hasNext(); )
			{
				DataFieldToVariableMap map = (DataFieldToVariableMap) it.next();
				map.variable.setAccessible(true);
				setMemberVariable(map.variable, databaseConnector, map.fieldName, map.fieldType);
			}
		}
		finishInitialization(databaseConnector);
	}

	/**
	 * Reads the connector's current row the way the entity prefers: through
	 * its methods when it uses methods for updates, else its variables.
	 */
	public void initializeByPreference(DatabaseConnector databaseConnector)
	{
		if (useMethodsForUpdate())
		{
			initializeByMethods(databaseConnector);
		}
		else
		{
			initializeByVariables(databaseConnector);
		}
	}

	/**
	 * Writes the entity to its table and closes the connector.  A new entity
	 * is inserted (without its identity column, and without null values);
	 * the identity the database generates is stored in the entity's
	 * identity member and returned (IDENTITY_NOT_RETURNED if there is none).
	 * Otherwise the row of the entity's identity is updated and the number
	 * of rows changed is returned.  CANNOT_RUN_QUERY when the table, the
	 * mappings or the statement fail.
	 */
	public int updateDatabase(DatabaseConnector databaseConnector)
	{
		String tableName = getTableName();
		ArrayList mappings = (tableName == null) ? null : getUpdateMappings(databaseConnector);
		if (mappings == null)
		{
			databaseConnector.close();
			return CANNOT_RUN_QUERY;
		}

		Map<String, Object> columns = readColumns(mappings);
		ArrayList<Object> values = new ArrayList<Object>();
		StringBuffer query = new StringBuffer();
		int result;

		if (isNew())
		{
			StringList names = new StringList(", ");
			StringList marks = new StringList(", ");
			for (Map.Entry<String, Object> column : columns.entrySet())
			{
				if (column.getValue() != null)
				{
					names.add(column.getKey());
					marks.add("?");
					values.add(column.getValue());
				}
			}
			query.append("INSERT INTO ").append(tableName).append(" (").append(names)
				.append(") VALUES (").append(marks).append(")");
			databaseConnector.setQuery(query.toString(), values);
			// The identity comes from the driver's generated keys, which every JDBC database
			// reports, so the statement needs no database-specific additions.
			result = (databaseConnector.runUpdateQuery() < 0) ? CANNOT_RUN_QUERY : databaseConnector.getGeneratedKey();
			if (result >= 0)
			{
				setIdentityMember(result);
				setNew(false);
			}
		}
		else if (getIdentityColumnName() != null)
		{
			StringList sets = new StringList(", ");
			for (Map.Entry<String, Object> column : columns.entrySet())
			{
				sets.add(column.getKey() + " = ?");
				values.add(column.getValue());
			}
			values.add(Integer.valueOf(getIdentity()));
			query.append("UPDATE ").append(tableName).append(" SET ").append(sets)
				.append(" WHERE ").append(getIdentityColumnName()).append(" = ?");
			databaseConnector.setQuery(query.toString(), values);
			result = databaseConnector.runUpdateQuery();
			if (result < 0)
			{
				result = CANNOT_RUN_QUERY;
			}
		}
		else
		{
			result = CANNOT_RUN_QUERY;
		}

		debugOut("updateDatabase: " + query + " gives " + result, DEBUG_LOW);
		databaseConnector.close();
		return result;
	}

	/**
	 * Returns the mappings updates read from (get methods or variables),
	 * building them from the table's columns when no row has been read yet.
	 */
	protected ArrayList getUpdateMappings(DatabaseConnector databaseConnector)
	{
		ArrayList mappings = useMethodsForUpdate() ? getGetMethodMappingCache() : getFieldMappingCache(null);
		if (mappings == null)
		{
			// A query that returns no rows still describes the table's columns.
			databaseConnector.setQuery("SELECT * FROM " + getTableName() + " WHERE 1 = 0");
			databaseConnector.runQuery();
			if (databaseConnector.getFieldNames().length > 0)
			{
				if (useMethodsForUpdate())
				{
					getMethodMappingCache(databaseConnector);
					mappings = getGetMethodMappingCache();
				}
				else
				{
					mappings = getFieldMappingCache(databaseConnector);
				}
			}
		}
		return mappings;
	}

	/**
	 * Reads the value of each mapped column but the identity column, the
	 * first mapping of a column winning.
	 */
	protected Map<String, Object> readColumns(ArrayList mappings)
	{
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		for (Iterator it = mappings.iterator(); it.hasNext(); )
		{
			DataFieldToObjectEntityMap map = (DataFieldToObjectEntityMap) it.next();
			if (map.fieldName.equalsIgnoreCase(getIdentityColumnName()) || columns.containsKey(map.fieldName))
			{
				continue;
			}
			if (map instanceof DataFieldToMethodMap)
			{
				columns.put(map.fieldName, invokeMemberGetMethod(((DataFieldToMethodMap) map).method));
			}
			else
			{
				Field variable = ((DataFieldToVariableMap) map).variable;
				try
				{
					variable.setAccessible(true);
					columns.put(map.fieldName, variable.get(this));
				}
				catch (IllegalAccessException iaexc)
				{
					debugOut("IllegalAccessException: " + iaexc, DEBUG_HIGH);
				}
			}
		}
		return columns;
	}

	/**
	 * Stores a generated identity through the set method or variable mapped
	 * to the identity column.
	 */
	protected void setIdentityMember(int identity)
	{
		ArrayList mappings = useMethodsForUpdate()
			? DataMappingCache.getSetMethodMappings(getClass())
			: DataMappingCache.getFieldMappings(getClass());
		if (mappings == null)
		{
			return;
		}
		for (Iterator it = mappings.iterator(); it.hasNext(); )
		{
			DataFieldToObjectEntityMap map = (DataFieldToObjectEntityMap) it.next();
			if (!map.fieldName.equalsIgnoreCase(getIdentityColumnName()))
			{
				continue;
			}
			try
			{
				if (map instanceof DataFieldToMethodMap)
				{
					((DataFieldToMethodMap) map).method.invoke(this, Integer.valueOf(identity));
				}
				else
				{
					((DataFieldToVariableMap) map).variable.setAccessible(true);
					((DataFieldToVariableMap) map).variable.set(this, Integer.valueOf(identity));
				}
				return;
			}
			catch (Exception exc)
			{
				debugOut("Cannot set the identity: " + exc, DEBUG_HIGH);
			}
		}
	}

	private void finishInitialization(DatabaseConnector databaseConnector)
	{
		customInitialization(databaseConnector);
		setNew(false);
		initializationComplete();
	}
}
