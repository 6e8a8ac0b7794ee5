/*
 * Carries a named numeric value for a query as text, with the name lower-cased and dataType set to
 * NUMBER by every constructor. The int, float and Integer constructors convert their argument to a
 * String once, while the String constructor stores its argument as given. toString prints the
 * value as "Numeric name = value".
 */
package com.cyvimex.cygnus;

public class SqlQueryValueNumeric implements SqlQueryValue {

  //===========================================================================

  public static final String  NUMBER = "Numeric";
  public static final String  STRING = "String";
  public static final String  DATE   = "DateTime";

  public String dataType;
  public String name;
  public String value;

  //===========================================================================

  public String getName() {
    return this.name;
  }

  //===========================================================================

  public String getValue() {
    return this.value;
  }

  //===========================================================================

  public String getDataType() {
    return this.dataType;
  }

  //===========================================================================

  public String toString() {

    StringBuffer strDataValue = new StringBuffer();

    strDataValue.append(this.dataType)
        .append(" ")
        .append(this.name)
        .append(" = ")
        .append(this.value);

    return strDataValue.toString();

  }

  //===========================================================================

  public SqlQueryValueNumeric(String name, String value) {
    this.name       = name.toLowerCase();
    this.value      = value;
    this.dataType   = NUMBER;
  }

  public SqlQueryValueNumeric(String name, int value) {
    this.name     = name.toLowerCase();
    // Integer.toString gives plain decimal, so 7 becomes "7"; the surrounding new String only
    // copies that text.
    this.value    = new String( new Integer( value ).toString() );
    this.dataType = NUMBER;
  }

  public SqlQueryValueNumeric(String name, float value) {
    this.name     = name.toLowerCase();
    // Float.toString uses Java's float formatting, so 2.5f becomes "2.5" and 1.0E10f becomes
    // "1.0E10", an exponent form that whatever reads value must accept.
    this.value    = new String( new Float( value ).toString() );
    this.dataType = NUMBER;
  }

  public SqlQueryValueNumeric(String name, Integer value) {
    this.name       = name.toLowerCase();
    // A null Integer throws NullPointerException here, whereas the String constructor would store
    // a null value as is.
    this.value      = value.toString();
    this.dataType   = NUMBER;
  }

  //===========================================================================

}  // End SqlQueryValueNumeric
