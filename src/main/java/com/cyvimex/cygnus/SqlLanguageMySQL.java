package com.cyvimex.cygnus;

import com.cyvimex.SimpleDate;

/**
 * An implementation of the SQL abstraction model for the MySQL database system.
 * This language plug-in implements the respective SQL syntax and is thus
 * MySQL-specific.
 * @see SqlLanguage
 */
public class SqlLanguageMySQL extends SqlLanguageGeneral implements SqlSyntaxMySQL {
  
  private final String generate(SqlSelectClause sqlSelect) {
    StringBuffer selectStatement = new StringBuffer();
    
    selectStatement.append("SELECT").append(" ");

    if (sqlSelect.bDistinct) {
      selectStatement.append("DISTINCT").append(" ");
    }

    // MySQL doesn't support the TOP Clause; it is emitted as LIMIT in generateSelect.
    if (sqlSelect.strTop != null) {
    }
    
    if (sqlSelect.bWithTies) {
      selectStatement.append("WITH TIES").append(" ");
    }
    
    // select field list
    selectStatement.append(generateSelectCriteria(sqlSelect));
    
    return selectStatement.toString();
  }
  
  private class FromInformation {
    protected StringBuffer fromStatement;
    protected StringBuffer subJoin;
    protected StringBuffer joinClause;
    
    public FromInformation(StringBuffer fromStatement,
                           StringBuffer subJoin,
                           StringBuffer joinClause) {
      this.fromStatement = fromStatement;
      this.subJoin = subJoin;
      this.joinClause = joinClause;
    }
  }
  
  private final FromInformation generate(SqlFromClause sqlFrom) {
    StringBuffer selectStatement = new StringBuffer();
    StringBuffer joins = new StringBuffer();
    StringBuffer joinClause = new StringBuffer();
    StringBuffer subJoin = new StringBuffer();
    
    if (sqlFrom != null) {
      // from
      selectStatement.append(" ").append("FROM");

      // source table
      selectStatement.append(" ").append(sqlFrom.primaryTable.getFullTableName());

      // Joins
      if (sqlFrom.sqlJoins != null) {
        // Implicit Joins
        for (int i = 0; (sqlFrom.sqlJoins != null) && (i < sqlFrom.sqlJoins.size()); i++) {
          SqlJoinClause workingJoin = (SqlJoinClause)sqlFrom.sqlJoins.elementAt(i);
  
          // Process the implicit joins only
          if (workingJoin.joinType == 1) {
            // append the join table with FROM clause
            if (sqlFrom.sqlJoins != null && i < sqlFrom.sqlJoins.size()) {
              joins.append(",");
            } 
            
            // append join table
            if (workingJoin.joinTable != null) {
              joins.append(" ").append(workingJoin.joinTable.getFullTableName());
            }
            else {
              joins.append(" ").append("(").append(workingJoin.joinQueryTable.generate(this)).append(")");
              if (workingJoin.joinQueryTable.alias != null && workingJoin.joinQueryTable.alias.length() > 0) {
                joins.append(" ").append("AS")
                     .append(" ").append(workingJoin.joinQueryTable.alias);
              }
            }
            
            // append join condition
            if (joinClause.length() > 0) {
              joinClause.append(" ").append("AND").append(" ").append("(");
            }
            else {
              joinClause.append("(");
            }
            
            // append lefthand operand if specified
            if (workingJoin.joinCondition.leftOperand != null) {
              joinClause.append(workingJoin.joinCondition.leftOperand);
            }
            
            // append operator if specified
            if (workingJoin.joinCondition.operator != 0) {
              joinClause.append(workingJoin.joinCondition.getOperator());
            }
            
            // append righthand operand if specified
            if (workingJoin.joinCondition.rightOperand != null) {
              joinClause.append(workingJoin.joinCondition.rightOperand);
            }
            
            joinClause.append(")");
            
            // append additional join condition if supported, chained with AND
            if (workingJoin.joinAdditionalCondition != null) {
              if (subJoin.length() > 0) {
                subJoin.append(" ").append("AND").append(" ");
              }
              subJoin.append("(")
                     .append(generateBooleanExpression(workingJoin.joinAdditionalCondition, this))
                     .append(")");
            }
          }
        }
        
        // Explicit Joins
        for (int i = 0; (sqlFrom.sqlJoins != null) && (i < sqlFrom.sqlJoins.size()); i++) {
          SqlJoinClause workingJoin = (SqlJoinClause)sqlFrom.sqlJoins.elementAt(i);
  
          // Process the explicit joins only
          if (workingJoin.joinType != 1) {
            switch (workingJoin.joinType) {
              case 2:
                  joins.append(" ").append("LEFT OUTER JOIN");
                  break;
                  
              case 3:
                  joins.append(" ").append("RIGHT OUTER JOIN");
                  break;
                  
              case 4:
                  joins.append(" ").append("FULL OUTER JOIN");
                  break;
            }

            // append join table
            if (workingJoin.joinTable != null) {
              joins.append(" ").append(workingJoin.joinTable.getFullTableName());
            }
            else {
              joins.append(" ").append("(").append(workingJoin.joinQueryTable.generate(this)).append(")");
              if (workingJoin.joinQueryTable.alias != null && workingJoin.joinQueryTable.alias.length() > 0) {
                joins.append(" ").append("AS")
                     .append(" ").append(workingJoin.joinQueryTable.alias);
              }
            }
            
            // append join condition
            if (workingJoin.joinCondition != null) {
              joins.append(" ").append("ON");
              joins.append(" ").append(generateBooleanExpression(workingJoin.joinCondition, this));
            }
            
            // append additional join condition if supported
            if (workingJoin.joinAdditionalCondition != null) {
              joins.append(" ").append("AND").append(" ");
              joins.append(" ").append(generateBooleanExpression(workingJoin.joinAdditionalCondition, this));
            }
          }
        }
        
        if (joinClause.length() > 0) {
          joinClause.insert(0, "(");
          joinClause.append(")");
        }
        
        selectStatement.append(joins);
      }
    }
    
    return new FromInformation(selectStatement, subJoin, joinClause);
  }
  
  private final String generate(SqlWhereClause         sqlWhere,
                                StringBuffer           subJoin,
                                StringBuffer           joinClause) {
    StringBuffer selectStatement = new StringBuffer();
    StringBuffer whereStatement  = new StringBuffer();
      
    // Get the string value for the WHERE clause
    whereStatement.append(generateBooleanExpression(sqlWhere, this));

    // Only if there is a where statement we should append the where clause
    if ((whereStatement != null && whereStatement.length() > 0) ||
        (joinClause     != null && joinClause.length()     > 0) ||
        (subJoin        != null && subJoin.length()        > 0)) {
      selectStatement.append(" ").append("WHERE");
      
      if (joinClause != null && joinClause.length() > 0) {
        selectStatement.append(" ").append(joinClause);
      }

      if (subJoin != null && subJoin.length() > 0) {
        if (joinClause != null && joinClause.length() > 0) {
          selectStatement.append(" ").append("AND");
        }
        selectStatement.append(" ").append(subJoin);
      }
      
      if (whereStatement != null && whereStatement.length() > 0) {
        if ((joinClause != null && joinClause.length() > 0) ||
            (subJoin    != null && subJoin.length()    > 0)) {
          selectStatement.append(" ").append("AND");
        }
        selectStatement.append(" ").append(whereStatement);
      }
    }
    
    if (selectStatement.length() > 0) {
      return selectStatement.toString();
    }
    
    return "";
  }

  private final String generate(SqlPredicateClause sqlPredicate) {
    StringBuffer selectStatement = new StringBuffer();
      
    StringBuffer groupByStatement = new StringBuffer();
    groupByStatement.append(generateGroupByCriteria(sqlPredicate));
    if (groupByStatement.length() > 0) {
      selectStatement.append(" ").append("GROUP BY");
      selectStatement.append(" ").append(groupByStatement);
      
      StringBuffer havingStatement = new StringBuffer();
      havingStatement.append(generateHavingCriteria(sqlPredicate, this));
      if (havingStatement.length() > 0) {
        selectStatement.append(" ").append("HAVING");
        selectStatement.append(" ").append(havingStatement);
      }
    }

    StringBuffer orderByStatement = new StringBuffer();
    orderByStatement.append(generateOrderByCriteria(sqlPredicate));
    if (orderByStatement.length() > 0) {
      selectStatement.append(" ").append("ORDER BY");
      selectStatement.append(" ").append(orderByStatement);
    }
    
    if (selectStatement.length() > 0) {
      return selectStatement.toString();
    }
    
    return "";
  }

  protected String generateBooleanExpression(SqlWhereClause whereClause,
                                             SqlLanguage languageObject) {
    if (whereClause != null && whereClause.evalList != null) {
      return traverseEvaluationList(whereClause.evalList, languageObject);
    }
    
    return "";
  }
  
  protected String generateBooleanExpression(SqlEvaluation evalList,
                                             SqlLanguage languageObject) {
    if (evalList == null) {
      return "";
    }
    
    return traverseEvaluationList(evalList, languageObject);
  }

  protected String traverseEvaluationList(SqlEvaluation sqlEval,
                                          SqlLanguage languageObject) {
    if (sqlEval.leftTypeObject == null && sqlEval.rightTypeObject == null) {
      StringBuffer expression = new StringBuffer();
      
      if (sqlEval.isInverse()) {
        expression.append("(");
        expression.append("NOT");
        expression.append(" ");
      }
      
      expression.append("(");
      
      // Left Side
      if (sqlEval.leftOperand != null) {
        expression.append(sqlEval.leftOperand);
      }
      else if (sqlEval.leftExpression != null) {
        expression.append(traverseEvaluationList(sqlEval.leftExpression, languageObject));
      }
      else if (sqlEval.leftSubQuery != null) {
        expression.append("(").append(sqlEval.leftSubQuery.generate(languageObject)).append(")");
      }
      
      // Comparison operation
      if (sqlEval.comparision != 0) {
        expression.append(sqlEval.getComparision());
      }
      // Operator values
      else if (sqlEval.operator != 0) {
        expression.append(sqlEval.getOperator());
      }
      
      // Right Side
      if (sqlEval.rightOperand != null) {
        // Operator 8 takes a LIKE-style pattern on the right side
        if (sqlEval.operator == 8) {
          expression.append(formatLikeExpression(sqlEval.rightOperand));
        }
        else {
          expression.append(sqlEval.rightOperand);
        }
      }
      else if (sqlEval.rightExpression != null) {
        expression.append(traverseEvaluationList(sqlEval.rightExpression, languageObject));
      }
      else if (sqlEval.rightSubQuery != null) {
        expression.append("(").append(sqlEval.rightSubQuery.generate(languageObject)).append(")");
      }

      expression.append(")");
      
      if (sqlEval.isInverse()) {
        expression.append(")");
      }
      
      return expression.toString();
    }
    else {
      return generateDateCompare(sqlEval);
    }
  }

  protected String generateValuesFieldList(SqlValuesClause sqlValues,
                                           SqlLanguage     languageObject) {
    StringBuffer criteria = new StringBuffer();
    
    if (sqlValues != null) {
      // Loop through insert field collection
      for (int i = 0; (sqlValues.valuesList != null) && (i < sqlValues.valuesList.size()); i++) {
        // If there is a string value to append then append it.
        if (((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueString != null) {
          criteria.append(((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueString);
        }
        // Otherwise attempt to generate the type
        else {
          criteria.append(languageObject.generateType(((SqlValuesClause.SqlValueElement)sqlValues.valuesList.elementAt(i)).valueSqlType));
        }
        
        // Following all but the last item in the project list with a comma
        if (sqlValues.valuesList != null && i < sqlValues.valuesList.size() - 1) {
          criteria.append(",").append(" ");
        }
      }
    }
    
    return criteria.toString();
  }
  
  protected String generateSetList(SqlUpdateClause updateClause,
                                   SqlLanguage     languageObject) {
    StringBuffer criteria = new StringBuffer();
    
    if (updateClause != null) {
      // Loop through update field collection
      for (int i = 0; (updateClause.updateList != null) && (i < updateClause.updateList.size()); i++) {
        SqlUpdateClause.SqlUpdateElement elementObject = (SqlUpdateClause.SqlUpdateElement)updateClause.updateList.elementAt(i);
        
        // Append the fieldname we are updating
        criteria.append(elementObject.fieldName).append(" ");
        
        criteria.append("=").append(" ");
        
        // If there is a string value to append then append it.
        if (elementObject.valueString != null) {
          // String value is specified
          criteria.append(elementObject.valueString);
        }
        else if (elementObject.valueQuery != null) {
          // Query object is specified
          criteria.append("(").append(elementObject.valueQuery.generate(languageObject)).append(")");
          // If there's an alias, append "AS alias".
          if (elementObject.valueQuery.alias != null) {
            criteria.append(" ").append("AS");
            criteria.append(" ").append(elementObject.valueQuery.alias);
          }
        }
        else if (elementObject.valueType != null) {
          // Attempt to generate the type
          criteria.append(generateType(elementObject.valueType));
        }
        
        // Following all but the last item with a comma
        if (updateClause.updateList != null && i < updateClause.updateList.size() - 1) {
          criteria.append(",").append(" ");
        }
      }
    }
    
    return criteria.toString();
  }
  
  /**
   * This function performs string replacement based upon MySQL quoting
   * rules for LIKE expressions.
   */
  public String formatLikeExpression(String likeExpression) {
    // Single quotes are left as they are
    likeExpression = stringReplace(likeExpression, "'", "'");
    // Backslashes must be escaped by duplicating them
    likeExpression = stringReplace(likeExpression, "\\", "\\\\");
    // Double quotes must be escaped via a backslash
    likeExpression = stringReplace(likeExpression, "\"", "\\\"");
    return likeExpression;
  }
  
  public String generateType(SqlType sqlType) {
    // Switch on type an generate correct string.
    if ( sqlType.getType() == 1) {
      // This is a current timestamp, just output it back
      if (sqlType.getParameter(2) == "true") {
        return "CURRENT_TIMESTAMP";
      }
      // Formatting for a string;
      else if (sqlType.getType() == 1) {
        return new StringBuffer().append("'").append(quoteStringLiteral(sqlType.getString())).append("'").toString();
      }
      // Return the literal string value
      else {
        return sqlType.getString();
      }
    }
    
    // Default value is to return blank.
    return "";
  }
  
  /**
   * Escapes backslashes and single quotes so that the value can be placed
   * inside a single-quoted MySQL string literal.
   */
  private String quoteStringLiteral(String value) {
    if (value == null) {
      return value;
    }
    String escaped = stringReplace(value, "\\", "\\\\");
    return stringReplace(escaped, "'", "''");
  }
  
  
  public String generateDateCompare(SqlEvaluation sqlEval) {
    StringBuffer rightBuffer = new StringBuffer();
    StringBuffer leftBuffer = new StringBuffer();
    StringBuffer buffer = new StringBuffer();
    StringBuffer interval = new StringBuffer();
    SqlType myType;
    
    // DATE_FORMAT()
    leftBuffer.append("DATE_FORMAT");
    leftBuffer.append("(");
    
    if (sqlEval.leftOperand != null) {
      // Field value
      leftBuffer.append(sqlEval.leftOperand);
    }
    else if (sqlEval.leftSubQuery != null) {
      // Query object is specified
      leftBuffer.append("(").append(sqlEval.leftSubQuery.generate(this)).append(")");
    }
    else if (sqlEval.leftTypeObject != null) {
      // Attempt to generate the type
      leftBuffer.append(generateType(sqlEval.leftTypeObject));
    }
    
    leftBuffer.append(",");
    leftBuffer.append(" ");
    
    rightBuffer.append("DATE_FORMAT");
    rightBuffer.append("(");

    if (sqlEval.rightOperand != null) {
      // Field value
      rightBuffer.append(sqlEval.rightOperand);
    }
    else if (sqlEval.rightSubQuery != null) {
      // Query object is specified
      rightBuffer.append("(").append(sqlEval.rightSubQuery.generate(this)).append(")");
    }
    else if (sqlEval.rightTypeObject != null) {
      // Attempt to generate the type
      rightBuffer.append(generateType(sqlEval.rightTypeObject));
    }
    
    rightBuffer.append(",");
    rightBuffer.append(" ");
    
    // If the right side is a date object use it.
    if (sqlEval.rightTypeObject != null) {
      myType = sqlEval.rightTypeObject;
    }
    else if (sqlEval.leftTypeObject != null) {
      myType = sqlEval.leftTypeObject;
    }
    else {
      return "";
    }

    // Append the correct formatting based upon the precision parameter of the type
    if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_YEAR))) {
      leftBuffer.append("'%Y'");
      leftBuffer.append(")");
      
      rightBuffer.append("'%Y'");
      rightBuffer.append(")");
      
      interval.append("YEAR");
    }
    else if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_DAY))) {
      leftBuffer.append("'%Y-%m-%d'");
      leftBuffer.append(")");
      
      rightBuffer.append("'%Y-%m-%d'");
      rightBuffer.append(")");
      
      interval.append("DAY");
    }
    else if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_MONTH))) {
      leftBuffer.append("'%Y-%m'");
      leftBuffer.append(")");

      rightBuffer.append("'%Y-%m'");
      rightBuffer.append(")");
      
      interval.append("MONTH");
    }
    else if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_HOUR))) {
      leftBuffer.append("'%Y-%m-%d %H'");
      leftBuffer.append(")");
      
      rightBuffer.append("'%Y-%m-%d %H'");
      rightBuffer.append(")");
      
      interval.append("HOUR");
    }
    else if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_MINUTE))) {
      leftBuffer.append("'%Y-%m-%d %H:%i'");
      leftBuffer.append(")");
      
      rightBuffer.append("'%Y-%m-%d %H:%i'");
      rightBuffer.append(")");
      
      interval.append("MINUTE");
    }
    else if (myType.getParameter(1).equals(String.valueOf(SqlTypeDateTime.SQL_GRAIN_SECOND))) {
      leftBuffer.append("'%Y-%m-%d %T'");
      leftBuffer.append(")");
      
      rightBuffer.append("'%Y-%m-%d %T'");
      rightBuffer.append(")");
      
      interval.append("SECOND");
    }
    
    // Begin creating all the pieces.
    buffer.append("(");
    buffer.append("DATE_SUB");
    buffer.append("(");
    
    buffer.append(rightBuffer);
    
    buffer.append(",");
    buffer.append(" ");
    
    buffer.append("INTERVAL");
    buffer.append(" ");
    
    if (sqlEval.extraCompareValue != null) {
      buffer.append(sqlEval.extraCompareValue);
    }
    else {
      buffer.append("0");
    }
    
    buffer.append(" ");
    buffer.append(interval);
    buffer.append(")");
    
    // Operator values
    if (sqlEval.comparision != 0) {
      buffer.append(sqlEval.getComparision());
    }
    else if (sqlEval.operator != 0) {
      buffer.append(sqlEval.getOperator());
    }

    buffer.append(leftBuffer);
    buffer.append(")");
    
    return buffer.toString();
  }

  public String generateSelect(SqlSelectClause     sqlSelect,
                               SqlFromClause       sqlFrom,
                               SqlWhereClause      sqlWhere,
                               SqlPredicateClause  sqlPredicate) {
    StringBuffer selectStatement = new StringBuffer();
    
    // SELECT clause
    selectStatement.append(generate(sqlSelect));
    
    // FROM clause
    FromInformation fromClause = generate(sqlFrom);
    selectStatement.append(fromClause.fromStatement);
    
    // WHERE clause
    selectStatement.append(generate(sqlWhere, fromClause.subJoin, fromClause.joinClause));
    
    // Predicate clause
    selectStatement.append(generate(sqlPredicate));
    
    // MySQL supports the TOP Clause (with a slightly different format):
    if (sqlSelect.strTop != null) {
      selectStatement.append(" ");
      selectStatement.append("LIMIT").append(" ");
      selectStatement.append(sqlSelect.strTop).append(" ");
    }
    
    // Return the result.
    return selectStatement.toString();
  }

  public String generateInsert(SqlInsertClause sqlInsert,
                               SqlValuesClause sqlValues) {
    StringBuffer insertStatement = new StringBuffer();
      
    // INSERT
    insertStatement.append("INSERT").append(" ");
    
    // INTO
    insertStatement.append("INTO").append(" ");
    
    // target table
    insertStatement.append(sqlInsert.insertTable.getFullTableName());
    
    // field list
    insertStatement.append(" ");
    insertStatement.append("(");
    insertStatement.append(generateInsertFieldList(sqlInsert));
    insertStatement.append(")");
    insertStatement.append(" ");

    if (sqlValues.selectQuery != null) {
      insertStatement.append(sqlValues.selectQuery.generate(this));
    }
    else {
      // VALUES clause
      insertStatement.append("VALUES");
      insertStatement.append(" ");
      insertStatement.append("(");
      insertStatement.append(generateValuesFieldList(sqlValues, this));
      insertStatement.append(")");
    }
    return insertStatement.toString();
  }
  
  public String generateUpdate(SqlUpdateClause updateClause,
                               SqlFromClause   fromClause,
                               SqlWhereClause  whereClause) {
    StringBuffer updateStatement = new StringBuffer();
    
    // UPDATE
    updateStatement.append("UPDATE").append(" ");
    
    // table to update
    updateStatement.append(updateClause.updateTable.getFullTableName());
    updateStatement.append(" ");
    
    // SET
    updateStatement.append("SET").append(" ");
    
    // Generate the set list that we are updating
    updateStatement.append(generateSetList(updateClause, this));
    
    // from
    FromInformation infoObject = null;
    if (fromClause != null) {
      infoObject = generate(fromClause);
      updateStatement.append(" ").append(infoObject.fromStatement);
    }

    // WHERE
    if (whereClause != null) {
      if (infoObject == null) {
        updateStatement.append(" ").append(generate(whereClause, null, null));
      }
      else {
        updateStatement.append(" ").append(generate(whereClause, infoObject.subJoin, infoObject.joinClause));
      }
    }
    // Create a where clause based upon the infoObject from the "FROM" clause.
    else if (infoObject != null && (infoObject.joinClause.length() + infoObject.subJoin.length()) > 0) {
      updateStatement.append(" ").append("WHERE");
      if (infoObject.joinClause.length() > 0) {
        updateStatement.append(" ").append(infoObject.joinClause);
      }

      if (infoObject.subJoin.length() > 0) {
        if (infoObject.joinClause.length() > 0) {
          updateStatement.append(" ").append("AND");
        }
        updateStatement.append(" ").append(infoObject.subJoin);
      }
    }
    
    return updateStatement.toString();
  }
  
  public String generateDelete(SqlDeleteClause deleteClause,
                               SqlFromClause   fromClause,
                               SqlWhereClause  whereClause) {
    StringBuffer deleteStatement = new StringBuffer();
    
    // DELETE
    deleteStatement.append("DELETE").append(" ");

    // FROM
    FromInformation infoObject = null;
    if (fromClause != null) {
      infoObject = generate(fromClause);
      deleteStatement.append(" ").append(infoObject.fromStatement);
    }
    else {
      // FROM clause
      deleteStatement.append("FROM");
      
      // target table
      deleteStatement.append(" ");
      deleteStatement.append(deleteClause.deleteTable.getFullTableName());
      deleteStatement.append(" ");
    }

    // WHERE
    if (whereClause != null) {
      if (infoObject == null) {
        deleteStatement.append(generate(whereClause, null, null));
      }
      else {
        deleteStatement.append(generate(whereClause, infoObject.subJoin, infoObject.joinClause));
      }
    }
    // Create a where clause based upon the infoObject from the "FROM" clause.
    else if (infoObject != null && (infoObject.joinClause.length() + infoObject.subJoin.length()) > 0) {
      deleteStatement.append(" ").append("WHERE");
      if (infoObject.joinClause.length() > 0) {
        deleteStatement.append(" ").append(infoObject.joinClause);
      }

      if (infoObject.subJoin.length() > 0) {
        if (infoObject.joinClause.length() > 0) {
          deleteStatement.append(" ").append("AND");
        }
        deleteStatement.append(infoObject.subJoin);
      }
    }
    
    return deleteStatement.toString();
  }
  
  /**
   * This function takes a Cygnus SimpleDate structure and changes it into a
   * string ready to be inserted into the database.
   * 
   * @param date pointer to a SimpleDate object
   * @return the date in MySQL compatible string format
   */
  public String getStringFromSimpleDate(SimpleDate date) {
    StringBuffer strDate = new StringBuffer();
    StringBuffer strTime = new StringBuffer();
    StringBuffer wholeDate = new StringBuffer();

    // Handle passing in null pointers
    if (date == null) {
      return "NULL";
    }
    
    // Append the year
    strDate.append(date.getYear());
    
    // Append the Internal Hyphen
    strDate.append("-");

    // Append the month
    strDate.append(zeropad(date.getMonth(), 1));

    // Append the Internal Hyphen
    strDate.append("-");
    
    // Append the Day
    strDate.append(zeropad(date.getDay(), 1));

    // Append the 24 hour
    strTime.append(zeropad(date.get24Hour(), 1));

    // Append the internal colon
    strTime.append(":");
    
    // Append the minute
    strTime.append(zeropad(date.getMinute(), 1));

    // Append the internal colon
    strTime.append(":");
    
    // Append the second
    strTime.append(zeropad(date.getSecond(), 1));
    
    if (date.getYear() == "" && date.getHour() != "" ) {
      // Append the time only
      return new StringBuffer().append("'").append(strTime.toString()).append("'").toString();
    }
    else if (date.getYear() != "" && date.getHour() == "") {
      // Append the date only
      return new StringBuffer().append("'").append(strDate.toString()).append("'").toString();
    }
    else {
    
      // Adding Date and time together
      wholeDate.append(strDate);
      wholeDate.append(" ");
      wholeDate.append(strTime);
      
      // Return the result.
      return new String(new StringBuffer().append("'").append(wholeDate.toString()).append("'").toString());
    }
  }
  
  /** 
   * Generates an IFNULL statement, this is used in the select statement.  So we
   * get a non-null value in the value.
   * @param selectString The prefix FieldName we are calling this upon.
   * @param selectElement The select element providing the replacement value.
   * @return the IFNULL expression
   */
  public StringBuffer generateIfNull(String selectString, SqlSelectElement selectElement) {
    StringBuffer ifNull = new StringBuffer();
    ifNull.append("IFNULL(");
    ifNull.append(selectString); 
    ifNull.append(new StringBuffer().append(", ").append(selectElement.getIfNullValue()).append(")").toString());
    return ifNull;
  }
  
  public String toString() {
    return "SqlLanguageMySQL";
  }
}
