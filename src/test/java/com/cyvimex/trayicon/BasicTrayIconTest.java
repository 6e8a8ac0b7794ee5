/*
 * Checks, on systems other than Windows, that initialising a BasicTrayIcon throws
 * InvalidOperatingSystemException. It also checks that the refused icon, made visible anyway, adds
 * nothing to the system tray.
 */
package com.cyvimex.trayicon;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.SystemTray;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BasicTrayIconTest
{
	@Test( expected = InvalidOperatingSystemException.class )
	public void refusesOutsideWindows() throws Exception
	{
		// On Windows the test is skipped rather than failed, as the expected exception is only
		// checked elsewhere.
		assumeFalse( System.getProperty( "os.name" ).contains( "Windows" ) );
		BasicTrayIcon pIcon = new BasicTrayIcon(
				new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ), 16, 16 );

		pIcon.initBasicTrayIcon( "Test" );
	}

	@Test
	public void refusedIconStaysOutOfTheTray() throws Exception
	{
		assumeFalse( System.getProperty( "os.name" ).contains( "Windows" ) );
		BasicTrayIcon pIcon = new BasicTrayIcon(
				new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ), 16, 16 );
		try
		{
			pIcon.initBasicTrayIcon( "Test" );
		}
		catch( InvalidOperatingSystemException e )
		{
		}
		pIcon.setVisible( true );
		// Also passes when the platform offers no system tray at all.
		assertTrue( !SystemTray.isSupported() || SystemTray.getSystemTray().getTrayIcons().length == 0 );
	}
}
