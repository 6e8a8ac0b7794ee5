package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.form.Form;

/**
 * This is the interface to create any sort of wizard step.  Classes that implement this
 * are used by the Wizard implementations, as well as the wizard handlers, 
 * to track the progress of the current step.
 *
 */
public interface WizardStep {

	/**
	 * Determines whether a step is skippable.
	 * 
	 * @return boolean
	 */
	public boolean isSkippable();

	/**
	 * Sets the property for skippable.
	 * 
	 * @param skippableIn The skippable to set
	 */
	public void setSkippable(boolean skippableIn);
  
	/**
	 * Run any items that need to be in place before the step can be shown.  This 
	 * may be populating the form from the data brought from the previous step
	 * and/or populating any necessary drop-down lists.
	 * 
	 * @param context Handler context
	 * @return true if the step was successfully prepared.
	 */
	public boolean prepare(Context context);
	
	/**
	 * Run any items that need to be run once the step is complete.  This may 
	 * mean running any business logic.  Any complex logic associated with the
	 * step should probably be executed here.
	 * 
	 * @param context Handler context
	 * @return true if the step was successfully executed.
	 */
	public boolean run(Context context);
	
	/**
	 * Run any necessary code that is required to skip a step.  If a step has business logic
	 * and it requires information from a step that has been skipped, this method should
	 * keep the step's prereqs separate from the step's primary work.
	 * 
	 * @param context Handler context
	 * @return true if the step was able to be skipped.
	 */
	public boolean skip(Context context);
	
	/**
	 * Determines whether a step is complete.
	 * 
	 * @return boolean
	 */
	public boolean isComplete();
	
	/**
	 * Sets the property for complete.
	 * 
	 * @param completeIn The complete to set
	 */
	public void setComplete(boolean completeIn);
	
	/**
	 * Accessor method for WizardStep forms.
	 * 
	 * @return Form
	 */
	public Form getForm();	

	/**
	 * Setter for Form objects.
	 * 
	 * @param formIn The form to set
	 */
	public void setForm(Form formIn);
	
	/**
	 * Accessor method for WizardStep JSPs.
	 * 
	 * @return String
	 */
	public String getJSP();

	/**
	 * Setter for JSP filenames.  
	 * 
	 * @param jspIn The filename to set
	 */
	public void setJSP(String jspIn);

	/**
	 * Getter for wizard menu name.
	 * 
	 * @return wizardMenuName String
	 */
	public String getWizardMenuName();
	
	/**
	 * Setter for wizard menu name.
	 * 
	 * @param name String
	 */
	public void setWizardMenuName(String name);

	/**
	 * Getter for wizard step-specific instructions.
	 * 
	 * @return wizardInstructions String
	 */
	public String getWizardInstuctions();

	/**
	 * Setter for wizard step-specific instructions.
	 * 
	 * @param instructions String
	 */
	public void setWizardInstructions(String instructions);

	/**
	 * Accessor method for this step's wizard object.
	 * 
	 * @return Wizard
	 */
	public Wizard getWizard();

	/**
	 * Setter for this step's wizard object.
	 * 
	 * @param wiz Wizard
	 */
	public void setWizard(Wizard wiz);

	/**
	 * Getter for step type.
	 * 
	 * @return stepType int
	 */
	public int getStepType();
	
	/**
	 * Setter for step type.
	 * 
	 * @param type int
	 */
	public void setStepType(int type);

}
