package com.cyvimex.cygnus;

import com.cyvimex.SimpleDate;

/**
 * The Microsoft Access 2000 (Jet) SQL language driver. Joins are nested in
 * parentheses, as Jet requires for more than one join; dates are written as
 * #MM/dd/yyyy HH:mm:ss# literals and compared with DateDiff.
 */
public class SqlLanguageAccess2000
	extends SqlLanguageGeneral
{
	//===========================================================================
	// Clauses
	//===========================================================================

	/**
	 * Generates "SELECT [DISTINCT] [TOP n] list". Jet has no WITH TIES; its
	 * TOP always keeps ties.
	 */
	private final String generate(SqlSelectClause sqlSelect)
	{
		StringBuffer selectStatement = new StringBuffer();

		selectStatement.append("SELECT").append(" ");

		if (sqlSelect.bDistinct)
		{
			selectStatement.append("DISTINCT").append(" ");
		}

		if (sqlSelect.strTop != null)
		{
			selectStatement.append("TOP").append(" ").append(sqlSelect.strTop).append(" ");
		}

		selectStatement.append(generateSelectCriteria(sqlSelect));

		return selectStatement.toString();
	}

	/**
	 * Generates the table expression of a FROM clause: the primary table and
	 * its joins, each earlier join closed in parentheses, for example
	 * "((a INNER JOIN b ON (...)) LEFT JOIN c ON (...)) LEFT JOIN d ON (...)".
	 * Jet has no full outer join, so type 4, like any unknown type, writes no
	 * join keyword.
	 */
	private final String generateTableExpression(SqlFromClause sqlFrom)
	{
		StringBuffer tables = new StringBuffer();
		int joinCount = (sqlFrom.sqlJoins == null) ? 0 : sqlFrom.sqlJoins.size();

		for (int i = 1; i < joinCount; i++)
		{
			tables.append("(");
		}

		tables.append(sqlFrom.primaryTable.getFullTableName());

		for (int i = 0; i < joinCount; i++)
		{
			SqlJoinClause workingJoin = (SqlJoinClause)sqlFrom.sqlJoins.elementAt(i);

			switch (workingJoin.joinType)
			{
				case 1:
					tables.append(" ").append("INNER JOIN");
					break;
				case 2:
					tables.append(" ").append("LEFT JOIN");
					break;
				case 3:
					tables.append(" ").append("RIGHT JOIN");
					break;
				default:
					break;
			}

			if (workingJoin.joinTable != null)
			{
				tables.append(" ").append(workingJoin.joinTable.getFullTableName());
			}
			else
			{
				tables.append(" ").append("(").append(workingJoin.joinQueryTable.generate(this)).append(")");
				if ((workingJoin.joinQueryTable.alias != null) && (workingJoin.joinQueryTable.alias.length() > 0))
				{
					tables.append(" ").append("AS").append(" ").append(workingJoin.joinQueryTable.alias);
				}
			}

			if (workingJoin.joinCondition != null)
			{
				tables.append(" ").append("ON").append(" ").append(generateBooleanExpression(workingJoin.joinCondition, this));
			}

			if (workingJoin.joinAdditionalCondition != null)
			{
				tables.append(" ").append("AND").append(" ").append(generateBooleanExpression(workingJoin.joinAdditionalCondition, this));
			}

			if (i < joinCount - 1)
			{
				tables.append(")");
			}
		}

		return tables.toString();
	}

	/**
	 * Generates " WHERE condition", or "" when there is no condition.
	 */
	private final String generate(SqlWhereClause sqlWhere)
	{
		String condition = generateBooleanExpression(sqlWhere, this);

		if (condition.length() == 0)
		{
			return "";
		}

		return " WHERE " + condition;
	}

	/**
	 * Generates GROUP BY (with HAVING) and then ORDER BY, or "".
	 */
	private final String generate(SqlPredicateClause sqlPredicate)
	{
		StringBuffer predicate = new StringBuffer();

		String groupBy = generateGroupByCriteria(sqlPredicate);
		if (groupBy.length() > 0)
		{
			predicate.append(" ").append("GROUP BY").append(" ").append(groupBy);

			String having = generateHavingCriteria(sqlPredicate, this);
			if (having.length() > 0)
			{
				predicate.append(" ").append("HAVING").append(" ").append(having);
			}
		}

		String orderBy = generateOrderByCriteria(sqlPredicate);
		if (orderBy.length() > 0)
		{
			predicate.append(" ").append("ORDER BY").append(" ").append(orderBy);
		}

		return predicate.toString();
	}

	//===========================================================================
	// Types and dates
	//===========================================================================

	/**
	 * A date and time is written as Now() for the current time, otherwise as
	 * #MM/dd/yyyy HH:mm:ss#. Other types give "".
	 */
	public String generateType(SqlType sqlType)
	{
		if (sqlType.getType() != 1)
		{
			return "";
		}

		if ("true".equals(sqlType.getParameter(2)))
		{
			return "Now()";
		}

		return "#" + sqlType.getDisplayableString() + "#";
	}

	/**
	 * Builds "(DateDiff('unit', left, right) op extra)". The unit comes from
	 * the grain of the right operand's type object when present, otherwise
	 * from the left one's; without an extra compare value the difference is
	 * compared with 0.
	 */
	public String generateDateCompare(SqlEvaluation sqlEval)
	{
		SqlType myType;

		if (sqlEval.rightTypeObject != null)
		{
			myType = sqlEval.rightTypeObject;
		}
		else if (sqlEval.leftTypeObject != null)
		{
			myType = sqlEval.leftTypeObject;
		}
		else
		{
			return "";
		}

		String[] units = { "yyyy", "m", "d", "h", "n", "s" };
		int grain = Integer.parseInt(myType.getParameter(1));

		StringBuffer buffer = new StringBuffer();
		buffer.append("(").append("DateDiff(");
		if ((grain >= 1) && (grain <= units.length))
		{
			buffer.append("'").append(units[grain - 1]).append("'");
		}
		buffer.append(LIST_SEPARATOR).append(generateDateOperand(sqlEval.leftOperand, sqlEval.leftSubQuery, sqlEval.leftTypeObject));
		buffer.append(LIST_SEPARATOR).append(generateDateOperand(sqlEval.rightOperand, sqlEval.rightSubQuery, sqlEval.rightTypeObject));
		buffer.append(")");

		if (sqlEval.comparision != 0)
		{
			buffer.append(sqlEval.getComparision());
		}
		else if (sqlEval.operator != 0)
		{
			buffer.append(sqlEval.getOperator());
		}

		buffer.append(sqlEval.extraCompareValue != null ? sqlEval.extraCompareValue : "0");
		buffer.append(")");

		return buffer.toString();
	}

	/**
	 * Writes one side of a date comparison: the field, the subquery in
	 * parentheses or the typed value.
	 */
	private final String generateDateOperand(String operand, SqlQuery subQuery, SqlType typeObject)
	{
		if (operand != null)
		{
			return operand;
		}
		else if (subQuery != null)
		{
			return "(" + subQuery.generate(this) + ")";
		}
		else if (typeObject != null)
		{
			return generateType(typeObject);
		}

		return "";
	}

	/**
	 * Wraps a select field so that null reads as the element's replacement
	 * value: IIf(IsNull(field), value, field).
	 */
	public StringBuffer generateIfNull(String selectString, SqlSelectElement selectElement)
	{
		return new StringBuffer().append("IIf(IsNull(").append(selectString).append("), ")
			.append(selectElement.getIfNullValue()).append(LIST_SEPARATOR).append(selectString).append(")");
	}

	/**
	 * Writes a date as #MM/dd/yyyy HH:mm:ss#, or NULL for a null date.
	 */
	public String getStringFromSimpleDate(SimpleDate date)
	{
		if (date == null)
		{
			return "NULL";
		}

		return new StringBuffer().append("#").append(date.getMonth()).append("/")
			.append(date.getDay()).append("/").append(date.getYear()).append(" ")
			.append(date.get24Hour()).append(":").append(date.getMinute()).append(":")
			.append(date.getSecond()).append("#").toString();
	}

	//===========================================================================
	// Complete Statement Generation
	//===========================================================================

	/**
	 * Generates a full SELECT statement.
	 */
	public String generateSelect(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere, SqlPredicateClause sqlPredicate)
	{
		StringBuffer selectStatement = new StringBuffer();

		selectStatement.append(generate(sqlSelect));
		if (sqlFrom != null)
		{
			selectStatement.append(" ").append("FROM").append(" ").append(generateTableExpression(sqlFrom));
		}
		selectStatement.append(generate(sqlWhere));
		selectStatement.append(generate(sqlPredicate));

		return selectStatement.toString();
	}

	/**
	 * Generates a full INSERT statement, with a VALUES list or the rows of the
	 * values clause's select query.
	 */
	public String generateInsert(SqlInsertClause sqlInsert, SqlValuesClause sqlValues)
	{
		StringBuffer insertStatement = new StringBuffer();

		insertStatement.append("INSERT INTO ").append(sqlInsert.insertTable.getFullTableName());
		insertStatement.append(" (").append(generateInsertFieldList(sqlInsert)).append(") ");

		if (sqlValues.selectQuery != null)
		{
			insertStatement.append(sqlValues.selectQuery.generate(this));
		}
		else
		{
			insertStatement.append("VALUES (").append(generateValuesFieldList(sqlValues, this)).append(")");
		}

		return insertStatement.toString();
	}

	/**
	 * Generates a full UPDATE statement. With a FROM clause, Jet updates the
	 * joined table expression: "UPDATE a INNER JOIN b ON ... SET ...".
	 */
	public String generateUpdate(SqlUpdateClause sqlUpdate, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere)
	{
		StringBuffer updateStatement = new StringBuffer();

		updateStatement.append("UPDATE").append(" ");
		if (sqlFrom != null)
		{
			updateStatement.append(generateTableExpression(sqlFrom));
		}
		else
		{
			updateStatement.append(sqlUpdate.updateTable.getFullTableName());
		}
		updateStatement.append(" ").append("SET").append(" ").append(generateSetList(sqlUpdate, this));
		updateStatement.append(generate(sqlWhere));

		return updateStatement.toString();
	}

	/**
	 * Generates a full DELETE statement. With a FROM clause, Jet deletes the
	 * rows of the target table from the joined table expression:
	 * "DELETE t.* FROM ...".
	 */
	public String generateDelete(SqlDeleteClause sqlDelete, SqlFromClause sqlFrom,
		SqlWhereClause sqlWhere)
	{
		StringBuffer deleteStatement = new StringBuffer();

		deleteStatement.append("DELETE").append(" ");
		if (sqlFrom != null)
		{
			deleteStatement.append(sqlDelete.deleteTable.getFullTableName()).append(".*");
			deleteStatement.append(" ").append("FROM").append(" ").append(generateTableExpression(sqlFrom));
		}
		else
		{
			deleteStatement.append("FROM").append(" ").append(sqlDelete.deleteTable.getFullTableName());
		}
		deleteStatement.append(generate(sqlWhere));

		return deleteStatement.toString();
	}

	/**
	 * Generates a String description of this SqlLanguage object.
	 */
	public String toString()
	{
		return "SqlLanguageAccess2000";
	}
}
