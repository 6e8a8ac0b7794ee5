/*
 * Holds the clause objects of one SQL statement (SELECT, INSERT, UPDATE or DELETE) and records
 * which of the four it is in sqlQueryType. Each constructor family sets that type and stores only
 * the clauses it uses, leaving the other clause fields null. The short overloads in a family all
 * chain into one full constructor, passing null for the clauses they omit. Turning the query into
 * SQL text is left to SqlGenerator, which receives this object together with a language object
 * through generate.
 */
package com.cyvimex.cygnus;

public class SqlQuery implements SqlConstants {

  //===========================================================================

  protected int                   sqlQueryType;

  protected SqlSelectClause       sqlSelect;
  /**
   * The SELECT, UPDATE and DELETE constructors fill sqlFrom and sqlWhere. The INSERT constructor
   * leaves both null, along with sqlPredicate and alias.
   */
  protected SqlFromClause         sqlFrom;
  protected SqlWhereClause        sqlWhere;
  protected SqlPredicateClause    sqlPredicate;
  protected String                alias;

  protected SqlInsertClause       sqlInsert;
  protected SqlValuesClause       sqlValues;

  protected SqlUpdateClause       sqlUpdate;

  protected SqlDeleteClause       sqlDelete;

  /**
   * These are the four values sqlQueryType can take. Every constructor assigns one of them, so
   * toString's default branch is reached only if the field is given another value after
   * construction.
   */
  protected static final int SQL_QUERY_SELECT = 1;
  protected static final int SQL_QUERY_UPDATE = 2;
  protected static final int SQL_QUERY_INSERT = 3;
  protected static final int SQL_QUERY_DELETE = 4;

  //===========================================================================

  protected String generate(SqlLanguage languageObject) {
    // A new SqlGenerator is created on each call and the query passes itself in, so the text
    // reflects the clause fields as they stand at that moment.
    return new SqlGenerator().generate(languageObject, this);
  }

  //===========================================================================

  public String toString() {
    switch (sqlQueryType) {
      case SQL_QUERY_SELECT:
        return "SqlQuery: SQL_QUERY_SELECT";
      case SQL_QUERY_UPDATE:
        return "SqlQuery: SQL_QUERY_UPDATE";
      case SQL_QUERY_INSERT:
        return "SqlQuery: SQL_QUERY_INSERT";
      case SQL_QUERY_DELETE:
        return "SqlQuery: SQL_QUERY_DELETE";
      default:
        return "SqlQuery: #unknown type#";
    }
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom) {
    this(sqlSelect, sqlFrom, null, null, null);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  String alias) {
    this(sqlSelect, sqlFrom, null, null, alias);
  }

  /**
   * A bare null third argument does not compile here, because the String, SqlWhereClause and
   * SqlPredicateClause overloads all accept it. Cast the null or call the five-argument form; the
   * same applies to the four-argument overloads.
   */
  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere) {
    this(sqlSelect, sqlFrom, sqlWhere, null, null);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere, String alias) {
    this(sqlSelect, sqlFrom, sqlWhere, null, alias);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlPredicateClause sqlPredicate) {
    this(sqlSelect, sqlFrom, null, sqlPredicate, null);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlPredicateClause sqlPredicate, String alias) {
    this(sqlSelect, sqlFrom, null, sqlPredicate, alias);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere, SqlPredicateClause sqlPredicate) {
    this(sqlSelect, sqlFrom, sqlWhere, sqlPredicate, null);
  }

  public SqlQuery(SqlSelectClause sqlSelect, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere, SqlPredicateClause sqlPredicate,
                  String alias) {
    // Every SELECT overload ends here. For example, SqlQuery(select, from, "t") arrives with where
    // and predicate null and alias "t".
    this.sqlQueryType   = SQL_QUERY_SELECT;
    this.sqlSelect      = sqlSelect;
    this.sqlFrom        = sqlFrom;
    this.sqlWhere       = sqlWhere;
    this.sqlPredicate   = sqlPredicate;
    this.alias          = alias;
  }

  //===========================================================================

  public SqlQuery(SqlInsertClause sqlInsert, SqlValuesClause sqlValues) {
    // INSERT has a single constructor, and both clauses are stored as given with no null check.
    this.sqlQueryType = SQL_QUERY_INSERT;
    this.sqlInsert    = sqlInsert;
    this.sqlValues    = sqlValues;
  }

  //===========================================================================

  public SqlQuery(SqlUpdateClause sqlUpdate) {
    this(sqlUpdate, null, null);
  }

  /**
   * SqlQuery(update, null) is ambiguous between the SqlFromClause and SqlWhereClause overloads, so
   * a null second argument needs a cast. The same holds for the two-argument DELETE pair.
   */
  public SqlQuery(SqlUpdateClause sqlUpdate, SqlFromClause sqlFrom) {
    this(sqlUpdate, sqlFrom, null);
  }

  public SqlQuery(SqlUpdateClause sqlUpdate, SqlWhereClause sqlWhere) {
    this(sqlUpdate, null, sqlWhere);
  }

  public SqlQuery(SqlUpdateClause sqlUpdate, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere) {
    this.sqlQueryType = SQL_QUERY_UPDATE;
    this.sqlUpdate    = sqlUpdate;
    this.sqlFrom      = sqlFrom;
    this.sqlWhere     = sqlWhere;
  }

  //===========================================================================

  public SqlQuery(SqlDeleteClause sqlDelete) {
    this(sqlDelete, null, null);
  }

  public SqlQuery(SqlDeleteClause sqlDelete, SqlFromClause sqlFrom) {
    this(sqlDelete, sqlFrom, null);
  }

  public SqlQuery(SqlDeleteClause sqlDelete, SqlWhereClause sqlWhere) {
    this(sqlDelete, null, sqlWhere);
  }

  public SqlQuery(SqlDeleteClause sqlDelete, SqlFromClause sqlFrom,
                  SqlWhereClause sqlWhere) {
    this.sqlQueryType = SQL_QUERY_DELETE;
    this.sqlDelete    = sqlDelete;
    this.sqlFrom      = sqlFrom;
    this.sqlWhere     = sqlWhere;
  }

  //===========================================================================

}  // End SqlQuery.
