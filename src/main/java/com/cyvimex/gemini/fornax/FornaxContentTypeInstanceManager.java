package com.cyvimex.gemini.fornax;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormCheckBox;
import com.cyvimex.log.ComponentLog;

import java.util.Arrays;
import java.util.Vector;

/**
 * Manager of the content type instances (table fnContentTypeInstance) and
 * their field values (table fnContentTypeInstanceFieldValue).  The status
 * names used by the pending-changes summary are "Edited" (changed since
 * the last generation, neither disabled nor deleted), "Disabled" and
 * "Deleted" (queued for deletion).
 */
public class FornaxContentTypeInstanceManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fInm";

	private static final String ORDER = " ORDER BY SortOrder, ID";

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
	public FornaxContentTypeInstanceManager(GeminiApplication application)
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
		return "Fornax Content Type Instance Manager";
	}

	/**
	 * Returns the instances of a group in their order: the live ones
	 * ("F") or the ones queued for deletion ("T").
	 */
	public Vector getContentTypeInstancesForGroup(int groupID, String queuedForDeletion)
	{
		return load("SELECT * FROM fnContentTypeInstance WHERE GroupID = ? AND QueuedForDeletion = ?" + ORDER,
			Integer.valueOf(groupID), Boolean.valueOf("T".equals(queuedForDeletion)));
	}

	/**
	 * Returns the instances of a group that have one of the statuses
	 * "Edited", "Disabled" or "Deleted" (nothing for another name).
	 */
	public Vector getRecentlyModifiedContentTypeInstancesForGroup(int groupID, String listMode)
	{
		String condition = statusCondition(listMode);
		return (condition == null) ? new Vector()
			: load("SELECT * FROM fnContentTypeInstance WHERE GroupID = ? AND " + condition + ORDER, Integer.valueOf(groupID));
	}

	/**
	 * Returns the number of instances that have the status "Edited",
	 * "Disabled" or "Deleted" (0 for another name).
	 */
	public int getGenerationInstanceCount(String status)
	{
		String condition = statusCondition(status);
		if (condition == null)
		{
			return 0;
		}
		DatabaseConnector connector = fornaxSettings.getConnector("SELECT COUNT(*) AS InstanceCount FROM fnContentTypeInstance WHERE "
			+ condition);
		connector.runQuery();
		int count = connector.more() ? connector.getInt("InstanceCount") : 0;
		connector.close();
		return count;
	}

	private static String statusCondition(String status)
	{
		if ("Edited".equalsIgnoreCase(status))
		{
			return "Modified = TRUE AND Disabled = FALSE AND QueuedForDeletion = FALSE";
		}
		if ("Disabled".equalsIgnoreCase(status))
		{
			return "Disabled = TRUE AND QueuedForDeletion = FALSE";
		}
		return "Deleted".equalsIgnoreCase(status) ? "QueuedForDeletion = TRUE" : null;
	}

	/**
	 * Stores the statuses the form gives for the instances whose status
	 * changed: the check box "instance-disabled-ID" checked disables the
	 * instance; "instance-queued-for-deletion-ID" unchecked takes it out of
	 * the deletion queue.
	 */
	public void updateInstanceStatusFlags(Context context, Form form, Vector instances)
	{
		for (int i = 0; i < instances.size(); i++)
		{
			FornaxContentTypeInstance instance = (FornaxContentTypeInstance) instances.get(i);
			FormCheckBox disabled = (FormCheckBox) form.getElement("instance-disabled-" + instance.getID());
			FormCheckBox queued = (FormCheckBox) form.getElement("instance-queued-for-deletion-" + instance.getID());
			boolean changed = false;
			if ((disabled != null) && (disabled.isChecked() != instance.isDisabled()))
			{
				instance.setDisabled(disabled.isChecked());
				changed = true;
			}
			if ((queued != null) && (queued.isChecked() != instance.isQueuedForDeletion()))
			{
				instance.setQueuedForDeletion(queued.isChecked());
				changed = true;
			}
			if (changed)
			{
				instance.updateDatabase(fornaxSettings.getConnector(""));
			}
		}
	}

	/**
	 * Returns an instance of a content type (a FornaxContentTypeInstance),
	 * or null when there is none.
	 *
	 * @param includeDeleted true to return an instance queued for deletion
	 *   too.
	 */
	public Object getContentTypeInstance(int instanceID, int contentTypeID, boolean includeDeleted)
	{
		Vector found = load("SELECT * FROM fnContentTypeInstance WHERE ID = ? AND ContentTypeID = ?"
			+ (includeDeleted ? "" : " AND QueuedForDeletion = FALSE"), Integer.valueOf(instanceID), Integer.valueOf(contentTypeID));
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Returns the field values of an instance of a content type, in their
	 * order: a Vector of String arrays {field name, value}.
	 */
	public Vector getContentTypeInstanceFieldValues(int instanceID, int contentTypeID, Context context)
	{
		Vector values = new Vector();
		DatabaseConnector connector = fornaxSettings.getConnector("");
		connector.setQuery("SELECT v.FieldName, v.FieldValue FROM fnContentTypeInstanceFieldValue v"
			+ " INNER JOIN fnContentTypeInstance i ON i.ID = v.InstanceID"
			+ " WHERE v.InstanceID = ? AND i.ContentTypeID = ? ORDER BY v.SortOrder, v.FieldName",
			Arrays.asList(Integer.valueOf(instanceID), Integer.valueOf(contentTypeID)));
		connector.runQuery();
		while (connector.more())
		{
			String value = connector.getFieldByName("FieldValue");
			values.addElement(new String[] { connector.getFieldByName("FieldName"), (value == null) ? "" : value });
			connector.next();
		}
		connector.close();
		return values;
	}

	/**
	 * Hands each field value (as getContentTypeInstanceFieldValues returns
	 * them) to the page, as a delivery named after its field.
	 */
	public void addContentTypeInstanceFieldValuesFormData(Vector fieldValues, Context context)
	{
		for (int i = 0; i < fieldValues.size(); i++)
		{
			String[] field = (String[]) fieldValues.get(i);
			context.putDelivery(field[0], field[1]);
		}
	}

	/**
	 * Marks instances as generated: they no longer count as edited.
	 */
	public void setGenerated(Vector instances)
	{
		for (int i = 0; i < instances.size(); i++)
		{
			FornaxContentTypeInstance instance = (FornaxContentTypeInstance) instances.get(i);
			if (instance.isModified())
			{
				instance.setModified(false);
				instance.updateDatabase(fornaxSettings.getConnector(""));
			}
		}
	}

	private Vector load(String sql, Object... values)
	{
		return FornaxHelper.buildCacheVector(sql, Arrays.asList(values), FornaxContentTypeInstance.class.getName(), true,
			fornaxSettings);
	}
}
