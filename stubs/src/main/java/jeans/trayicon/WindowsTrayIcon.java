// Stands in for jeans.trayicon.WindowsTrayIcon of the "jeans" Windows tray icon library, which
// is not served from Maven Central and needs a native Windows DLL. This stub keeps the members
// that com.cyvimex.trayicon.BasicTrayIcon and its callers use and hands them on to
// java.awt.SystemTray and java.awt.TrayIcon.
package jeans.trayicon;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * An icon in the system tray. It is made hidden; the first setVisible(true) after initTrayIcon
 * makes the AWT icon and puts it in the tray. A left click is handed to the action listeners.
 */
public class WindowsTrayIcon
{
	private static SystemTray sTray;

	private final Image mImage;
	private TrayIcon mIcon;
	private String mstrToolTip;
	private final Vector mvectListeners = new Vector();
	private boolean mbVisible = false;

	/**
	 * Readies the system tray. AWT has no application name for the tray, so pstrAppName is not
	 * kept.
	 * @throws UnsupportedOperationException if this desktop has no system tray
	 */
	public static void initTrayIcon( String pstrAppName )
	{
		sTray = SystemTray.getSystemTray();
	}

	/**
	 * Puts the icon in the tray or takes it out; nothing shows until initTrayIcon readied the tray.
	 * @throws IllegalStateException if the tray refuses the icon
	 */
	public void setVisible( boolean pbVisible )
	{
		if( pbVisible == mbVisible )
		{
			return;
		}
		if( sTray == null )
		{
			return;
		}
		if( pbVisible )
		{
			if( mIcon == null )
			{
				mIcon = createIcon();
			}
			try
			{
				sTray.add( mIcon );
			}
			catch( AWTException awtexc )
			{
				throw new IllegalStateException( awtexc.getMessage(), awtexc );
			}
		}
		else
		{
			sTray.remove( mIcon );
		}
		mbVisible = pbVisible;
	}

	/**
	 * Sets the text shown when the mouse rests on the icon.
	 */
	public void setToolTipText( String pstrText )
	{
		mstrToolTip = pstrText;
		if( mIcon != null )
		{
			mIcon.setToolTip( pstrText );
		}
	}

	/**
	 * Adds a listener that is told of each left click on the icon.
	 */
	public void addActionListener( ActionListener pListener )
	{
		mvectListeners.addElement( pListener );
	}

	/**
	 * Makes the AWT icon, handing its left clicks to the action listeners as "click" actions.
	 */
	private TrayIcon createIcon()
	{
		TrayIcon pIcon = new TrayIcon( mImage, mstrToolTip );
		pIcon.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				if( e.getButton() != MouseEvent.BUTTON1 )
				{
					return;
				}
				ActionEvent pEvent = new ActionEvent( WindowsTrayIcon.this,
						ActionEvent.ACTION_PERFORMED, "click" );
				for( int i = 0; i < mvectListeners.size(); i++ )
				{
					((ActionListener) mvectListeners.elementAt( i )).actionPerformed( pEvent );
				}
			}
		} );
		return pIcon;
	}

	/**
	 * Makes a hidden tray icon from pImage, drawn at piWidth x piHeight.
	 * @throws TrayIconException if the image is missing or the size is not positive
	 */
	public WindowsTrayIcon( Image pImage, int piWidth, int piHeight )
			throws TrayIconException, InterruptedException
	{
		if( pImage == null )
		{
			throw new TrayIconException( "No icon image" );
		}
		if( (piWidth <= 0) || (piHeight <= 0) )
		{
			throw new TrayIconException( "Invalid icon size " + piWidth + "x" + piHeight );
		}

		mImage = pImage.getScaledInstance( piWidth, piHeight, Image.SCALE_SMOOTH );
	}
}
