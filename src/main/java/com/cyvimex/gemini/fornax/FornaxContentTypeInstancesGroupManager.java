package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.log.ComponentLog;

import java.util.Arrays;
import java.util.Vector;

/**
 * Manager of the instance groups of the content types (table
 * fnContentTypeInstancesGroup).
 */
public class FornaxContentTypeInstancesGroupManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fGrm";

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
	public FornaxContentTypeInstancesGroupManager(GeminiApplication application)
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
		return "Fornax Content Type Instances Group Manager";
	}

	/**
	 * Returns the instance groups of a content type, by ID (a Vector of
	 * FornaxContentTypeInstancesGroup).
	 */
	public Vector getContentTypeInstancesGroups(int contentTypeID)
	{
		return FornaxHelper.buildCacheVector("SELECT * FROM fnContentTypeInstancesGroup WHERE ContentTypeID = ? ORDER BY ID",
			Arrays.asList(Integer.valueOf(contentTypeID)), FornaxContentTypeInstancesGroup.class.getName(), true,
			fornaxSettings);
	}

	/**
	 * Stores the list-page flags the form gives ("T" or "F" in the element
	 * "listPage-generate-ID") for the groups whose flag changed.
	 */
	public void updateInstancesGroupsListPageFlag(Context context, Form form, Vector groups)
	{
		for (int i = 0; i < groups.size(); i++)
		{
			FornaxContentTypeInstancesGroup group = (FornaxContentTypeInstancesGroup) groups.get(i);
			FormElement flag = form.getElement("listPage-generate-" + group.getID());
			if ((flag != null) && (flag.getStringValue().trim().equals("T") != group.isListPageGenerated()))
			{
				group.setListPageGenerated(!group.isListPageGenerated());
				group.updateDatabase(fornaxSettings.getConnector(""));
			}
		}
	}
}
