package com.cyvimex.gemini;

/**
 * A request handler.  The dispatcher asks each registered handler in turn
 * whether it accepts a request's command, and calls handleRequest on the
 * first one that does.
 */
public interface Handler<D extends Dispatcher, C extends Context>
{
	/**
	 * Returns a description of the handler, for start-up logging.
	 */
	public String getDescription();

	/**
	 * Does this handler take the command?
	 */
	public boolean acceptRequest(D dispatcher, C context, String command);

	/**
	 * Handles an accepted request.
	 */
	public boolean handleRequest(D dispatcher, C context, String command);
}
