package com.cyvimex.gemini;

import com.cyvimex.CyviMexApplication;
import com.cyvimex.cache.EntityStore;

/**
 * What the framework's components ask of a Gemini application.
 */
public interface GeminiApplicationInterface
	extends CyviMexApplication
{
	/**
	 * Returns the application's infrastructure (URLs and directories).
	 */
	public Infrastructure getInfrastructure();

	/**
	 * Returns the configurator, with which components register to be
	 * configured.
	 */
	public Configurator getConfigurator();

	/**
	 * Returns the store that keeps the application's entities.
	 */
	public EntityStore getStore();
}
