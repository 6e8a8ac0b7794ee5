package com.cyvimex.gemini.form;

import java.util.Calendar;
import java.util.Date;

/**
 * Interface for use by form fields that represent date values.
 */
public interface FormDateElement {

	/**
	 * Gets the dateValue of this element as a Date object.
	 * @return Date corresponding to the contents of the date element.
	 */
    Date getDateValue();

	/**
	 * Gets the calValue of this element as a Calendar object.
	 * @return Calendar corresponding to the contents of the date element.
	 */
    Calendar getCalendarValue();

}
