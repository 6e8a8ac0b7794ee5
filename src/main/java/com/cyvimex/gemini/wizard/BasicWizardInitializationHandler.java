package com.cyvimex.gemini.wizard;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.BasicHandler;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.Dispatcher;
import com.cyvimex.gemini.GeminiApplication;

import java.util.HashMap;

/**
 * This is a handler for the initiation of a wizard.  A wizard must know what steps,
 * in what order, it needs to build and this must be specified in the method buildWizardSteps().  
 * The request must also supply the command that the wizard is going to take over.
 *
 */
public abstract class BasicWizardInitializationHandler extends BasicHandler {

	/**
	 * Component Code.
	 */
	public static final String COMPONENT_CODE = "hWiz";
	
	//
	// Attributes.
	//
	
	/**
	 * The GeminiApplication object.
	 */
	protected GeminiApplication application;

	/**
	 * Logger.
	 */
	protected ComponentLog log;
	
	/**
	 * Wizard ID, defaults to 1.
	 */
	protected int wizardID = 1;
	
	
	//
	// Methods.
	//
	
	/**
	 * Determines whether this Dispatcher will accept a request.
	 * @param dispatcher The Dispatcher invoking the Handler
	 * @param context the context of the web request.
	 * @param command the command the dispatcher is dispatching.
	 * @return whether the command was accepted.
     */
	@Override
	public boolean acceptRequest(Dispatcher dispatcher, Context context, String command) {
		// The command comes from the subclass's getCommand, so each subclass starts one kind of
		// wizard.
		if(command.equalsIgnoreCase( getCommand() ) ) {
			return( true );
		}
		return( false );
	}
	
	/**
	 * Handles an incoming request.  
	 * @param dispatcher The Dispatcher invoking the Handler
	 * @param context the context of the web request.
	 * @param command the command the dispatcher is dispatching.
	 * @return whether the command was handled.
     */
	@Override
	public boolean handleRequest(Dispatcher dispatcher, Context context, String command) {
		if(command.equalsIgnoreCase( getCommand() ) ) {
			return( handleWizardRequest(context) );
		}
		return( false );
	}
	
	/**
	 * Handles the wizard request.  Add wizard to the session wizard and redispatch to next 
	 * wizard command.
	 * @param context the context of the web request.
	 * @return true if the request was successfully handled.
	 */
	public boolean handleWizardRequest(Context context) {

		Wizard wizard = null;
		HashMap wizards = null;
		
		//
		// Get the Wizard
		//
		wizard = getWizard(context);

		//
		// Generate the WizardID
		//
		if(wizard.getWizardID() <= 0) {
			// Only a wizard with an ID of zero or less gets a new one; an existing ID is kept, so
			// re-editing a stored wizard replaces its map entry.
			wizard.setWizardID( BasicWizardHelper.getInstance().generateWizardID(context) );
		}
		// The parent ID is -1 when the request gives none, and it is stored before the steps are
		// built so buildWizardSteps can read it.
		wizard.addObject( WizardConstants.PARENT_WIZARD_ID, new Integer(context.getIntRequestValue(WizardConstants.PARENT_WIZARD_ID, -1)) );
		// buildWizardSteps may return a different object; the returned one is the wizard that gets
		// stored.
		wizard = buildWizardSteps(wizard, context);
		//
		// Add the wizard to a wizard collection.  This allows things like wizard within
		// wizards or more importantly in this case - the ability to handle multiple/concurrent
		// wizard actions in multiple tabs or windows.
		//
		wizards = (HashMap)context.getSessionValue(WizardConstants.WIZARD);
		// The first wizard in a session creates the map; after that the same map holds every open
		// wizard, keyed by Integer ID.
		if(wizards == null) { wizards = new HashMap();}
		// Any wizard already stored under this ID is replaced.
		wizards.put( new Integer(wizard.getWizardID()), wizard );
		// The map is put back even when it already existed, so the session always holds it under
		// WIZARD.
		context.putObjectInSession( wizards, WizardConstants.WIZARD );
		
		//
		// Put the wizard id into the session for convenience.  This doesn't refer to any
		// single wizard - simply the most recently edited or initiated wizard.
		//
		context.putObjectInSession( new Integer(wizard.getWizardID()), WizardConstants.WIZARD_ID );
		
		//
		// Redispatch to the wizard step command, which is the funnel for all
		// wizard operations.
		//
		return( context.getDispatcher().redispatch(context, BasicWizardHelper.getInstance().getCmdWizardStep() ) );
	} // End handleWizardRequest() method.

	//
	// Subclass methods.
	//
	
	/**
	 * Returns the command this wizard will handle.
	 * @return String the commandName to be handled by this wizard.
	 */
	public abstract String getCommand();
	
	/**
	 * Returns a Wizard.  In most instances, this should be an existing wizard
	 * edit.  However, this can also load a new wizard (noted by a WizardID of
	 * zero or less).  This method should also be able to load an already-completed wizard
	 * which will be used for editing a wizard that has been finished.
	 * @param context the context of the web request.
	 * @return wizard Wizard the wizard object containing all of the necessary framework
	 * for creating/editing a wizard.
	 */
	public abstract Wizard getWizard(Context context);

	/**
	 * Builds all of the wizard steps.
	 * @param runtimeWizard the runtime Wizard object to be used.
	 * @param context the context of the web request.
	 * @return wizard Wizard a wizard object with all of the steps, in order,
	 * specific to the task at hand.
	 */
	protected abstract Wizard buildWizardSteps(Wizard runtimeWizard, Context context);
	
	//
	// Constructors.
	//
	
	/**
	 * Constructor.
	 * @param app the standard application object.
	 */
	public BasicWizardInitializationHandler(GeminiApplication app) {
		application = app;
		log = application.getLog(COMPONENT_CODE);

		// Set description for startup logging.
		description = "Wizard Handler";
	}
	
} // End BasicWizardInitializationHandler class.
