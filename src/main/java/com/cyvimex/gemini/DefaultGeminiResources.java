package com.cyvimex.gemini;

/**
 * The last-resort resources of a GeminiLocaleManager, used when neither the
 * database nor any resources file supplies a locale's resources: an empty
 * bundle for the default locale, in which every key reads as not found.
 */
public class DefaultGeminiResources
	extends GeminiResources
{
	/**
	 * Creates the default resources of the manager.
	 */
	public DefaultGeminiResources(GeminiLocaleManager manager)
	{
		super(manager);
	}
}
