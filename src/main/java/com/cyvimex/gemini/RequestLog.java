package com.cyvimex.gemini;

/**
 * The infrastructure's request log: it writes one line per dispatched
 * request to the "rlog" component log.
 */
public class RequestLog
{
	private final GeminiApplication application;

	/**
	 * Creates the request log of an application.
	 */
	public RequestLog(GeminiApplication application)
	{
		this.application = application;
	}

	/**
	 * Logs a request: client, command and duration.
	 */
	public void log(Context context)
	{
		application.getLog("rlog").debug(context.getClientID() + " " + context.getCommand()
			+ " " + context.getDuration() + "ms", 10);
	}
}
