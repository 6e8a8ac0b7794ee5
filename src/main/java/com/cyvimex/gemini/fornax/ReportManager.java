package com.cyvimex.gemini.fornax;

import com.cyvimex.data.DatabaseConnector;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Reads the stored reports of the generation runs: the row of
 * fnGenerationStatusReport names the report files in the report
 * directory.
 */
public class ReportManager
	implements FornaxConstants
{
	private final FornaxSettings fornaxSettings;

	/**
	 * Creates a report manager.
	 */
	public ReportManager(FornaxSettings fornaxSettings)
	{
		this.fornaxSettings = fornaxSettings;
	}

	/**
	 * Returns the text of a report of a generation run, or a message saying
	 * why there is none.
	 *
	 * @param reportID the status report's ID.
	 * @param reportType "summary" or "detailed".
	 */
	public String getReport(int reportID, String reportType)
	{
		DatabaseConnector connector = fornaxSettings.getConnector("");
		connector.setQuery("SELECT GeneralReportName, DetailedReportName FROM fnGenerationStatusReport WHERE ReportID = ?",
			Arrays.asList(Integer.valueOf(reportID)));
		connector.runQuery();
		String name = connector.more()
			? connector.getFieldByName("detailed".equalsIgnoreCase(reportType) ? "DetailedReportName" : "GeneralReportName") : null;
		connector.close();
		if (name == null)
		{
			return "There is no generation report " + reportID + ".";
		}
		try
		{
			return new String(Files.readAllBytes(new File(fornaxSettings.getReportDirectory(), name).toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException exc)
		{
			return "The report file " + name + " cannot be read.";
		}
	}
}
