package com.cyvimex.gemini;

/**
 * Routes each request to the handler that accepts its command.
 */
public interface Dispatcher
{
	/**
	 * Dispatches a request by the command it carries.
	 */
	public boolean dispatch(Context context);

	/**
	 * Dispatches the request again under another command.
	 */
	public boolean redispatch(Context context, String command);
}
