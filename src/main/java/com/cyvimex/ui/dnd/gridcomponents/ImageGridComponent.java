package com.cyvimex.ui.dnd.gridcomponents;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Grid cell showing an image file (a JPEG thumbnail) fitted to the cell, with a label line
 * below it. A file that cannot be read leaves the image area empty.
 */
public class ImageGridComponent extends DNDGridComponent
{
	private Image mImage;
	private String mstrLabel = "";

	/**
	 * Sets the text shown below the image.
	 */
	public void setLabelText( String pstrLabel )
	{
		mstrLabel = (pstrLabel == null) ? "" : pstrLabel;
		repaint();
	}

	/**
	 * Paints the image scaled to fit the area above the label, keeping its aspect ratio and
	 * centered, then the label centered on the bottom line.
	 */
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		FontMetrics pMetrics = g.getFontMetrics();
		int piLabelHeight = pMetrics.getHeight() + 2;
		int piWidth = getWidth();
		int piHeight = getHeight() - piLabelHeight;

		if( (mImage != null) && (piWidth > 0) && (piHeight > 0) )
		{
			int piImageWidth = mImage.getWidth( null );
			int piImageHeight = mImage.getHeight( null );
			double pdScale = Math.min( (double) piWidth / piImageWidth,
					(double) piHeight / piImageHeight );
			int piDrawWidth = (int) Math.round( piImageWidth * pdScale );
			int piDrawHeight = (int) Math.round( piImageHeight * pdScale );

			g.drawImage( mImage, (piWidth - piDrawWidth) / 2,
					(piHeight - piDrawHeight) / 2, piDrawWidth, piDrawHeight, null );
		}

		g.setColor( getForeground() );
		g.drawString( mstrLabel, (piWidth - pMetrics.stringWidth( mstrLabel )) / 2,
				getHeight() - pMetrics.getDescent() - 1 );
	}

	/**
	 * Creates a cell for the image in pfImage, which is read at once. The file is also kept
	 * in the attributes under "file".
	 */
	public ImageGridComponent( File pfImage )
	{
		getAttributes().put( "file", pfImage );

		try
		{
			mImage = ImageIO.read( pfImage );
		}
		catch( IOException ioexc )
		{
			mImage = null;
		}
	}
}
