package com.cyvimex.helper;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers and shared formats for dates. The formats may be used from
 * any thread.
 */
public final class DateHelper {

  /**
   * Date and 12-hour time, such as "2024-03-05 01:07 PM".
   */
  public static final SimpleDateFormat STANDARD_TECH_FORMAT_12 =
      new SharedDateFormat("yyyy-MM-dd hh:mm a");

  /**
   * Date only, such as "2024-03-05".
   */
  public static final SimpleDateFormat STANDARD_TECH_FORMAT_DATEONLY =
      new SharedDateFormat("yyyy-MM-dd");

  /**
   * US date, such as "03/05/2024".
   */
  public static final SimpleDateFormat STANDARD_US_DATE_FORMAT =
      new SharedDateFormat("MM/dd/yyyy");

  private DateHelper() {
  }

  /**
   * Returns a Calendar for the current time in the default time zone.
   */
  public static Calendar getCalendarInstance() {
    return Calendar.getInstance();
  }

  /**
   * Returns a new Date for the same moment, or null for null.
   */
  public static Date copy(Date date) {
    return date == null ? null : new Date(date.getTime());
  }

  /**
   * A SimpleDateFormat whose formatting is synchronized, so one instance
   * can be shared by request threads.
   */
  private static final class SharedDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    SharedDateFormat(String pattern) {
      super(pattern);
    }

    @Override
    public synchronized StringBuffer format(Date date, StringBuffer toAppendTo,
        FieldPosition pos) {
      return super.format(date, toAppendTo, pos);
    }
  }

}
