/*
 * Renders an OverlayImageOp over a black 120x80 image with a solid blue 40x20 logo in vertical
 * orientation. It then samples the two far corners of the expected logo area and the pixels just
 * left of and just above it.
 */
package com.cyvimex.jai.imageop;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

import org.junit.Test;

public class WatermarkImageOpTest
{
	@Test
	public void verticalLogoLiesWhollyInTheBottomRightCorner()
	{
		BufferedImage logo = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = logo.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 40, 20);
		g.dispose();
		OverlayImageOp overlay = new OverlayImageOp();
		overlay.setSourceImage(new TiledImage(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), false));
		overlay.setLogoImage(new TiledImage(logo, false));
		overlay.setOrientation(WatermarkImageOp.VERTICAL);
		PlanarImage out = overlay.render();
		// Turned, the logo is 20x40: it covers (100,40) to (119,79) and nothing left of or above it.
		int[][] expected = { { 100, 40, 255 }, { 119, 79, 255 }, { 99, 79, 0 }, { 119, 39, 0 } };
		// Each row holds x, y and the expected blue; red and green stay 0 because neither image
		// has any.
		for (int[] e : expected)
			assertArrayEquals(new int[] { 0, 0, e[2] }, out.getData().getPixel(e[0], e[1], (int[]) null));
	}
}
