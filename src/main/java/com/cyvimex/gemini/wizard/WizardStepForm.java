package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormHidden;

/**
 * This class is used by the wizard framework to generically create the form that would
 * be attached to a wizard.
 *
 */
public class WizardStepForm extends Form implements WizardConstants { 
	
	/**
	 * Constructor for WizardStepForm.
	 * 
	 * @param application The GeminiApplication object
	 * @param name the name of the wizard being used
	 * @param action the action of the form
	 * @param method the method 
	 */
	public WizardStepForm(	GeminiApplication application, 
						String name, String action, String method) {
		super(application, name, action, method);
		
		// Add hidden elements for the cmd, stepcmd, skipcmd and wizardid.
		// The cmd keeps the step command; the starting command of the first request is no change.
		addElement( new FormHidden("cmd", BasicWizardHelper.getInstance().getCmdWizardStep(), true) { public void setValue(com.cyvimex.gemini.Context context) { } } );
		// stepcmd, skipcmd and wizardid start empty; the handler reads the step action, the skip
		// target and the wizard ID from them.
		addElement( new FormHidden(STEP_CMD, "", false) );
		addElement( new FormHidden(SKIP_CMD, "", false) );
		addElement( new FormHidden(WIZARD_ID, "", false) );

		// Because the onsubmit handler returns false, a plain browser submit is cancelled, and
		// sending the form is left to page script.
		setOnSubmit( "return false;" );
	}

}
