package com.cyvimex.jai;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Image filter that converts each pixel to a weighted grayscale value.
 *
 */
public class GrayscaleFilter extends RGBImageFilter
{

	// ==========================================================================
	// METHODS
	// ==========================================================================
	
	/* (non-Javadoc)
	 * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB(int x, int y, int rgb)
	{
		// Alpha is passed through unchanged, so transparency survives the conversion.
		int a = (rgb >> 24) & 0xFF;
		float r = ((rgb >> 16) & 0xFF) * 0.30F;
		float g = ((rgb >> 8 ) & 0xFF) * 0.59F;
		float b = ((rgb       ) & 0xFF) * 0.11F;
		// The weighted channels are summed before rounding, so white gives 255.
		int bw = Math.round(r + g + b);

		if (bw > 255){
			bw = 255;
		}
			
		return (a & 0xFF) << 24 |  (bw & 0xFF) << 16 |  
			(bw & 0xFF) << 8  | (bw & 0xFF);
	}
	
	/**
	 * Converts an image to black and white grayscale - one-way 
	 * conversion.
	 */
	public static PlanarImage grayscale(PlanarImage pImage)
	{
		BufferedImage bi = pImage.getAsBufferedImage();
		
		ImageProducer ip = new FilteredImageSource(bi.getSource(),
			new GrayscaleFilter());
		Image bwImage = Toolkit.getDefaultToolkit().createImage(ip);
		
		// The AWT image is wrapped back into a JAI image.
		return JAI.create("awtimage", bwImage);
		
	}
	
}	// End GrayscaleFilter.
