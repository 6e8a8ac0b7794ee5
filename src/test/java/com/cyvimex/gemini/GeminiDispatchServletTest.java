package com.cyvimex.gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web program starts from its configuration and dispatches by command.
 */
public class GeminiDispatchServletTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		WebTestServer.start();
	}

	@Test
	public void unknownCommandAnswersPageNotFound() throws Exception
	{
		WebTestServer.Answer answer = WebTestServer.get("?cmd=no-such-command");
		assertEquals(404, answer.status);
		assertTrue(answer.body, answer.body.contains("Page not found"));
		assertTrue(answer.body.contains("no-such-command"));
	}
}
