/*
 * Describes one join: a numeric join type, the joined source (a table or a subquery, and these
 * constructors never set both), an equality condition built from two operand strings, and an
 * optional extra where clause.
 */
package com.cyvimex.cygnus;

public class SqlJoinClause
	implements SqlConstants
{
	//
	// Member variables.
	//
	protected SqlTable joinTable;
	protected int joinType;
	protected SqlEvaluation joinCondition;
	protected SqlWhereClause joinAdditionalCondition;
	protected SqlQuery joinQueryTable;
	//
	// Methods.
	//
	public String toString()
	{
		// When no table is set, the subquery is appended through its own toString.
		return new StringBuffer().append("SqlJoinClause: ").append(
			(joinTable != null) ? joinTable.getFullTableName() : joinQueryTable).append(" - ").append(
			joinType).toString();
	}
	//
	// Constructor(s).
	//
	public SqlJoinClause(
		int type,
		SqlTable joinTable,
		String joinLeftSubject,
		String joinRightSubject)
	{
		// Delegates with no additional conditions, leaving joinAdditionalCondition null.
		this(type, joinTable, joinLeftSubject, joinRightSubject, null);
	}
	/*
	 * SqlJoinClause Constructors
	 */
	public SqlJoinClause(
		int type,
		SqlTable joinTable,
		String joinLeftSubject,
		String joinRightSubject,
		SqlWhereClause additionalConds)
	{
		this.joinType = type;
		this.joinTable = joinTable;
		// Operator 1 is the equality comparison.
		this.joinCondition = new SqlEvaluation(joinLeftSubject,
			joinRightSubject, 1);
		this.joinAdditionalCondition = additionalConds;
		this.joinQueryTable = null;
	}
	public SqlJoinClause(
		int type,
		SqlQuery joinQuery,
		String joinLeftSubject,
		String joinRightSubject)
	{
		this(type, joinQuery, joinLeftSubject, joinRightSubject, null);
	}
	public SqlJoinClause(
		int type,
		SqlQuery joinQuery,
		String joinLeftSubject,
		String joinRightSubject,
		SqlWhereClause additionalConds)
	{
		this.joinType = type;
		// Clearing joinTable makes toString fall back to the subquery.
		this.joinTable = null;
		this.joinCondition = new SqlEvaluation(joinLeftSubject,
			joinRightSubject, 1);
		this.joinAdditionalCondition = additionalConds;
		this.joinQueryTable = joinQuery;
	}
}
