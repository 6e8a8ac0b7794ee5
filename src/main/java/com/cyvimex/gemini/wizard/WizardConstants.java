package com.cyvimex.gemini.wizard;

/**
 * Constants attached to the wizard framework.
 *
 */
public interface WizardConstants {

	/**
	 * Go to the next wizard step.
	 */
	public static final String NEXT = "next";
	
	/**
	 * Go to the previous wizard step.
	 */
	public static final String PREVIOUS = "previous";

	/**
	 * Reload current step in wizard.
	 */
	public static final String RELOAD = "reload";

	/**
	 * Skip the current wizard step.
	 */
	public static final String SKIP = "skip";

	/**
	 * Skip directly to a numbered step in the wizard.
	 */
	public static final String SKIPDIRECTLYTO = "skipdirectlyto";
	
	/**
	 * Skip directly to a numbered step in the wizard without submitting any changes.
	 */
	public static final String SKIPDIRECTLYTONOSUBMIT = "skipdirectlytonosubmit";
	
	/**
	 * Finishes the current wizard.
	 */
	public static final String FINISH = "finish";
	
	/**
	 * Go straight to the summary page of the wizard.
	 */
	public static final String SUMMARY = "summary";
	
	/**
	 * Command to tell the wizard handler what to do(next, previous).
	 */
	public static final String STEP_CMD = "stepcmd";
	
	/**
	 * Command to tell the wizard handler what step (by number) to skip to.
	 */
	public static final String SKIP_CMD = "skipcmd";

	/**
	 * Wizard step types.
	 */
	public static final int WIZARD_STEP_TYPE_NORMAL = 10;	// Normal step within wizard
	/**
	 * The handler treats a step of this type as a summary step and delivers the wizard summary
	 * with it, as it also does for any step that uses the configured summary JSP. Steps of any
	 * other type, including the normal type, get no summary unless they use that JSP.
	 */
	public static final int WIZARD_STEP_TYPE_SUMMARY = 20;  // Wizard type is summary (end of wizard)
	
	/**
	 * Session key of the wizard collection.  Any number of wizards can be stored to a session,
	 * keyed by wizard id.  If there can be any chance of a user spawning a new wizard without
	 * completing the current wizard, implementors should consider building parent/child
	 * relationships for the wizards.
	 */
	public static final String WIZARD = "wizard";

	/**
	 * Specifies a unique id for this wizard.  This is useful if a wizard spawns multiple sub-wizards.
	 */
	public static final String WIZARD_ID = "wizardid";

	/**
	 * Specifies the parent wizard id (if a parent wizard exist).  This is precached as an
	 * object in the wizard collection. If a parent exists, it will be equal to an integer
	 * or -1 if there is no parent.
	 */
	public static final String PARENT_WIZARD_ID = "parentwizard-id";

	/**
	 * Delivery key for the wizard message shown to the user.
	 */
	public static final String MESSAGE = "message";
	
}
