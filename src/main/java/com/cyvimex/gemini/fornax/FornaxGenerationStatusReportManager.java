/*
 * Builds SQL queries over the generation status report table, runs them through
 * FornaxHelper.buildCacheVector with the application's Fornax settings, and builds the search form
 * that feeds those queries. constructGenerationHistoryElements adds the user, date and sort fields
 * to a form. The Context/Form overload reads those same element names back, turns them into
 * Calendars and ints, and hands them to the five-argument list method, which every list overload
 * calls. The static default calendars are set by the constructor and act as sentinels: passing
 * them leaves out the date filter. Each list query replaces the shared generationStatusReports
 * field.
 */
package com.cyvimex.gemini.fornax;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.UtilityConstants;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormDropDownMenu;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.pyxis.BasicUser;

import java.util.Calendar;
import java.util.Vector;

/**
 * Manages FornaxGenerationStatusReport objects.
 *
 */
public class FornaxGenerationStatusReportManager
    implements FornaxConstants
    {
    //
    // Constants.
    //

    public static final String COMPONENT_CODE = "fMng";
    /**
     * Sort mode 0 orders by report ID; any other value orders by the user's first name.
     */
    public static final int DEFAULT_SORT_MODE = 0;
    /**
     * Sort direction 1 gives DESC; any other value gives ASC.
     */
    public static final int DEFAULT_SORT_DIRECTION = 1;
    /**
     * A user ID of -1 means no user filter; the form's "ALL" entry carries this value.
     */
    public static final int DEFAULT_USERID_CRITERIA = -1;
    /**
     * The year menus hold the current year and the YEAR_RANGE years before it, three entries in
     * all.
     */
    public static final int YEAR_RANGE = 2;
    /**
     * These are passed to Calendar.set in the constructor, where the month is a 0-based field, so
     * month value 1 is the second month of the year.
     */
    public static final int DEFAULT_YEAR = 1900;
    public static final int DEFAULT_DAY = 1;
    public static final int DEFAULT_MONTH = 1;
    /**
     * These calendars are given their year, month and day in the constructor, not here. They are
     * copies of one, so that they also share its time of day.
     */
    public static final Calendar DEFAULT_START_DATE = Calendar.getInstance();
    public static final Calendar DEFAULT_END_DATE = (Calendar) DEFAULT_START_DATE.clone();
    /**
     * The five-argument method compares dates against this with equals. DEFAULT_START_DATE and
     * DEFAULT_END_DATE end up equal to it, so callers that pass them get no date condition in the
     * query.
     */
    public static final Calendar DEFAULT_DATE = (Calendar) DEFAULT_START_DATE.clone();

    //
    // Instance variables.
    //
    
    public GeminiApplication application;
    public ComponentLog      log;
    public FornaxSettings    fornaxSettings;

    /**
     * Holds the list from the most recent five-argument call and is replaced on every call.
     */
    protected Vector         generationStatusReports;
    

    /**
     * Returns a brief description of this component.
     */
    public String getDescription()
        {
        return "Fornax Generation Status Report Manager";
        }

     
    /**
    * getGenerationStatusReport retrieves a single Generation Status Report
    * from the database.
    */
   public FornaxGenerationStatusReport getGenerationStatusReport(int reportID)
       {
       // Query to select the report from the table
       String GENERATION_STATUS_REPORT_SELECT
           = new StringBuffer()
               .append("SELECT * FROM fnGenerationStatusReport ")
               .append("WHERE ReportID = ")
               .append(reportID)
               .toString();

       // The class name tells the helper which type to build from each row. Callers must check for
       // null, because neither an empty result nor a duplicate ID gives a report.
       Vector generationStatusReports
           = FornaxHelper.buildCacheVector(GENERATION_STATUS_REPORT_SELECT, 
           "com.cyvimex.gemini.fornax.FornaxGenerationStatusReport", true,
           fornaxSettings);
 
       // If query returns one report, return it
       if (generationStatusReports.size() == 1)
           {
           return (FornaxGenerationStatusReport) generationStatusReports.get(0);
           }
       
       // If no report or more than one is returned, return null
       else
           {
           return null;
           }
       }


   /**
    * getGenerationStatusReports retrieves a list of all the
    * Generation Status Reports in the database.
    */
   public Vector getGenerationStatusReports()
       {
       // With the defaults, this returns reports from all users with no date limit, sorted by
       // report ID in descending order.
       return getGenerationStatusReports( 
           DEFAULT_SORT_MODE, DEFAULT_SORT_DIRECTION,
           DEFAULT_USERID_CRITERIA, DEFAULT_START_DATE, DEFAULT_END_DATE);
       }
   

   /**
    * Retrieves the reports meeting the criteria specified by the 
    * inputted form.
    *
    * @param context     request context
    * @param form        criteria form
    */
   public Vector getGenerationStatusReports(Context context, Form form)
       {
       // Start Date
       FormDropDownMenu startMonth 
           = (FormDropDownMenu) form.getElement("generated-start-month");
       // Calendar.getInstance keeps the current time of day, and a lenient Calendar rolls over
       // invalid days. For example, form month 4 with day 31 becomes set(year, 3, 31), which is
       // the 1st of the fifth month.
       FormDropDownMenu startDay   
           = (FormDropDownMenu) form.getElement("generated-start-day");
       FormDropDownMenu startYear  
           = (FormDropDownMenu) form.getElement("generated-start-year");

       // Start Date Calendar (form months are 1-based, Calendar months 0-based)
       Calendar start_date = Calendar.getInstance();
       // The year menu offers only recent years, so a date picked from it never equals
       // DEFAULT_DATE, and the date range is applied.
       start_date.set(startYear.getIntegerValue(), 
                      startMonth.getIntegerValue() - 1,
                      startDay.getIntegerValue());
       
       // End Date
       FormDropDownMenu endMonth 
           = (FormDropDownMenu) form.getElement("generated-end-month");
       FormDropDownMenu endDay   
           = (FormDropDownMenu) form.getElement("generated-end-day");
       FormDropDownMenu endYear  
           = (FormDropDownMenu) form.getElement("generated-end-year");

       // End Date Calendar
       Calendar end_date = Calendar.getInstance();
       // Only the date part matters here, because the five-argument method appends 23:59:59
       // itself.
       end_date.set(endYear.getIntegerValue(), 
                    endMonth.getIntegerValue() - 1,
                    endDay.getIntegerValue());
       
       // UserID
       FormDropDownMenu generatedByUsers
           = (FormDropDownMenu) form.getElement("generated-by");
       // The menu values are user IDs or "-1". A non-numeric value makes parseInt throw
       // NumberFormatException.
       int userIDCriteria = Integer.parseInt(
           generatedByUsers.getStringValue());
       
       // Sort Mode
       FormHidden sortMode      
           = (FormHidden) form.getElement("sortMode");
       
       // Sort Direction
       FormHidden sortDirection 
           = (FormHidden) form.getElement("sortDirection");
       
       // The hidden fields default to 0 and 1, so a form search sorts by report ID in descending
       // order unless they are changed.
       return getGenerationStatusReports(sortMode.getIntegerValue(),
                                         sortDirection.getIntegerValue(),
                                         userIDCriteria, start_date, end_date);
       }
   

   /**
    * Returns a list of all GenerationStatusReports
    * sorted by the specified method and direction
    * @param sortMode sort by reportID or username
    * @param sortDirection sort ascending or descending
    */
   public Vector getGenerationStatusReports(int sortMode, int sortDirection)
       {
       // Passing the default calendars means no date filter is applied, as well as no user filter.
       return getGenerationStatusReports(sortMode, sortDirection,
                       DEFAULT_USERID_CRITERIA, DEFAULT_START_DATE, DEFAULT_END_DATE);
       }


   /**
    * Returns a list of all GenerationStatusReports from a given user
    */
   public Vector getGenerationStatusReports(int sortMode, int sortDirection, 
                                            int userIDCriteria)
       {
       // The date range is left open through the sentinel calendars.
       return getGenerationStatusReports(sortMode, sortDirection,
                               userIDCriteria, DEFAULT_START_DATE, DEFAULT_END_DATE);
       }
   

   /**
    * Returns a list of all GenerationStatusReports
    */
   public Vector getGenerationStatusReports(
                                       int sortMode, int sortDirection,
                                       int userIDCriteria,
                                       Calendar start_date,
                                       Calendar end_date)
       {
       // Format the dates year first, which the database reads (Calendar months are 0-based)
       String startDate = new StringBuffer()
           .append(start_date.get(Calendar.YEAR))
           .append("-")
           .append(start_date.get(Calendar.MONTH) + 1)
           .append("-")
           .append(start_date.get(Calendar.DAY_OF_MONTH))
           .append(" 00:00:00")
           .toString();
       
       // The end bound is the last second of the chosen day, so reports from the whole end day
       // fall inside the range. Calendar month 2 with day 5 formats as "<year>-3-5 23:59:59".
       String endDate = new StringBuffer()
           .append(end_date.get(Calendar.YEAR))
           .append("-")
           .append(end_date.get(Calendar.MONTH) + 1)
           .append("-")
           .append(end_date.get(Calendar.DAY_OF_MONTH))
           .append(" 23:59:59")
           .toString();
       
       // Query to select the listing information
       String GENERATION_STATUS_REPORTS_SELECT 
           = "SELECT * FROM fnGenerationStatusReport gsr " 
               + "INNER JOIN TeWebsiteUser tu ON "
               + " gsr.GeneratedByUserID = tu.UserID";
       
       // Query to select reports by a given user
       if (userIDCriteria != DEFAULT_USERID_CRITERIA)
           {

           // The user filter opens the WHERE clause, so the date conditions below are joined to it
           // with AND.
           GENERATION_STATUS_REPORTS_SELECT 
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" WHERE tu.UserID = ")
                   .append(userIDCriteria)
                   .toString();
      
           // Both dates must differ from the sentinel. If either one equals it, the query gets no
           // date condition at all.
           if (!start_date.equals(DEFAULT_DATE)
                   && !end_date.equals(DEFAULT_DATE))
               {
               // datediff(second, generated, start) < 0 holds when the report is later than the
               // start. datediff(second, end, generated) < 0 holds when it is earlier than the
               // end. Both tests are strict, so a report stamped exactly at 00:00:00 on the start
               // day is left out.
               GENERATION_STATUS_REPORTS_SELECT 
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" AND (datediff(second , gsr.ReportGeneratedTime, '")
                   .append(startDate)
                   .append("') < 0 ) ")                  
                   .append(" AND (datediff(second , '")
                   .append(endDate)
                   .append("', gsr.ReportGeneratedTime ) < 0 ) ")
                   .toString();
               }           
           }
       
       // Query to select reports from a date range
       else if (!start_date.equals(DEFAULT_DATE)
               && !end_date.equals(DEFAULT_DATE))
           {
           // This is the same date range as above, but it opens the WHERE clause itself because
           // there is no user filter.
           GENERATION_STATUS_REPORTS_SELECT 
               = new StringBuffer()
               .append(GENERATION_STATUS_REPORTS_SELECT)
               .append(" WHERE  (datediff(second , gsr.ReportGeneratedTime, '")
               .append(startDate)
               .append("' ) < 0 ) ")                  
               .append(" AND (datediff(second , '")
               .append(endDate)
               .append("', gsr.ReportGeneratedTime ) < 0 ) ")
               .toString();
           }
           

       // Order by report ID
       if (sortMode == DEFAULT_SORT_MODE)
           {
           // The direction keyword is appended after this, so it applies only to the ORDER BY
           // column.
           GENERATION_STATUS_REPORTS_SELECT 
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" ORDER BY gsr.reportID")
                   .toString();
           }
       
       // Order by user first name
       else
           {
           GENERATION_STATUS_REPORTS_SELECT 
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" ORDER BY tu.UserFirstName")
                   .toString();
           }
       
       // Order (ASC, DESC) results
       if (sortDirection == DEFAULT_SORT_DIRECTION)
           {
           // The default direction 1 lists the newest report IDs first.
           GENERATION_STATUS_REPORTS_SELECT
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" DESC")
                   .toString();
           }
       else
           {
           GENERATION_STATUS_REPORTS_SELECT
               = new StringBuffer()
                   .append(GENERATION_STATUS_REPORTS_SELECT)
                   .append(" ASC")
                   .toString();
           }
       
       this.generationStatusReports = null;
       this.generationStatusReports 
           = FornaxHelper.buildCacheVector(GENERATION_STATUS_REPORTS_SELECT, 
                    "com.cyvimex.gemini.fornax.FornaxGenerationStatusReport", 
                    true, fornaxSettings);
       // The caller gets the same Vector that the field now holds.
       return generationStatusReports;
       } 
   

   /**
    * Elements for form which holds options to 
    * search the generation status report
    */
   public void constructGenerationHistoryElements(Context context, Form form)
       {
       // The user menu is built from every user that FornaxTeWebsiteUserManager returns, behind an
       // "ALL" entry.
       FormDropDownMenu generatedByUsers = new FormDropDownMenu("generated-by");
       FornaxTeWebsiteUserManager userManager = new FornaxTeWebsiteUserManager(
                                                                    application);
       Vector tewebsiteUsers = userManager.getTeWebsiteUsers();
       // Slot 0 is taken by "ALL", so both arrays hold one entry more than the user count. With no
       // users they still hold one entry.
       String[] values = new String[tewebsiteUsers.size() + 1];
       String[] menuText = new String[tewebsiteUsers.size() + 1];
       
       values[0] = "-1";
       menuText[0] = "ALL";
       for (int userIndex = 0; 
                userIndex < tewebsiteUsers.size(); userIndex++)
           {
           BasicUser user = (BasicUser) tewebsiteUsers.elementAt(userIndex);
           // The user at list index i goes into slot i + 1, after "ALL".
           values[userIndex + 1] = Integer.toString(user.getUserID());
           menuText[userIndex + 1] = new StringBuffer()
               .append(user.getUserFirstname())
               .append(" ")
               .append(user.getUserLastname())
               .toString();
           }
       generatedByUsers.setValueList(values);
       generatedByUsers.setMenuTextList(menuText);
       // The menu starts on "-1", so a form submitted unchanged searches all users.
       generatedByUsers.setStartingValue(values[0]);
       generatedByUsers.setValue(values[0]);
       form.addElement(generatedByUsers);
       
       // Month values are 1-based strings. The Context/Form overload subtracts 1 to turn them into
       // Calendar months.
       String[] monthValues = {"1", "2", "3", "4", "5", "6", 
                               "7", "8", "9", "10", "11", "12"};
       // Every month offers days 1 to 31. Days that don't exist in the chosen month roll over into
       // the next month when the Calendar is built.
       String[] dayValues = {"1", "2", "3", "4", "5", "6", "7", "8", 
                             "9", "10", "11", "12", "13", "14", "15",
                             "16", "17", "18", "19", "20", "21", "22",
                             "23", "24", "25", "26", "27", "28", "29",
                             "30", "31"};
       Calendar rightNow = Calendar.getInstance();
       int currentYear = rightNow.get(Calendar.YEAR);
       // The year list runs from oldest to newest: for current year Y it holds Y-2, Y-1 and Y.
       String[] yearValues = new String[YEAR_RANGE + 1];
       int yearIndex = 0;
       for (int yearValue = currentYear - YEAR_RANGE; 
                yearValue <= currentYear; yearValue++)
           {
           yearValues[yearIndex] = Integer.toString(yearValue);
           yearIndex++;
           }
       
       // Dropdown menu for start month
       FormDropDownMenu startMonth = new FormDropDownMenu(
                                               "generated-start-month");
       // Labels from MONTH_NAMES are paired with monthValues by index.
       startMonth.setValueList(monthValues);
       startMonth.setMenuTextList(UtilityConstants.MONTH_NAMES);
       // Unlike the end menus, the start menus get no value or starting value here.
       form.addElement(startMonth);
  
       // Dropdown menu for start day
       FormDropDownMenu startDay = new FormDropDownMenu("generated-start-day");
       startDay.setValueList(dayValues);
       startDay.setMenuTextList(dayValues);
       form.addElement(startDay);

       // Dropdown menu for start year
       FormDropDownMenu startYear = new FormDropDownMenu("generated-start-year");
       startYear.setValueList(yearValues);
       startYear.setMenuTextList(yearValues);
       form.addElement(startYear);
       
       // Dropdown menu for end month
       FormDropDownMenu endMonth = new FormDropDownMenu("generated-end-month");
       endMonth.setValueList(monthValues);
       endMonth.setMenuTextList(UtilityConstants.MONTH_NAMES);
       // Adding 1 turns the Calendar month into the menu's 1-based value, so the end date defaults
       // to today.
       endMonth.setValue(Integer.toString(rightNow.get(Calendar.MONTH) + 1));
       endMonth.setStartingValue(Integer.toString(
                                         rightNow.get(Calendar.MONTH) + 1));

       form.addElement(endMonth);

       // Dropdown menu for end day
       FormDropDownMenu endDay = new FormDropDownMenu("generated-end-day");
       endDay.setValueList(dayValues);
       endDay.setMenuTextList(dayValues);
       endDay.setValue(Integer.toString(rightNow.get(Calendar.DAY_OF_MONTH)));
       endDay.setStartingValue(Integer.toString(
                                       rightNow.get(Calendar.DAY_OF_MONTH)));
       form.addElement(endDay);
       
       // Dropdown menu for end year
       FormDropDownMenu endYear = new FormDropDownMenu("generated-end-year");
       endYear.setValueList(yearValues);
       endYear.setMenuTextList(yearValues);
       endYear.setValue(Integer.toString(currentYear));
       endYear.setStartingValue(Integer.toString(currentYear));
       form.addElement(endYear);
       
       // These hidden fields carry the sort settings that the Context/Form overload reads back,
       // starting at the default mode and direction.
       FormHidden sortMode = new FormHidden("sortMode", Integer.toString(
                                                      DEFAULT_SORT_MODE), false);
       FormHidden sortDirection = new FormHidden("sortDirection", 
                 Integer.toString(DEFAULT_SORT_DIRECTION), false);
       form.addElement(sortMode);
       form.addElement(sortDirection);
       }
   
   
    /**
     * Constructor.
     */
    public FornaxGenerationStatusReportManager(GeminiApplication
                                                     application)
        {
        this.application = application;
        // The log is obtained under COMPONENT_CODE.
        this.log      = this.application.getLog(COMPONENT_CODE);
        this.fornaxSettings = application.getFornaxSettings(); 
        
        // These three static calendars are shared by all instances and are reset on every
        // construction. Because they are clones with the same time of day and are set to the same
        // fields, they stay equal to one another, which the sentinel checks rely on.
        DEFAULT_START_DATE.set(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        DEFAULT_END_DATE.set(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        DEFAULT_DATE.set(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        }
    }
