/*
 * Adapts the generic email transport to this application, changing only the application prefix it
 * reports.
 */
package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.outbound.EmailTransport;

public class FornaxEmailTransport extends EmailTransport
                                  implements FornaxConstants
{ 
	
	
	public String getApplicationPrefix()
	{
		// Matches the prefix of the keys the templater reads, such as Fornax.FromEmailAddress.
		return "Fornax.";
	}
	
	
	public FornaxEmailTransport(GeminiApplication application)
	{
		super(application);
		
	}
}
