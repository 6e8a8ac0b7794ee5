package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.log.ComponentLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Manager of the variant types (table fnVariantType).
 */
public class FornaxVariantTypeManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fVtm";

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
	public FornaxVariantTypeManager(GeminiApplication application)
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
		return "Fornax Variant Type Manager";
	}

	/**
	 * Returns the variant types (FornaxVariantType) keyed by their ID as a
	 * string, as the other generation maps are keyed.
	 */
	public Hashtable getVariantTypesHashtable()
	{
		Hashtable types = new Hashtable();
		Vector all = FornaxHelper.buildCacheVector("SELECT * FROM fnVariantType", FornaxVariantType.class.getName(), true,
			fornaxSettings);
		for (int i = 0; i < all.size(); i++)
		{
			FornaxVariantType type = (FornaxVariantType) all.get(i);
			types.put(Integer.toString(type.getID()), type);
		}
		return types;
	}
}
