/*
 * Collects the GROUP BY fields, ORDER BY entries and HAVING condition that a language driver turns
 * into the trailing clauses of a query. Both lists start null and are created on the first add, so
 * a list that never got an entry stays null, and toString prints it as null. ORDER BY entries keep
 * insertion order unless prependOrderBy puts one in front.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

public class SqlPredicateClause
	implements SqlConstants
{
	protected Vector orderByList = null;
	protected Vector groupByList = null;
	protected SqlWhereClause havingSubQuery = null;

	public void addOrderBy(SqlOrderByElement orderByElement)
	{
		if (this.orderByList == null)
			this.orderByList = new Vector();

		this.orderByList.addElement(orderByElement);
	}

	public void addOrderBy(String field, int orderType)
	{
		this.addOrderBy(new SqlOrderByElement(field, orderType));
	}

	public void addOrderBy(Vector orderByElements)
	{
		for (int i = 0;((orderByElements != null) && (i < orderByElements.size()));i++)
		{
			this.addOrderBy((SqlOrderByElement)orderByElements.elementAt(i));
		}
	}

	public void prependOrderBy(String field, int orderType)
	{
		this.prependOrderBy(new SqlOrderByElement(field, orderType));
	}

	public void prependOrderBy(SqlOrderByElement orderByElement)
	{
		if (this.orderByList == null)
			this.orderByList = new Vector();

		// Index 0 puts this entry before all earlier ones, e.g. adding b and then prepending a
		// gives a, b.
		this.orderByList.insertElementAt(orderByElement, 0);
	}

	public void addGroupBy(String field)
	{
		if (this.groupByList == null)
			this.groupByList = new Vector();

		this.groupByList.addElement(field);
	}

	public void addGroupBy(Vector fields)
	{
		for (int i = 0;((fields != null) && (i < fields.size()));i++)
		{
			this.addGroupBy((String)fields.elementAt(i));
		}
	}

	public void addHavingClause(SqlWhereClause sqlQuery)
	{
		// A later call replaces the earlier HAVING condition rather than combining with it.
		this.havingSubQuery = sqlQuery;
	}

	public String toString()
	{
		return new StringBuffer().append("SqlPredicateClause: OrderBy: ").append(this.orderByList).append("  GroupBy: ").append(this.groupByList).toString();
	}
}
