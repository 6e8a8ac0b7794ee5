package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;

/**
 * A form that only a POST request submits: a GET carrying the submission
 * element's name (a link, a reload of the address) leaves it unsubmitted.
 */
public class PostOnlyForm
	extends Form
{

	/**
	 * Creates an empty form.
	 *
	 * @param application the application.
	 * @param name        the name of the form.
	 * @param action      the URL the form posts to.
	 * @param method      the method the form renders, such as "post".
	 */
	public PostOnlyForm(GeminiApplication application, String name, String action, String method)
	{
		super(application, name, action, method);
	}

	/**
	 * Only a POST request carrying a submission element submits the form.
	 */
	protected boolean isSubmission(Context context)
	{
		return "POST".equalsIgnoreCase(context.getRequest().getMethod()) && super.isSubmission(context);
	}

}
