package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.log.ComponentLog;

import java.util.Arrays;
import java.util.Vector;

/**
 * Manager of the generation destinations (table fnGenerationDestination)
 * and their file paths.
 */
public class FornaxGenerationDestinationManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fGdm";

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
	public FornaxGenerationDestinationManager(GeminiApplication application)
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
		return "Fornax Generation Destination Manager";
	}

	/**
	 * Returns a file path, or null when there is none of that ID.
	 */
	public FornaxFilePath getFilePath(int filePathID)
	{
		Vector found = FornaxHelper.buildCacheVector("SELECT * FROM fnFilePath WHERE ID = ?",
			Arrays.asList(Integer.valueOf(filePathID)), FornaxFilePath.class.getName(), true, fornaxSettings);
		return found.isEmpty() ? null : (FornaxFilePath) found.get(0);
	}
}
