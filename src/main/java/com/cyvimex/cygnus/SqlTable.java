/*
 * Describes a database table by name, an optional owner prefix and an optional list of field
 * names, and produces qualified column references from them. The constructor builds fullTableName
 * once, as owner + "." + table when an owner is given, and every method that qualifies a field
 * starts from it. An unknown field yields a marker string rather than an exception. Equality
 * compares full names, ignoring case.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

public class SqlTable implements SqlConstants {

  //===========================================================================

  protected String    tableName;        // String name of the table.
  protected String    userName;

  /**
   * This stays null until a field is added or a Vector is passed to the constructor. A passed
   * Vector is stored by reference, so later addField calls also change the caller's Vector.
   */
  protected Vector    fields;           // Vector of field name Strings.

  /**
   * Set in the constructor and not altered by any method here, so getFullTableName, equals and
   * hashCode see the same name throughout.
   */
  protected StringBuffer fullTableName;

  //===========================================================================

  public static final String  NAME_SEPARATOR      = ".";
  public static final String  ITEM_SEPARATOR      = ", ";
  public static final String  WILD_CARD_NOTATION  = "*";

  //===========================================================================

  public String getTableName() {
    return this.tableName;
  }

  //===========================================================================

  public String getUserName() {
    return this.userName;
  }

  //===========================================================================

  public String getFullTableName() {
    return this.fullTableName.toString();
  }

  //===========================================================================

  public String getField(String fieldName) {

    // contains matches case-sensitively. For table "t" owned by "sales" with field "ID",
    // getField("ID") returns "sales.t.ID", but getField("id") returns the marker text.
    if ((this.fields != null) && (this.fields.contains(fieldName))) {
      return new StringBuffer().append( this.getFullTableName() )
          .append( NAME_SEPARATOR ).append( fieldName ).toString();
    }
    else {
      // The marker uses the bare table name, not the full name, and is returned as ordinary text
      // rather than signalled as an error.
      return new StringBuffer().append("### NO SUCH FIELD [").
          append(this.getTableName()).append( NAME_SEPARATOR ).append(fieldName).
          append("] ###").toString();
    }

  }

  //===========================================================================

  public String getAllFields() {
    return new StringBuffer().append( this.getFullTableName() )
        .append( NAME_SEPARATOR ).append( WILD_CARD_NOTATION ).toString();
  }

  //===========================================================================

  public String getAllFieldsCSV() {

    if (this.fields != null) {

      StringBuffer columnCSV = new StringBuffer();

      for (int i = 0; i < this.fields.size(); i++) {
        columnCSV.append( this.getField((String) this.fields.elementAt(i)) );
        // The separator goes only between items, so fields a and b of table "t" give "t.a, t.b".
        // An empty, non-null Vector gives "", the same as a null one.
        if (i != (this.fields.size() - 1)) { columnCSV.append( ITEM_SEPARATOR ); }
      }  // End for

      return columnCSV.toString();

    }
    else {
      return "";
    }

  }

  //===========================================================================

  public void addField(String columnName) {

    if (this.fields == null) { this.fields = new Vector( 1 ); }

    // Duplicates are skipped only on an exact, case-sensitive match, so "Name" and "name" can both
    // be listed.
    if (! this.fields.contains( columnName )) { this.fields.addElement( columnName ); }

  }

  //===========================================================================

  public void addFields(Vector columnNames) {

    // Add individual elements
    for (int i = 0; (columnNames != null) && (i < columnNames.size()); i++) {
      this.addField( (String) columnNames.elementAt( i ) );
    }

  }

  //===========================================================================

  public static boolean stringsMatchIgnoreCase(String string1, String string2) {

    boolean bResult = false;

    // Two nulls count as equal and a single null as unequal, so the comparison never throws on
    // null input.
    if ((string1 == null) && (string2 == null)) { bResult = true; }
    else if ((string1 == null) || (string2 == null)) { bResult = false; }
    else { bResult = string1.equalsIgnoreCase( string2 ); }

    return bResult;

  }

  //===========================================================================

  public boolean equals(Object obj) {

    if (obj instanceof SqlTable) {

      SqlTable sTableTmp = (SqlTable) obj;

      return SqlTable.stringsMatchIgnoreCase( this.getFullTableName(),
                                              sTableTmp.getFullTableName() );

    }

    // Any argument that is not a SqlTable falls back to Object identity, which gives false for a
    // non-null foreign object.
    return super.equals( obj );

  }

  //===========================================================================

  public int hashCode() {
    // Built from the full name ignoring case, as equals compares it.
    return this.getFullTableName().toUpperCase( java.util.Locale.ROOT ).toLowerCase( java.util.Locale.ROOT ).hashCode();
  }

  //===========================================================================

  public String toString() {
    return new StringBuffer().append("SqlTable: ").append( this.getFullTableName() )
        .append(" ").append(this.fields).toString();
  }

  //===========================================================================

  public SqlTable(String tableName) {
    this(tableName, null, null);
  }

  //===========================================================================

  public SqlTable(String tableName, String userName) {
    this(tableName, userName, null);
  }

  //===========================================================================

  public SqlTable(String tableName, String userName, Vector fields) {
    this.tableName    = tableName;
    this.userName     = userName;
    this.fields       = fields;

    this.fullTableName = new StringBuffer();

    // An empty owner is treated like null: no prefix and no leading dot.
    if ((userName != null) && (userName.length() > 0)) {
      this.fullTableName.append(new StringBuffer().append( userName )
                                .append( NAME_SEPARATOR ).toString());
    }
    else {
      userName = "";
    }

    // A null table name leaves only the owner prefix, so owner "sales" gives the full name
    // "sales.".
    if (tableName != null) { this.fullTableName.append( tableName ); }
    else { tableName = ""; }

  }

  //===========================================================================

}
