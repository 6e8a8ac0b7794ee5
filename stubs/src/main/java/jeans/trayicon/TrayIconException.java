// Stands in for jeans.trayicon.TrayIconException of the "jeans" Windows tray icon library,
// which is not served from Maven Central. Thrown by this stub's WindowsTrayIcon.
package jeans.trayicon;

/**
 * A tray icon could not be made or shown.
 */
public class TrayIconException extends Exception
{
	/**
	 * Creates the exception with its message.
	 */
	public TrayIconException( String pstrMessage )
	{
		super( pstrMessage );
	}
}
