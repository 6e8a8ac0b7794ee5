package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.form.Form;

import java.util.HashMap;

/**
 * This is the basic implementation of the WizardStep interface that is intended
 * to be extended by the framework user.
 * 
 *
 */
public abstract class BasicWizardStep implements WizardStep, WizardConstants {

	//
	// Attributes.
	//
	protected Wizard 	wizard;
	/**
	 * Steps start neither skippable nor complete, since Java fields default to false.
	 */
	protected boolean	skippable;
	protected boolean	complete;
	protected Form 		form;
	protected String 	jsp;
	protected String	wizardMenuName;
	protected String	wizardInstructions;
	protected HashMap	replacements;
	/**
	 * Every step is normal unless it is set to WIZARD_STEP_TYPE_SUMMARY, which makes the handler
	 * deliver the wizard summary with it.
	 */
	protected int		stepType = WIZARD_STEP_TYPE_NORMAL;

	/**
	 * Determines whether the step is skippable.
	 * 
	 * @return boolean
	 */
	public boolean isSkippable() {
		return skippable;
	}

	/**
	 * Run any items that need to be in place before the step can be shown.  This 
	 * may be populating the form from the data brought from the previous step
	 * and/or populating any necessary drop-down lists.
	 * 
	 * @param context Handler context
	 * @return true if the step was successfully prepared.
	 */
	public boolean prepare(Context context) {
		// By default nothing is done and success is reported; the handler calls prepare every time
		// a step is about to be shown, including reloads and failed validation, and does not check
		// the result.
		return( true );
	}
	
	/**
	 * Run any items that need to be run once the step is complete.  This may 
	 * mean running any business logic.  Any complex logic associated with the
	 * step should probably be executed here.
	 * 
	 * @param context Handler context
	 * @return true if the step was successfully executed.
	 */
	public boolean run(Context context) {
		// This is the only place the default step is marked complete, so an override that skips
		// super.run leaves the step incomplete.
		setComplete(true);
		return( true );
	}
	
	/**
	 * Run any necessary code that is required to skip a step.  If a step has business logic
	 * and it requires information from a step that has been skipped, this method should
	 * keep the step's prereqs separate from the step's primary work.
	 * 
	 * @param context Handler context
	 * @return true if the step was able to be skipped.
	 */
	public boolean skip(Context context) {
		// A step that is not skippable is neither run nor marked complete, and false is returned.
		if( isSkippable() ) {
			// Skipping runs the step, so a skipped step is marked complete just like a submitted
			// one.
			run(context);
			return(true);
		}
		return( false );
	}
	
	/**
	 * Determines whether this object is complete.
	 * 
	 * @return boolean
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Sets the property for complete.
	 * 
	 * @param completeIn The complete to set
	 */
	public void setComplete(boolean completeIn) {
		complete = completeIn;
	}

	/**
	 * Sets the property for skippable.
	 * 
	 * @param skippableIn The skippable to set
	 */
	public void setSkippable(boolean skippableIn) {
		skippable = skippableIn;
	}

	/**
	 * Returns the Form attached to the step.
	 * 
	 * @return Form
	 */
	public Form getForm() {
		return form;
	}

	/**
	 * Sets the property for Form.
	 * 
	 * @param formIn The Form to set
	 */
	public void setForm(Form formIn) {
		form = formIn;
	}

	/**
	 * Returns the JSP attached to the step.
	 * 
	 * @return String
	 */
	public String getJSP() {
		return jsp;
	}

	/**
	 * Sets the property for JSP.
	 * 
	 * @param jspIn The JSP to set
	 */
	public void setJSP(String jspIn) {
		jsp = jspIn;
	}

	//
	// Getter/setters.
	//
	/**
	 * Getter for wizard menu name.
	 * 
	 * @return wizardMenuName String
	 */
	public String getWizardMenuName() {
		return( wizardMenuName );
	}
	
	/**
	 * Setter for wizard menu name.
	 * 
	 * @param name String
	 */
	public void setWizardMenuName(String name) {
		wizardMenuName = name;
	}
	
	/**
	 * Getter for wizard step-specific instructions.
	 * 
	 * @return wizardInstructions String
	 */
	public String getWizardInstuctions() {
		return( wizardInstructions );
	}

	/**
	 * Setter for wizard step-specific instructions.
	 * 
	 * @param instructions String
	 */
	public void setWizardInstructions(String instructions) {
		wizardInstructions = instructions;
	}

	/**
	 * Getter for wizard.
	 * 
	 * @return wizard Wizard
	 */
	public Wizard getWizard() {
		return( wizard );
	}
	
	/**
	 * Setter for wizard.
	 * 
	 * @param wiz Wizard
	 */
	public void setWizard(Wizard wiz) {
		wizard = wiz;
	}

	/**
	 * Getter for step type.
	 * 
	 * @return stepType int
	 */
	public int getStepType() {
		return( stepType );
	}
	
	/**
	 * Setter for step type.
	 * 
	 * @param type int
	 */
	public void setStepType(int type) {
		stepType = type;
	}
	
	/**
	 * Generates a String representation of this object for diagnostic
	 * purposes.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
				
		buf.append(this.getClass().getName()).append(" [")
			.append("name:").append(wizardMenuName).append(", ")
			.append("skippable:").append(skippable).append(", ")
			.append("complete:").append(complete).append(", ")
			.append("jsp:").append(jsp).append(", ")
			.append("form:").append(form).append("]");
		
		return buf.toString();
	}

}
