/*
 * Represents a named string query parameter, stored under its lower-cased name. getEncodedName
 * builds the placeholder '@' + name + '-' + SqlQueryValueString.STRING, and toString returns the
 * same text, so a parameter named "City" encodes as "@city-String".
 */
package com.cyvimex.cygnus;

public class SqlQueryParameterString implements SqlQueryParameter {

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
        .append(SqlQueryValueString.STRING);

    return parameterEncoding.toString();

  }

  //===========================================================================

  public int getType() {
    // Returns 2, a code distinct from the 1 and 3 returned by the numeric and date-time parameter
    // classes.
    return 2;
  }

  //===========================================================================

  public String toString() {
    return this.getEncodedName();
  }

  //===========================================================================

  public SqlQueryParameterString(String parameterName) {

    // The name is lower-cased before it is stored, so a null name throws NullPointerException.
    // Names that differ only in case encode identically.
    this.parameterName = parameterName.toLowerCase();

  }

  //===========================================================================

}  // End SqlQueryParameterString
