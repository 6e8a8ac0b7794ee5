/*
 * Paints a solid red 10x5 image through ImageDisplay into a 20x20 buffer, with the display made
 * opaque over a blue background, then samples one pixel inside the image and one outside it.
 */
package com.cyvimex.jai;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.jai.TiledImage;

import org.junit.Test;

/**
 * ImageDisplay paints its image at the top-left corner over its background.
 */
public class ImageDisplayTest
{
	@Test
	public void paintsTheImageOverTheBackground()
	{
		BufferedImage red = new BufferedImage(10, 5, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 5);
		g.dispose();
		ImageDisplay display = new ImageDisplay();
		display.set(new TiledImage(red, false));
		assertEquals(new Dimension(10, 5), display.getPreferredSize());
		display.setOpaque(true);
		display.setBackground(Color.BLUE);
		display.setSize(20, 20);

		BufferedImage screen = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		g = screen.createGraphics();
		display.paint(g);
		g.dispose();
		// (9,4) is the image's last pixel, so any offset or shrink would miss it; (15,15) lies
		// outside the 10x5 area and must show the background.
		assertEquals(Color.RED.getRGB(), screen.getRGB(9, 4));
		assertEquals(Color.BLUE.getRGB(), screen.getRGB(15, 15));
	}
}
