/*
 * Holds SQL text with named placeholders and substitutes values into a copy on each replace call,
 * so the stored text stays reusable. A placeholder reads @name-Type, built from VARSTART, the
 * value's name, VARSEPARATOR and its data type, e.g. @id-Numeric.
 */
package com.cyvimex.cygnus;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

public class SqlPreparedQuery
{
	public static final String VARSTART = "@";
	public static final String VARSEPARATOR = "-";

	public StringBuffer sqlQuery;
	public int timeout;
	public int timeoutThreshold;

	public String replace(Collection values, SqlLanguage driver)
	{
		StringBuffer tempString = new StringBuffer(sqlQuery.toString());
		int x = 0;

		// These locals shadow the fields of the same names, which replace leaves unchanged.
		int timeoutThreshold = 100;
		int timeout = 0;

		if (values == null)
		{
			return tempString.toString();
		}
		else
		{
			Iterator iter = values.iterator();

			while (iter.hasNext())
			{
				SqlQueryValue spqv = (SqlQueryValue)iter.next();
				String paramValue = spqv.getValue();
				String paramType = spqv.getDataType();

				String paramName = new StringBuffer().append(VARSTART).append(spqv.getName()).append(VARSEPARATOR).append(paramType).toString();

				// Numeric text that BigDecimal can parse goes in bare, and DateTime values flagged
				// by dateFormat go through the driver. Other types are quoted with inner quotes
				// doubled, e.g. O'Hara becomes 'O''Hara'.
				if (paramType == "Numeric")
				{
					// Numeric values are inserted as-is and a null as NULL; anything else becomes a
					// string literal
					if (paramValue == null)
					{
						paramValue = "NULL";
					}
					else if (!isNumber(paramValue))
					{
						paramValue = quoteLiteral(paramValue);
					}
				}
				else if (paramType == "DateTime")
				{
					SqlQueryValueDateTime spqvdt = (SqlQueryValueDateTime)spqv;
					if (spqvdt.dateFormat())
					{
						paramValue = driver.getStringFromSimpleDate(spqvdt.getDateValue());
					}
					else if (paramValue == null)
					{
						paramValue = "NULL";
					}
				}
				else
				{
					paramValue = quoteLiteral(paramValue);
				}

				// Replaces occurrences one at a time, at most 100 per parameter, so a value that
				// itself contains the placeholder cannot loop forever.
				for (timeout = 0;((tempString.toString().indexOf(paramName) > -1) && (timeout < timeoutThreshold));timeout++)
				{
					int start = tempString.toString().indexOf(paramName);
					int stop = start + paramName.length();

					try
					{
						tempString.replace(start,stop,paramValue);
					}
					catch (Exception e)
					{
						System.out.println((new StringBuffer("::replace caught exception")).append(values.size()).toString());

						e.printStackTrace();
					}
				}

				if (timeout >= timeoutThreshold)
				{
					System.out.println((new StringBuffer("::caught threshold limit on query ")).append(tempString).toString());
					timeout = 0;
				}
			}
		}

		return tempString.toString();
	}

	private static String quoteLiteral(String value)
	{
		return new StringBuffer().append("'").append(String.valueOf(value).replace("'", "''")).append("'").toString();
	}

	private static boolean isNumber(String value)
	{
		try
		{
			// Trimming lets " 12 " count as a number, though the untrimmed value is what gets
			// inserted.
			new BigDecimal(value.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public String toString()
	{
		return sqlQuery.toString();
	}

	public SqlPreparedQuery(String sqlQuery)
	{
		this.sqlQuery = new StringBuffer(sqlQuery);
	}

	public SqlPreparedQuery(SqlQuery queryGenerator)
	{
	}
}
