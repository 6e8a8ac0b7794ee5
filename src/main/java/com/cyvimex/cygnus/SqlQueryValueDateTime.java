/*
 * Carries a named date-time value for a query, held either as text in value or as a SimpleDate in
 * dateValue, with dateFormat telling which one is filled. The String and int constructors store
 * text and set dateFormat false. The SimpleDate and Date constructors store the date, leave value
 * empty and set dateFormat true. Every constructor lower-cases the name and sets dataType to DATE.
 */
package com.cyvimex.cygnus;

import com.cyvimex.SimpleDate;

import java.util.Date;

public class SqlQueryValueDateTime implements SqlQueryValue {

  //===========================================================================

  public static final String  NUMBER = "Numeric";
  public static final String  STRING = "String";
  public static final String  DATE   = "DateTime";

  public String dataType;
  public String name;
  public String value;
  public SimpleDate dateValue;

  /**
   * Check dateFormat() before choosing between getValue and getDateValue, because the field not in
   * use is empty or null.
   */
  public boolean dateFormat = false;

  public boolean dateFormat() {
    return this.dateFormat;
  }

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

  public SimpleDate getDateValue() {
    return this.dateValue;
  }

  //===========================================================================

  public String toString() {

    // toString prints only the text field, so for a value built from a date it ends in " = " with
    // nothing after it.
    StringBuffer strDataValue = new StringBuffer();
    strDataValue.append(this.dataType)
        .append(" ")
        .append(this.name)
        .append(" = ")
        .append(this.value);

    return strDataValue.toString();

  }

  //===========================================================================

  public SqlQueryValueDateTime(String name, String value) {
    this.name           = name.toLowerCase();
    this.dateValue      = null;
    this.value          = value;
    this.dataType       = DATE;
    this.dateFormat     = false;
  }

  public SqlQueryValueDateTime(String name, SimpleDate value) {
    this.name           = name.toLowerCase();
    this.dateValue      = value;
    this.value          = "";
    this.dataType       = DATE;
    this.dateFormat     = true;
  }

  public SqlQueryValueDateTime(String name, Date value) {

    this.name           = name.toLowerCase();

    // A null Date is kept as a null dateValue while dateFormat still becomes true, so a true flag
    // does not guarantee a non-null date.
    if (value == null) {
      this.dateValue      = null;
    }
    else {
      this.dateValue      = new SimpleDate( value );
    }

    this.value          = "";
    this.dataType       = DATE;
    this.dateFormat     = true;
  }

  public SqlQueryValueDateTime(String name, int value) {
    this.name           = name.toLowerCase();
    this.dateValue      = null;
    // The int is stored as its decimal text, so 42 becomes "42". Because dateFormat is false, it
    // is read through getValue like the String form.
    this.value          = String.valueOf( value );
    this.dataType       = DATE;
    this.dateFormat     = false;
  }

  //===========================================================================

}  // End SqlQueryValueDateTime
