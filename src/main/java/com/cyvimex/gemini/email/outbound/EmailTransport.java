package com.cyvimex.gemini.email.outbound;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Delivers emails to an SMTP server through JavaMail.  The server is read
 * from the settings MailServer (host, default "localhost") and
 * MailServerPort (default 25), each under the prefix that
 * getApplicationPrefix() gives, so that several applications can keep
 * their own.  The transport registers with the application's Configurator
 * when it is created.
 */
public class EmailTransport
	implements Configurable
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "emtr";

	protected final GeminiApplication application;
	protected final ComponentLog log;

	private String mailServer = "localhost";
	private int mailServerPort = 25;

	/**
	 * Creates a transport for an application and registers it for
	 * configuration.
	 */
	public EmailTransport(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
		application.getConfigurator().addConfigurable(this);
	}

	/**
	 * Returns the prefix of this transport's settings: "Gemini.".
	 */
	public String getApplicationPrefix()
	{
		return "Gemini.";
	}

	/**
	 * Reads the SMTP server's host and port.
	 */
	public void configure(EnhancedProperties props)
	{
		mailServer = props.getProperty(getApplicationPrefix() + "MailServer", mailServer);
		mailServerPort = props.getIntegerProperty(getApplicationPrefix() + "MailServerPort", mailServerPort);
		log.debug("Mail server: " + mailServer + ":" + mailServerPort, 20);
	}

	/**
	 * Delivers one email as plain text.
	 *
	 * @return true if the server accepted it; false if the addresses are
	 *   malformed or the server could not be reached or refused it.
	 */
	public boolean send(EmailPackage email)
	{
		Properties sessionProps = new Properties();
		sessionProps.put("mail.smtp.host", mailServer);
		sessionProps.put("mail.smtp.port", String.valueOf(mailServerPort));
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(sessionProps));
			message.setFrom(new InternetAddress(email.getAuthor()));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getRecipient()));
			message.setSubject(email.getSubject());
			message.setText(email.getBody());
			Transport.send(message);
			return true;
		}
		catch (MessagingException exc)
		{
			log.debug("Sending to " + email.getRecipient() + " through " + mailServer + ":"
				+ mailServerPort + " failed", exc);
			return false;
		}
	}
}
