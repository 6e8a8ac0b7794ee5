package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormCheckBox;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.log.ComponentLog;

import java.util.Arrays;
import java.util.Vector;

/**
 * Manager of the variants of the instance groups (table
 * fnContentTypeInstancesGroupVariant) and of their generation
 * destinations.
 */
public class FornaxContentTypeInstancesGroupVariantManager
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fVrm";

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
	public FornaxContentTypeInstancesGroupVariantManager(GeminiApplication application)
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
		return "Fornax Content Type Instances Group Variant Manager";
	}

	/**
	 * Returns the variants of an instance group, by ID (a Vector of
	 * FornaxContentTypeInstancesGroupVariant).
	 */
	public Vector getInstancesGroupVariants(int groupID)
	{
		return FornaxHelper.buildCacheVector("SELECT * FROM fnContentTypeInstancesGroupVariant WHERE GroupID = ? ORDER BY ID",
			Arrays.asList(Integer.valueOf(groupID)), FornaxContentTypeInstancesGroupVariant.class.getName(), true, fornaxSettings);
	}

	/**
	 * Returns a generation destination, or null when there is none of that
	 * ID.
	 */
	public FornaxGenerationDestination getGenerationDestination(int destinationID)
	{
		Vector found = FornaxHelper.buildCacheVector("SELECT * FROM fnGenerationDestination WHERE ID = ?",
			Arrays.asList(Integer.valueOf(destinationID)), FornaxGenerationDestination.class.getName(), true, fornaxSettings);
		return found.isEmpty() ? null : (FornaxGenerationDestination) found.get(0);
	}

	/**
	 * Stores what the form gives for the variants of a group whose settings
	 * changed: the check box "variant-enabled-ID" and the numbering mode
	 * "variant-numbering-mode-ID" ("N" for a singleton group, else "S" or
	 * "I").
	 */
	public void updateVariantInfo(Context context, Form form, Vector variants, FornaxContentTypeInstancesGroup group)
	{
		for (int i = 0; i < variants.size(); i++)
		{
			FornaxContentTypeInstancesGroupVariant variant = (FornaxContentTypeInstancesGroupVariant) variants.get(i);
			FormCheckBox enabled = (FormCheckBox) form.getElement("variant-enabled-" + variant.getID());
			FormElement mode = form.getElement("variant-numbering-mode-" + variant.getID());
			String newMode = group.isSingleton() ? "N"
				: ((mode == null) ? variant.getFileNameNumberingMode() : mode.getStringValue().trim());
			boolean newEnabled = (enabled == null) ? variant.isEnabledForGeneration() : enabled.isChecked();
			if ((newEnabled != variant.isEnabledForGeneration()) || !newMode.equals(variant.getFileNameNumberingMode()))
			{
				variant.setEnabledForGeneration(newEnabled);
				variant.setFileNameNumberingMode(newMode);
				variant.updateDatabase(fornaxSettings.getConnector(""));
			}
		}
	}
}
