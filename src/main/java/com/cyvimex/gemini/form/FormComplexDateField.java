package com.cyvimex.gemini.form;

import com.cyvimex.BasicHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Specialization of FormElement that provides a date field to a HTML form.
 * The field is treated as a more generic date field - allowing for many
 * different formats.
 * <p>
 * The date is checked for validity against a minimum and maximum boundary.
 * The date can be validated for inclusion against at least one
 * DateFormatter object.
 */
public class FormComplexDateField
        extends FormTextField
        implements FormDateElement {

    /**
     * Field length used by the constructors that take no length.
     */
    static int DEFAULT_LENGTH = 50;
    static String DEFAULT_VALUE = "";

    /**
     * Created at class load in the default time zone and locale. These two instances are shared by
     * every field that uses the default range and are returned by getMinimum and getMaximum, so
     * they must not be modified.
     */
    static Calendar DEFAULT_MIN_DATE = Calendar.getInstance();
    static Calendar DEFAULT_MAX_DATE;

    static {
        // Months are 0-based, so the lower bound falls on 1 January 1900.
        DEFAULT_MIN_DATE.set(1900, 0, 1, 0, 0, 0);
        DEFAULT_MIN_DATE.set(Calendar.MILLISECOND, 0);

        DEFAULT_MAX_DATE = Calendar.getInstance();
        // Month 11 is December, so the upper bound falls on 31 December 9999.
        DEFAULT_MAX_DATE.set(9999, 11, 31, 23, 59, 59);
        DEFAULT_MAX_DATE.set(Calendar.MILLISECOND, 999);
    }

    /**
     * The DateFormatter objects to use for a complex date validation.
     */
    protected ArrayList dateFormatters = null;

    protected Calendar minDate = null; 
    protected Calendar maxDate = null;


    //*************************************************************************
    // Field - Specific Methods
    //*************************************************************************

    /**
     * Set the minimum date.
     * @param minDate minimum date to allow.
     */
    public void setMinimum(Calendar minDate) {
        this.minDate = minDate;
    }

    /**
     * Get the minimum date.
     * @return minimum date allowable.
     */
    public Calendar getMinimum() {
        return minDate;
    }

    /**
     * Set the maximum date.
     * @param maxDate maximum date to allow.
     */
    public void setMaximum(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * Get the maximum date.
     * @return maximum date allowable.
     */
    public Calendar getMaximum() {
        return maxDate;
    }

    /**
     * Returns the value of this element as a Calendar object.
     * If the value is not a valid date or is null, this
     * returns null.
     *
     * @return The calendar value of this element.
     */
    public Calendar getCalendarValue() {
        // Validates and parses with the same formatter list, so a value that passes validation
        // parses the same way. Returns null for a blank or invalid value.
        if (BasicHelper.isValidDate(value, this.dateFormatters)) {
            return BasicHelper.parseComplexDate(value, this.dateFormatters);
        }
    	return null;
    }
	
    /**
     * Returns the value of this element as a Java Date object.
     * If the value is not a valid date or is null, this
     * returns null.
     *
     * @return The date value of this element.
     */
    public Date getDateValue() {
        Calendar calValue = getCalendarValue();
		if (calValue != null) {
			return calValue.getTime(); 
		}
        return null;
    }


    //*************************************************************************
    // Overridden Validation Methods
    //*************************************************************************

    /**
     * Intercept the requiredValidation method so we can validate the form's value.
     *
     * @param val the validation object containing this validation session's results
     */
     protected void requiredValidation(FormSingleValidation val) {
     	// The base checks run first; the date checks below may set further errors on val.
     	super.requiredValidation(val);

        // A null or empty formatter list falls back to the library defaults, and the fallback is
        // kept on the field.
        if (this.dateFormatters == null || this.dateFormatters.size() <= 0) {
            this.dateFormatters = BasicHelper.DEFAULT_DATE_FORMATTERS;
        }
        
        // Let's determine if our value is empty, and if that's a problem.
        if ( isRequired() && value.trim().length() == 0) {
            // A required field holding only whitespace fails here, and the date checks are
            // skipped. value must not be null.
            String[] macros = { getDisplayName() };
            val.setError("gfcdf-empty-e", macros, "gfcdf-empty-i", macros, "gfcdf-empty-l", macros);
            }
        
        // Now let's check to see if the value is a valid date.
        else if ( BasicHelper.isValidDate(value, this.dateFormatters) ) { 
	    	// Missing bounds are filled with the shared defaults at validation time and kept.
	    	// getMinimum and getMaximum return them afterwards, and the messages below can format
	    	// them.
	    	if (minDate == null) minDate = DEFAULT_MIN_DATE;
	    	if (maxDate == null) maxDate = DEFAULT_MAX_DATE;
        	
            Calendar dateToBoundsCheck =  getCalendarValue();

            // before and after are strict, so a date equal to either bound passes.
            if ( dateToBoundsCheck.before(minDate)) {					
                String minDateString = BasicHelper.getCalendarAsString(getMinimum(), 1, 2, "/", "");			
                String[] macros = { getDisplayName(), minDateString };
                val.setError("gfcdf-before-e", macros, "gfcdf-before-i", macros, "gfcdf-before-l", macros);
                }
                
            else if ( dateToBoundsCheck.after(maxDate)) {
                String maxDateString = BasicHelper.getCalendarAsString(getMaximum(), 1, 2, "/", "");					
                String[] macros = { getDisplayName(), maxDateString };
                val.setError("gfcdf-after-e", macros, "gfcdf-after-i", macros, "gfcdf-after-l", macros);
                }
            }
        else if (value.trim().length() > 0) {
            // Reached only for non-blank text that no formatter accepts. A blank optional field
            // passes every check.
            String[] macros = { getDisplayName() };
            val.setError("gfcdf-invalid-e", macros, "gfcdf-invalid-i", macros, "gfcdf-invalid-l", macros); 
            }
        }
        
    /**
     * Set the possible complex date formtters to use in validation.
     * If no collection is supplied, or the collection is empty, the
     * current formatters are kept.
     * 
     * @param pDateFormatters a list of DateFormatter objects that can be used.
     */     
     public void setDateFormatters(ArrayList pDateFormatters) {
        // The list is kept by reference, so later changes to it change validation. A null or empty
        // list leaves the current formatters in place.
        if (pDateFormatters != null && !pDateFormatters.isEmpty()) {
            this.dateFormatters = pDateFormatters;
        }
     }

    //*************************************************************************
    // Constructors
    //*************************************************************************
     
    /**
     * Creates a new FormComplexDateField.
     *
     * @param name        The name of the element.
     * @param value       The pre-set value.
     * @param required    True if required.
     * @param length      The length of the input field.
     * @param maxLength   The maximum length of the input field.
     * @param minDate     the minmimum date allowed in the form
     * @param maxDate     the maximum date allowed in the form
     */
    public FormComplexDateField(String name,
                                String value,
                                boolean required,
                                int length,
                                int maxLength, 
                                Calendar minDate,
                                Calendar maxDate) {
        super(name, value, required, length, maxLength);
        setMinimum(minDate);
        setMaximum(maxDate);

        // Formatters start as the library defaults; setDateFormatters can replace them.
        dateFormatters = BasicHelper.DEFAULT_DATE_FORMATTERS;
    }

    /**
     * Creates a new FormComplexDateField (simpler constructor with maxLength
     * defaulted to length).
     *
     * @param name        The name of the element.
     * @param value       The pre-set value.
     * @param required    True if required.
     * @param length      The maximum length of the input field.
     * @param minDate     the minmimum date allowed in the form
     * @param maxDate     the maximum date allowed in the form
     */
    public FormComplexDateField(String name,
                                String value,
                                boolean required,
                                int length, 
                                Calendar minDate,
                                Calendar maxDate) {
        // maxLength defaults to length.
        this(name, value, required, length, length, minDate, maxDate);
    }

    /**
     * Creates a new FormComplexDateField (simpler constructor with default
     * minDate and maxDate range).
     *
     * @param name        The name of the element.
     * @param value       The pre-set value.
     * @param required    True if required.
     * @param length      The maximum length of the input field.
     */
    public FormComplexDateField(String name, String value, boolean required, int length) {
        // Uses the shared static calendars as the bounds.
        this(name, value, required, length, DEFAULT_MIN_DATE, DEFAULT_MAX_DATE);
    }

    /**
     * Creates a new FormComplexDateField (simpler constructor with default
     * minDate and maxDate range).
     *
     * @param name        The name of the element.
     * @param required    True if required.
     * @param length      The maximum length of the input field.
     */
    public FormComplexDateField(String name, boolean required, int length) {
        this(name, DEFAULT_VALUE, required, length);
    }


    /**
     * Creates a new FormComplexDateField, not required.
     *
     * @param name        The name of the element.
     * @param length      The maximum length of the input field.
     */
    public FormComplexDateField(String name, int length) {
        this(name, false, length);
    }


    /**
     * Creates a new, optional FormComplexDateField of default length using
     * the supplied values for minimum and maximum bounds of allowable dates.
     *
     * @param name        The name of the element.
     * @param minDate     the minmimum date allowed in the form
     * @param maxDate     the maximum date allowed in the form
     */
    public FormComplexDateField(String name, Calendar minDate, Calendar maxDate) {
        // Optional, with a blank starting value and the default length.
        this(name, DEFAULT_VALUE, false, DEFAULT_LENGTH, minDate, maxDate);
    }

    /**
     * Creates a new, optional FormComplexDateField of default length using
     * the default values for minimum and maximum bounds of allowable dates.
     *
     * @param name        The name of the element.
     */
    public FormComplexDateField(String name) {
        this(name, DEFAULT_VALUE, false, DEFAULT_LENGTH);
    }

}
