/*
 * Starts a GreenMail SMTP server on a free local port and points a StandardApplication's mail
 * settings at it. It then registers an EmailTemplater whose one template, Test.Reminder, comes
 * from the subject and body settings. The tests expand that template with macro values, send it
 * through the application's email servicer and read the message back from the server. They also
 * check that an unknown template yields null and that sending reports failure once the server is
 * gone.
 */
package com.cyvimex.gemini.email.outbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.util.EnhancedProperties;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Emails built from templates in the settings and sent to an SMTP server on localhost.
 */
public class EmailTemplaterTest
{
	private GreenMail smtp;
	private GeminiApplication app;
	private EmailTemplater templater;

	@Before
	public void setUp() throws Exception
	{
		int port;
		// Binding port 0 lets the operating system pick a free port; the socket is closed at once
		// so that GreenMail can bind the same port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		EnhancedProperties props = new EnhancedProperties();
		// The mail server and port settings send all outgoing mail to the local GreenMail server.
		props.setProperty("Gemini.MailServer", "127.0.0.1");
		props.setProperty("Gemini.MailServerPort", String.valueOf(port));
		// The subject and body keys share the prefix later given to addEmail; $firstname and
		// $password are the macros that process replaces.
		props.setProperty("Test.Reminder.Subject", "Hello $firstname");
		props.setProperty("Test.Reminder.Body", "Dear $firstname,\nyour password is $password.");
		app = new StandardApplication();
		app.getConfigurator().configure(props);
		// The anonymous subclass overrides configure so that the only template it registers is the
		// one under the Test.Reminder prefix.
		templater = new EmailTemplater(app)
		{
			@Override
			public void configure(EnhancedProperties p)
			{
				addEmail(p, "Test.Reminder");
			}
		};
		app.getConfigurator().addConfigurable(templater);
	}

	@After
	public void tearDown()
	{
		// Each test starts its own server, so stopping it here frees the port for the next test.
		smtp.stop();
	}

	@Test
	public void templateWithMacrosReachesSmtpServer() throws Exception
	{
		Map<String, String> macros = new HashMap<String, String>();
		macros.put("$firstname", "Ann");
		// A value is not searched again for macros.
		macros.put("$password", "$firstname7");
		EmailPackage email = templater.process("Test.Reminder", macros,
			"Site Mailer <mailer@mail.example>", "ann@mail.example");
		// sendMail returns true when the message was handed to the SMTP server.
		assertTrue(app.getEmailServicer().sendMail(email));

		// Waits up to 5000 ms for exactly one message to arrive.
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("Hello Ann", received.getSubject());
		// The "\n" in the body setting arrives as "\r\n", the SMTP line ending, and $password's
		// value "$firstname7" stays literal.
		assertEquals("Dear Ann,\r\nyour password is $firstname7.", GreenMailUtil.getBody(received));
		assertEquals("Site Mailer <mailer@mail.example>", received.getFrom()[0].toString());
		assertEquals("ann@mail.example", received.getAllRecipients()[0].toString());
	}

	@Test
	public void unknownTemplateOrServerDownSendsNothing()
	{
		assertNull(templater.process("Test.Missing", null, "a@mail.example", "b@mail.example"));
		// With the server stopped, sendMail must return false rather than throw.
		smtp.stop();
		assertFalse(app.getEmailServicer().sendMail(
			new EmailPackage("s", "b", "a@mail.example", "b@mail.example")));
	}
}
