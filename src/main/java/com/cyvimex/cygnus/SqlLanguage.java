package com.cyvimex.cygnus;

import com.cyvimex.SimpleDate;

/**
 * A SQL dialect: writes the statement text for the clauses of a SqlQuery.
 * SqlGenerator picks the method by query type.
 */
public interface SqlLanguage
{
	/**
	 * Generates a full SELECT statement. Every clause but the select clause
	 * may be null.
	 */
	public String generateSelect(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere, SqlPredicateClause sqlPredicate);

	/**
	 * Generates a full UPDATE statement. The from and where clauses may be
	 * null.
	 */
	public String generateUpdate(SqlUpdateClause sqlUpdate, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere);

	/**
	 * Generates a full INSERT statement.
	 */
	public String generateInsert(SqlInsertClause sqlInsert, SqlValuesClause sqlValues);

	/**
	 * Generates a full DELETE statement. The from and where clauses may be
	 * null.
	 */
	public String generateDelete(SqlDeleteClause sqlDelete, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere);

	/**
	 * Writes a typed value in this dialect.
	 */
	public String generateType(SqlType sqlType);

	/**
	 * Writes a date as a literal of this dialect, or NULL for a null date.
	 */
	public String getStringFromSimpleDate(SimpleDate date);
}
