package com.cyvimex.gemini.fornax;

import com.cyvimex.BasicHelper;
import com.cyvimex.DataEntity;
import com.cyvimex.DataMapping;

import java.util.Calendar;

/**
 * FornaxGenerationStatusReport is a type of <code>DataEntity</code> for storing generation status report
 * information.
 */
public class FornaxGenerationStatusReport extends DataEntity implements FornaxConstants
{
 
  /**
   * Report ID
   */
  protected int reportID = -1;
  
  /**
   * General Status Report data as a String
   */
  protected String generalReportName = "";
  
  /**
   * Detailed Report data as a String
   */
  protected String detailedReportName = "";
  
  /**
   * ID of the user who generated the report
   */
  protected int generatedByUserID = -1;
  
  /**
   * Status Report Generation Date/ Time
   */
  protected Calendar reportGeneratedTime = null;  
  
  /**
   * Initialization Complete method
   */
  @Override
  public void initializationComplete()
  {
    // Nothing needs deriving once the mapped fields are loaded.
    return;
  }
  
  /**
   * Maps physical database fields to the DataEntity.
   */
  @Override
  public DataMapping getCustomSetMethodMapping()
  {
    // Keys are database column names and values are setter method names. Each name must match a
    // method of this class exactly, and this map must stay in step with getCustomGetMethodMapping.
    DataMapping mapping = new DataMapping();
    
    // Global elements.
    mapping.put("ReportID",           "setID");
    mapping.put("GeneralReportName",  "setGeneralReportName");
    mapping.put("DetailedReportName", "setDetailedReportName");
    mapping.put("GeneratedByUserID",  "setGeneratedByUserID");
    mapping.put("ReportGeneratedTime","setReportGeneratedTime");
  
    return mapping;
  }
  
  
  /**
   * Maps DataEntity elements to the physical database fields.
   */
  @Override
  public DataMapping getCustomGetMethodMapping()
  {
    // Keys are the same column names as the set mapping, each paired with the matching getter.
    DataMapping mapping = new DataMapping();
    
    // Global elements.
    mapping.put("ReportID",           "getID");
    mapping.put("GeneralReportName",  "getGeneralReportName");
    mapping.put("DetailedReportName", "getDetailedReportName");
    mapping.put("GeneratedByUserID",  "getGeneratedByUserID");
    mapping.put("ReportGeneratedTime","getReportGeneratedTime");

    return mapping;
  }
  
  
  /**
   * Override to turn on the use of methods when updating data.
   */
  @Override
  public boolean useMethodsForUpdate()
  {
    return true;
  }
  /**
   * Returns the identity of this object.
   */
  @Override
  public int getIdentity()
  {
    // The identity is reportID, which is -1 until setID runs.
    return reportID;
  }
  
  
  /**
   * Gets the name of the table to which this entity is mapped.
   */
  @Override
  public String getTableName()
  {
    return "fnGenerationStatusReport";
  }
  
  
  /**
   * Gets the name of the column to which this identity is mapped.
   */
  @Override
  public String getIdentityColumnName()
  {
    // Must match the "ReportID" key used in both column mappings.
    return "ReportID";
  }
  
  
  /**
   * Gets the reportID of the status report
   * @return reportID of the status report
   */
  public int getID()
  {
    return reportID;
  }
  
  
  /**
   * Gets the general report name of the status report
   * @return General report name of the status report
   */
  public String getGeneralReportName()
  {
    return generalReportName;
  }
  
  
  /**
   * Gets the detailed report name of the status report
   * @return Detailed report name of the status report
   */
  public String getDetailedReportName()
  {
    return detailedReportName;
  }
  
  
  /**
   * Gets the general user ID of the status report
   * @return User ID of the status report creator
   */
  public int getGeneratedByUserID()
  {
    return generatedByUserID;
  }
  
  
  /**
   * Gets the report generation time of the status report
   * @return Report generation time of status report
   */
  public Calendar getReportGeneratedTime()
  {
    return reportGeneratedTime;
  }
  
  
  /**
   * Gets the report generation time as a string of the status report
   * @return Report generation time as a string of the status report
   */
  public String getReportGeneratedTimeAsString()
  {
    // reportGeneratedTime must be set before this is called. A stored value of 1900-01-01 midnight
    // is the placeholder for no time and is shown as "---".
    Calendar nullDate = FornaxHelper.getInitializedCalendar("1900-01-01 00:00:00AM");
    if (reportGeneratedTime.getTime().equals(nullDate.getTime())) {
      return "---";
    } 
    else {
      return BasicHelper.getCalendarAsString(reportGeneratedTime, 3, 2, "/", "   ");
    }
  }
  
  
  /**
   * Sets the reportID of the status report
   * @param int reportID of the status report
   */
  public void setID(int iID)
  {
    reportID = iID;
  }
  
  
  /**
   * Sets the general report name of the status report
   * @param String general report name of the status report
   */
  public void setGeneralReportName(String strReportName)
  {
    // A null name is ignored and the previous value is kept (empty by default), so
    // getGeneralReportName never returns null.
    if(strReportName != null)
    {
      generalReportName = strReportName;
    }
  }
  
  
  /**
   * Sets the detailed report name of the status report
   * @param String detailed report name of the status report
   */
  public void setDetailedReportName(String strReportName)
  {
    // A null name is ignored and the previous value is kept, so getDetailedReportName never
    // returns null.
    if(strReportName != null)
    {
      detailedReportName = strReportName;
    }
  }
  
  
  /**
   * Sets the general user ID of the status report
   * @param User ID of the status report creator
   */
  public void setGeneratedByUserID(int iID)
  {
    generatedByUserID = iID;
  }
  
  
  /**
   * Sets the report generation time of the status report
   * @param Report generation time of the status report
   */
  public void setReportGeneratedTime(Calendar generatedTime)
  {
    // Unlike the name setters, this one also accepts null.
    reportGeneratedTime = generatedTime;
  }
  
  
  
} // FornaxGenerationStatusReport class
