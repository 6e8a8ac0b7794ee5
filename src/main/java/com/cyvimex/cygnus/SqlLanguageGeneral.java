package com.cyvimex.cygnus;

import com.cyvimex.SimpleDate;

/**
 * The generation shared by the dialects: select list, GROUP BY, ORDER BY,
 * HAVING, insert field list, VALUES list, SET list and boolean expressions.
 * A dialect extends this class, writes the statements themselves and
 * overrides what its syntax needs.
 */
public abstract class SqlLanguageGeneral
	implements SqlLanguage, SqlConstants
{
	/**
	 * Separator between the items of every list written here.
	 */
	protected static final String LIST_SEPARATOR = ", ";

	//===========================================================================
	// Lists
	//===========================================================================

	/**
	 * Generates the select list: each field, wrapped by generateIfNull when it
	 * has a replacement value for null, followed by "AS alias" when it has an
	 * alias.
	 */
	protected String generateSelectCriteria(SqlSelectClause sqlSelect)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (sqlSelect.selectElements != null) && (i < sqlSelect.selectElements.size()); i++)
		{
			SqlSelectElement element = (SqlSelectElement)sqlSelect.selectElements.elementAt(i);

			if (element.hasNullValue())
			{
				criteria.append(generateIfNull(element.fieldName, element));
			}
			else
			{
				criteria.append(element.fieldName);
			}

			if ((element.alias != null) && (element.alias.length() > 0))
			{
				criteria.append(" ").append("AS").append(" ").append(element.alias);
			}

			if (i < sqlSelect.selectElements.size() - 1)
			{
				criteria.append(LIST_SEPARATOR);
			}
		}

		return criteria.toString();
	}

	/**
	 * Generates the GROUP BY field list, or "" when there is none.
	 */
	protected String generateGroupByCriteria(SqlPredicateClause sqlPredicate)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (sqlPredicate != null) && (sqlPredicate.groupByList != null) && (i < sqlPredicate.groupByList.size()); i++)
		{
			if (i > 0)
			{
				criteria.append(LIST_SEPARATOR);
			}
			criteria.append((String)sqlPredicate.groupByList.elementAt(i));
		}

		return criteria.toString();
	}

	/**
	 * Generates the ORDER BY list, or "" when there is none. Order type
	 * ORDER_ASCENDING adds ASC and ORDER_DESCENDING adds DESC.
	 */
	protected String generateOrderByCriteria(SqlPredicateClause sqlPredicate)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (sqlPredicate != null) && (sqlPredicate.orderByList != null) && (i < sqlPredicate.orderByList.size()); i++)
		{
			SqlOrderByElement element = (SqlOrderByElement)sqlPredicate.orderByList.elementAt(i);

			if (i > 0)
			{
				criteria.append(LIST_SEPARATOR);
			}
			criteria.append(element.field);

			if (element.orderType == ORDER_ASCENDING)
			{
				criteria.append(" ").append("ASC");
			}
			else if (element.orderType == ORDER_DESCENDING)
			{
				criteria.append(" ").append("DESC");
			}
		}

		return criteria.toString();
	}

	/**
	 * Generates the HAVING condition, or "" when there is none.
	 */
	protected String generateHavingCriteria(SqlPredicateClause sqlPredicate, SqlLanguage languageObject)
	{
		if ((sqlPredicate == null) || (sqlPredicate.havingSubQuery == null))
		{
			return "";
		}

		return generateBooleanExpression(sqlPredicate.havingSubQuery, languageObject);
	}

	/**
	 * Generates the field list of an INSERT statement.
	 */
	protected String generateInsertFieldList(SqlInsertClause sqlInsert)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (sqlInsert.fieldList != null) && (i < sqlInsert.fieldList.size()); i++)
		{
			if (i > 0)
			{
				criteria.append(LIST_SEPARATOR);
			}
			criteria.append((String)sqlInsert.fieldList.elementAt(i));
		}

		return criteria.toString();
	}

	/**
	 * Generates the VALUES list of an INSERT statement. Strings are written as
	 * given; typed values by the given language.
	 */
	protected String generateValuesFieldList(SqlValuesClause sqlValues, SqlLanguage languageObject)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (sqlValues != null) && (sqlValues.valuesList != null) && (i < sqlValues.valuesList.size()); i++)
		{
			SqlValuesClause.SqlValueElement element = (SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i);

			if (i > 0)
			{
				criteria.append(LIST_SEPARATOR);
			}

			if (element.valueString != null)
			{
				criteria.append(element.valueString);
			}
			else
			{
				criteria.append(languageObject.generateType(element.valueSqlType));
			}
		}

		return criteria.toString();
	}

	/**
	 * Generates the SET list of an UPDATE statement: "field = value, ...".
	 * The value is the string, else the subquery in parentheses (with
	 * "AS alias" when it has one), else the typed value.
	 */
	protected String generateSetList(SqlUpdateClause updateClause, SqlLanguage languageObject)
	{
		StringBuffer criteria = new StringBuffer();

		for (int i = 0; (updateClause != null) && (updateClause.updateList != null) && (i < updateClause.updateList.size()); i++)
		{
			SqlUpdateClause.SqlUpdateElement element = (SqlUpdateClause.SqlUpdateElement)updateClause.updateList.elementAt(i);

			if (i > 0)
			{
				criteria.append(LIST_SEPARATOR);
			}

			criteria.append(element.fieldName).append(" ").append("=").append(" ");

			if (element.valueString != null)
			{
				criteria.append(element.valueString);
			}
			else if (element.valueQuery != null)
			{
				criteria.append("(").append(element.valueQuery.generate(languageObject)).append(")");
				if (element.valueQuery.alias != null)
				{
					criteria.append(" ").append("AS").append(" ").append(element.valueQuery.alias);
				}
			}
			else if (element.valueType != null)
			{
				criteria.append(languageObject.generateType(element.valueType));
			}
		}

		return criteria.toString();
	}

	//===========================================================================
	// Boolean expressions
	//===========================================================================

	/**
	 * Generates the condition of a where clause, or "" when there is none.
	 */
	protected String generateBooleanExpression(SqlWhereClause whereClause, SqlLanguage languageObject)
	{
		if ((whereClause == null) || (whereClause.evalList == null))
		{
			return "";
		}

		return traverseEvaluationList(whereClause.evalList, languageObject);
	}

	/**
	 * Generates an evaluation tree, or "" for null.
	 */
	protected String generateBooleanExpression(SqlEvaluation evalList, SqlLanguage languageObject)
	{
		if (evalList == null)
		{
			return "";
		}

		return traverseEvaluationList(evalList, languageObject);
	}

	/**
	 * Writes one evaluation node as "(left op right)", or "(NOT (left op
	 * right))" when inverted, descending into nested evaluations. A node with
	 * a type object is a date comparison (generateDateCompare). The right
	 * operand of a LIKE (operator 8) goes through formatLikeExpression.
	 */
	protected String traverseEvaluationList(SqlEvaluation sqlEval, SqlLanguage languageObject)
	{
		if ((sqlEval.leftTypeObject != null) || (sqlEval.rightTypeObject != null))
		{
			return generateDateCompare(sqlEval);
		}

		StringBuffer expression = new StringBuffer();

		if (sqlEval.isInverse())
		{
			expression.append("(").append("NOT").append(" ");
		}

		expression.append("(");

		if (sqlEval.leftOperand != null)
		{
			expression.append(sqlEval.leftOperand);
		}
		else if (sqlEval.leftExpression != null)
		{
			expression.append(traverseEvaluationList(sqlEval.leftExpression, languageObject));
		}
		else if (sqlEval.leftSubQuery != null)
		{
			expression.append("(").append(sqlEval.leftSubQuery.generate(languageObject)).append(")");
		}

		if (sqlEval.comparision != 0)
		{
			expression.append(sqlEval.getComparision());
		}
		else if (sqlEval.operator != 0)
		{
			expression.append(sqlEval.getOperator());
		}

		if (sqlEval.rightOperand != null)
		{
			if (sqlEval.operator == 8)
			{
				expression.append(formatLikeExpression(sqlEval.rightOperand));
			}
			else
			{
				expression.append(sqlEval.rightOperand);
			}
		}
		else if (sqlEval.rightExpression != null)
		{
			expression.append(traverseEvaluationList(sqlEval.rightExpression, languageObject));
		}
		else if (sqlEval.rightSubQuery != null)
		{
			expression.append("(").append(sqlEval.rightSubQuery.generate(languageObject)).append(")");
		}

		expression.append(")");

		if (sqlEval.isInverse())
		{
			expression.append(")");
		}

		return expression.toString();
	}

	/**
	 * Escapes the pattern of a LIKE expression for this dialect. The general
	 * form returns it unchanged.
	 */
	public String formatLikeExpression(String likeExpression)
	{
		return likeExpression;
	}

	/**
	 * Writes a date comparison at the grain of its type object.
	 */
	public abstract String generateDateCompare(SqlEvaluation sqlEval);

	/**
	 * Writes a typed value in this dialect.
	 */
	public abstract String generateType(SqlType sqlType);

	//===========================================================================
	// Values
	//===========================================================================

	/**
	 * Wraps a select field so that null reads as the element's replacement
	 * value: COALESCE(field, value).
	 */
	public StringBuffer generateIfNull(String selectString, SqlSelectElement selectElement)
	{
		StringBuffer ifNull = new StringBuffer();
		ifNull.append("COALESCE(").append(selectString).append(LIST_SEPARATOR)
			.append(selectElement.getIfNullValue()).append(")");
		return ifNull;
	}

	/**
	 * Writes a date as the quoted literal 'yyyy-MM-dd HH:mm:ss', or NULL for a
	 * null date.
	 */
	public String getStringFromSimpleDate(SimpleDate date)
	{
		if (date == null)
		{
			return "NULL";
		}

		return new StringBuffer().append("'").append(date.getYear()).append("-")
			.append(date.getMonth()).append("-").append(date.getDay()).append(" ")
			.append(date.get24Hour()).append(":").append(date.getMinute()).append(":")
			.append(date.getSecond()).append("'").toString();
	}

	//===========================================================================
	// Text helpers
	//===========================================================================

	/**
	 * Replaces every occurrence of find in source. A null source gives null;
	 * an empty find leaves the source unchanged.
	 */
	protected String stringReplace(String source, String find, String replacement)
	{
		if ((source == null) || (find == null) || (find.length() == 0))
		{
			return source;
		}

		return source.replace(find, replacement);
	}

	/**
	 * Left-pads a value with zeros to the given width; wider values are
	 * returned unchanged.
	 */
	protected String zeropad(String value, int width)
	{
		StringBuffer padded = new StringBuffer(value == null ? "" : value);

		while (padded.length() < width)
		{
			padded.insert(0, '0');
		}

		return padded.toString();
	}
}
