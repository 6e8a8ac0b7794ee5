package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;

import java.util.List;
import java.util.Map;

/**
 * This is the interface to create any sort of wizard.  Classes that implement this
 * are used by the wizard handlers to track the progress of the
 * current wizard.  The class implementing this does not need to call for JSP includes,
 * it simply needs to be able to keep track of the wizard through step objects.
 *
 */
public interface Wizard {

	/**
	 * Determines the current step number of the wizard.  This can be used for 
	 * graphically displaying the current step of the wizard for the user.
	 * 
	 * @return the currentStep
	 */
	public int getCurrentStepNumber();
	
	/**
	 * Determines the number of steps in the wizard.  This can be used for 
	 * graphically displaying the number of steps in the wizard for the user.
	 * 
	 * @return the totalStep
	 */
	public int getTotalStepNumber();

	/**
	 * Adds a step to the wizard.
	 * 
	 * @param wizStep the Step object to add to the wizard.
	 */
	public void addStep(WizardStep wizStep);
	
	/**
	 * Sets the properties for steps.
	 * @param newSteps List of steps in wizard
	 */
	public void setSteps(List newSteps);
	
	/**
	 * Returns the steps.
	 * @return List the list of steps in the wizard.
	 */
	public List getSteps();

	/**
	 * Retrieves a specific step by number.
	 * 
	 * @param stepIndex int
	 * @return WizardStep the retrieved step (or null if not found)
	 */
	public WizardStep getStep(int stepIndex);

	/**
	 * Retrieves a specific step by name.
	 * 
	 * @param stepName String
	 * @return WizardStep the retrieved step (or null if not found)
	 */
	public WizardStep getStep(String stepName);
	
	/**
	 * Retrieves the index of a specific step.
	 * 
	 * @param wizardStep the step to retrieve.
	 * @return int
	 */
	public int getStepIndex(WizardStep wizardStep);
	
	/**
	 * Returns the current WizardStep.
	 * 
	 * @return WizardStep the current wizard step
	 */
	public WizardStep getCurrentStep();

	/**
	 * Returns the next WizardStep.
	 * 
	 * @return WizardStep the next wizard step
	 */
	public WizardStep getNextStep();

	/**
	 * Returns the previous WizardStep.
	 * 
	 * @return WizardStep the previous step
	 */
	public WizardStep getPreviousStep();

	/**
	 * Returns a List of completed steps.
	 * 
	 * @return List the list of completed steps in the wizard
	 */
	public List getCompletedSteps();

	/**
	 * Executes/Runs a step in the wizard.  This allows a numbered step to run without
	 * changing the current step of the wizard.
	 * 
	 * @param stepNumber the step to be executed
	 * @param context the context of the web-request
	 * @return boolean true if the step was run, false if something went wrong
	 */
	public boolean runStep(int stepNumber, Context context);

	/**
	 * Runs the step which is currently shown to the user.
	 * 
	 * @param context the context of the web-request
	 * @return boolean true if the step was run, false if something went wrong
	 */
	public boolean runStep(Context context);

	/**
	 * Skip a step in the wizard.  This allows a user to skip steps that he or she
	 * deems to be unnecessary.
	 * 
	 * @param stepNumber the step to skip
	 * @param context the context of the web-request
	 * @return boolean
	 */
	public boolean skipStep( int stepNumber, Context context );
	
	/**
	 * Skips to a specific step in the wizard.  This allows a user go directly to the
	 * skipped step, but will also run all steps in between where they currently are
	 * in the wizard and the step they have chosen to skip to.
	 * 
	 * @param stepNumber the ending stepNumber of the steps to skip.
	 * @param context the context of the web request.
	 * @return boolean
	 */
	public boolean skipToStep(int stepNumber, Context context);

	/**
	 * Skips directly to a specific step in the wizard, without running the
	 * steps in between.
	 * 
	 * @param stepNumber the step to skip to
	 * @param context the context of the web request.
	 * @return boolean
	 */
	public boolean skipDirectlyToStep(int stepNumber, Context context);

	/**
	 * Returns the summary for the wizard.
	 * 
	 * @return Map a Map of String/wizardstep name vs String/
	 * wizardstep instruction (completed steps only)
	 */
	public Map getSummary();

	/**
	 * Gets the command associated with the wizard.  This is used to finish the wizard and
	 * execute the subsequent JSP.
	 * 
	 * @return String the command to execute after wizard completion
	 */
	public String getCommand();

	/**
	 * Sets the command to redispatch when the wizard is finished.
	 * 
	 * @param command the new commandName
	 */
	public void setCommand(String command);
	
	/**
	 * Adds an object to the wizard object
	 * @param name The key name associated with the added object
	 * @param ob Any sort of object to add to the wizard
	 */
	public void addObject(String name, Object ob);

	/**
	 * Removes an object from the wizard
	 * @param name The key name associated with the removed object
	 */
	public void removeObject(String name);

	/**
	 * Clears all the objects from the wizard
	 */
	public void clearObjects();

	/**
	 * Returns an object from the wizard
	 * @param name The key name associated with the retrieved object
	 * @return Object The object associated with the key name (if it exists)
	 */
	public Object getObject(String name);

	/**
	 * Returns a form whose attributes have been set from a completed wizard, as well as
	 * any superform from the wizard itself.
	 * @param application GeminiApplication instance
	 * @return the Form
	 */
	public Form getForm(GeminiApplication application);

	/**
	 * Sets the property for wizardID.
	 * 
	 * @param wizardIDIn The wizardID to set.
	 */
	public void setWizardID(int wizardIDIn);

	/**
	 * Returns the wizardID.
	 * 
	 * @return int
	 */
	public int getWizardID();

}
