/*
 * Wraps a single root SqlEvaluation; compound conditions are made by nesting evaluations inside
 * it.
 */
package com.cyvimex.cygnus;

/*
** SqlWhereClause.java
**
** Build a SqlWhereClause.
*/

public class SqlWhereClause implements SqlConstants
	{
	protected SqlEvaluation evalList;
	
	public String toString()
		{
		return new StringBuffer ("SqlWhereClause: ").append(this.evalList).toString();
		}

	public SqlWhereClause(SqlEvaluation eval)
		{
		this.evalList = eval;
		}
	}
