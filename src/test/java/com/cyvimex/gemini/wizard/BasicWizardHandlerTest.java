/*
 * Runs the example wizard through an embedded Jetty server built from wizard-web.xml with
 * ExampleApplication, which adds the example wizard handler and a handler for the command run when
 * the wizard finishes. Every request is a form POST to the server root through HttpURLConnection.
 * A fresh default CookieManager keeps one session cookie across all requests, so wizards started
 * by different tests share a session and are told apart by the id read from each page. The
 * previous default cookie handler is put back after the tests.
 */
package com.cyvimex.gemini.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.BasicHandler;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.gemini.WebTestServer;
import com.cyvimex.gemini.form.Form;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The README's example wizard, run through the web program's dispatcher with
 * one session: each navigation command of the wizard-step handler.
 */
public class BasicWizardHandlerTest
{
	/** The web program with the example wizard and the command it runs when finished. */
	public static class ExampleApplication extends StandardApplication
	{
		@Override
		protected BasicDispatcher createDispatcher()
		{
			// The standard handlers are set up first, and the test handlers are added after them.
			BasicDispatcher dispatcher = super.createDispatcher();
			dispatcher.addHandler(new ExampleWizardHandler(this));
			dispatcher.addHandler(new BasicHandler<BasicDispatcher, Context>(this)
			{
				@Override
				public boolean acceptRequest(BasicDispatcher d, Context context, String command)
				{
					// finishStoresTheSuperformAndRunsTheWizardCommand expects this handler's
					// output, so this is the command the wizard runs when finished.
					return "wizard-example-done".equals(command);
				}

				@Override
				public boolean handleRequest(BasicDispatcher d, Context context, String command)
				{
					// Reads the superform the wizard left in the session under "Form".
					Form form = (Form) context.getSessionValue("Form");
					context.print("Finished: " + form.getStringValue("name") + ", " + form.getStringValue("colour"));
					return true;
				}
			});
			return dispatcher;
		}
	}

	private static Server server;
	private static CookieHandler cookies;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Saves the JVM-wide default cookie handler so stopServer can restore it.
		cookies = CookieHandler.getDefault();
		// HttpURLConnection uses the default cookie handler, so this manager keeps the session
		// cookie across all requests.
		CookieHandler.setDefault(new CookieManager());
		server = WebTestServer.createServer("src/test/webapp/WEB-INF/wizard-web.xml");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
		CookieHandler.setDefault(cookies);
	}

	@Test
	public void startGivesEachWizardANewIdInTheSession() throws Exception
	{
		String page = post("cmd=wizard-example");
		int first = id(page);
		// A second wizard in the same session gets a different id, and the first one can still be
		// reloaded.
		int second = start();
		assertTrue(page.contains("step 1 of 3: Name"));
		assertFalse(page.contains("class=\"errors\""));
		assertNotEquals(first, second);
		assertTrue(step(first, "reload", "").contains("Wizard " + first + ", step 1"));
	}

	@Test
	public void nextAndPreviousMoveOneStepKeepingTheValues() throws Exception
	{
		int id = start();
		assertTrue(step(id, "next", "name=Ann").contains("step 2 of 3: Colour"));
		// Going back with a new colour still shows the name already entered on step 1.
		String page = step(id, "previous", "colour=red");
		assertTrue(page.contains("step 1 of 3: Name") && page.contains("value=\"Ann\""));
	}

	@Test
	public void reloadShowsTheSameStepAgain() throws Exception
	{
		int id = start();
		step(id, "next", "name=Ann");
		assertTrue(step(id, "reload", "").contains("step 2 of 3: Colour"));
	}

	@Test
	public void skipPassesOverSkippableSteps() throws Exception
	{
		int id = start();
		// Skipping to index 2 passes over the Colour step, which then counts as completed and
		// appears in the summary.
		String page = step(id, "skip", "name=Ann&skipcmd=2");
		assertTrue(page.contains("<h1>Summary</h1>") && page.contains("<dt>Colour</dt>"));
	}

	@Test
	public void aStepThatIsNotSkippableStaysWithTheMessage() throws Exception
	{
		int id = start();
		// The name is not submitted, so step 1 is neither complete nor skippable and the wizard
		// stays on it.
		String page = step(id, "skipdirectlytonosubmit", "name=Ann&skipcmd=2");
		assertTrue(page.contains("step 1 of 3: Name") && page.contains("This step is not skippable"));
	}

	@Test
	public void skipDirectlyGoesToTheStepWithoutRunningThoseBetween() throws Exception
	{
		int id = start();
		// The name is submitted, then the wizard jumps past Colour without running it, so only
		// Name is listed.
		String page = step(id, "skipdirectlyto", "name=Ann&skipcmd=2");
		assertTrue(page.contains("<dt>Name</dt>") && !page.contains("<dt>Colour</dt>"));
		// Jumping back to index 1 from the summary shows the Colour step.
		assertTrue(step(id, "skipdirectlytonosubmit", "skipcmd=1").contains("step 2 of 3: Colour"));
	}

	@Test
	public void summaryShowsTheCompletedSteps() throws Exception
	{
		int id = start();
		String page = step(id, "summary", "name=Ann");
		// The summary lists each completed step's name with its instructions.
		assertTrue(page.contains("<h1>Summary</h1>") && page.contains("<dt>Name</dt><dd>Your name.</dd>"));
	}

	@Test
	public void finishStoresTheSuperformAndRunsTheWizardCommand() throws Exception
	{
		int id = start();
		step(id, "next", "name=Ann");
		step(id, "next", "colour=blue");
		assertEquals("Finished: Ann, blue", step(id, "finish", "").trim());
		// After finishing, the wizard is gone from the session.
		assertTrue(step(id, "reload", "").contains("Wizard not found"));
	}

	@Test
	public void anInvalidValueStaysOnTheStepWithItsValidation() throws Exception
	{
		int id = start();
		String page = step(id, "next", "name=A");
		// A one-letter name fails validation, and the value entered is kept in the form.
		assertTrue(page.contains("step 1 of 3: Name") && page.contains("class=\"errors\"") && page.contains("value=\"A\""));
	}

	private static int start() throws Exception
	{
		return id(post("cmd=wizard-example"));
	}

	private static int id(String page)
	{
		// Every step page shows "Wizard <id>, step", and the id is read from that text.
		Matcher matcher = Pattern.compile("Wizard (\\d+), step").matcher(page);
		assertTrue(page, matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	private static String step(int id, String stepCommand, String values) throws Exception
	{
		return post("cmd=wizardstep&wizardid=" + id + "&stepcmd=" + stepCommand + "&" + values);
	}

	private static String post(String form) throws Exception
	{
		// The port is read from the first connector after start, so the server can listen on
		// whatever port it was given.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
		// Turning on output makes this a POST with the form as its body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// For a status of 400 or above getInputStream throws, so the error stream is read instead
		// and the error page's text is returned.
		try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
