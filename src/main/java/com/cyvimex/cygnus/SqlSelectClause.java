package com.cyvimex.cygnus;

import java.util.Vector;

/**
 * This is the select list in insertion order, plus the TOP, DISTINCT and WITH TIES options.
 */
public class SqlSelectClause implements SqlConstants {

  //===========================================================================

  protected Vector    selectElements = new Vector<>();   // Vector of SqlSelectElements.

  /**
   * A null strTop means no TOP limit. Each TOP setter replaces whatever an earlier call stored.
   */
  protected String    strTop = null;
  protected boolean   bDistinct = false;
  protected boolean   bWithTies = false;

  //===========================================================================

  protected final static String SYNTAX_PERCENT = " PERCENT";

  //===========================================================================

  public void add(String fieldName) {
    selectElements.addElement( new SqlSelectElement( fieldName ) );
  }

  //===========================================================================

  public void add(String fieldName, String alias) {
    // Expression 0 marks a plain field rather than a calculation.
    add(fieldName, 0, alias);
  }

  //===========================================================================

  public void add(String fieldName, int expression, String alias) {
    selectElements.addElement( new SqlSelectElement(fieldName, expression,
                                                    alias));
  }

  //===========================================================================

  public void add(SqlSelectElement selectElement) {
    selectElements.addElement( selectElement );
  }

  //===========================================================================

  public void add(Vector selectElements) {

    // Add individual elements
    for (int i = 0; (selectElements != null) && (i < selectElements.size()); i++) {
      // A null vector adds nothing. A non-SqlSelectElement item throws ClassCastException after
      // the earlier items are already added.
      this.add((SqlSelectElement) selectElements.elementAt(i));
    }

  }

  //===========================================================================

  /**
  * All results after the top specified number will be ignored.
  *
  * @param topAmount   The number of rows to return
  */

  public void setTopArgument(int topAmount) {
    // For example, 10 is stored as "10".
    strTop = new StringBuffer().append(topAmount).append("").toString();
  }

  //===========================================================================

  public void setTopArgument(String topAmount) {
    // The text is stored exactly as given, with no PERCENT suffix.
    strTop = topAmount;
  }

  //===========================================================================

  /**
  * All results after the top specified percent will be ignored.
  *
  * @param topAmount   The percentage to return
  */

  public void setTopPercentArgument(int topAmount) {
    // For example, 25 is stored as "25 PERCENT".
    strTop = new StringBuffer().append(topAmount).append(SYNTAX_PERCENT).toString();
  }

  //===========================================================================

  public void setTopPercentArgument(String topAmount) {
    strTop = new StringBuffer().append(topAmount).append(SYNTAX_PERCENT).toString();
  }

  //===========================================================================

  /**
  * Sets the distinct flag -- the result set will return only unique values.
  *
  */

  public void setDistinctArgument() {
    // This class offers no way to clear the flag once it is set.
    bDistinct = true;
  }

  //===========================================================================

  public boolean isDistinctSet() {
    return bDistinct;
  }

  //===========================================================================

  /**
  * If the WITH TIES flag is set, then extra rows will be included if the
  * ORDER BY condition causes other rows to tie with the top value. This flag
  * is relevant only when TOP functionality is used.
  */

  public void setWithTiesArgument() {
    bWithTies = true;
  }

  //===========================================================================

  public String toString() {
    return new StringBuffer("SqlSelectClause: ").append(this.selectElements).toString();
  }

  //===========================================================================

}
