package com.cyvimex.gemini.email.outbound;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.log.ComponentLog;

/**
 * Sends the application's emails through its EmailTransport.  The
 * application makes one and hands it out through getEmailServicer().
 */
public class EmailServicer
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "emsv";

	private final EmailTransport transport;
	private final ComponentLog log;

	/**
	 * Creates a servicer that sends through the given transport.
	 */
	public EmailServicer(GeminiApplication application, EmailTransport transport)
	{
		this.transport = transport;
		this.log = application.getLog(COMPONENT_CODE);
	}

	/**
	 * Sends an email at once.
	 *
	 * @return true if the mail server accepted it; false if it could not be
	 *   sent (the reason is logged).
	 */
	public boolean sendMail(EmailPackage email)
	{
		boolean sent = transport.send(email);
		log.debug((sent ? "Sent \"" : "Could not send \"") + email.getSubject()
			+ "\" to " + email.getRecipient(), sent ? 20 : 70);
		return sent;
	}
}
