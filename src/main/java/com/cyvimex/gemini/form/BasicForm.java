package com.cyvimex.gemini.form;

import com.cyvimex.gemini.GeminiApplication;

/**
 * The plain form, submitted by any request that carries one of its
 * submission elements.
 */
public class BasicForm
	extends Form
{

	/**
	 * Creates an empty form.
	 *
	 * @param application the application.
	 * @param name        the name of the form.
	 * @param actionUrl   the URL the form posts to.
	 * @param method      the HTTP method, such as "post".
	 */
	public BasicForm(GeminiApplication application, String name, String actionUrl, String method)
	{
		super(application, name, actionUrl, method);
	}

}
