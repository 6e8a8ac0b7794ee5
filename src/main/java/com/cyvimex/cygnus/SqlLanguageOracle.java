/*
 * Turns the parsed SELECT, INSERT, UPDATE and DELETE clause objects into Oracle SQL text, using
 * list helpers it inherits for columns, grouping, ordering and HAVING. Joins use the older Oracle
 * style. Every joined table goes into a comma-separated FROM list, and the join conditions move
 * into WHERE, with (+) on one side for some join types. generate(SqlFromClause) returns that split
 * as a FromInformation. The WHERE builder then joins the join conditions, the extra per-join
 * conditions and the user's WHERE expression with AND, in that order. String literals get an N
 * prefix, and date comparisons produce no text.
 */
package com.cyvimex.cygnus;

/**
 * The Oracle SQL language driver.
 */
public class SqlLanguageOracle
	extends SqlLanguageGeneral
	implements SqlSyntaxOracle
{
	/**
	 * Carries the three pieces generate(SqlFromClause) builds so each statement builder can place
	 * them: the FROM text, the extra per-join conditions and the join conditions; the constructor
	 * keeps the given buffers themselves.
	 */
	private class FromInformation
	{
		protected StringBuffer fromStatement;
		protected StringBuffer subJoin;
		protected StringBuffer joinClause;
		
		public FromInformation(StringBuffer fromStatement,
			StringBuffer subJoin,StringBuffer joinClause)
		{
			this.fromStatement = fromStatement;
			this.subJoin = subJoin;
			this.joinClause = joinClause;
		}
	}


	/**
	 * Builds the SELECT head: DISTINCT, then the column list. Oracle has no TOP; the row limit and
	 * WITH TIES are written as FETCH FIRST in generateSelect.
	 */
	private final String generate(SqlSelectClause sqlSelect)
	{
		StringBuffer selectStatement = new StringBuffer();

		selectStatement.append("SELECT").append(" ");

		if (sqlSelect.bDistinct)
		{
			selectStatement.append("DISTINCT").append(" ");
		}

		selectStatement.append(generateSelectCriteria(sqlSelect));

		return selectStatement.toString();
	}


	/**
	 * Builds the FROM list and collects each join's condition for WHERE. With a null clause or no
	 * join list, all three buffers come back empty, which generateSelect checks so it can write
	 * the plain FROM itself. Example: primary table a joined to b gives FROM text " FROM a, b" and
	 * join text "((cond))".
	 */
	private final FromInformation generate(SqlFromClause sqlFrom)
	{
		StringBuffer selectStatement = new StringBuffer();
		SqlJoinClause workingJoin;
		StringBuffer joins = new StringBuffer();
		StringBuffer joinClause = new StringBuffer();
        StringBuffer subJoin = new StringBuffer();

		if ((sqlFrom != null) && ((sqlFrom.sqlJoins != null)))
		{
			selectStatement.append(" ").append("FROM");
			selectStatement.append(" ").append(sqlFrom.primaryTable.getFullTableName());

			for (int i = 0;((sqlFrom.sqlJoins != null) && (i < sqlFrom.sqlJoins.size()));i++)
			{
				workingJoin = (SqlJoinClause)sqlFrom.sqlJoins.elementAt(i);

				// This test always holds inside the loop, so each joined table, the first
				// included, is preceded by a comma after the primary table.
				if ((sqlFrom.sqlJoins != null) && (i < sqlFrom.sqlJoins.size()))
				{
					joins.append(",");
				}

				if (workingJoin.joinTable != null)
				{
					joins.append(" ").append(workingJoin.joinTable.getFullTableName());
				}
				else
				{
					// A derived table is written as "(subquery)", followed by the alias only when
					// the alias is non-empty; Oracle takes no AS before a table alias.
					joins.append(" ").append("(").append(workingJoin.joinQueryTable.generate(this)).append(")");

					if ((workingJoin.joinQueryTable.alias != null) && (workingJoin.joinQueryTable.alias.length() > 0))
					{
						joins.append(" ").append(workingJoin.joinQueryTable.alias);
					}
				}

				// Conditions of later joins are chained with AND, e.g. two joins give "(c1) AND
				// (c2)".
				if (joinClause.length() > 0)
				{
					joinClause.append(" ").append("AND").append(" ").append("(");
				}
				else
				{
					joinClause.append("(");
				}

				// Oracle marks outer joins with "(+)" on the condition
				switch(workingJoin.joinType)
				{
					// Writes left operand, operator text and right operand with no marker; any
					// missing part is skipped.
					case 1:
                        if (workingJoin.joinCondition.leftOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.leftOperand);
                        }

                        if (workingJoin.joinCondition.operator != 0)
                        {
                            joinClause.append(workingJoin.joinCondition.getOperator());
                        }

                        if (workingJoin.joinCondition.rightOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.rightOperand);
                        }
					   
						break;
					// As case 1, but with (+) after the right operand.
					case 2:
                        if (workingJoin.joinCondition.leftOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.leftOperand);
                        }

                        if (workingJoin.joinCondition.operator != 0)
                        {
                            joinClause.append(workingJoin.joinCondition.getOperator());
                        }

                        if (workingJoin.joinCondition.rightOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.rightOperand);
                            joinClause.append(" ").append("(+)");
                        }
					   
						break;
					// Here (+) goes after the left operand, before the operator text.
					case 3:
                        if (workingJoin.joinCondition.leftOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.leftOperand);
                            joinClause.append(" ").append("(+)");
                        }

                        if (workingJoin.joinCondition.operator != 0)
                        {
                            joinClause.append(workingJoin.joinCondition.getOperator());
                        }

                        if (workingJoin.joinCondition.rightOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.rightOperand);
                        }
					   
						break;
					case 4:
                        if (workingJoin.joinCondition.leftOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.leftOperand);
                        }

                        if (workingJoin.joinCondition.operator != 0)
                        {
                            joinClause.append(workingJoin.joinCondition.getOperator());
                            joinClause.append("(+)").append(" ");
                        }

                        if (workingJoin.joinCondition.rightOperand != null)
                        {
                            joinClause.append(workingJoin.joinCondition.rightOperand);
                        }
					   
						break;
				}

				// Closes the group opened before the switch, so each join's condition stays its
				// own parenthesized unit.
				joinClause.append(")");

				// Extra conditions on a join are collected apart from the join conditions, chained
				// with AND. They reach WHERE after them.
				if (workingJoin.joinAdditionalCondition != null)
				{
					if (subJoin.length() > 0)
					{
						subJoin.append(" ").append("AND").append(" ");
					}
					subJoin.append("(").append(generateBooleanExpression(workingJoin.joinAdditionalCondition,this)).append(")");
				}
			}

			if (joinClause.length() > 0)
			{
				// Wraps the whole AND chain once more so it stays one unit beside the other WHERE
				// parts, e.g. "(c1) AND (c2)" becomes "((c1) AND (c2))".
				joinClause.insert(0,"(");
				joinClause.append(")");
			}

			// Only the joined tables are appended here; the FROM keyword and primary table were
			// written before the loop.
			selectStatement.append(joins);
		}

		return new FromInformation(selectStatement,subJoin,joinClause);
	}
	
	
	/**
	 * Writes WHERE from up to three parts, in the order join conditions, extra join conditions,
	 * WHERE expression, with AND only between parts that are present. Null or empty parts are
	 * skipped, and with all three empty it returns "" so no bare WHERE appears. Example: join
	 * "((c1))", extra "(x)" and expression "(y)" give " WHERE ((c1)) AND (x) AND (y)", always with
	 * a leading space.
	 */
	private final String generate(SqlWhereClause sqlWhere,StringBuffer subJoin,StringBuffer joinClause)
	{
	    StringBuffer selectStatement = new StringBuffer();
		StringBuffer whereStatement = new StringBuffer();

		whereStatement.append(generateBooleanExpression(sqlWhere,this));

		if (((whereStatement != null) && (whereStatement.length() > 0)) || ((joinClause != null) && (joinClause.length() > 0)) || ((subJoin != null) && (subJoin.length() > 0)))
		{
			selectStatement.append(" ").append("WHERE");

			if ((joinClause != null) && (joinClause.length() > 0))
			{
				selectStatement.append(" ").append(joinClause);
			}

			if ((subJoin != null) && (subJoin.length() > 0))
			{
				if ((joinClause != null) && (joinClause.length() > 0))
				{
					selectStatement.append(" ").append("AND");
				}

				selectStatement.append(" ").append(subJoin);
			}

			if ((whereStatement != null) && (whereStatement.length() > 0))
			{
				if (((joinClause != null) && (joinClause.length() > 0)) || ((subJoin != null) && (subJoin.length() > 0)))
				{
					selectStatement.append(" ").append("AND");
				}

				selectStatement.append(" ").append(whereStatement);
			}
		}
		
		if (selectStatement.length() > 0)
		{
			return selectStatement.toString();
		}
		else
		{
			return "";
		}
	}


	/**
	 * GROUP BY and HAVING come before ORDER BY. HAVING is generated only when there is a GROUP BY list;
	 * otherwise it is dropped.
	 */
	private final String generate(SqlPredicateClause sqlPredicate)
	{
	    StringBuffer selectStatement = new StringBuffer();
	    
		StringBuffer groupByStatement = new StringBuffer();
		groupByStatement.append(generateGroupByCriteria(sqlPredicate));

		if (groupByStatement.length() > 0)
		{
			selectStatement.append(" ").append("GROUP BY");
			selectStatement.append(" ").append(groupByStatement);

			// Generate "Having" criteria
			StringBuffer havingStatement = new StringBuffer();
			havingStatement.append(generateHavingCriteria(sqlPredicate,this));

			if (havingStatement.length() > 0)
			{
				selectStatement.append(" ").append("HAVING");
				selectStatement.append(" ").append(havingStatement);
			}
		}

	    // ORDER BY is written whether or not GROUP BY was, e.g. " GROUP BY g HAVING h ORDER BY o"
	    // or just " ORDER BY o".
	    StringBuffer orderByStatement = new StringBuffer();

	    orderByStatement.append(generateOrderByCriteria(sqlPredicate));

		if (orderByStatement.length() > 0)
		{
			selectStatement.append(" ").append("ORDER BY");
			selectStatement.append(" ").append(orderByStatement);
		}

		if (selectStatement.length() > 0)
    		return selectStatement.toString();
		else
			return "";
	}
	
	private final String formatStringLiteral(String stringValue)
	{
		if ((stringValue != null) && ((stringValue.charAt(0) == '\'') || (stringValue.indexOf("-String") >= 0)))
		{
			// This string is a literal
			stringValue = new StringBuffer("N").append(stringValue).toString();
		}

		return stringValue;
	}
	
    /**
     * Generates a boolean expression.
     */
    protected String generateBooleanExpression(SqlWhereClause sqlWhere, SqlLanguage languageObject)
    {
        // A null clause or one without an evaluation tree yields "", which the WHERE builder above
        // treats as no expression.
        if ((sqlWhere != null) && (sqlWhere.evalList != null))
        {
            return traverseEvaluationList(sqlWhere.evalList, languageObject);
        }
        else
        {
            return "";
        }
    }

    /**
     * Generates a boolean expression.
     */
    protected String generateBooleanExpression(SqlEvaluation evalList, SqlLanguage languageObject)
    {
        if (evalList == null)
        {
            return "";
        }
        else
        {
            return traverseEvaluationList(evalList, languageObject);
        }
    }

    /**
     * Recursively traverses the evaluation list.
     */
    protected String traverseEvaluationList(SqlEvaluation sqlEval, SqlLanguage languageObject)
    {
        // Evaluations with type objects are handled as date comparisons.
        if ((sqlEval.leftTypeObject != null) || (sqlEval.rightTypeObject != null))
        {
            // Such nodes become an empty string, since generateDateCompare writes nothing in this
            // driver.
            return generateDateCompare(sqlEval);
        }
        
        // Each node becomes "(left op right)", wrapped as "(NOT (...))" when inverted; each side
        // is a literal, a nested node or a subquery, checked in that order. E.g. an inverted node
        // with left a and right 'x' gives "(NOT (a" + comparison text + "N'x'))".
        StringBuffer expression = new StringBuffer();

        if (sqlEval.isInverse())
        {
            expression.append("(");
            expression.append("NOT");
            expression.append(" ");
        }

        expression.append("(");

        if (sqlEval.leftOperand != null)
        {
            expression.append(formatStringLiteral(sqlEval.leftOperand));
        }
        else if (sqlEval.leftExpression != null)
        {
            // Recursion nests one parenthesized group per node.
            expression.append(traverseEvaluationList(sqlEval.leftExpression, languageObject));
        }
        else if (sqlEval.leftSubQuery != null)
        {
            expression.append("(").append(sqlEval.leftSubQuery.generate(languageObject)).append(")");
        }

        // A comparison takes precedence; the operator is written only when the comparison code is
        // 0.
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
            // Operator 8 sends the right operand through formatLikeExpression first, which returns
            // it unchanged here; the left operand never takes that path.
            if (sqlEval.operator == 8)
            {
                expression.append(formatStringLiteral(formatLikeExpression(sqlEval.rightOperand)));
            }
            else
            {
                expression.append(formatStringLiteral(sqlEval.rightOperand));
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
     * Generates a list of fields...
     */
    protected String generateValuesFieldList(SqlValuesClause sqlValues, SqlLanguage languageObject)
    {
        StringBuffer criteria = new StringBuffer();

        if (sqlValues != null)
        {
            for (int i = 0; ((sqlValues.valuesList != null) && (i < sqlValues.valuesList.size())); i++)
            {
                // A value is either a string, N-prefixed when formatStringLiteral matches it, or a
                // type rendered by the given driver's generateType. Values are separated by ", "
                // with none after the last, e.g. "N'a', sysdate".
                if (((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueString != null)
                {
                    criteria.append(formatStringLiteral(((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueString));
                }
                else
                {
                    criteria.append(languageObject.generateType(((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueSqlType));
                }

                if ((sqlValues.valuesList != null) && (i < sqlValues.valuesList.size() - 1))
                {
                    criteria.append(",").append(" ");
                }
            }
        }

        return criteria.toString();
    }
	
    /**
     * Generates the "Set" list.
     */
    protected String generateSetList(SqlUpdateClause updateClause, SqlLanguage languageObject)
    {
        StringBuffer criteria = new StringBuffer();
        
        if (updateClause != null)
        {
            for (int i = 0; ((updateClause.updateList != null) && (i < updateClause.updateList.size())); i++)
            {
                SqlUpdateClause.SqlUpdateElement elementObject = (SqlUpdateClause.SqlUpdateElement)updateClause.updateList.elementAt(i);

                // Each entry is "field = value". The value is the string if set; otherwise a
                // subquery in parentheses, with AS alias when one is set; otherwise this driver's
                // generateType, not languageObject's. With none of these set, it is left empty
                // after the equals sign.
                criteria.append(elementObject.fieldName).append(" ");
                criteria.append("=").append(" ");

                if (elementObject.valueString != null)
                {
                    criteria.append(formatStringLiteral(elementObject.valueString));
                }
                else if (elementObject.valueQuery != null)
                {
                    criteria.append("(").append(elementObject.valueQuery.generate(languageObject)).append(")");
                    if (elementObject.valueQuery.alias != null)
                    {
                        criteria.append(" ").append("AS");
                        criteria.append(" ").append(elementObject.valueQuery.alias);
                    }
                }
                else if (elementObject.valueType != null)
                {
                    criteria.append(generateType(elementObject.valueType));
                }
                
                if ((updateClause.updateList != null) && (i < updateClause.updateList.size() - 1))
                {
                    criteria.append(",").append(" ");
                }
            }
        }

        return criteria.toString();
    }


	/**
	 * Leaves LIKE patterns as they are; traverseEvaluationList calls it for operator 8.
	 */
	public String formatLikeExpression(String likeExpression)	
	{
		return likeExpression;
	}
	
	
	/**
	 * Only type 1 gives text: sysdate when parameter 2 is the "true" string, else the type's own
	 * string; any other type yields an empty string.
	 */
	public String generateType(SqlType sqlType)
	{
	    if (sqlType.getType() == 1)
	    {
	        if (sqlType.getParameter(2) == "true")
	        {
	            return "sysdate";
	        }
	        else
	        {
	            return sqlType.getString();
	        }
	    }
	    else
	    {
	        return "";
	    }
	}

    // Date comparisons are not generated by this driver.
    public String generateDateCompare(SqlEvaluation sqlEval)
    {
        return "";
    }

	/**
	 * Assembles SELECT, FROM, WHERE, GROUP BY/HAVING/ORDER BY and the row limit in that order; the
	 * FROM information is built before WHERE because the join conditions travel there.
	 */
	public String generateSelect(SqlSelectClause sqlSelect, SqlFromClause sqlFrom, SqlWhereClause sqlWhere, SqlPredicateClause sqlPredicate)
	{
	    StringBuffer selectStatement = new StringBuffer();

		selectStatement.append(generate(sqlSelect));

        FromInformation fromClause = generate(sqlFrom);
        selectStatement.append(fromClause.fromStatement); 
        // Without joins generate(sqlFrom) writes nothing, but a SELECT still needs its table.
        if ((sqlFrom != null) && (fromClause.fromStatement.length() == 0)) selectStatement.append(" FROM ").append(sqlFrom.primaryTable.getFullTableName());

		selectStatement.append(generate(sqlWhere,fromClause.subJoin,fromClause.joinClause));
		selectStatement.append(generate(sqlPredicate));

		// The row limit follows ORDER BY, e.g. "FETCH FIRST 10 ROWS ONLY".
		if (sqlSelect.strTop != null)
		{
			selectStatement.append(" ").append("FETCH FIRST").append(" ").append(sqlSelect.strTop);
			selectStatement.append(" ").append(sqlSelect.bWithTies ? "ROWS WITH TIES" : "ROWS ONLY");
		}

		return selectStatement.toString();
	}

	/**
	 * Writes "INSERT INTO t (<fields>) " and then either the generated subquery text, when the
	 * values clause holds one, or "VALUES (<values>)".
	 */
	public String generateInsert(SqlInsertClause sqlInsert, SqlValuesClause sqlValues)
	{
	    StringBuffer insertStatement = new StringBuffer();
	    
        insertStatement.append("INSERT").append(" ");
        insertStatement.append("INTO").append(" ");
        insertStatement.append(sqlInsert.insertTable.getFullTableName());
        insertStatement.append(" ");
        insertStatement.append("(");
        insertStatement.append(generateInsertFieldList(sqlInsert));
        insertStatement.append(")");
        insertStatement.append(" ");

        if (sqlValues.selectQuery != null)
        {
            insertStatement.append(sqlValues.selectQuery.generate(this));
        }
        else
        {
            insertStatement.append("VALUES");
            insertStatement.append(" ");
            insertStatement.append("(");
            insertStatement.append(generateValuesFieldList(sqlValues,this));
            insertStatement.append(")");
        }

        return insertStatement.toString();
	}

	/**
	 * Writes "UPDATE t SET ..." and, with a FROM clause, its joined-table text after the SET list.
	 * With a WHERE clause, the join conditions go through the WHERE builder. Without one, a WHERE
	 * of just the join parts is written here, and none at all when both parts are empty.
	 */
	public String generateUpdate(SqlUpdateClause sqlUpdate, SqlFromClause sqlFrom, SqlWhereClause sqlWhere)
	{
	    StringBuffer updateStatement = new StringBuffer();
	    
        updateStatement.append("UPDATE").append(" ");
        updateStatement.append(sqlUpdate.updateTable.getFullTableName());
        updateStatement.append(" ");
        updateStatement.append("SET").append(" ");
        updateStatement.append(generateSetList(sqlUpdate,this));

		FromInformation fromClause = null;
		
        if (sqlFrom != null)
        {
	        fromClause = generate(sqlFrom);
            updateStatement.append(" ").append(fromClause.fromStatement); 
        }
			
        if (sqlWhere != null)
        {
            if (fromClause == null)
            {
                updateStatement.append(" ").append(generate(sqlWhere,null,null));
            }
            else
            {
                updateStatement.append(" ").append(generate(sqlWhere,fromClause.subJoin,fromClause.joinClause));
            }
        }
        else if ((fromClause != null) && ((fromClause.joinClause.length() + fromClause.subJoin.length()) > 0))
        {
            updateStatement.append(" ").append("WHERE");
   
            if (fromClause.joinClause.length() > 0)
            {
                updateStatement.append(" ").append(fromClause.joinClause);
            }

            if (fromClause.subJoin.length() > 0)
            {
                if (fromClause.joinClause.length() > 0)
                {
                    updateStatement.append(" ").append("AND");
                }

                updateStatement.append(" ").append(fromClause.subJoin);
            }
        }
		
        return updateStatement.toString();
	}

	/**
	 * Same layout as generateUpdate: "DELETE t", the joined-table text, then WHERE from the join
	 * parts and the user condition.
	 */
	public String generateDelete(SqlDeleteClause sqlDelete, SqlFromClause sqlFrom, SqlWhereClause sqlWhere)
	{
	    StringBuffer deleteStatement = new StringBuffer();
	    
        deleteStatement.append("DELETE").append(" ");
        deleteStatement.append(sqlDelete.deleteTable.getFullTableName());

		FromInformation fromClause = null;
		
        if (sqlFrom != null)
        {
	        fromClause = generate(sqlFrom);
            deleteStatement.append(" ").append(fromClause.fromStatement); 
        }
			
        if (sqlWhere != null)
        {
            if (fromClause == null)
            {
                // The WHERE builder's output already begins with a space, so none is added here.
                deleteStatement.append(generate(sqlWhere,null,null));
            }
            else
            {
                deleteStatement.append(generate(sqlWhere,fromClause.subJoin,fromClause.joinClause));
            }
        }
		else if ((fromClause != null) && ((fromClause.joinClause.length() + fromClause.subJoin.length()) > 0))
		{
		    deleteStatement.append(" ").append("WHERE");
   
			if (fromClause.joinClause.length() > 0)
			{
				deleteStatement.append(" ").append(fromClause.joinClause);
			}

			if (fromClause.subJoin.length() > 0)
			{
				if (fromClause.joinClause.length() > 0)
				{
					deleteStatement.append(" ").append("AND");
				}

				deleteStatement.append(fromClause.subJoin);
			}
		}

		return deleteStatement.toString();
	}
    
	public String toString()
	{
		return "SqlLanguageOracle";	
	}
}
