package com.cyvimex.gemini.email;

/**
 * One outgoing email: its subject, plain-text body, author (From) and
 * recipient (To).  An address may carry a display name, as in
 * "Site Mailer <mailer@mail.example>".
 */
public class EmailPackage
{
	private final String subject;
	private final String body;
	private final String author;
	private final String recipient;

	/**
	 * Creates an email.
	 *
	 * @param subject the subject line.
	 * @param body the plain-text body.
	 * @param author the From address.
	 * @param recipient the To address.
	 */
	public EmailPackage(String subject, String body, String author, String recipient)
	{
		this.subject = subject;
		this.body = body;
		this.author = author;
		this.recipient = recipient;
	}

	/**
	 * Returns the subject line.
	 */
	public String getSubject()
	{
		return subject;
	}

	/**
	 * Returns the plain-text body.
	 */
	public String getBody()
	{
		return body;
	}

	/**
	 * Returns the From address.
	 */
	public String getAuthor()
	{
		return author;
	}

	/**
	 * Returns the To address.
	 */
	public String getRecipient()
	{
		return recipient;
	}
}
