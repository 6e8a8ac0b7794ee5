/*
 * Turns a built SqlQuery into SQL text by choosing, from the query's type, which language-specific
 * generator method to call, and passing it only the clauses that kind of statement uses. The
 * language object does the dialect work; this class only dispatches.
 */
package com.cyvimex.cygnus;

/*
 * *************************************************************************
 * SQL Generator class
 * *************************************************************************
 */
public class SqlGenerator
	implements SqlConstants
{
	//
	// Methods.
	//
	/*
	 * *********************************************************************
	 * Generate method
	 * *********************************************************************
	 */
	public String generate(SqlLanguage languageObject, SqlQuery queryObject)
	{
		StringBuffer sqlStatement = new StringBuffer();
		// Query types: 1 select, 2 update, 3 insert, 4 delete.
		switch (queryObject.sqlQueryType)
		{
			case SqlQuery.SQL_QUERY_SELECT :
				sqlStatement.append(
					languageObject.generateSelect(
						queryObject.sqlSelect,
						queryObject.sqlFrom,
						queryObject.sqlWhere,
						queryObject.sqlPredicate));
				break;
			case SqlQuery.SQL_QUERY_UPDATE :
				sqlStatement.append(
					languageObject.generateUpdate(
						queryObject.sqlUpdate,
						queryObject.sqlFrom,
						queryObject.sqlWhere));
				break;
			case SqlQuery.SQL_QUERY_INSERT :
				// Insert takes no FROM or WHERE clause; it needs only the target clause and the
				// values.
				sqlStatement.append(
					languageObject.generateInsert(
						queryObject.sqlInsert, queryObject.sqlValues));
				break;
			case SqlQuery.SQL_QUERY_DELETE :
				sqlStatement.append(
					languageObject.generateDelete(
						queryObject.sqlDelete,
						queryObject.sqlFrom,
						queryObject.sqlWhere));
				break;
		}
		// A type matching none of the four cases leaves the buffer empty, so an empty string is
		// returned.
		return sqlStatement.toString();
	}
	public String toString()
	{
		return "SqlGenerator Object";
	}
}
