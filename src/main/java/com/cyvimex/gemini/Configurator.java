package com.cyvimex.gemini;

import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application's Configurable components and calls configure on
 * each one: at once when it registers after the configuration was loaded,
 * and for all of them whenever the configuration is loaded.
 */
public class Configurator
{
	private final List<Configurable> configurables = new ArrayList<Configurable>();
	private EnhancedProperties properties;

	/**
	 * Registers a component; it is configured at once if the configuration
	 * is already loaded.
	 */
	public synchronized void addConfigurable(Configurable configurable)
	{
		configurables.add(configurable);
		if (properties != null)
		{
			configurable.configure(properties);
		}
	}

	/**
	 * Loads a configuration and configures every registered component with it.
	 */
	public synchronized void configure(EnhancedProperties newProperties)
	{
		properties = newProperties;
		for (Configurable configurable : new ArrayList<Configurable>(configurables))
		{
			configurable.configure(properties);
		}
	}

	/**
	 * Returns the loaded configuration, or null before it is loaded.
	 */
	public EnhancedProperties getProperties()
	{
		return properties;
	}
}
