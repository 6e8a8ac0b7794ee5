package com.cyvimex.trayicon;

/**
 * Indicates this feature is not enabled when using this application under the
 * operating system.
 */
public class InvalidOperatingSystemException extends Exception
{
}
