package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.log.ComponentLog;

import java.util.Arrays;
import java.util.Vector;

/**
 * Manager of the content types (table fnContentType).
 */
public class FornaxContentTypeManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fCtm";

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
	public FornaxContentTypeManager(GeminiApplication application)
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
		return "Fornax Content Type Manager";
	}

	/**
	 * Returns the content types.
	 *
	 * @param sortMode 0 by ID, otherwise by name.
	 * @param sortDirection 1 descending, otherwise ascending (as the
	 *   generation history sorts).
	 * @param includeWithoutGroups 0 to leave out the content types that have
	 *   no instance group (nothing of them is generated).
	 * @return a Vector of FornaxContentType.
	 */
	public Vector getContentTypes(int sortMode, int sortDirection, int includeWithoutGroups)
	{
		String sql = "SELECT * FROM fnContentType ct"
			+ ((includeWithoutGroups == 0)
				? " WHERE EXISTS (SELECT 1 FROM fnContentTypeInstancesGroup g WHERE g.ContentTypeID = ct.ID)" : "")
			+ ((sortMode == 0) ? " ORDER BY ct.ID" : " ORDER BY ct.Name")
			+ ((sortDirection == 1) ? " DESC" : " ASC");
		return FornaxHelper.buildCacheVector(sql, FornaxContentType.class.getName(), true, fornaxSettings);
	}

	/**
	 * Returns every content type, by ID.
	 */
	public Vector getContentTypes()
	{
		return getContentTypes(0, 0, 1);
	}

	/**
	 * Returns a content type (a FornaxContentType), or null when there is
	 * none of that ID.
	 */
	public Object getContentType(int contentTypeID)
	{
		Vector found = FornaxHelper.buildCacheVector("SELECT * FROM fnContentType WHERE ID = ?",
			Arrays.asList(Integer.valueOf(contentTypeID)), FornaxContentType.class.getName(), true, fornaxSettings);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Stores the list-page flags the form gives ("T" or "F" in the element
	 * "content-type-listPage-generate-ID") for the content types whose flag
	 * changed.
	 */
	public void updateContentTypeListPageFlag(Context context, Form form, Vector contentTypes)
	{
		for (int i = 0; i < contentTypes.size(); i++)
		{
			FornaxContentType contentType = (FornaxContentType) contentTypes.get(i);
			FormElement flag = form.getElement("content-type-listPage-generate-" + contentType.getID());
			if ((flag != null) && (flag.getStringValue().trim().equals("T") != contentType.isListPageGenerated()))
			{
				contentType.setListPageGenerated(!contentType.isListPageGenerated());
				contentType.updateDatabase(fornaxSettings.getConnector(""));
			}
		}
	}
}
