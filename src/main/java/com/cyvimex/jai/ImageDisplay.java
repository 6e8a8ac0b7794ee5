package com.cyvimex.jai;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;
import javax.swing.JComponent;

/**
 * A Swing component that shows one PlanarImage at its own size, from the top-left corner.
 * Whatever of the component the image does not cover shows the background when the component
 * is opaque.
 *
 */
public class ImageDisplay extends JComponent
{

	// ==========================================================================
	// VARIABLES
	// ==========================================================================

	private PlanarImage mImage = null;
	private BufferedImage mPixels = null;

	// ==========================================================================
	// CONSTRUCTORS
	// ==========================================================================

	/**
	 * Makes a display that shows no image yet.
	 */
	public ImageDisplay()
	{
		super();

	}

	// ==========================================================================
	// PUBLIC METHODS
	// ==========================================================================

	/**
	 * Returns the image shown, or null.
	 */
	public PlanarImage getImage()
	{
		return mImage;

	}

	/**
	 * Shows another image; null shows none. The preferred size becomes the image size. The
	 * caller repaints.
	 */
	public void set(PlanarImage pImage)
	{
		mImage = pImage;
		mPixels = (pImage == null ? null : pImage.getAsBufferedImage());
		setPreferredSize(pImage == null ? null
			: new Dimension(pImage.getWidth(), pImage.getHeight()));

	}

	// ==========================================================================
	// PROTECTED METHODS
	// ==========================================================================

	/**
	 * Paints the background (when opaque) and the image at the top-left corner.
	 */
	protected void paintComponent(Graphics g)
	{
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (mPixels != null)
		{
			g.drawImage(mPixels, 0, 0, this);
		}

	}

}	// End ImageDisplay.
