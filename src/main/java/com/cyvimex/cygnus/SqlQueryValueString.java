/*
 * Carries a named string value for a query. The name is lower-cased on entry, the value is kept
 * exactly as given, and dataType is set to STRING. toString joins the data type, name and value,
 * so name "City" with value "Oslo" prints "String city = Oslo".
 */
package com.cyvimex.cygnus;

public class SqlQueryValueString implements SqlQueryValue {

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

  public SqlQueryValueString(String name, String value) {
    // Only the name is lower-cased, so a null name throws NullPointerException. A null value, by
    // contrast, is stored and later prints as "null" in toString.
    this.name         = name.toLowerCase();
    this.value        = value;
    this.dataType     = STRING;
  }

  //===========================================================================

}  // End SqlQueryValueString
