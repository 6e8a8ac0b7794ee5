/*
 * Builds an ImageOpChain from a PNG loaded with fileload, adds ops in a fixed order, renders, and
 * samples pixels whose values follow from that order: crop, then scale, then brightness, then the
 * logos and caption drawn last. Other tests check that disabled chains and ops hand back their
 * source object, how a chain reports its size, and that ImageOpFrame leaves its source's cached
 * tiles alone.
 */
package com.cyvimex.jai.imageop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TileCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An ImageOpChain of crop, scale, brightness, overlay and superimposed logos and a caption.
 */
public class ImageOpChainTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Writes a PNG of the given size, filled with pBack and then with pSpotArea in pSpot; an empty
	 * Rectangle leaves a plain fill.
	 */
	private String image(int w, int h, Color pBack, Color pSpot, Rectangle pSpotArea) throws IOException
	{
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(pBack);
		g.fillRect(0, 0, w, h);
		g.setColor(pSpot);
		g.fill(pSpotArea);
		g.dispose();
		File file = mTmp.newFile();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	private static int[] px(PlanarImage pImage, int x, int y)
	{
		return pImage.getData().getPixel(x, y, (int[]) null);
	}

	@Test
	public void chainRendersItsOpsInOrder() throws IOException
	{
		// 400x300 slate with a red square at (100,50), where the crop starts.
		String src = image(400, 300, new Color(60, 80, 100), Color.RED, new Rectangle(100, 50, 20, 20));
		ImageOpChain chain = new ImageOpChain(JAI.create("fileload", src));
		CropImageOp crop = new CropImageOp();
		crop.setCropArea(new Rectangle(100, 50, 300, 200));
		chain.addImageOp(crop);
		ScaleImageOp scale = new ScaleImageOp();
		scale.setScaledDimension(new Dimension(150, 150));
		chain.addImageOp(scale);
		BrightnessContrastImageOp brightness = new BrightnessContrastImageOp();
		brightness.setBrightness(40);
		chain.addImageOp(brightness);
		OverlayImageOp overlay = new OverlayImageOp();
		overlay.setLogoImage(image(40, 20, Color.BLUE, Color.BLUE, new Rectangle()));
		chain.addImageOp(overlay);
		// A black logo, inverted and added, turns the corner under it white.
		SuperimposeImageOp superimpose = new SuperimposeImageOp();
		superimpose.setLogoImage(image(10, 10, Color.BLACK, Color.BLACK, new Rectangle()));
		chain.addImageOp(superimpose);
		chain.addImageOp(new TextSuperimposeImageOp("Chain caption"));

		PlanarImage out = chain.render();
		// Cropping 300x200 from (100,50) and fitting it into 150x150 halves it to 150x100, so the
		// red square ends up from (0,0) to (9,9).
		assertEquals(new Dimension(150, 100), new Dimension(out.getWidth(), out.getHeight()));
		// Brightness 40 lifts the red square's zero channels to 40 while 255 stays, and slate
		// (60,80,100) becomes (100,120,140).
		assertArrayEquals(new int[] { 255, 40, 40 }, px(out, 3, 3));
		assertArrayEquals(new int[] { 100, 120, 140 }, px(out, 75, 10));
		// The 40x20 overlay covers the bottom-right area from (110,80) to (149,99) in pure blue,
		// because it is added after brightness. The inverted black logo makes the last 10x10
		// corner white.
		assertArrayEquals(new int[] { 0, 0, 255 }, px(out, 115, 85));
		assertArrayEquals(new int[] { 255, 255, 255 }, px(out, 145, 95));
		// Counts pixels whose red is 255 in the lower left, left of the logo, where the brightened
		// slate has red 100; more than 20 such pixels shows the caption was drawn.
		int caption = 0;
		for (int y = 50; y < 100; y++)
		{
			for (int x = 0; x < 110; x++)
				caption += (px(out, x, y)[0] == 255 ? 1 : 0);
		}
		assertTrue("caption pixels: " + caption, caption > 20);
		// Rendering again starts from the chain's source and gives the same picture.
		PlanarImage again = chain.render();
		assertArrayEquals(out.getData().getPixels(0, 0, 150, 100, (int[]) null),
			again.getData().getPixels(0, 0, 150, 100, (int[]) null));
	}

	@Test
	public void disabledChainGivesItsSource() throws IOException
	{
		PlanarImage src = JAI.create("fileload", image(20, 20, Color.GRAY, Color.GRAY, new Rectangle()));
		ImageOpChain chain = new ImageOpChain(src);
		chain.addImageOp(new TextSuperimposeImageOp("unused"));
		chain.setEnabled(false);
		// assertSame: a disabled chain returns the very source object, not a copy.
		assertSame(src, chain.render());
	}

	@Test
	public void disabledOpsPassTheirSourceOn() throws IOException
	{
		PlanarImage src = JAI.create("fileload", image(20, 20, Color.GRAY, Color.GRAY, new Rectangle()));
		CropImageOp crop = new CropImageOp();
		crop.setCropArea(new Rectangle(0, 0, 5, 5));
		ScaleImageOp scale = new ScaleImageOp();
		scale.setScaledDimension(new Dimension(10, 10));
		for (AbstractImageOp op : new AbstractImageOp[] { crop, scale, new BrightnessContrastImageOp() })
		{
			op.setSourceImage(src);
			op.setEnabled(false);
			// Each op, once disabled, must return its source object even when its settings would
			// change the image.
			assertSame(src, op.render());
		}
		// A blank path disables an op; a valid path after it enables it again.
		BrightnessContrastImageOp brightness = new BrightnessContrastImageOp();
		brightness.setBrightness(40);
		brightness.setSourceImage(" ");
		brightness.setSourceImage(image(20, 20, Color.GRAY, Color.GRAY, new Rectangle()));
		// Color.GRAY is 128 in each band, so brightness 40 gives 168.
		assertArrayEquals(new int[] { 168, 168, 168 }, px(brightness.render(), 5, 5));
	}

	@Test
	public void emptyChainTakesASource() throws IOException
	{
		String path = image(20, 10, Color.GRAY, Color.GRAY, new Rectangle());
		ImageOpChain chain = new ImageOpChain();
		chain.setSourceImage(JAI.create("fileload", path));
		// With a source image but no ops, getDimension is null; after the path source and one op
		// it reports 20x10.
		assertNull(chain.getDimension());
		chain.setSourceImage(path);
		chain.addImageOp(new TextSuperimposeImageOp("unused"));
		assertEquals(new Dimension(20, 10), chain.getDimension());
	}

	@Test
	public void captionFitsAnImageNarrowerThanItsPadding() throws IOException
	{
		TextSuperimposeImageOp caption = new TextSuperimposeImageOp("Narrow");
		caption.setSourceImage(JAI.create("fileload", image(30, 60, Color.GRAY, Color.GRAY, new Rectangle())));
		// The caption must not widen the 30-pixel image.
		assertEquals(30, caption.render().getWidth());
	}

	@Test
	public void frameKeepsTheChainSourceItShows() throws IOException
	{
		// ImageOpFrame needs a display, so the test is skipped on a headless machine.
		assumeFalse(GraphicsEnvironment.isHeadless());
		PlanarImage src = JAI.create("fileload", image(20, 20, Color.GRAY, Color.GRAY, new Rectangle()));
		ImageOpFrame frame = new ImageOpFrame(src);
		// Disposing an image drops its tiles from the cache.
		TileCache cache = new JAI().getTileCache();
		try
		{
			frame.addImageOp(new BrightnessContrastImageOp());
			frame.setEnabled(false);
			// Puts one tile of the source in the cache, so disposing the source during render
			// would remove it and fail assertNotNull.
			cache.add(src, 0, 0, src.getData());
			frame.render();
			frame.render();
			assertNotNull(cache.getTiles(src));
		}
		finally
		{
			// Runs even when an assertion fails, removing the added tile and closing the frame.
			cache.removeTiles(src);
			frame.dispose();
		}
	}
}
