package com.cyvimex.gemini.email.outbound;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds emails from named templates kept in the settings.  The template
 * named N is read from the settings N.Subject and N.Body; in both, each
 * macro (such as "$firstname") is replaced by its value.  A subclass names
 * its templates in configure() through addEmail().  Whoever creates a
 * templater registers it with the application's Configurator afterwards
 * (a subclass's own fields are set only after this class's constructor).
 */
public class EmailTemplater
	implements Configurable
{
	/**
	 * Component code.
	 */
	public static final String COMPONENT_CODE = "emtp";

	protected final GeminiApplication application;
	protected final ComponentLog log;

	private final Map<String, String[]> emails = new HashMap<String, String[]>();

	/**
	 * Creates a templater for an application.
	 */
	public EmailTemplater(GeminiApplication application)
	{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);
	}

	/**
	 * Reads the templates.  This class names none; a subclass calls
	 * addEmail() for each of its own.
	 */
	public void configure(EnhancedProperties props)
	{
	}

	/**
	 * Reads (or reads anew) the template of the given name from the
	 * settings emailName.Subject and emailName.Body; a missing one is empty.
	 */
	public void addEmail(EnhancedProperties props, String emailName)
	{
		synchronized (emails)
		{
			emails.put(emailName, new String[] {
				props.getProperty(emailName + ".Subject", ""),
				props.getProperty(emailName + ".Body", "") });
		}
	}

	/**
	 * Builds an email from a template.  Each key of the macros found in the
	 * template's subject or body is replaced by its value; a value is not
	 * searched for macros again.
	 *
	 * @return the email, or null if no template of that name was added.
	 */
	public EmailPackage process(String emailName, Map<String, String> macros,
		String author, String recipient)
	{
		String[] template;
		synchronized (emails)
		{
			template = emails.get(emailName);
		}
		if (template == null)
		{
			log.debug("No email template " + emailName, 70);
			return null;
		}
		return new EmailPackage(replaceMacros(template[0], macros),
			replaceMacros(template[1], macros), author, recipient);
	}

	/**
	 * Replaces the macros in one pass, trying the longer macros first so
	 * that "$username" is not taken for "$user".
	 */
	private static String replaceMacros(String text, Map<String, String> macros)
	{
		if ((macros == null) || macros.isEmpty())
		{
			return text;
		}
		List<String> keys = new ArrayList<String>(macros.keySet());
		keys.sort((a, b) -> b.length() - a.length());
		StringBuilder alternatives = new StringBuilder();
		for (String key : keys)
		{
			alternatives.append(alternatives.length() == 0 ? "" : "|").append(Pattern.quote(key));
		}
		Matcher matcher = Pattern.compile(alternatives.toString()).matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String value = macros.get(matcher.group());
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
