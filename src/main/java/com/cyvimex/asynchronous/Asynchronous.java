package com.cyvimex.asynchronous;

/**
 * A component that runs alongside the application: the application calls
 * begin() once start-up is complete and end() when it shuts down.
 */
public interface Asynchronous
{
  /**
   * Starts the component's work, once the application has started.
   */
  void begin();

  /**
   * Stops the component's work, when the application shuts down.
   */
  void end();
}
