package com.cyvimex.util;

/**
 * A component that reads its settings from the application's configuration.
 * Registered with the application's configurator, it is configured at once
 * and again whenever the configuration is loaded.
 */
public interface Configurable
{
  /**
   * Reads the component's settings.
   */
  void configure(EnhancedProperties props);
}
