package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a singleton helper.  The protected constructor guards against
 * instantiation.
 *
 */
public class BasicWizardHelper implements WizardConstants {

    /**
     * The instance is created when the class loads, so getInstance never returns null and every
     * handler shares the same settings.
     */
    private static BasicWizardHelper instance = new BasicWizardHelper();

    private String cmdWizardStep;
    private String jspWizardError;
    private String jspWizardSummary;  
    private String noSkipMessage;   // Message to display to app user if the step isn't skippable

    /**
     * Basic constructor
     */
    protected BasicWizardHelper() {
    	cmdWizardStep = "wizardstep";
    	// Both JSP paths start empty until they are set through the setters.
    	jspWizardError = "";
    	jspWizardSummary = "";
    	noSkipMessage = "This step is not skippable";
	}
	
    /**
     * Gets the singleton instance of BasicWizardHelper.
     * @return the singleton instance.
     */
    public static BasicWizardHelper getInstance() {
        return instance;
    }

	/**
	 * Looks up the current wizard in the session, using the wizard id from
	 * the request or, failing that, from the session.
     * 
     * @param context Context object containing request and session elements
	 * @return wizard
	 */
	public Wizard getWizardFromSession(Context context) {
		int wizardID = 0;
		Integer sessionWizardID = null;
		HashMap wizards = null;
		
		// A positive ID in the request takes priority over the ID kept in the session.
		wizardID = context.getIntRequestValue(WIZARD_ID);
		sessionWizardID = (Integer)context.getSessionValue(WIZARD_ID);
		wizards = (HashMap)context.getObjectFromSession(WIZARD);
		if( (wizards != null) ) {
			//
			// Look for a WizardID in the request and the session.
			//
			if(wizardID > 0) {
				// An ID that is not in the map yields null, which the handler treats as no wizard.
				return( (Wizard)wizards.get( new Integer(wizardID) ) );
			}
			else if( (sessionWizardID != null) && (sessionWizardID.intValue() > 0) ) {
				// Remove the session wizard id.
				context.removeSessionValue(WIZARD_ID);
				return( (Wizard)wizards.get( sessionWizardID ) );
			}
		}
		return( null );
	}
	
	/**
	 * Generates a WizardID.
	 * 
	 * @param ctx the Context of the web request.
	 *
	 * @return an integer to be used as a wizard id.
	 */
	public int generateWizardID(Context ctx) {
		Map wizards = (Map)ctx.getObjectFromSession( WIZARD );
		if( (wizards != null) && (wizards.keySet() != null) ) {
			Collection currentIds = wizards.keySet();
			
			// Returns the lowest positive integer not already a key, so IDs freed by finished
			// wizards are reused: with keys {1, 2, 4} it returns 3.
			for(Integer i = new Integer(1); true; i = new Integer(i.intValue()+1)) {
				if(currentIds.contains(i) == false) {
					return( i.intValue() );
				}
			}
		}
		else {	// No wizards exist in session
			return( 1 );	
		}
	} // End generateWizardID() method.
	
	/**
	 * Sets the command to handle all wizard steps.
	 * Simple setter method.
	 * 
	 * @param newCmd the new commandName to handle the wizard.
	 */
	public void setCmdWizardStep(String newCmd) {
		cmdWizardStep = newCmd;
	}
	
	/**
	 * Gets the command to handle all wizard steps.
	 * 
	 * @return String the commandName to handle the wizard.
	 */
	public String getCmdWizardStep() {
		return cmdWizardStep;
	}
	
	/**
	 * Sets the JSP for error handling.
	 * Simple setter method.
	 * 
	 * @param jsp the new JSP to handle wizard error situations.
	 */
	public void setJspWizardError(String jsp) {
		jspWizardError = jsp;
	}
	
	/**
	 * Gets the JSP for error handling.
	 * Simple getter method.
	 * 
	 * @return String the JSP to handle wizard error situations.
	 */
	public String getJspWizardError() {
		return jspWizardError;
	}
	
	/**
	 * Sets the JSP for wizard summary handling.
	 * Simple setter method.
     * 
	 * @param jsp the JSP to create the wizard summary
	 */
	public void setJspWizardSummary(String jsp) {
		jspWizardSummary = jsp;
	}
	
	/**
	 * Gets the JSP for wizard summary handling.
	 * Simple getter method.
     * 
	 * @return jsp the JSP to create the wizard summary
	 */
	public String getJspWizardSummary() {
		return jspWizardSummary;
	}
	
	/**
	 * Sets message, for application user, if wizard is told to skipto a step, but that step 
	 * indicates that it is NOT skippable.
	 * Simple setter method.
     * 
	 * @param message the message shown to the user for an invalid skip.
	 */
	public void setNoSkipMessage(String message) {
		noSkipMessage = message;
	}
	
	/**
	 * Gets message, for application user, if wizard is told to skipto a step, but that step 
	 * indicates that it is NOT skippable.
	 * Simple getter method.
     * 
	 * @return String the message for application user to display in the instance where a step is not skippable
	 */
	public String getNoSkipMessage() {
		return noSkipMessage;
	}
	
}
