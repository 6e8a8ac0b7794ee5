package com.cyvimex.gemini.fornax;

import com.cyvimex.BasicHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.Dispatcher;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.Handler;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormDropDownMenu;
import com.cyvimex.gemini.form.FormHiddenSubmit;
import com.cyvimex.gemini.form.FormSingleValidation;
import com.cyvimex.gemini.form.FormSubmitButton;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.pyxis.BasicSecurity;

import java.util.Calendar;
import java.util.Vector;

/**
 *
 * The <code>FornaxGenerationHandler</code> class serves as a delgate platform to the fornax
 * content management system that handles the actual central management and tracking of fornax
 * content management generation activities. This is sometimes called the generation management
 * system.
 *
 */

public class FornaxGenerationHandler implements Handler, FornaxConstants {


	/**
	 *
	 * Constant which holds the component code.
	 *
	 */
	public static final String COMPONENT_CODE = "hLog";


	/**
	 *
	 * Gemini Application
	 *
	 */
	public GeminiApplication application   = null;


	/**
	 *
	 * Application Logging facility.
	 *
	 */
	public ComponentLog log                 = null;


	/**
	 *
	 * Fornax Settings.
	 *
	 */
	public FornaxSettings fornaxSettings    = null;


	/**
	 *
	 * Command prefix for FornaxServlet
	 */
    protected String navigationCommandPrefix = null;


	/**
	 *
	 * Get the description of this <code>Handler</code> object.
	 *
	 * @return A String description of this object.
	 */
	public String getDescription()
	{
		// This name identifies the handler. It does not name a command.
		return "GenerationManagement";
	}


	/**
	 *
	 * Before calling handleRequest(), the Dispatcher will first
	 * call acceptRequest().  Handlers should perform any
	 * preliminary security or housekeeping checks, and then
	 * decide if this is a command it can/wants to handle.  If
	 * it is, it returns true.  If not, it returns false and
	 * acceptRequest() will be called on the next Handler.
	 * If all the Handlers return false, a "Page Not Found"
	 * error will result.
	 *
	 * @param dispatcher Dispatcher object.
	 * @param context Request/Response context.
	 * @param command Command String.
	 * @return True if this command is accepted, otherwise false.
	 */
	public boolean acceptRequest(Dispatcher dispatcher, Context context, String command)
	{
		// The commands below are accepted whether or not a user is logged in; handleRequest sends
		// a request without a logged-in user to fornax-home.
		{
			if (command.equalsIgnoreCase("fornax-generation-run")||
				command.equalsIgnoreCase("fornax-generation-summary-status")||
				command.equalsIgnoreCase("fornax-generation-detailed-status")||
				command.equalsIgnoreCase("fornax-generation-preview")||
				command.equalsIgnoreCase("fornax-generation-report-summary")||
				command.equalsIgnoreCase("fornax-generation-report-detailed")||
				command.equalsIgnoreCase("fornax-generation-management")||
				command.equalsIgnoreCase("fornax-generation-management-confirm")||
				command.equalsIgnoreCase("fornax-generation-history"))
			{
				// The dispatcher calls handleRequest on an accepted command.
				return true;
			}
		}

		// The command is not one of these, so the next Handler gets a chance at it.
		return false;
	}


	/**
	 *
	 * Calling acceptRequest() when a Handler returns true causes
	 * handleRequest() to be called immediately after.
	 *
	 * @param dispatcher Dispatcher object.
	 * @param context Request/Response context.
	 * @param command Command String.
	 * @return Command status.  This is not currently used by the
	 *         Dispatcher, but maintain good practice and return "true"
	 *         if the command succeeded.
	 */
	public boolean handleRequest(Dispatcher dispatcher, Context context, String command)
	{
		BasicSecurity securityManager = fornaxSettings.getSecurity();
		if ((securityManager == null) || (securityManager.isLoggedIn(context) == false))
		{
			//  No one is logged in, so redispatch to login...
			return dispatcher.redispatch(context, "fornax-home");
		}
		//  Note: Please be aware that not all of the following may be big or small scripts.
		//        If more functionality and complexity is required, please add another
		//        IF statement, or even extract the code below. Or all of the above good
		//        suggestions will be put into action.
		if (command.equalsIgnoreCase("fornax-generation-run"))
		{
			return runGeneration(context);
		}
		else if (command.equalsIgnoreCase("fornax-generation-summary-status"))
		{
			loadStatusReport(context,"summary");
			return context.includeJSP("generation-status.jsp",
				fornaxSettings.getURLDirectoryPrefix()+
					fornaxSettings.getJspDirectory(),
					fornaxSettings.useURLDirectoryPrefix());

		}
		else if (command.equalsIgnoreCase("fornax-generation-detailed-status"))
		{
			loadStatusReport(context,"detailed");
			return context.includeJSP("generation-status.jsp",
				fornaxSettings.getURLDirectoryPrefix()+
					fornaxSettings.getJspDirectory(),
					fornaxSettings.useURLDirectoryPrefix());
		}
		else if (command.equalsIgnoreCase("fornax-generation-preview"))
		{
			return generationPreview(context);
		}
		else if (command.equalsIgnoreCase("fornax-generation-report-summary"))
		{
			loadStatusReport(context,"summary");
			return context.includeJSP("generation-reports.jsp",
				fornaxSettings.getURLDirectoryPrefix()+
					fornaxSettings.getJspDirectory(),
					fornaxSettings.useURLDirectoryPrefix());

		}
		else if (command.equalsIgnoreCase("fornax-generation-report-detailed"))
		{
			loadStatusReport(context,"detailed");
			return context.includeJSP("generation-reports.jsp",
				fornaxSettings.getURLDirectoryPrefix()+
					fornaxSettings.getJspDirectory(),
					fornaxSettings.useURLDirectoryPrefix());

		}
		else if (command.equalsIgnoreCase("fornax-generation-management"))
		{
			// A false result means the submitted form was just saved. The form is dropped from the
			// delivery and the request goes on to the run command, which builds its own
			// deliveries.
			if (buildGenerationManagementElements(context)==true)
			{
				return context.includeJSP("generation-management.jsp",
					fornaxSettings.getURLDirectoryPrefix()+
						fornaxSettings.getJspDirectory(),
						fornaxSettings.useURLDirectoryPrefix());
			}
			else
			{
				context.removeDelivery("Form");

				return dispatcher.redispatch(context, "fornax-generation-run");
			}
		}
		else if (command.equalsIgnoreCase("fornax-generation-management-confirm"))
		{
			if (buildGenerationManagementConfirmElements(context)==true)
			{
				return context.includeJSP("generation-management-summary.jsp",
					fornaxSettings.getURLDirectoryPrefix()+
						fornaxSettings.getJspDirectory(),
						fornaxSettings.useURLDirectoryPrefix());
			}
			else
			{
				context.removeDelivery("Form");

				return dispatcher.redispatch(context, "fornax-generation-run");
			}
		}
		else if (command.equalsIgnoreCase("fornax-generation-history"))
		{
			buildGenerationHistoryElements(context);
			return context.includeJSP("generation-history.jsp",
				fornaxSettings.getURLDirectoryPrefix()+
					fornaxSettings.getJspDirectory(),
					fornaxSettings.useURLDirectoryPrefix());
		}

		// Commands are matched ignoring case. Anything not listed is reported as not handled.
		return false;
	}


	public boolean runGeneration(Context context)
	{
		String statusReport       = null;
		int statusReportID        = 0;

		//  Let's get started...
		log.debug("Generation running starting ....");

		// Generation runs inside this request. The report ID is read only after startGeneration
		// returns, so it refers to this run.
		Generator g = new Generator(fornaxSettings,context);
		g.startGeneration();

		statusReport = g.getReportString();
		statusReportID = g.getReportID();

		// This builds the menu links and management form so the status page can offer another run.
		// Its result is not used here.
		buildGenerationManagementElements(context);
		context.putDelivery("StatusReport",new String(statusReport));

		// For example, with report ID 42 this appends "generation-summary-status&report-id=42" to
		// the prefix. That yields cmd=fornax-generation-summary-status, which handleRequest routes
		// to loadStatusReport.
		context.putDelivery("SummaryReportView",
			new String(navigationCommandPrefix+
				"generation-summary-status"+"&"+
					"report-id"+"="+Integer.toString(statusReportID)));

	    context.putDelivery("DetailedReportView",
	    	new String(navigationCommandPrefix+
	    		"generation-detailed-status"+"&"+
	    			"report-id"+"="+Integer.toString(statusReportID)));

		return context.includeJSP("generation-status.jsp",
			fornaxSettings.getURLDirectoryPrefix()+
				fornaxSettings.getJspDirectory(),
				fornaxSettings.useURLDirectoryPrefix());
	}


	public void loadStatusReport(Context context, String reportType)
	{
		String statusReport      = null;


		// A request without report-id asks the ReportManager for report -1. The same value goes
		// into both view links below.
		int statusReportID       = context.getIntRequestValue("report-id",-1);

		ReportManager reportManager = new ReportManager(fornaxSettings);

		// reportType is either "summary" or "detailed", matching the command that led here.
		statusReport = reportManager.getReport(statusReportID,reportType);

		buildGenerationManagementElements(context);

		context.putDelivery("StatusReport",new String(statusReport));

		context.putDelivery("SummaryReportView",
			new String(navigationCommandPrefix+
				"generation-summary-status"+"&"+
					"report-id"+"="+Integer.toString(statusReportID)));

	    context.putDelivery("DetailedReportView",
	    	new String(navigationCommandPrefix+
	    		"generation-detailed-status"+"&"+
	    			"report-id"+"="+Integer.toString(statusReportID)));
	}


	public boolean generationPreview(Context context)
	{
		//  These are the values passed in by the client...
		int  contentTypeInstanceID = context.getIntRequestValue("instance-id",-1);
		int  contentTypeID         = context.getIntRequestValue("content-type-id",-1);

		FornaxContentTypeManager contentTypeManager                = new FornaxContentTypeManager(application);
		FornaxContentTypeInstanceManager contentTypeInstanceManager = new FornaxContentTypeInstanceManager(application);

		context.putDelivery("ContentType",contentTypeManager.getContentType(contentTypeID));
		context.putDelivery("ContentTypeInstance",contentTypeInstanceManager.getContentTypeInstance(contentTypeInstanceID,
				contentTypeID,false));

		Vector fieldValues = contentTypeInstanceManager.getContentTypeInstanceFieldValues(contentTypeInstanceID,
				contentTypeID,context);
		context.putDelivery("ContentTypeInstanceFieldValues",fieldValues);

		// The same field values are delivered as a list and also added as form data for the
		// preview page.
		contentTypeInstanceManager.addContentTypeInstanceFieldValuesFormData(fieldValues,context);

		return  context.includeJSP("generation-preview.jsp",
				fornaxSettings.getURLDirectoryPrefix()+fornaxSettings.getJspDirectory(),
				fornaxSettings.useURLDirectoryPrefix());

	}



	/**
	 *
	 * Gather information for the displaying of Generation Management data.
	 *
	 * @param context rUNtime Context Object
	 *
	 */
	protected boolean buildGenerationManagementElements(Context context)
	{
		context.putDelivery("LinkMainMenu",
				new String(navigationCommandPrefix+"main-menu"));
		context.putDelivery("LinkLogout",
				new String(navigationCommandPrefix+"login"+
					"&"+"logout"+"=true"));


		context.putDelivery("LinkRunGeneration",
				new String(navigationCommandPrefix+"generation-run"));

		//  Generation Management Form...
		String pageStateParms = "";
		Form form = buildGenerationManagerForm(context,pageStateParms);

		FornaxGenerationManager generationManager = new FornaxGenerationManager(application);
		// Elements must be constructed before setValues below, so that request values have fields
		// to land in.
		generationManager.constructGenerationManagementElements(context,form);

		//  Prefill form values from parms first. So we
		//  can restore values if necessary later...
		form.setValues(context);

		// This method returns false only after a submitted form has been saved. It returns true
		// when the page should be shown: either the form was not submitted, or validation failed
		// and FormValidation was delivered alongside it.
		if (form.isSubmitted())
		{
			//  Check form elements...

			if (form.isUnchanged())
			{
				//  First, check for unchanged fields...
				log.debug("NO changes were made to the form, so its contents must be valid...");
				log.debug("Updating form now....");

				// An unchanged submission is saved without running validate, so
				// validateSingletonGroup is skipped on this path.
				generationManager.updateGenerationManagementElements(context,form);

				return false;
			}
			else
			{
				//  If fields did change, then let's validate them real clean-like...
				//  to make sure each field meets our overly-high expectations...
				log.debug("Form has changes....");
				FormValidation formValidation = form.validate(context);
				if (formValidation.isGood())
				{
					log.debug("Form contents are valid...");
					log.debug("Updating form now....");

					generationManager.updateGenerationManagementElements(context,form);

					return false;
				}
				else
				{
					log.debug("Form validation has errors");
					context.putDelivery("FormValidation", formValidation);
				}
			}
		}
		else
		{
			//  Make sure any check boxes are unchecked if
			//  they are not a part of this page. It is ok to call
			//  this method even if there are no checkboxes,
			//  like in this case...
			log.debug("(2) reverting now...");
			// An unsubmitted request carries no check box values, so any check boxes are cleared
			// rather than left at stale values.
			form.revertCheckBoxes();
		}

		//  Add or replace "Form" in the delivery collection...
		context.putDelivery("Form",form);

		return true;
	}


	/**
	 * Add the generation manager form.
	 *
	 * @param The Context of this request.
	 * @param Any page state parameters if required.
	 * @return The Generation Manager Form.
	 *
	 */
	protected Form buildGenerationManagerForm(Context context, String pageStateParms)
	{
	    //  Create form, point form to checkpoint submitted here, with known ID...
	    String submissionURL = navigationCommandPrefix+"generation-management";

	    String formName = "GenerationForm";

	    // validate is final in this anonymous subclass, so the singleton-group check cannot be
	    // bypassed by a further override.
	    Form form = new Form (application,formName,submissionURL,"POST")   {
	        public final FormValidation validate(Context context)
	        {
	            FormValidation validation = super.validate (context);

	            // Let's see if it's OK to save....
	            FornaxGenerationManager generationManager = new FornaxGenerationManager(application);
	            // The base validation runs first and is passed in, so the result returned here
	            // carries both the field errors and the group check.
	            return generationManager.validateSingletonGroup(this, validation);
	        }
	    };

	    // Add the form items to the form...
	    form.addSubmissionElement(new FormSubmitButton("submit-button", "Generate"));

	    return form;
	}



	/**
	 *
	 * Gather information for the displaying of Generation Management Confirm data.
	 *
	 * @param context rUNtime Context Object
	 *
	 */
	protected boolean buildGenerationManagementConfirmElements(Context context)
	{
		context.putDelivery("LinkMainMenu",
				new String(navigationCommandPrefix+"main-menu"));
		context.putDelivery("LinkLogout",
				new String(navigationCommandPrefix+"login"+
					"&"+"logout"+"=true"));

		context.putDelivery("LinkRunGeneration",
				new String(navigationCommandPrefix+"generation-run"));

	    context.getRequestValue("list-mode","NONE");

		FornaxGenerationManager generationManager = new FornaxGenerationManager(application);
		generationManager.constructGenerationManagementConfirmElements(context);

		return true;
	}


	/**
	 *
	 * Gather information for the displaying of Generation History data.
	 *
	 * @param context rUNtime Context Object
	 *
	 */
	public void buildGenerationHistoryElements(Context context)
	{
		FornaxGenerationStatusReportManager reportManager =  new FornaxGenerationStatusReportManager(application);

		context.putDelivery("LinkMainMenu",
				new String(navigationCommandPrefix+"main-menu"));
		context.putDelivery("LinkLogout",
				new String(navigationCommandPrefix+"login"+
					"&"+"logout"+"=true"));

		context.putDelivery("LinkRunGeneration",
				new String(navigationCommandPrefix+"generation-run"));

		// Sort mode 0 is used for the generated-timestamp link and 1 for the generated-by link.
		// The sort-direction value is left empty in both, so both sort descending.
		context.putDelivery("LinkSortByGeneratedTimestamp",
				new String(navigationCommandPrefix+"generation-history"+
					"&"+
						"sort-mode"+
						"="+
						"0"+
					"&"+
						"sort-direction"+
					"="));

	    context.putDelivery("LinkSortByGeneratedBy",
	    	new String(navigationCommandPrefix+"generation-history"+
	    		"&"+
	    			"sort-mode"+
	    			"="+
	    			"1"+
	    		"&"+
	    			"sort-direction"+
	    		"="));

		//  Generation History Search Form...
		Form form = buildGenerationHistorySearchForm(context);

		reportManager.constructGenerationHistoryElements(context, form);

		//  Prefill form values from parms first. So we
		//  can restore values if necessary later...
		form.setValues(context);


		if (form.isSubmitted())
		{
			//  Check form elements...

			if (form.isUnchanged())
			{
				//  First, check for unchanged fields...
				//  In this situation we need some basic/minimum information in order to complete
				//  of the search...

				log.debug("NO changes were made to the form, so its contents must be valid...");

				// Get search results...this is probably the basic, default search results...
				context.putDelivery("GenerationStatusReports",
						reportManager.getGenerationStatusReports(context, form));

			}
			else
			{
				//  If fields did change, then let's validate them real clean-like...
				//  to make sure each field meets our overly-high expectations...
				log.debug("Form has changes....");
				FormValidation formValidation = form.validate(context);
				if (formValidation.isGood())
				{
					log.debug("Form contents are valid...");

					// Get search results...
					context.putDelivery("GenerationStatusReports",
							reportManager.getGenerationStatusReports(context, form));

				}
				else
				{
					log.debug("Form validation has errors");
					// Unlike the management form, an invalid history search still gets search
					// results built from the current form, along with the validation errors.
					context.putDelivery("FormValidation", formValidation);

					// Get search results...this is probably the basic, default search results...
					context.putDelivery("GenerationStatusReports",
							reportManager.getGenerationStatusReports(context, form));

				}
			}
		}
		else
		{
			log.debug("(2) reverting now...");

			// Get default search results, sorted as a sort link asks...
			context.putDelivery("GenerationStatusReports",
					reportManager.getGenerationStatusReports(context.getIntRequestValue("sort-mode", FornaxGenerationStatusReportManager.DEFAULT_SORT_MODE),
						context.getIntRequestValue("sort-direction", FornaxGenerationStatusReportManager.DEFAULT_SORT_DIRECTION)));
		}

		//  Add or replace "Form" in the delivery collection...
		context.putDelivery("Form",form);

		return;
	}


	/**
	 * Add the generation history form.
	 *
	 * @param The Context of this request.
	 * @return The Generation History Search Form.
	 *
	 */
	protected Form buildGenerationHistorySearchForm(Context context)
	{
	    //  Create form, point form to checkpoint submitted here, with known ID...
	    String submissionURL = navigationCommandPrefix+"generation-history";

	    String formName = "GenerationHistorySearchForm";

	    Form form = new Form(application,formName,submissionURL,"POST") {
	        public final FormValidation validate(Context context)
	        {
	            FormValidation validation = super.validate(context);

				// Check to see if Start Date is valid...
	    		FormDropDownMenu startMonth = (FormDropDownMenu) this.getElement("generated-start-month");
	    		FormDropDownMenu startDay = (FormDropDownMenu) this.getElement("generated-start-day");
	    		FormDropDownMenu startYear = (FormDropDownMenu) this.getElement("generated-start-year");

	    		// The date is checked as a "month-day-year" string built from the drop-down
	    		// values, such as "3-15-2010".
	    		String startDate = startMonth.getStringValue() + "-" + startDay.getStringValue() + "-" + startYear.getStringValue();

	    		if (!BasicHelper.isValidDate(startDate))
	    		{
	            	// Start-date errors are attached to the start month element. End-date errors
	            	// below are attached to the end month element.
	            	FormSingleValidation startDateError = new FormSingleValidation
			                                (startMonth,true,
			                                 "Invalid Start Date.",
			                                 "Invalid Start Date.",
			                                 "Invalid Start Date.");

					validation.addFormSingleValidation(startDateError);
	    		}

	    		// Check to see if End Date is valid...
	    		FormDropDownMenu endMonth = (FormDropDownMenu) this.getElement("generated-end-month");
	    		FormDropDownMenu endDay = (FormDropDownMenu) this.getElement("generated-end-day");
	    		FormDropDownMenu endYear = (FormDropDownMenu) this.getElement("generated-end-year");

	    		String endDate = endMonth.getStringValue() + "-" + endDay.getStringValue() + "-" + endYear.getStringValue();

	    		if (!BasicHelper.isValidDate(endDate))
	    		{
	            	FormSingleValidation endDateError = new FormSingleValidation
			                                (endMonth,true,
			                                 "Invalid End Date.",
			                                 "Invalid End Date.",
			                                 "Invalid End Date.");

					validation.addFormSingleValidation(endDateError);
	    		}

	    		// The time-of-day fields come from getInstance, not from the form. Start is
	    		// created before end, so two equal dates never compare as start after end. Form
	    		// months are 1-based, Calendar months 0-based.
	    		Calendar start = Calendar.getInstance();
	    		start.set(startYear.getIntegerValue(),startMonth.getIntegerValue()-1,startDay.getIntegerValue());
	    		Calendar end = Calendar.getInstance();
	    		end.set(endYear.getIntegerValue(),endMonth.getIntegerValue()-1,endDay.getIntegerValue());

	    		// Check to see if Start Date is after End Date...
	    		if (start.after(end))
	    		{
	            	FormSingleValidation startDateError = new FormSingleValidation
			                                (startMonth,true,
			                                 "Start Date is after End Date.",
			                                 "Start Date is after End Date.",
			                                 "Start Date is after End Date.");

					validation.addFormSingleValidation(startDateError);
	    		}

				return validation;
	        }
	    };
	    // Add the form items to the form...
	    form.addSubmissionElement(new FormHiddenSubmit("hiddenSubmit"));
	    return form;
	}



	/**
	 *  FornaxGenerationHandler Constructor
	 *
	 * @param application The GeminiApplication this Handler is part of.
	 */
	public FornaxGenerationHandler(GeminiApplication application)
	{
		this.application     = application;
		// The component code "hLog" tags this handler's log output.
		this.log             = application.getLog(COMPONENT_CODE);
		this.fornaxSettings  = application.getFornaxSettings();

		// Every link and form URL is this prefix plus a command suffix. For example, with a
		// servlet URL of "/fornax", "main-menu" becomes "/fornax?cmd=fornax-main-menu".
		navigationCommandPrefix = new String(application.getInfrastructure().getServletURL()+
				"?"+"cmd"+"="+"fornax-");
	}

}
