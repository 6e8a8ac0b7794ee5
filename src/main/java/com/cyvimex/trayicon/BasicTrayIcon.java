/*
 * Puts an icon in the Windows system tray through the jeans.trayicon library, and a click on it
 * hides or shows an attached frame. initBasicTrayIcon sets up tray support under the application
 * name and refuses other operating systems with InvalidOperatingSystemException.
 */
package com.cyvimex.trayicon;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import jeans.trayicon.TrayIconException;
import jeans.trayicon.WindowsTrayIcon;

public class BasicTrayIcon extends WindowsTrayIcon
		implements ActionListener
{
	/**
	 * Drawn at random for each instance, so two icons are not guaranteed distinct IDs.
	 */
	private final int trayIconID = (new Random()).nextInt();
	private String title = "Tray Icon";
	private Frame frame;

	public int getTrayIconID()
	{
		return trayIconID;
	}

	public void setFrame( Frame frame )
	{
		this.frame = frame;
	}

	public void actionPerformed( ActionEvent evt )
	{
		setVisible( true );

		// Without a frame set, only the icon is shown.
		if ( this.frame != null )
		{
			if ( this.frame.isVisible() )
			{
				frame.setVisible( false );
			}
			else
			{
				// Restores a minimized frame and brings it to the front with focus.
				frame.setVisible( true );
				frame.setState( Frame.NORMAL );
				frame.toFront();
				frame.requestFocus();
			}
		}
	}

	public void initBasicTrayIcon( String appName ) throws InvalidOperatingSystemException
	{
		// Matched by substring, so any os.name containing Windows passes.
		if ( System.getProperty("os.name").indexOf( "Windows" ) > -1 )
		{
			this.title = appName;
			WindowsTrayIcon.initTrayIcon( title );
		}
		else
		{
			throw new InvalidOperatingSystemException();
		}
	}

  public BasicTrayIcon( Image icon, int height, int width )
				throws TrayIconException, InterruptedException
  {
    super( icon, height, width );
    // The tooltip gets the default title, since the constructor runs before initBasicTrayIcon can
    // set one.
    setToolTipText( title );
  }

}
