/*
 * Describes one item of a select list: a field name, an optional alias, an integer expression
 * code, and an optional substitute for null results. The two shorter constructors chain into the
 * full one, passing expression 0 and, in the one-argument form, a null alias. toString appends the
 * expression only when it is non-zero.
 */
package com.cyvimex.cygnus;

public class SqlSelectElement implements SqlConstants {

  //===========================================================================

  protected String    fieldName;

  protected String    alias;            // String alias for the field.
  /**
   * A value of 0 means no expression, and that is the value the shorter constructors pass.
   */
  protected int       expression;       // Calculation table number.

  protected boolean   ifNull        = false;
  protected String    ifNullValue;

  //===========================================================================

  public void setIfNullValue ( String strNewValue ) {
    // Any call sets ifNull true, even when the substitute is null, so hasNullValue reports whether
    // a setter was called, not whether the stored value is non-null.
    this.ifNull = true;
    this.ifNullValue = strNewValue;
  }

  public void setIfNullValue ( int intValue ) {
    this.ifNull = true;
    // The int form converts to decimal text and reuses the String setter, so setIfNullValue(0)
    // stores "0".
    String sNewValue = Integer.toString( intValue );
    setIfNullValue ( sNewValue );
  }

  public String getIfNullValue () {
    return this.ifNullValue;
  }

  public boolean hasNullValue () {
    return this.ifNull;
  }

  //===========================================================================

  public String toString() {

    if (this.expression == 0)
      return new StringBuffer("SqlSelectElement: ").append(this.fieldName).
        append(" (alias:").append(this.alias).append(")").toString();
    else
      return new StringBuffer("SqlSelectElement: ").append(this.fieldName).
        append(" (alias:").append(this.alias).append(") (type:").
        append(this.expression).append(")").toString();

  }

  //===========================================================================

  /**
  * Constructor which receives only the field name.  No expression or alias---
  * for simple, unaliased field selection.
  */

  public SqlSelectElement(String fieldName) {
    this(fieldName, 0, null);
  }

  //===========================================================================

  public SqlSelectElement(String fieldName, String alias) {
    this(fieldName, 0, alias);
  }

  //===========================================================================

  public SqlSelectElement(String fieldName, int expression, String alias) {
    this.fieldName    = fieldName;
    this.alias        = alias;
    this.expression   = expression;
  }

  //===========================================================================

}
