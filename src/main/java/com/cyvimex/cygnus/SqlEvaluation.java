/*
 * Represents one node of a boolean condition tree: either a comparison of two operands joined by a
 * numeric operator code, or a pair of child evaluations joined by AND or OR. Each side keeps its
 * operand in one of four slots (a literal string, a subquery, a child evaluation or a type
 * object), and the constructors fill at most one slot per side and null the rest. Query parameters
 * are reduced to their encoded name and stored as strings. A separate negation flag can be
 * toggled, and rendering is delegated to the MSSQL language generator.
 */
package com.cyvimex.cygnus;

public class SqlEvaluation implements SqlConstants
{

//
// Member variables.
//
	protected String leftOperand;
	protected String rightOperand;
	protected SqlQuery leftSubQuery;
	protected SqlQuery rightSubQuery;
	protected SqlEvaluation leftExpression;
	protected SqlEvaluation rightExpression;
	protected SqlType leftTypeObject;
	protected SqlType rightTypeObject;
	/**
	 * Connective code, used when both sides are child evaluations: 1 gives AND, 2 gives OR, and
	 * anything else renders as nothing.
	 */
	protected int comparision;
	/**
	 * Comparison operator code, 1 to 9, mapped by getOperator; the expression constructor leaves
	 * it at 0, so it renders empty there.
	 */
	protected int operator;
	/**
	 * Optional extra value stored with type-object comparisons; only the constructors that take an
	 * extra value set it, and the others leave it null.
	 */
	protected String extraCompareValue = null;
	protected boolean notExpression = false;
//
// Methods.
//
	public void notArgument()
	{
		// Toggles rather than sets, so calling it twice restores the original sense.
		notExpression = !notExpression;
	}
	public boolean isInverse()
	{
		return notExpression;
	}
	/**
	 * Maps the connective code to its keyword padded with a space on each side, e.g. 2 yields " OR
	 * ".
	 */
	protected String getComparision()
	{
		if(comparision == 1)
		{
			return " AND ";
		}
		else if(comparision == 2)
		{
			return " OR ";
		}
		
		// Zero, which every comparison constructor stores, and any unknown code fall through to an
		// empty string.
		return "";		
	}
	
	/**
	 * Translates operator codes 1 to 9 into padded SQL tokens, e.g. 5 yields " <= " and 7 yields "
	 * IN ".
	 */
	protected String getOperator()
	{
		if(operator == 1)
		{
			return " = ";
		}
		else if(operator == 2)
		{
			return " > ";
		}
		else if(operator == 3)
		{
			return " < ";
		}
		else if(operator == 4)
		{
			return " >= ";
		}
		else if(operator == 5)
		{
			return " <= ";
		}
		else if(operator == 6)
		{
			return " <> ";
		}
		else if(operator == 7)
		{
			return " IN ";
		}
		else if(operator == 8)
		{
			return " LIKE ";
		}
		else if(operator == 9)
		{
			return " IS ";
		}
		
		// Codes outside 1 to 9, including the 0 stored by the expression constructor, produce an
		// empty string.
		return "";		
	}
	public String toString()
	{
		// Builds the text through SqlLanguageMSSQL and passes a second new instance as the
		// language argument, so the output always follows that generator wherever the evaluation
		// is used.
		return new StringBuffer("SqlEvaluation: ")
			.append(new SqlLanguageMSSQL()
			.generateBooleanExpression(
			this, new SqlLanguageMSSQL()))
			.toString();
	}
//
// Constructor(s).
//
	public SqlEvaluation()
	{
	}
	/*
	 * Constructors for when the operands
	 * are string literals.
	 */
	public SqlEvaluation(String leftSubject,
		String rightSubject, int operator)
	{
		// Both sides are plain strings; every other operand slot is nulled, and the connective is
		// 0 because this is a leaf comparison.
		this.leftOperand = leftSubject;
		this.rightOperand = rightSubject;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = null;
		this.operator = operator;
		this.comparision = 0;
	}
	/*
	 * Constructors for when the operands
	 * are derived from subqueries.
	 */
	public SqlEvaluation(String leftSubject,
		SqlQuery rightSubject, int operator)
	{
		this.leftOperand = leftSubject;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = rightSubject;
		this.leftTypeObject = null;
		this.rightTypeObject = null;
		this.operator = operator;
		this.comparision = 0;
	}
	public SqlEvaluation(SqlQuery leftSubject,
		String rightSubject, int operator)
	{
		this.leftOperand = null;
		this.rightOperand = rightSubject;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = leftSubject;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = null;
		this.operator = operator;
		this.comparision = 0;
	}
	public SqlEvaluation(SqlQuery leftSubject,
		SqlQuery rightSubject, int operator)
	{
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = leftSubject;
		this.rightSubQuery = rightSubject;
		this.leftTypeObject = null;
		this.rightTypeObject = null;
		this.operator = operator;
		this.comparision = 0;
	}
	/*
	 * Constructors for when the
	 * operands are expressions.
	 */
	public SqlEvaluation(SqlEvaluation leftSubject,
		SqlEvaluation rightSubject, int comparision)
	{
		// Combines two child evaluations; the int here is the connective code, not an operator, so
		// operator is forced to 0.
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = leftSubject;
		this.rightExpression = rightSubject;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = null;
		this.comparision = comparision;
		this.operator = 0;
	}
	/*
	 * Constructors dealing with Query Parameters
	 */
	public SqlEvaluation(SqlQueryParameter leftSubject,
		SqlQueryParameter rightSubject, int operator)
	{
		// Parameters are not kept as objects: each is replaced by its encoded name and the string
		// constructor stores that, so the result looks the same as a literal operand.
		this(leftSubject.getEncodedName(),
			rightSubject.getEncodedName(), operator);
	}
	public SqlEvaluation(String leftSubject,
		SqlQueryParameter rightSubject, int operator)
	{
		this(leftSubject, rightSubject.getEncodedName(), operator);
	}
	public SqlEvaluation(SqlQueryParameter leftSubject,
		String rightSubject, int operator)
	{
		this(leftSubject.getEncodedName(), rightSubject, operator);
	}
	public SqlEvaluation(SqlQueryParameter leftSubject,
		SqlQuery rightSubject, int operator)
	{
		this(leftSubject.getEncodedName(), rightSubject, operator);
	}
	public SqlEvaluation(SqlQuery leftSubject,
		SqlQueryParameter rightSubject, int operator)
	{
		this(leftSubject, rightSubject.getEncodedName(), operator);
	}

	/*
	 * Constructors where just at least one operand 
	 * is type object
	 */
	public SqlEvaluation(String leftSubject, SqlType rightSubject,
		int operator)
	{
		// Passing null selects the String extra-value overload and leaves extraCompareValue null.
		this(leftSubject, rightSubject, null, operator);
	}
	public SqlEvaluation(String leftSubject, SqlType rightSubject,
		int extraCvalue, int operator)
	{
		// The int extra value is converted to text before reaching the String form, e.g. 10
		// becomes "10".
		this(leftSubject, rightSubject, String.valueOf(extraCvalue), operator);
	}
	public SqlEvaluation(String leftSubject, SqlType rightSubject,
		String extraCvalue, int operator)
	{
		// Left is a literal and right is a type object; the extra value is stored as given,
		// possibly null.
		this.leftOperand = leftSubject;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = rightSubject;
		this.comparision = 0;
		this.operator = operator;
		this.extraCompareValue = extraCvalue;
	}
	public SqlEvaluation(SqlType leftSubject, String rightSubject,
		int operator)
	{
		this(leftSubject, rightSubject, null, operator);
	}
	public SqlEvaluation(SqlType leftSubject, String rightSubject,
		int extraCvalue, int operator)
	{
		this(leftSubject, rightSubject, String.valueOf(extraCvalue), operator);
	}
	public SqlEvaluation(SqlType leftSubject, String rightSubject,
		String extraCvalue, int operator)
	{
		this.leftOperand = null;
		this.rightOperand = rightSubject;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = leftSubject;
		this.rightTypeObject = null;
		this.comparision = 0;
		this.operator = operator;
		this.extraCompareValue = extraCvalue;
	}
	/*
	 * If both operands are type objects
	 */
	public SqlEvaluation(SqlType leftSubject, SqlType rightSubject,
		int operator)
	{
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = leftSubject;
		this.rightTypeObject = rightSubject;
		this.comparision = 0;
		this.operator = operator;
	}
	public SqlEvaluation(SqlType leftSubject, SqlType rightSubject,
		int extraCvalue, int operator)
	{
		this(leftSubject, rightSubject, String.valueOf(extraCvalue), operator);
	}
	public SqlEvaluation(SqlType leftSubject, SqlType rightSubject,
		String extraCvalue, int operator)
	{
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = leftSubject;
		this.rightTypeObject = rightSubject;
		this.comparision = 0;
		this.operator = operator;
		this.extraCompareValue = extraCvalue;
	}
	/*
	 * Constructors for evaluations
	 * where one or both operands is
	 * derived from subqueries and
	 * one is derived from a type object
	 */
	public SqlEvaluation(SqlQuery leftSubject, SqlType rightSubject,
		int operator)
	{
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = leftSubject;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = rightSubject;
		this.comparision = 0;
		this.operator = operator;
	}
	public SqlEvaluation(SqlType leftSubject, SqlQuery rightSubject,
		int operator)
	{
		this.leftOperand = null;
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = rightSubject;
		this.leftTypeObject = leftSubject;
		this.rightTypeObject = null;
		this.comparision = 0;
		this.operator = operator;
	}
	public SqlEvaluation(SqlType leftSubject, SqlQueryParameter rightSubject,
		int operator)
	{
		this.leftOperand = null;
		// This pairing sets the fields directly instead of delegating, and converts the parameter
		// to its encoded name string.
		this.rightOperand = rightSubject.getEncodedName();
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = leftSubject;
		this.rightTypeObject = null;
		this.comparision = 0;
		this.operator = operator;
	}
	public SqlEvaluation(SqlQueryParameter leftSubject, SqlType rightSubject,
		int operator)
	{
		// The same conversion on the left side: the parameter becomes its encoded name in
		// leftOperand.
		this.leftOperand = leftSubject.getEncodedName();
		this.rightOperand = null;
		this.leftExpression = null;
		this.rightExpression = null;
		this.leftSubQuery = null;
		this.rightSubQuery = null;
		this.leftTypeObject = null;
		this.rightTypeObject = rightSubject;
		this.comparision = 0;
		this.operator = operator;
	}
}
