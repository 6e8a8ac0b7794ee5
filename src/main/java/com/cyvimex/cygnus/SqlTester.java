/*
 * Builds table descriptions for a small schema, assembles SELECT, INSERT, UPDATE and DELETE query
 * objects from separate clause objects, and has one SqlGenerator render each of them through
 * several SQL language objects. Data flows from SqlTable into getField or getAllFields, then into
 * the select, from, where, predicate, insert, values, update or delete clauses, which an SqlQuery
 * bundles for generate. The same clause objects are reused across dialects, and local variables
 * such as sqlSelectClause are reassigned for later tests. Timings, generated statements and sample
 * date strings all go to standard output.
 */
package com.cyvimex.cygnus;

/*
** SqlGenerator test class.
*/

public class SqlTester implements SqlConstants
					
	{
	public static void main(String[] args)
		{
		// startTime is reset after each timing line, so each printed figure covers only the stage
		// since the previous reset.
		long startTime = System.currentTimeMillis ();
		
		// Each table is given its name and then its columns; every later getField call uses
		// exactly these spellings.
		SqlTable Metaobject_to_field = new SqlTable ("rhMapFieldToObjectType");
		Metaobject_to_field.addField ("ObjectTypeID");
		Metaobject_to_field.addField ("FieldID");
		
		SqlTable Metaobject = new SqlTable ("rhObjectType");
		Metaobject.addField ("ObjectTypeID");
		Metaobject.addField ("Name");
		
		SqlTable rhObject = new SqlTable ("rhObject");
		rhObject.addField ("ObjectType");
		rhObject.addField ("ObjectID");
		rhObject.addField ("InstitutionID");
		
		SqlTable rhField = new SqlTable ("rhField");
		rhField.addField ("FieldID");
		rhField.addField ("FieldTypeID");
		
		SqlTable rhFieldType = new SqlTable ("rhFieldType");
		rhFieldType.addField("FieldTypeID");
		
		SqlTable rhMapObjectToValue = new SqlTable("rhMapObjectToValue");
		rhMapObjectToValue.addField("FieldID");
		rhMapObjectToValue.addField("ValueID");
		rhMapObjectToValue.addField("ObjectID");
		
		SqlTable DateValue = new SqlTable("rhDateValue");
		DateValue.addField("ValueID");
		DateValue.addField("Value");
		
		SqlTable FloatValue = new SqlTable("rhFloatValue");
		FloatValue.addField("ValueID");
		FloatValue.addField("Value");
		
		SqlTable IntegerValue = new SqlTable("rhIntegerValue");
		IntegerValue.addField("ValueID");
		IntegerValue.addField("Value");
		
		SqlTable StringValue = new SqlTable("rhStringValue");
		StringValue.addField("ValueID");
		StringValue.addField("Value");
		
		// This figure covers only creating the tables and their fields; the reset that follows
		// starts the query-building interval.
		System.out.print ("\nLoad Object Time:   = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		startTime = System.currentTimeMillis ();
		
		// Build a sample Query Object
		SqlSelectClause sqlSelectClause = new SqlSelectClause();
		// getAllFields brings in every column of rhObject; the four value tables all have a column
		// called Value, so each is added with its own distinct second argument (DateValue,
		// StringValue, FloatValue, IntegerValue).
		sqlSelectClause.add(rhObject.getAllFields());
		sqlSelectClause.add(Metaobject.getField("Name"),"ObjectName");
		sqlSelectClause.add (rhField.getAllFields ());
		sqlSelectClause.add(rhMapObjectToValue.getField("ValueID"));
		sqlSelectClause.add(DateValue.getField("Value"),"DateValue");
		sqlSelectClause.add(StringValue.getField("Value"),"StringValue");
		sqlSelectClause.add(FloatValue.getField("Value"),"FloatValue");
		sqlSelectClause.add(IntegerValue.getField("Value"),"IntegerValue");
		
		//Now do the Join Builder Object	
		SqlFromClause sqlFromClause = new SqlFromClause (Metaobject_to_field);
		
		// Object Types
		sqlFromClause.addJoin (1, 
								Metaobject, 
								Metaobject_to_field.getField("ObjectTypeID"),
								Metaobject.getField("ObjectTypeID"));
								
		// Objects	
		sqlFromClause.addJoin (1, 
								rhObject, 
								Metaobject.getField("ObjectTypeID"),
								rhObject.getField("ObjectType"));
								
		// Fields
		sqlFromClause.addJoin (1, 
								rhField, 
								Metaobject_to_field.getField("FieldID"),
								rhField.getField ("FieldID"));	
								
		// FieldTypes
		sqlFromClause.addJoin (1, 
								rhFieldType, 
								rhField.getField ("FieldTypeID"), 
								rhFieldType.getField ("FieldTypeID"));	
				
		// MapObjectToValue
		sqlFromClause.addJoin (1, 
								rhMapObjectToValue, 
								Metaobject_to_field.getField("FieldID"),
								rhMapObjectToValue.getField("FieldID"));
								
		// Date Value
		sqlFromClause.addJoin (2, 
								DateValue, 
								DateValue.getField ("ValueID"),
								rhMapObjectToValue.getField("ValueID"));
		
		// Float Value
		sqlFromClause.addJoin (2, 
								FloatValue, 
								FloatValue.getField ("ValueID"),
								rhMapObjectToValue.getField("ValueID"));
							
		// Integer Value
		sqlFromClause.addJoin (2, 
								IntegerValue, 
								IntegerValue.getField ("ValueID"),
								rhMapObjectToValue.getField("ValueID"));
								
		// String Value
		sqlFromClause.addJoin (2, 
								StringValue, 
								StringValue.getField ("ValueID"),
								rhMapObjectToValue.getField("ValueID"));
		
		// Create Sub-query
		SqlSelectClause subSelectClause = new SqlSelectClause();
		
		// The subquery selects only rhObject.ObjectID and is marked distinct before its field is
		// added.
		subSelectClause.setDistinctArgument ();
		subSelectClause.add (rhObject.getField("ObjectID"));
		
		// The subquery's FROM starts at rhMapObjectToValue and joins rhStringValue and rhObject,
		// which makes StringValue.Value and rhObject.InstitutionID available to its conditions.
		SqlFromClause subFromClause = new SqlFromClause (rhMapObjectToValue);
		subFromClause.addJoin (1, 
								StringValue, 
								StringValue.getField ("ValueID"),
								rhMapObjectToValue.getField("ValueID"));
		subFromClause.addJoin (1, 
								rhObject, 
								rhObject.getField ("ObjectID"),
								rhMapObjectToValue.getField("ObjectID"));
								
		
		// Parameters are named objects that stand in conditions where a literal value would
		// otherwise go.
		SqlQueryParameterString userName = new SqlQueryParameterString("username");
		SqlQueryParameterString password = new SqlQueryParameterString("password");
		SqlQueryParameterNumeric institutionID = new SqlQueryParameterNumeric("institution");
		
		// The evaluations form a tree built bottom-up: ev3 with ev1 gives ev6, ev4 with ev2 gives
		// ev7, ev6 with ev7 gives ev8, and ev8 with ev5 gives ev9, the root of the subquery's
		// where clause.
		SqlEvaluation ev1 = new SqlEvaluation(StringValue.getField ("Value"), userName, 1);
		SqlEvaluation ev2 = new SqlEvaluation(StringValue.getField ("Value"), password, 1);
		
		// The FieldID values are passed as literal text, "3" and "4", not as parameters.
		SqlEvaluation ev3 = new SqlEvaluation(rhMapObjectToValue.getField("FieldID"), "3", 1);
		SqlEvaluation ev4 = new SqlEvaluation(rhMapObjectToValue.getField("FieldID"), "4", 1);
		SqlEvaluation ev6 = new SqlEvaluation(ev3, ev1, 1);
		SqlEvaluation ev7 = new SqlEvaluation(ev4, ev2, 1);
		
		SqlEvaluation ev8 = new SqlEvaluation(ev6, ev7, 2);
	
		SqlEvaluation ev5 = new SqlEvaluation(rhObject.getField("InstitutionID"), institutionID, 1);
		
		SqlEvaluation ev9 = new SqlEvaluation(ev8, ev5, 1);
		
		// Create the Sub SqlWhereClause
		SqlWhereClause subWhereClause = new SqlWhereClause(ev9);
		
		// Create the subQuery
		SqlQuery subQuery = new SqlQuery(subSelectClause, subFromClause, subWhereClause);
		
		// The one subQuery object is referenced by both ev10 and ev11.
		SqlEvaluation ev10 = new SqlEvaluation(rhObject.getField("ObjectID"),subQuery,1);		
		SqlEvaluation ev11 = new SqlEvaluation(rhMapObjectToValue.getField("ObjectID"),subQuery,1);
		
		SqlEvaluation ev12 = new SqlEvaluation(ev10,ev11,1);
		SqlWhereClause sqlWhereClause = new SqlWhereClause(ev12);
		
		// Create the order by clause
		SqlPredicateClause sqlPredicateClause = new SqlPredicateClause();
		// ORDER_ASCENDING can be used without qualification because the class implements
		// SqlConstants.
		sqlPredicateClause.addOrderBy(rhField.getField ("FieldID"),ORDER_ASCENDING);
		
		// Create an Generator object
		SqlGenerator sqlGenerator = new SqlGenerator();
		// One language object is created per dialect, and the single generator is reused for all
		// of them.
		SqlLanguageMSSQL sqlLanguageMSSQL = new SqlLanguageMSSQL();
		SqlLanguageOracle sqlLanguageOracle = new SqlLanguageOracle();
		SqlLanguageMySQL sqlLanguageMySQL = new SqlLanguageMySQL();
		SqlLanguageAccess2000 sqlLanguageAccess2000 = new SqlLanguageAccess2000();
		
		// This interval covers building every query clause and creating the generator and language
		// objects.
		System.out.print ("\nLoad MetaData Time: = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		startTime = System.currentTimeMillis ();
		
		// Generate the query with the oracle driver
		StringBuffer orcaleStatement = new StringBuffer ();
		// The main FROM starts at rhMapFieldToObjectType; each addJoin names the table to add and
		// the two fields to equate. The four value tables use a different leading argument from
		// the first five joins. Results are kept in buffers so the long statements print only
		// after all four timings.
		orcaleStatement.append (sqlGenerator.generate(sqlLanguageOracle, 
									 new SqlQuery (sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));
									 
		System.out.print ("\nOracle Select:      = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		startTime = System.currentTimeMillis ();
									 
		// Generate the query with the MS SQL driver
		StringBuffer msSQLstatement = new StringBuffer ();
		// Each generate call gets a new SqlQuery over the same four clause objects, so the
		// language object is the only argument that changes between calls.
		msSQLstatement.append (sqlGenerator.generate(sqlLanguageMSSQL, 
									 new SqlQuery (sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));
		
		System.out.print ("\nMSSQL Select:       = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		startTime = System.currentTimeMillis ();								 
	
		// Generate the query with the My SQL driver
		StringBuffer myStatement = new StringBuffer ();
		myStatement.append (sqlGenerator.generate(sqlLanguageMySQL, 
									 new SqlQuery (sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));
	
		System.out.print ("\nMySQL Select:       = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		startTime = System.currentTimeMillis ();
	
		// Generate the query with the Access 2000 SQL driver
		StringBuffer accessStatement = new StringBuffer ();
		accessStatement.append (sqlGenerator.generate(sqlLanguageAccess2000, 
									 new SqlQuery (sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));								 					 
	
		System.out.print ("\nAccess 2000 Select: = " + (System.currentTimeMillis() - startTime) + " milliSeconds");
		
		// The statements are printed together here, outside every timed interval.
		System.out.print ("\n\nOracle:\n");
		System.out.print (orcaleStatement.toString ());
		System.out.print ("\n\nMSSQL:\n");		
		System.out.print (msSQLstatement.toString ());
		System.out.print ("\n\nMySQL:\n");
		System.out.print (myStatement.toString ());
		System.out.print ("\n\nAccess 2000:\n");
		System.out.print (accessStatement.toString ());
	
		// Test Inserts
		SqlInsertClause insertClause = new SqlInsertClause(rhObject);
		// The insert names its columns by string on rhObject, and the values below are added in
		// the same order.
		insertClause.add("ObjectType");
		insertClause.add("ObjectID");
	        
		SqlValuesClause valuesClause = new SqlValuesClause();
		// Values are raw SQL text and carry their own quoting: 'An Object' is quoted, and 21 is
		// not.
		valuesClause.add ("'An Object'");
		valuesClause.add ("21");
		System.out.print ("\n\nMSSQL:\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(insertClause, valuesClause)) + "\n");
	
		System.out.print ("\nOracle:\n" + sqlGenerator.generate(sqlLanguageOracle,
								 new SqlQuery(insertClause, valuesClause)) + "\n");
	
		System.out.print ("\nMySQL:\n"	+ sqlGenerator.generate(sqlLanguageMySQL,
								 new SqlQuery(insertClause, valuesClause)));				
							
		// Each update add pairs a column name with its value text in one call.
		SqlUpdateClause suc = new SqlUpdateClause(rhObject);
		suc.add("ObjectType","'My Object'");
		suc.add("ObjectID","21");
	
		System.out.print ("\n\nMSSQL:\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(suc)) + "\n");
	
		System.out.print ("\nOracle:\n" + sqlGenerator.generate(sqlLanguageOracle,
								 new SqlQuery(suc)) + "\n");
	
		System.out.print ("\nMySQL:\n"	+ sqlGenerator.generate(sqlLanguageMySQL,
								 new SqlQuery(suc)));
							
	
		// Test Ands and Ors	
		SqlEvaluation sse1 = new SqlEvaluation(rhObject.getField("ObjectID"),"1",1);	
		// sse1 and sse2 compare ObjectID with "1" and "50" using different operator codes, and
		// deleteCondition joins them with code 2.
		SqlEvaluation sse2 = new SqlEvaluation(rhObject.getField("ObjectID"),"50",2);
		
		SqlEvaluation deleteCondition = new SqlEvaluation(sse1,sse2,2);
		
		SqlWhereClause deleteWhereClause = new SqlWhereClause(deleteCondition);
		
		// The delete clause names only the table; the rows come from deleteWhereClause, which is
		// passed with it in the SqlQuery.
		SqlDeleteClause sdc = new SqlDeleteClause(rhObject);
	
		System.out.print ("\n\nMSSQL:\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(sdc, deleteWhereClause)) + "\n");
	
		System.out.print ("\nOracle:\n" + sqlGenerator.generate(sqlLanguageOracle,
								 new SqlQuery(sdc, deleteWhereClause)) + "\n");
	
		System.out.print ("\nMySQL:\n"	+ sqlGenerator.generate(sqlLanguageMySQL,
								 new SqlQuery(sdc, deleteWhereClause)));
	
							
		// Both lines format the current moment, as in 20010410090507 from getString and 04/10/2001
		// 09:05:07 from getDisplayableString.
		System.out.print ("\n\nSample Date/Time in Data: " + (new SqlTypeDateTime (SqlTypeDateTime.SQL_DATETIME_CURRENT).getString()));
		System.out.print ("\nSample Date/Time in Display: " + (new SqlTypeDateTime (SqlTypeDateTime.SQL_DATETIME_CURRENT).getDisplayableString()));
		
		// Testing joins	
		SqlTable users = new SqlTable ("user");
		// LoginDateTime and StringTest exist for the date and LIKE tests further down.
		users.addField ("UserID");
		users.addField ("UserName");
		users.addField ("LoginDateTime");
		users.addField ("StringTest");
		
		SqlTable admins = new SqlTable ("Administrator");
		admins.addField ("AdministratorUserID");
		admins.addField ("AdministratorUserName");
		
		// Build our Select Clause
		sqlSelectClause = new SqlSelectClause();
		sqlSelectClause.add(users.getAllFields());
		
        // The from clause is rebuilt from users, and admins is joined twice on the same pair of
        // fields with two different leading arguments.
        sqlFromClause = new SqlFromClause (users);
        
        sqlFromClause.addJoin (1, 
								admins, 
								users.getField("UserID"),
								admins.getField("AdministratorUserID"));
								
		sqlFromClause.addJoin (2, 
								admins, 
								users.getField("UserID"),
								admins.getField("AdministratorUserID"));
								
		sqlPredicateClause = new SqlPredicateClause();
		sqlPredicateClause.addOrderBy(users.getField ("UserID"),ORDER_ASCENDING);
		
		// Generate with the MySQL driver
 		System.out.print ("\n\nMySQL:\n" + sqlGenerator.generate(sqlLanguageMySQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, sqlPredicateClause)));
								  
		//Testing LIKE and NOT LIKE	
		sqlSelectClause = new SqlSelectClause();
		// The LIKE test rebuilds the select and from clauses exactly as the join test did.
		sqlSelectClause.add(users.getAllFields());
		
       sqlFromClause = new SqlFromClause (users);
        
        sqlFromClause.addJoin (1, 
								admins, 
								users.getField("UserID"),
								admins.getField("AdministratorUserID"));
								
		sqlFromClause.addJoin (2, 
								admins, 
								users.getField("UserID"),
								admins.getField("AdministratorUserID"));
								
		// After Java unescaping, the pattern text holds embedded single quotes, a bare % and a
		// backslash before the last %, so the output shows how the MSSQL language renders these
		// characters.
		SqlEvaluation likeEval1 = new SqlEvaluation(users.getField("StringTest"), "'blah'Hey%Testing\\%'",8);

		sqlWhereClause = new SqlWhereClause(likeEval1); 
		
		sqlPredicateClause = new SqlPredicateClause();
		sqlPredicateClause.addOrderBy(users.getField ("UserID"),ORDER_ASCENDING);
		
 		System.out.print ("\n\nMSSQL (LIKE TESTING):\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));
 
 		// Test the Not
		likeEval1 = new SqlEvaluation(users.getField("StringTest"), "'blah'Hey%Testing\\%'",8);
		// A fresh evaluation is built and then negated, which leaves the evaluation used in the
		// previous statement untouched.
		likeEval1.notArgument ();

		sqlWhereClause = new SqlWhereClause(likeEval1); 
		
		sqlPredicateClause = new SqlPredicateClause();
		sqlPredicateClause.addOrderBy(users.getField ("UserID"),ORDER_ASCENDING);
		
 		System.out.print ("\n\nMSSQL (NOT TESTING):\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, sqlWhereClause, sqlPredicateClause)));
		
		// Test DateTimes Statements
		SqlTypeDateTime date1 = new SqlTypeDateTime(SqlTypeDateTime.SQL_DATETIME_CURRENT);
		// The month is one-based, so 4 is April and comes out as "04".
		SqlTypeDateTime date2 = new SqlTypeDateTime (2001, 4, 10, SqlTypeDateTime.SQL_GRAIN_DAY);
		
		// Two SqlTypeDateTime values are compared directly, with no table field. date1 was built
		// with SQL_DATETIME_CURRENT, so its getParameter(2) reports "true".
		SqlEvaluation sqlE = new SqlEvaluation(date1, date2, 12, 3);
		SqlWhereClause w = new SqlWhereClause(sqlE);
		
 		System.out.print ("\n\nMSSQL (DATE Comp TESTING):\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, w)));
								  
		// The LoginDateTime column is compared with date2, whose day grain makes getParameter(1)
		// return "3".
		SqlEvaluation sqlE2 = new SqlEvaluation(users.getField("LoginDateTime"), date2, 4, 3);
		w = new SqlWhereClause(sqlE2);
		
 		System.out.print ("\n\nMSSQL (DATE Comp TESTING):\n" + sqlGenerator.generate(sqlLanguageMSSQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, w)));
		
		// Test Date statements for MySQL
 		System.out.print ("\n\nMySQL (DATE Comp TESTING):\n" + sqlGenerator.generate(sqlLanguageMySQL, 
								  new SqlQuery(sqlSelectClause, sqlFromClause, w)));
		}
	}
