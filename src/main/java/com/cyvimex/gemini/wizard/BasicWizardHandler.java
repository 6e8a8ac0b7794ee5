package com.cyvimex.gemini.wizard;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.BasicHandler;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.Dispatcher;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormValidation;

import java.util.HashMap;

/**
 * This handler is used by the wizard framework to handle the wizard step
 * command, which drives all navigation within a wizard.
 *
 */
public class BasicWizardHandler extends BasicHandler implements WizardConstants { 

	/**
	 * Component Code.
	 */
	public static final String COMPONENT_CODE = "hWiz";

	//
	// Attributes.
	//
	
	/**
	 * Standard application object. 
	 */
	protected GeminiApplication application;

	/**
	 * Logger.
	 */
	protected ComponentLog log;

	//
	// Methods.
	//
	
	/**
	 * Whether the Handler will accept the dispatcher and command.
	 * @param dispatcher the Dispatcher invoking the Handler.
	 * @param context the context of the web request.
	 * @param command the command the dispatcher is dispatching.
	 * @return boolean whether the command will be accepted.
     */
	@Override
	public boolean acceptRequest(Dispatcher dispatcher, Context context, String command) {
		// Only the configured wizard-step command is taken, compared without regard to case; any
		// other command returns false so other handlers can try it.
		if(command.equalsIgnoreCase( BasicWizardHelper.getInstance().getCmdWizardStep() ) == true) {
			return( true );
		}
		return( false );
	}
	
	/**
	 * Executes the Handler command.
	 * @param dispatcher the Dispatcher invoking the Handler.
	 * @param context the context of the web request.
	 * @param command the command the dispatcher is dispatching.
	 * @return boolean whether the command was executed.
     */
	@Override
	public boolean handleRequest(Dispatcher dispatcher, Context context, String command) {
		// The command check is repeated so a direct call with another command also returns false
		// without touching the session.
		if(command.equalsIgnoreCase( BasicWizardHelper.getInstance().getCmdWizardStep() ) == true) {
			return( handleWizardStepRequest(context) );
		}
		return( false );
	}
	
	/**
	 * Handles a single wizard step request, moving through the wizard as
	 * directed by the step command.
	 * @param context Context object containing request and session elements
	 * @return true if the request was successfully handled.
	 */
	public boolean handleWizardStepRequest(Context context) {

		String stepCmd = null;
		String skipCmd = null;
		String message = null;
		boolean success = false;

		Form				form = null;
		Wizard				wizard = null;
		WizardStep			wizardStep = null;
		FormValidation		formValidation = null;
		Form				superform = null;

		//
		// Get the current wizard object.
		//
		wizard = BasicWizardHelper.getInstance().getWizardFromSession(context);
		// A null wizard (no wizard map in the session, or no usable ID in the request or session)
		// falls through to the error JSP at the end.
		if(wizard != null) {
			wizardStep = wizard.getCurrentStep();
			form = wizardStep.getForm();
			// Request values are bound onto the current step's form before stepcmd and skipcmd are
			// read, so both hidden fields come from this submission.
			form.setValues(context);
			stepCmd = form.getStringValue(STEP_CMD);
			skipCmd = form.getStringValue(SKIP_CMD);
			//
			// If form data has been given, validate it.  Otherwise prepare the
			// wizard.  If there are field values then we need to update our
			// step from the data and move on.
			//
			if ( (stepCmd != null) && (stepCmd.equalsIgnoreCase(RELOAD)) ) {
				wizardStep.prepare(context);
				// This is necessary to populate the form once again with the 
				// values from the step object.
				form = wizardStep.getForm();
				form.setValues(context);
			}
			else if(form.isChanged()) {
				// Validation happens only when the form reports changes; the result is delivered
				// for the JSP whether it passes or fails.
				formValidation = form.validate(context);
				context.putDelivery("FormValidation", formValidation);


				if(formValidation.isGood()) {
					if( (stepCmd != null) && (stepCmd.equals(NEXT) == true) ) {
						// The step being left is run before the wizard advances, so its logic sees
						// the values that just passed validation.
						wizardStep.run(context);
						wizardStep = wizard.getNextStep();	// Move into next step
						wizardStep.prepare(context);
						form = wizardStep.getForm();
						// A step counts as a summary either by its step type or by using the
						// configured summary JSP; either one makes the summary map available to
						// the page.
						if( (wizardStep.getStepType() == WIZARD_STEP_TYPE_SUMMARY) || wizardStep.getJSP().equals( BasicWizardHelper.getInstance().getJspWizardSummary() ) ) {
							context.putDelivery("summary", wizard.getSummary());
						}
					}
					else if( (stepCmd != null) && (stepCmd.equals(PREVIOUS) == true) ) {
						// If there is no previous step, move forward instead.
						wizardStep.run(context);
						wizardStep = wizard.getPreviousStep();
						if(wizardStep == null) {
							wizardStep = wizard.getNextStep();
							wizardStep.prepare(context);
							form = wizardStep.getForm();
						}
						else {
							wizardStep.prepare(context);
							form = wizardStep.getForm();
						}
					}
					else if( (stepCmd != null) && (stepCmd.equals(SKIP) == true) && (skipCmd != null) ) {
						int stepID = form.getIntegerValue(SKIP_CMD);
						// The step just submitted is run here, and skipToStep then runs the steps
						// in between on its own.
						wizardStep.run(context);		// Current step is complete
						success = wizard.skipToStep(stepID, context);
						// The current step is read back whether or not the skip succeeded, so a
						// refused skip shows whatever step the wizard now reports as current.
						wizardStep = wizard.getCurrentStep();
						wizardStep.prepare(context);
						form = wizardStep.getForm();
						if( (wizardStep.getStepType() == WIZARD_STEP_TYPE_SUMMARY) || wizardStep.getJSP().equals( BasicWizardHelper.getInstance().getJspWizardSummary() ) ) {
							context.putDelivery("summary", wizard.getSummary());
						}
					}
					else if( (stepCmd != null) && ( (stepCmd.equals(SKIPDIRECTLYTO) == true) || (stepCmd.equals(SKIPDIRECTLYTONOSUBMIT) == true) ) && (skipCmd != null) ) {
						int stepID = form.getIntegerValue(SKIP_CMD);
						// The no-submit variant leaves run uncalled, so the values typed into the
						// current step are not committed.
						if(stepCmd.equals(SKIPDIRECTLYTONOSUBMIT) == false) {
							wizardStep.run(context);   // current step is complete
						}
						success = wizard.skipDirectlyToStep(stepID, context);
						if(success) {
							wizardStep = wizard.getCurrentStep();
							wizardStep.prepare(context);
							form = wizardStep.getForm();
							if( (wizardStep.getStepType() == WIZARD_STEP_TYPE_SUMMARY) || wizardStep.getJSP().equals( BasicWizardHelper.getInstance().getJspWizardSummary() ) ) {
								context.putDelivery("summary", wizard.getSummary());
							}
						}
						else {
							// Stay on the current step and tell the user it can't be skipped.
							form = wizardStep.getForm();
							wizardStep.prepare(context);
							// The message passes through getMessage so subclasses can reword it.
							message = getMessage(BasicWizardHelper.getInstance().getNoSkipMessage(), context);
							context.putDelivery(MESSAGE, message);
						}
					}
					else if( (stepCmd != null) && (stepCmd.equals(FINISH) == true) ) {
						wizardStep.run(context);
						// The target is getSteps().size(), one past the SUMMARY target of size() -
						// 1; for 5 steps, FINISH asks for 5 and SUMMARY for 4.
						if(wizard.skipToStep(wizard.getSteps().size(), context) == true) {
							// At this point, we are done, the wizard is complete.
							// The superform needs to be set in the session and the command needs
							// to be redispatched (the wizard is done being handled).
							superform = wizard.getForm(application);
							// The combined form goes into the session under "Form" so the
							// redispatched command can still read it once the wizard is removed.
							context.putObjectInSession(superform, "Form");
							HashMap wizards = (HashMap)context.getObjectFromSession(WIZARD);
							//
							// Remove the wizard from the list of current wizards
							//
							wizards.remove(new Integer(wizard.getWizardID()));
							// On this path no step JSP is included; the redispatch result is
							// returned as is.
							return context.getDispatcher().redispatch(context, wizard.getCommand());
						}
						else {
							wizardStep = wizard.getCurrentStep();
							wizardStep.prepare(context);
							form = wizardStep.getForm();
							if( (wizardStep.getStepType() == WIZARD_STEP_TYPE_SUMMARY) || wizardStep.getJSP().equals( BasicWizardHelper.getInstance().getJspWizardSummary() ) ) {
								context.putDelivery("summary", wizard.getSummary());
							}
						}
					}
					else if( (stepCmd != null) && (stepCmd.equals(SUMMARY) == true) ) {
						wizardStep.run(context);
						// If this skip is refused, wizardStep and form still refer to the step
						// just run, and that step is shown again.
						if( wizard.skipToStep(wizard.getSteps().size() - 1, context) ) {
							// At this point, we are done with the wizard, but not ready
							// to proceed with the outer command yet.  The user is simply
							// skipping over to the summary page for more information.
							wizardStep = wizard.getCurrentStep();
							wizardStep.prepare(context);
							form = wizardStep.getForm();
							context.putDelivery("summary", wizard.getSummary());
						}
					} 
				}
				else {
					// Failed validation shows the same step again, and form still refers to the
					// bound submission, so the entered values stay on the page next to the errors.
					wizardStep.prepare(context);
				}
			}
			else {	// A form wasn't submitted
				wizardStep.prepare(context);
			}
			//
			// Load up the current step form.
			//
			context.putDelivery("Form", form);
			//
			// Load up the overall wizard.  This will navigate to the
			// JSP for the current wizard step.
			//
			context.putDelivery("wizard", wizard);
			// getJSP lets subclasses rewrite the step's JSP path before it is included.
			return( context.includeJSP(this, getJSP( wizardStep.getJSP(), context )) );
		}
		//
		// No wizard was found in the session; let subclasses react and
		// show the wizard error JSP.
		//
		handleWizardError(context);
		
		return context.includeJSP(this, getJSP( BasicWizardHelper.getInstance().getJspWizardError(), context ) );
	}
	
	/**
	 * Allows subclasses to transform the JSP file path.
	 * @param jsp the JSP path
	 * @param context the context
	 * @return the JSP with potential transformations.
	 */
	public String getJSP( String jsp, Context context ) {
		return( jsp );
	}

	//
	// Subclass methods.
	//
	
	/**
	 * Called when no wizard could be found in the session; gives subclasses
	 * a chance to do additional clean up.
	 * @param context the Context of the web request.
	 */
	public void handleWizardError( Context context ) {
	}

	/**
	 * Allows subclasses to transform the message.
	 * @param message the message
	 * @param context the context
	 * @return the message with potential transformations.
	 */
	public String getMessage( String message, Context context ) {
		return( message );
	}
	
	//
	// Constructors.
	//
	
	/**
	 * Constructor.
	 * @param app the standard application object.
	 */
	public BasicWizardHandler(GeminiApplication app) {
		application = app;
		log = application.getLog(COMPONENT_CODE);

		// Set description for startup logging.
		description = "Basic Wizard Handler";
	}

} // end BasicWizardHandler class.
