package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.log.ComponentLog;

/**
 * Manager of the file paths of the generation destinations (table
 * fnFilePath).
 */
public class FornaxFilePathManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fFpm";

	/**
	 * Reference to the GeminiApplication.
	 */
	public GeminiApplication application;

	/**
	 * Reference to the ComponentLog for the package.
	 */
	public ComponentLog log;

	/**
	 * Reference to the FornaxSettings for the package.
	 */
	public FornaxSettings fornaxSettings;

	/**
	 * Standard Fornax constructor.
	 */
	public FornaxFilePathManager(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
		this.fornaxSettings = application.getFornaxSettings();
	}

	/**
	 * Returns a description of the manager.
	 */
	public String getDescription()
	{
		return "Fornax File Path Manager";
	}

	/**
	 * Stores the directory the form gives in the element "file-path-ID"
	 * when it changed.
	 */
	public void updateFilePath(Form form, FornaxFilePath filePath)
	{
		FormElement path = form.getElement("file-path-" + filePath.getID());
		if ((path != null) && !path.getStringValue().equals(filePath.getPathName()))
		{
			filePath.setPathName(path.getStringValue());
			filePath.updateDatabase(fornaxSettings.getConnector(""));
		}
	}
}
