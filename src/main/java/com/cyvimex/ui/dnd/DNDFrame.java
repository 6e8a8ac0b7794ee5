/*
 * Shows a fixed-size window with a scrollable DNDContainer grid of numbered image components above
 * an add button. main can first fill the grid from a directory given as the first argument, then
 * makeVisible lays out and shows the frame. Each press of the button appends one component,
 * alternating between two thumbnail files. A single counter numbers both kinds of component.
 */
package com.cyvimex.ui.dnd;

import com.cyvimex.ui.dnd.dndcontainers.DNDContainer;
import com.cyvimex.ui.dnd.gridcomponents.ImageGridComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DNDFrame extends JFrame implements ActionListener
{
	JButton         pgAddButton;
	DNDContainer    mDNDComp;
	JScrollPane     mCompScroll;

	/**
	 * Picks which thumbnail the next press adds; it starts true, so the first press uses 1.jpg.
	 */
	boolean         mbEven = true;
	/**
	 * Shared by startup loading and button presses, so with three .jpg files loaded at startup the
	 * first press labels its component 4.
	 */
	int				miAddCount = 0;

	public void createImageComponents( File pfDir )
	{
		File[] pfFiles = pfDir.listFiles();
		String pstrFilename = "";

		for( int i = 0 ; i < pfFiles.length ; i++ )
		{
			pstrFilename = pfFiles[i].getName();

			// The suffix match is case-sensitive, so photo.JPG is skipped and does not advance the
			// count.
			if( pstrFilename.endsWith(".jpg") )
			{
				miAddCount++;

				ImageGridComponent pImageComponent =
						new ImageGridComponent( pfFiles[i] );
    
				pImageComponent.setLabelText( String.valueOf(miAddCount) );
			   	mDNDComp.addGridComponent( pImageComponent );
			}
		}
	}

	public void makeVisible()
	{
		GridBagLayout pGBL = new GridBagLayout();
		GridBagConstraints pGBC = new GridBagConstraints();
		getContentPane().setLayout( pGBL );

		mCompScroll = new JScrollPane( mDNDComp, 
									    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		
		// A weighty of 0.9 against the button's 0.1 gives the scroll pane most of the spare
		// height, and REMAINDER ends the row so the button goes below it.
		pGBC.weightx = 1.0;
		pGBC.weighty = 0.9;
		pGBC.insets = new Insets( 10, 15, 0, 0 );
		pGBC.fill = GridBagConstraints.BOTH;
		pGBC.anchor = GridBagConstraints.NORTH;
		pGBC.gridwidth = GridBagConstraints.REMAINDER;
		pGBL.setConstraints( mCompScroll, pGBC );

		// weightx and gridwidth carry over from the scroll pane's constraints.
		pGBC.weighty = 0.1;
		pGBC.insets = new Insets( 0, 0, 0, 0 );
		pGBC.anchor = GridBagConstraints.CENTER;
		pGBC.fill = GridBagConstraints.NONE;
		pGBL.setConstraints( pgAddButton, pGBC );

		getContentPane().add( mCompScroll );
		getContentPane().add( pgAddButton );

		// Setting the preferred size to the current size tells the scroll pane how large its view
		// is.
		mDNDComp.setPreferredSize( mDNDComp.getSize() );
		mCompScroll.revalidate();
		mCompScroll.repaint();
		show();
	}

	/**
	  * ActionListener implementation. This method is responsible for
	  * servicing the buttons.
	  */
	public void actionPerformed( ActionEvent e )
	{
		String pstrAction = e.getActionCommand();

		if( pstrAction.equalsIgnoreCase( "add" ) )
		{
			boolean bResized = false;
			
			miAddCount++;

			if( mbEven )
			{
				// This relative path resolves against the working directory.
				ImageGridComponent pImageComponent = 
					new ImageGridComponent( new File(
						"./com/cyvimex/dnd/thumbs/1.jpg" ) );
    
				pImageComponent.setLabelText( String.valueOf(miAddCount) );
			   	bResized = mDNDComp.addGridComponent( pImageComponent );

				mbEven = false;
			}
			else
			{
				ImageGridComponent pImageComponent = 
					new ImageGridComponent( new File(
						"./com/cyvimex/dnd/thumbs/2.jpg" ) );
    
				pImageComponent.setLabelText( String.valueOf(miAddCount) );
			   	bResized = mDNDComp.addGridComponent( pImageComponent );
				
				mbEven = true;
			}

			// The scroll pane is refreshed only when addGridComponent reports a resize.
			if( bResized )
			{
				mDNDComp.setPreferredSize( mDNDComp.getSize() );
				mCompScroll.revalidate();
				mCompScroll.repaint();
			}
		}
	}

	public static void main( String[] args )
	{
		DNDFrame pFrame = new DNDFrame();

		if( (args != null) && (args.length > 0) )
		{
			File pfThumbDir = new File( args[0] );

			if( pfThumbDir.exists() && pfThumbDir.isDirectory() )
			{
				pFrame.createImageComponents( pfThumbDir );
			}
		}
		
		pFrame.makeVisible();
	}

	public DNDFrame()
	{
		super( "DNDFrame" );
		setSize( 840, 680 );
		getContentPane().setBackground( Color.blue );
	   	setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
       	setResizable( false );

		// The action command must match the "add" check in actionPerformed.
		pgAddButton = new JButton( "add" );
		pgAddButton.setActionCommand( "add" );
		pgAddButton.addActionListener( this );

		mDNDComp = new DNDContainer( new Dimension( 800, 600 ),
										new Dimension( 100, 120 ),
										DNDContainer.PUSH_MODE );
		mDNDComp.setOpaque( true );
	}
}
