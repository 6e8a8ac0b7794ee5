/*
 * Represents a named date-time query parameter, stored under its lower-cased name. getEncodedName
 * builds the placeholder '@' + name + '-' + SqlQueryValueDateTime.DATE, and toString returns the
 * same text, so a parameter named "Start" encodes as "@start-DateTime".
 */
package com.cyvimex.cygnus;

public class SqlQueryParameterDateTime implements SqlQueryParameter {

  //===========================================================================

  protected String  parameterName;

  //===========================================================================

  public String getName() {
    return this.parameterName;
  }

  //===========================================================================

  public String getEncodedName() {

    StringBuffer parameterEncoding = new StringBuffer(50);

    parameterEncoding.append('@')
        .append(this.parameterName)
        .append('-')
        .append(SqlQueryValueDateTime.DATE);

    return parameterEncoding.toString();

  }

  //===========================================================================

  public int getType() {
    // Returns 3, a code distinct from the 1 and 2 returned by the numeric and string parameter
    // classes.
    return 3;
  }

  //===========================================================================

  public String toString() {
    return this.getEncodedName();
  }

  //===========================================================================

  public SqlQueryParameterDateTime(String parameterName) {

    // The name is lower-cased before it is stored, so a null name throws NullPointerException.
    // Names that differ only in case encode identically.
    this.parameterName = parameterName.toLowerCase();

  }

  //===========================================================================

}  // End SqlQueryParameterDateTime
