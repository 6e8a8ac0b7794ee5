package com.cyvimex.gemini.fornax;

import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.outbound.EmailTemplater;

public class FornaxEmailTemplater extends EmailTemplater
                                  implements FornaxConstants
{ 
	
	protected String fromEmailAddress = "Site Mailer <mailer@mail.example>";
	
	/**
	 * Configures the EmailTemplater, reading from the provided instance of
	 * EnhancedProperties.
	 */
	@Override
	public void configure(EnhancedProperties props)
	{
		// Get the From header (for outgoing emails.)
		fromEmailAddress = props.getProperty(
			"Fornax.FromEmailAddress", fromEmailAddress);
		log.debug("E-mail author: " + fromEmailAddress); //DEBUG
		
		// Forgot password email
		addEmail(props, "Fornax.ForgotPasswordEmail");
	}
	
	public String getEmailAuthor()
	{
		return fromEmailAddress;
	}

	public FornaxEmailTemplater(GeminiApplication application)
	{
		super(application);

	}
}
