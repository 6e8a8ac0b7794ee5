package com.cyvimex.cygnus;

//=============================================================================
/**
 * A String-building representation of a Microsoft SQL Server statement.
 */
public class SqlLanguageMSSQL
  extends SqlLanguageGeneral
  implements SqlSyntaxMSSQL
{

  //===========================================================================
  // Generation Helper Functions
  //===========================================================================

  /**
   * Generates syntax for the SELECT CLAUSE portion of a SELECT statement.
   */
  private final String generate(final SqlSelectClause sqlSelect)
  {
    StringBuffer selectStatement = new StringBuffer();

    // Select Keyword
    selectStatement.append("SELECT").append(" ");
    // Distinct?
    if (sqlSelect.bDistinct) // distinct
    {
      selectStatement.append("DISTINCT").append(" ");
    }

    // TOP comes after DISTINCT and before the select list, and its value is written exactly as
    // given.
    if( sqlSelect.strTop != null )
    {
      selectStatement.append("TOP").append(" ");
      selectStatement.append(sqlSelect.strTop).append(" ");
    }

    // In SQL Server, WITH TIES only has meaning after TOP and needs an ORDER BY, which comes only
    // from the predicate clause's order-by items.
    if( sqlSelect.bWithTies )
    {
      selectStatement.append("WITH TIES").append(" ");
    }


    // Add the field items...
    selectStatement.append(generateSelectCriteria(sqlSelect));

    return selectStatement.toString();
  }

  /**
   * Generates syntax for the FROM CLAUSE portion of a statement.
   */
  private final String generate(final SqlFromClause sqlFrom)
  {
    // Declare the buffers...
    StringBuffer selectStatement = new StringBuffer();
    StringBuffer joins = new StringBuffer();

    // A null FROM clause produces "", so a select list without a table still forms a statement.
    if (sqlFrom != null)
    {
      // Each clause generator starts its output with a space, so the clauses can be concatenated
      // directly after the select list.
      selectStatement.append(" ").append("FROM");
      selectStatement.append(" ").append(
        sqlFrom.primaryTable.getFullTableName());

      for (int i = 0; (sqlFrom.sqlJoins != null)
        && (i < sqlFrom.sqlJoins.size()); i++)
      {
        //Get the joins...
        SqlJoinClause workingJoin =
          (SqlJoinClause)sqlFrom.sqlJoins.elementAt(i);

        // Append the join type keyword...
        switch (workingJoin.joinType)
        {
          // Join types 1 to 4 map to keywords. Any other value adds no join keyword.
          case 1:
            joins.append(" ").append("INNER JOIN");
            break;

          case 2:
            joins.append(" ").append("LEFT OUTER JOIN");
            break;

          case 3:
            joins.append(" ").append("RIGHT OUTER JOIN");
            break;

          case 4:
            joins.append(" ").append("FULL OUTER JOIN");
            break;

          default:
            break;

        } // Switch

        // A null join table means the join target is a subquery, generated with this same language
        // so nested SQL uses the same syntax.
        if (workingJoin.joinTable != null)
        {
          //Append join table...
          joins.append(" ").append(workingJoin.joinTable.getFullTableName());
        }
        else // join query
        {
          // Append join query...
          joins.append(" ").append("(").append(workingJoin.joinQueryTable
            .generate(this)).append(")");

          // Append forced alias...
          if (workingJoin.joinQueryTable.alias != null
            && workingJoin.joinQueryTable.alias.length() > 0)
          {
            joins.append(" ").append("AS").append(" ").append(
              workingJoin.joinQueryTable.alias);
          }

        }
        //Is there a ON CONDITION?
        if (workingJoin.joinCondition != null)
        {
          joins.append(" ").append("ON");

          //Append it (the part following "ON")
          joins.append(" ").append(generateBooleanExpression(
            workingJoin.joinCondition, this));

        } // there is an ON condition

        // Is there an additional condition?
        if (workingJoin.joinAdditionalCondition != null)
        {
          // The additional condition is joined with AND after the ON condition.
          joins.append(" ").append("AND").append(" ");

          //Append it...
          joins.append(" ").append(generateBooleanExpression(
            workingJoin.joinAdditionalCondition, this));

        } // there is an additional condition

      } // for each join...

      // Add the join items...
      selectStatement.append(joins);

    } // there is a FROM clause...

    // Return the list...    
    return selectStatement.toString();
  }

  /**
   * Generates syntax for the WHERE CLAUSE portion of a statement.
   */
  private final String generate(final SqlWhereClause sqlWhere)
  {
    StringBuffer selectStatement = new StringBuffer();
    StringBuffer whereStatement = new StringBuffer();

    // A null WHERE clause, or one whose expression renders empty, adds nothing to the statement.
    if (sqlWhere != null)
    {
      whereStatement.append(generateBooleanExpression(sqlWhere, this));
    }

    // If there is the contents of a where field list...
    if (whereStatement.length() > 0)
    {
      // WHERE keyword
      selectStatement.append(" ").append("WHERE");

      // Append the WHERE statements themselves...
      selectStatement.append(" ").append(whereStatement);
    }

    // Anything generated?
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
   * Generates syntax for the PREDICATE CLAUSE portion of a SELECT statement.
   */
  private final String generate(final SqlPredicateClause sqlPredicate)
  {
    StringBuffer selectStatement = new StringBuffer();
    StringBuffer groupByStatement = new StringBuffer();

    // Put out the Groupby statements...
    groupByStatement.append(generateGroupByCriteria(sqlPredicate));

    // If there is the contents of a group by field list...
    if (groupByStatement.length() > 0)
    {
      // Group By keyword
      selectStatement.append(" ").append("GROUP BY");

      // Append the group by statement themselves...
      selectStatement.append(" ").append(groupByStatement);

      // HAVING is emitted only when GROUP BY produced output, so having criteria without group-by
      // fields are not written.
      StringBuffer havingStatement = new StringBuffer();

      // Generate the HAVING criteria...
      havingStatement.append(generateHavingCriteria(sqlPredicate, this));

      if (havingStatement.length() > 0)
      {
        selectStatement.append(" ").append("HAVING");
        selectStatement.append(" ").append(havingStatement);
      }
    }

    // Put out the Orderby statements...
    StringBuffer orderByStatement = new StringBuffer();
    // ORDER BY is independent of GROUP BY and always comes last.
    orderByStatement.append(generateOrderByCriteria(sqlPredicate));

    // If there is the contents of an order by field list...
    if (orderByStatement.length() > 0)
    {
      // Order By keyword
      selectStatement.append(" ").append("ORDER BY");

      // Append the order by statement themselves...
      selectStatement.append(" ").append(orderByStatement);
    }

    // Anything generated?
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
   * Overriding formatLikeExpression() to escape wildcard characters with
   * brackets.
   */

  @Override
  public String formatLikeExpression(String likeExpression)
  {
     // Perform the percent character mapping...
   	likeExpression = stringReplace(likeExpression, "\\%",
      "[%]");

 	// Perform the apostrophe mapping, keeping the delimiting quotes...
    if (likeExpression != null && likeExpression.length() > 1 && likeExpression.startsWith("'") && likeExpression.endsWith("'"))
      likeExpression = "'" + stringReplace(likeExpression.substring(1, likeExpression.length() - 1), "'", "''") + "'";
    else
    likeExpression = stringReplace(likeExpression, "'",
        "''");

  	// Escape underscores as well.
  	likeExpression = stringReplace(likeExpression, "\\_",
        "[_]");

    return likeExpression;
  }

  /**
   * Only type 1 is rendered. When parameter 2 is "true", the database's own current_timestamp is
   * used. Otherwise the displayable string is quoted, so X becomes 'X'. Every other type yields
   * "".
   */
  public String generateType(SqlType sqlType)
  {
    // If it's a date AND the parameter is true (NOW)...
    if (sqlType.getType() == 1)
    {
      if ("true".equals(sqlType.getParameter(2)))
      {
        return "current_timestamp";
      }

      // If it's a date.
      else if (sqlType.getType() == 1)
      {
        return "'" + sqlType.getDisplayableString() + "'";
      }
      else
        // Everything else just uses the string.
      {
        return sqlType.getString();
      }
    }
    else
    // Unsupported.
    {
      return "";
    }
  }

  /**
   * Builds DATEDIFF(unit, left, right). The unit comes from the right operand's type object when
   * present, otherwise from the left one's. If neither side has a type object, the whole call is
   * dropped and "" is returned.
   */
  public String generateDateCompare(SqlEvaluation sqlEval)
  {
    // Create the string buffer...
    StringBuffer buffer = new StringBuffer();

    // Append the datediff function call...
    buffer.append("DATEDIFF");
    // Append the Open Paren...
    buffer.append("(");

    // Get the SqlType...
    SqlType myType;

    // The right side wins when both sides carry a type object, so the unit code is read from the
    // right.
    if (sqlEval.rightTypeObject != null)
    {
      myType = sqlEval.rightTypeObject;
    }
    else if (sqlEval.leftTypeObject != null)
    {
      myType = sqlEval.leftTypeObject;
    }
    else
      // Nothing
    {
      return "";
    }

    // The first parameter of the date is the date type...
    if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_YEAR)))
    {
      // Year
      buffer.append("yy");
    }
    else if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_DAY)))
    {
      // Day
      buffer.append("dd");
    }
    else if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_MONTH)))
    {
      // Month
      buffer.append("mm");
    }
    else if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_HOUR)))
    {
      // Hour
      buffer.append("hh");
    }
    else if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_MINUTE)))
    {
      // Minute
      buffer.append("mi");
    }
    else if (myType.getParameter(1).equals(
      String.valueOf(SqlTypeDateTime.SQL_GRAIN_SECOND)))
    {
      // Second
      buffer.append("ss");
    }

    // Comma
    buffer.append(",").append(" ");
    // Append the left portion of the expression...
    if (sqlEval.leftOperand != null)
    {
      buffer.append(sqlEval.leftOperand);
    }
    else if (sqlEval.leftSubQuery != null)
    {
      buffer.append("(").append(sqlEval.leftSubQuery
        .generate(this)).append(")");
    }
    else if (sqlEval.leftTypeObject != null)
    {
      buffer.append(generateType(sqlEval.leftTypeObject));
    }

    //Comma
    buffer.append(",").append(" ");
    // Append the right portion of the expression...
    if (sqlEval.rightOperand != null)
    {
      buffer.append(sqlEval.rightOperand);
    }
    else if (sqlEval.rightSubQuery != null)
    {
      buffer.append("(").append(sqlEval.rightSubQuery
        .generate(this)).append(")");
    }
    else if (sqlEval.rightTypeObject != null)
    {
      buffer.append(generateType(sqlEval.rightTypeObject));
    }

    // Close Paren
    buffer.append(")");

    // If we  have extra information for the compare...
    if (sqlEval.extraCompareValue != null)
    {
      // A non-zero comparison takes precedence over a non-zero operator, and only one of them is
      // written.
      if (sqlEval.comparision != 0)
      {
        buffer.append(sqlEval.getComparision());
      }
      else if (sqlEval.operator != 0)
      {
        buffer.append(sqlEval.getOperator());
      }

      // Spit it out...
      buffer.append(sqlEval.extraCompareValue);

      // Paren wrap...
      buffer.insert(0, "(");
      buffer.append(")");
    }

    // Give the system back the string...
    return buffer.toString();

  }

  //===========================================================================
  // Complete Statement Generation
  //===========================================================================

  /**
   * Generates a full SELECT statement.
   */
  public String generateSelect(final SqlSelectClause sqlSelect,
    final SqlFromClause sqlFrom, final SqlWhereClause sqlWhere,
    final SqlPredicateClause sqlPredicate)
  {
    // Establish the returning string buffer.
    StringBuffer selectStatement = new StringBuffer();

    // The order select, from, where, predicate is the order SQL requires. Each part returns ""
    // when absent.
    selectStatement.append(generate(sqlSelect));
    selectStatement.append(generate(sqlFrom));
    selectStatement.append(generate(sqlWhere));
    selectStatement.append(generate(sqlPredicate));

    // Give them the info...
    return selectStatement.toString();
  }

  /**
   * Generates a full INSERT statement.
   */
  public String generateInsert(final SqlInsertClause sqlInsert,
    final SqlValuesClause sqlValues)
  {
    // Create the insert statement buffer...
    StringBuffer insertStatement = new StringBuffer();

    // INSERT keyword...
    insertStatement.append("INSERT").append(" ");
    // INTO keyword...
    insertStatement.append("INTO").append(" ");

    // Table name...
    insertStatement.append(sqlInsert.insertTable.getFullTableName());

    // Space...
    insertStatement.append(" ");

    // Open Paren
    insertStatement.append("(");

    // Field List
    insertStatement.append(generateInsertFieldList(sqlInsert));

    // Close Paren
    insertStatement.append(")");

    // Space...
    insertStatement.append(" ");

    // If there is a selectQuery...
    if (sqlValues.selectQuery != null)
    {
      // With a select query, rows come from that query and no VALUES list is written.
      insertStatement.append(sqlValues.selectQuery.generate(this));
    }
    else
      // No SELECT QUERY
    {
      // VALUES Keyword
      insertStatement.append("VALUES");

      //Space
      insertStatement.append(" ");

      // Open Paren
      insertStatement.append("(");

      // Field list...
      insertStatement.append(generateValuesFieldList(sqlValues, this));

      // Close Paren
      insertStatement.append(")");

    }

    //Return the statement...
    return insertStatement.toString();

  }

  /**
   * Generates a full UPDATE statement.
   */
  public String generateUpdate(final SqlUpdateClause sqlUpdate,
    final SqlFromClause sqlFrom, final SqlWhereClause sqlWhere)
  {
    //Holds the statement...
    StringBuffer updateStatement = new StringBuffer();

    // UPDATE 
    updateStatement.append("UPDATE").append(" ");

    // Table name
    updateStatement.append(sqlUpdate.updateTable.getFullTableName());

    // Space
    updateStatement.append(" ");

    // SET
    updateStatement.append("SET").append(" ");

    // Set list....
    updateStatement.append(generateSetList(sqlUpdate, this));

    // From Clause...
    if (sqlFrom != null)
    {
      updateStatement.append(" ").append(generate(sqlFrom));
    }

    // Where Clause...
    if (sqlWhere != null)
    {
      updateStatement.append(" ").append(generate(sqlWhere));
    }

    //Return the statement...
    return updateStatement.toString();
  }

  /**
   * Generates a full DELETE statement.
   */
  public String generateDelete(final SqlDeleteClause sqlDelete,
    final SqlFromClause sqlFrom, final SqlWhereClause sqlWhere)
  {

    StringBuffer deleteStatement = new StringBuffer();

    // DELETE Statement...
    deleteStatement.append("DELETE").append(" ");

    // Add deleteTable...
    deleteStatement.append(sqlDelete.deleteTable.getFullTableName());

    // From Clause...
    if (sqlFrom != null)
    {
      // No separator is added because the FROM output already begins with a space.
      deleteStatement.append(generate(sqlFrom));
    }

    // Add where...
    if (sqlWhere != null)
    {
      deleteStatement.append(generate(sqlWhere));
    }

    return deleteStatement.toString();
  }

  /**
   * Generates a String description of this SqlLanguage object.
   */
  public String toString()
  {
    return "SqlLanguageMSSQL";
  }

}
