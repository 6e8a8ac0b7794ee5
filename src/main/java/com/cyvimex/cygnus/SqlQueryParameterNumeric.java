/*
 * Represents a named numeric query parameter, stored under its lower-cased name. getEncodedName
 * builds the placeholder '@' + name + '-' + SqlQueryValueNumeric.NUMBER, and toString returns the
 * same text, so a parameter named "Qty" encodes as "@qty-Numeric".
 */
package com.cyvimex.cygnus;

public class SqlQueryParameterNumeric implements SqlQueryParameter {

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
        .append(SqlQueryValueNumeric.NUMBER);

    return parameterEncoding.toString();

  }

  //===========================================================================

  public int getType() {
    // Returns 1, a code distinct from the 2 and 3 returned by the string and date-time parameter
    // classes.
    return 1;
  }

  //===========================================================================

  public String toString() {
    return this.getEncodedName();
  }

  //===========================================================================

  public SqlQueryParameterNumeric(String parameterName) {

    // The name is lower-cased before it is stored, so a null name throws NullPointerException.
    // Names that differ only in case encode identically.
    this.parameterName = parameterName.toLowerCase();

  }

  //===========================================================================

}  // End SqlQueryParameterNumeric
