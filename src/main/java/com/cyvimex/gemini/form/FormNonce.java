package com.cyvimex.gemini.form;

import com.cyvimex.gemini.Context;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * A hidden field carrying a nonce against cross-site request forgery. The
 * nonce is random and kept in the session under the field's name, so the
 * form built again for the submission expects the nonce it rendered. A
 * submission must carry that nonce; once accepted, the nonce is replaced, so
 * the same submission is not accepted twice, and the form renders the new
 * one.
 */
public class FormNonce
	extends FormHidden
{

	/**
	 * The session attribute prefix; the field name completes it.
	 */
	public static final String SESSION_PREFIX = "Gemini-FormNonce-";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The request, whose session keeps the nonce.
	 */
	protected final Context context;

	/**
	 * The nonce the request carried, or null.
	 */
	protected String submittedNonce = null;

	/**
	 * Creates the field with the session's nonce for that name, creating
	 * the nonce on first use.
	 *
	 * @param name    the name of the field, such as "N42".
	 * @param context the request.
	 */
	public FormNonce(String name, Context context)
	{
		super(name, "", true, false);
		this.context = context;
		String nonce = (String) context.getSessionValue(SESSION_PREFIX + name);
		if (nonce == null)
		{
			nonce = newNonce();
		}
		setStartingValue(nonce);
		setValue(nonce);
	}

	/**
	 * Creates a nonce and keeps it in the session.
	 */
	protected String newNonce()
	{
		String nonce = new BigInteger(128, RANDOM).toString(36);
		context.putSessionValue(SESSION_PREFIX + name, nonce);
		return nonce;
	}

	/**
	 * Notes the nonce the request carries; the field keeps rendering the
	 * session's nonce.
	 */
	public void setValue(Context context)
	{
		submittedNonce = context.getRequestValue(name);
	}

	/**
	 * Accepts the submission if it carried the session's nonce, and then
	 * replaces the nonce; refuses it otherwise.
	 */
	protected void requiredValidation(FormSingleValidation val)
	{
		String expected = (String) context.getSessionValue(SESSION_PREFIX + name);
		if (expected != null && expected.equals(submittedNonce))
		{
			String nonce = newNonce();
			setStartingValue(nonce);
			setValue(nonce);
		}
		else
		{
			String[] macros = { getDisplayName() };
			val.setError("gfn-invalid-e", macros, "gfn-invalid-i", macros, "gfn-invalid-l", macros);
		}
		submittedNonce = null;
	}

}
