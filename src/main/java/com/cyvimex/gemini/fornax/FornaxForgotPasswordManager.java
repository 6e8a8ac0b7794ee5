package com.cyvimex.gemini.fornax;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormHiddenSubmit;
import com.cyvimex.gemini.form.FormPasswordField;
import com.cyvimex.gemini.form.FormSingleValidation;
import com.cyvimex.gemini.form.FormTextField;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.pyxis.BasicWebUser;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

/**
 * This class supports rendering the "Forgot your password?" response.
 */
public class FornaxForgotPasswordManager
    implements FornaxConstants
{

    /**
     * Log component code for this manager
     */
    public static final String COMPONENT_CODE = "hLog";
    
    public static final String FORGOT_PASSWORD_EMAIL = "Fornax." + "ForgotPasswordEmail";

    /**
     * How long (ms) the link of a forgot-password email lets its user set a new password.
     */
    public static final long RESET_TOKEN_LIFETIME = 60 * 60 * 1000L;

    /**
     * The tokens of the links mailed and not yet used: each to its user ID and the time it expires.
     */
    protected static final Hashtable<String, long[]> RESET_TOKENS = new Hashtable<String, long[]>();

    /**
     * The source of the tokens.
     */
    protected static final SecureRandom RANDOM = new SecureRandom();

    public GeminiApplication application;
    public ComponentLog log;
    public FornaxSettings fornaxSettings;
    
    /**
     * Returns true if successful.  False if failure.
     * 
     * This method actually handles the generation of
     * the password recovery form
     * @param context
     */
    protected boolean buildForgotPasswordElements(Context context)
    {
        // Build the form
        Form form = buildForgotPasswordForm(context);
        form.setValues(context);

        if (form.isSubmitted())
        {
            // Validation class
            FormValidation formValidation = form.validate(context);
         
            if (formValidation == null){
            	System.out.println("formValidation is null");
            }
            
            if (formValidation.isGood())
            {
            	sendEmailToUser(form);     
                context.putDelivery("Confirmation", "A link to set a new password will be emailed to you shortly.");
            	return true;
            } // if (formValidation.isGood())
            else {
                log.debug("Form validation has errors");
         		context.putDelivery("FormValidation", formValidation);
        		context.putDelivery("Form", form);
        		return false;
            }
        }
        else
        {
            // Need to set the form into the context for display
            context.putDelivery("Form", form);
            return false;
        }
    } // protected boolean buildForgotPasswordElements(Context context)

    /**
     * Returns true if a new password was saved.  False otherwise.
     * 
     * This method handles the link of the email: with a token that was
     * mailed and has not expired, a form asks for a new password and saves
     * it for the token's user.  A token is used once.
     * @param context
     */
    protected boolean buildNewPasswordElements(Context context)
    {
        String token = context.getRequestValue("token");
        long[] reset = RESET_TOKENS.get(token);
        if ((reset == null) || (reset[1] < System.currentTimeMillis()))
        {
            context.putDelivery("Confirmation", "This link is not valid or has expired. Please ask for a new one.");
            return false;
        }
        Form form = new Form(application, "NewPasswordForm", application.getInfrastructure().getServletCmdURL("fornax-forgot-password"), "POST");
        form.addSubmissionElement(new FormHiddenSubmit("hiddenSubmit"));
        form.addElement(new FormHidden("token", token, true, false));
        form.addElement(new FormPasswordField("newpw", "", true, 30, 30).setMinLength(4));
        form.setValues(context);

        if (form.isSubmitted())
        {
            FormValidation formValidation = form.validate(context);
            // The token is taken away as the password is saved, so it cannot be used again.
            if (formValidation.isGood() && (RESET_TOKENS.remove(token) != null))
            {
                // Saved as the user edit screen saves a password.
                BasicWebUser user = (BasicWebUser) fornaxSettings.getSecurity().getUser((int) reset[0]);
                user.setUserPassword(form.getStringValue("newpw"));
                application.getStore().put(user);
                context.putDelivery("Confirmation", "Your new password is saved. You can log in with it.");
                return true;
            }
            context.putDelivery("FormValidation", formValidation);
        }
        context.putDelivery("Form", form);
        return false;
    } // protected boolean buildNewPasswordElements(Context context)

    /**
     * Generate the form
     * 
     * @param context
     * @return the forgot-password form
     */
    protected Form buildForgotPasswordForm(Context context)
    {
        // We need to create the action URL and create the form
        final String navigationCommandPrefix = new String(
            application.getInfrastructure().getServletURL()
                + "?"
                + "cmd" 
                + "="
                + "fornax-");

            
        // Submission URL
        final String submissionURL = new StringBuffer()
            .append(navigationCommandPrefix)
            .append("forgot-password").toString();
        Form form = new Form(
            application, 
            "ForgotPasswordForm", 
            submissionURL, 
            "POST")
        {

				/**
               * Extends the generic validation by rejecting usernames
               * that are not valid.
               */
              @Override
              public final FormValidation validate(final Context context)
              {
                  FormValidation validation = super.validate(context);
                  // Ensure that the username is valid
                  FormTextField userName = (FormTextField) this.getElement("username");
                  // Validate the element
                  String userNameValue = userName.getStringValue();
                  if (!FornaxTeWebsiteUserManager.isValidUsername(userNameValue, application.getFornaxSettings()))
                  {
                      // Build the error message (contents do not matter)
                      FormSingleValidation formSingleValidation = new FormSingleValidation(
                          userName, 
                          true, 
                          "Login is invalid.", 
                          "Login is invalid.", 
                          "Login is invalid.");
                      validation.addFormSingleValidation(formSingleValidation);
                  }
                  return validation;
              }

        };

        // Our submission check uses a hidden submit element.
        FormHiddenSubmit hiddenSubmit = new FormHiddenSubmit("hiddenSubmit");
        form.addSubmissionElement(hiddenSubmit);

        // Add the actual form elements
        // username
        form.addElement(new FormTextField("username", true, 30));

        // Return the built form
        return form;
    }

    /**
     * Assuming the user is valid, this method looks up the user named in the
     * form and sends the email with the link to set a new password
     * 
     * @param form
     */
    public void sendEmailToUser(Form form)
    {
    	String subject = "";
    	// Temporary hash of macros
    	Hashtable<String, String> macros = new Hashtable<String, String>();
    	
        // Get the form field
        FormTextField userName = (FormTextField) form.getElement("username");
        // Get the submitted username
        String userNameValue = userName.getStringValue();
    	// Get back the user object by username
       	final BasicWebUser user = FornaxTeWebsiteUserManager.getUserByUserName(userNameValue, fornaxSettings);	

       	
    	// Add macros..
       	if (user != null)
       	{
       		macros.put("$firstname", user.getUserFirstname());
       		// The link carries a random token, good for one new password, in place of the password.
       		String token = new BigInteger(128, RANDOM).toString(36);
       		long now = System.currentTimeMillis();
       		RESET_TOKENS.values().removeIf(reset -> reset[1] < now);
       		RESET_TOKENS.put(token, new long[] { user.getUserID(), now + RESET_TOKEN_LIFETIME });
       		macros.put("$link", application.getInfrastructure().getStandardServletCmdURL("fornax-forgot-password") + "&token=" + token);

       	
       		// Set who we intend to send the email to
       		final String recipientEmail = user.getUserEmail();
		
       		// Actually build the email from the template
       		FornaxHelper.sendEmail(application, fornaxSettings, user, macros, FORGOT_PASSWORD_EMAIL, recipientEmail);	
       		log.debug("Sending new password link to " + recipientEmail);
       	}
	
    }  // public void sendEmailToUser(Form form)

	public FornaxForgotPasswordManager(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
		this.fornaxSettings = application.getFornaxSettings();
	}

}   // end of class
