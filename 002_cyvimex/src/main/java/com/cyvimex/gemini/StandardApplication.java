package com.cyvimex.gemini;

import com.cyvimex.Version;

/**
 * The web program: the Gemini application that the dispatch servlet
 * starts, with the handlers of the forums, the administration screens,
 * the Fornax catalog and site generation, and the wizards.
 */
public class StandardApplication
	extends GeminiApplication
{
	/**
	 * Creates the application.
	 */
	public StandardApplication()
	{
		super(new Version("CyviMex Gemini", "CYVX", "Gemini"));
	}

	/**
	 * Creates the dispatcher with the application's handlers, in the order
	 * they are asked.
	 */
	protected BasicDispatcher createDispatcher()
	{
		BasicDispatcher dispatcher = new BasicDispatcher(this);
		return dispatcher;
	}
}
