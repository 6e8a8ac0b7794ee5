/*
 * Writes five small images once into a class-wide temporary folder, reloads one through JAI's
 * fileload for every call, and checks the results of ImageManager and GrayscaleFilter by sampling
 * pixels where the expected value can be worked out by hand. PNG results are compared exactly,
 * while JPEG results go through near() because the codec shifts flat colours slightly.
 */
package com.cyvimex.jai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.TiledImage;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image jobs of ImageManager and GrayscaleFilter, run on PNG and JPEG files, colour and grey.
 * The colour image is 80x40 orange (200,100,50) with 10x10 blocks of red, green, blue, white and
 * black along its top; the grey one is 30x60 grey 100 with a white 10x10 block at the top left.
 */
public class ImageManagerTest
{
	@ClassRule
	public static TemporaryFolder sTmp = new TemporaryFolder();

	private static final ImageManager IM = ImageManager.getInstance();
	private static String sColourPng, sColourJpg, sGreyPng, sGreyJpg, sBlockPng;

	@BeforeClass
	public static void makeImages() throws IOException
	{
		BufferedImage colour = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = colour.createGraphics();
		g.setColor(new Color(200, 100, 50));
		g.fillRect(0, 0, 80, 40);
		Color[] blocks = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK };
		for (int i = 0; i < blocks.length; i++)
		{
			g.setColor(blocks[i]);
			g.fillRect(i * 10, 0, 10, 10);
		}
		g.dispose();
		BufferedImage grey = new BufferedImage(30, 60, BufferedImage.TYPE_BYTE_GRAY);
		g = grey.createGraphics();
		g.setColor(new Color(100, 100, 100));
		g.fillRect(0, 0, 30, 60);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		BufferedImage block = new BufferedImage(9, 9, BufferedImage.TYPE_BYTE_GRAY);
		// The 9x9 grey image starts all zero; this sets the 2x2 block from (4,4) to (5,5) to
		// white.
		block.getRaster().setSamples(4, 4, 2, 2, 0, new int[] { 255, 255, 255, 255 });
		sColourPng = write(colour, "png");
		sColourJpg = write(colour, "jpg");
		sGreyPng = write(grey, "png");
		sGreyJpg = write(grey, "jpg");
		sBlockPng = write(block, "png");
	}

	private static String write(BufferedImage pImage, String pstrFormat) throws IOException
	{
		File file = sTmp.newFile();
		ImageIO.write(pImage, pstrFormat, file);
		return file.getPath();
	}

	private static RenderedOp load(String pstrPath)
	{
		return JAI.create("fileload", pstrPath);
	}

	private static int[] px(PlanarImage pImage, int x, int y)
	{
		// getData copies the raster, and passing null makes getPixel allocate an array with one
		// entry per band.
		return pImage.getData().getPixel(x, y, (int[]) null);
	}

	/** Each sample within 4 of the expected one (JPEG changes flat colours a little). */
	private static void near(int[] pExpected, int[] pActual)
	{
		assertEquals(pExpected.length, pActual.length);
		for (int i = 0; i < pExpected.length; i++)
			assertTrue("band " + i + ": " + pActual[i] + " vs " + pExpected[i], Math.abs(pExpected[i] - pActual[i]) <= 4);
	}

	@Test
	public void scaleFitsTheBoxWhateverTheShape()
	{
		// Each box is fitted by the smaller ratio. 80x40 into 40x40 takes 0.5 and gives 40x20.
		// Into 40x10 it takes 0.25 and gives 20x10. 30x60 into 40x10 takes 1/6 and gives 5x10.
		RenderedOp wide = IM.scale(load(sColourPng), new Dimension(40, 40));
		assertEquals(new Dimension(40, 20), new Dimension(wide.getWidth(), wide.getHeight()));
		near(new int[] { 200, 100, 50 }, px(wide, 30, 15));
		RenderedOp flat = IM.scale(load(sColourJpg), new Dimension(40, 10));
		assertEquals(new Dimension(20, 10), new Dimension(flat.getWidth(), flat.getHeight()));
		RenderedOp tall = IM.scale(load(sGreyPng), new Dimension(40, 10));
		assertEquals(new Dimension(5, 10), new Dimension(tall.getWidth(), tall.getHeight()));
	}

	@Test
	public void transposeTurnsAndFlips()
	{
		// Turning 80x40 gives a width of 40, and the red expected at (35,5) means the top-left red
		// block moves to the top right. Flipping 30x60 vertically moves the white block to rows 50
		// to 59. The horizontal flip below moves the red block to columns 70 to 79.
		RenderedOp turned = IM.transpose(load(sColourPng), ImageManager.ROTATE_90);
		assertEquals(40, turned.getWidth());
		assertArrayEquals(new int[] { 255, 0, 0 }, px(turned, 35, 5));
		RenderedOp flipped = IM.transpose(load(sGreyJpg), ImageManager.FLIP_VERTICAL);
		near(new int[] { 255 }, px(flipped, 5, 55));
		// An unknown key flips horizontally.
		assertArrayEquals(new int[] { 255, 0, 0 }, px(IM.transpose(load(sColourPng), 99), 75, 5));
	}

	@Test
	public void blurAveragesTheBox()
	{
		// At (9,5) the 3x3 box spans columns 8 to 10, which holds six red pixels and three green
		// ones. Red averages 6x255/9 = 170 and green 3x255/9 = 85. The grey sample at (20,40) sees
		// only grey 100.
		assertArrayEquals(new int[] { 170, 85, 0 }, px(IM.blur(load(sColourPng), 3, 3), 9, 5));
		near(new int[] { 100 }, px(IM.blur(load(sGreyJpg), 5, 5), 20, 40));
	}

	@Test
	public void medianMaskShapesDecide()
	{
		// A white 2x2 block seen from its top-left pixel: 4 of the 9 square pixels are white, 2
		// of the 3 rows have 2 white pixels, 3 of the 5 plus pixels and 2 of the 5 X pixels.
		assertEquals(0, px(IM.medianFilter(load(sBlockPng), ImageManager.MEDIAN_SQUARE), 4, 4)[0]);
		assertEquals(255, px(IM.medianFilter(load(sBlockPng), ImageManager.MEDIAN_PLUS), 4, 4)[0]);
		assertEquals(0, px(IM.medianFilter(load(sBlockPng), ImageManager.MEDIAN_X), 4, 4)[0]);
		// Separable takes each row's median, here 0, 255 and 255, and then the median of those,
		// 255.
		assertEquals(255, px(IM.medianFilter(load(sBlockPng), ImageManager.MEDIAN_SEPARABLE), 4, 4)[0]);
	}

	@Test
	public void thresholdsMapTheirRanges()
	{
		// On orange (200,100,50), the two samples below 120 become 0 here and 255 under
		// decreaseThreshold, while 200 is kept both times.
		assertArrayEquals(new int[] { 200, 0, 0 }, px(IM.increaseThreshold(load(sColourPng), 120), 60, 30));
		assertArrayEquals(new int[] { 200, 255, 255 }, px(IM.decreaseThreshold(load(sColourPng), 120), 60, 30));
		// (35,5) is in the white block and (60,30) is in the orange; in the grey image the white
		// block at (5,5) goes black and grey 100 stays.
		RenderedOp noWhite = IM.convertWhiteToBlack(load(sColourPng));
		assertArrayEquals(new int[] { 0, 0, 0 }, px(noWhite, 35, 5));
		assertArrayEquals(new int[] { 200, 100, 50 }, px(noWhite, 60, 30));
		RenderedOp greyNoWhite = IM.convertWhiteToBlack(load(sGreyPng));
		assertArrayEquals(new int[] { 0 }, px(greyNoWhite, 5, 5));
		assertArrayEquals(new int[] { 100 }, px(greyNoWhite, 20, 20));
	}

	@Test
	public void brightnessAddsAndClamps()
	{
		// Adding 30 takes grey 100 to 130 and takes white to 255 rather than 285; subtracting 50
		// from (200,100,50) gives (150,50,0).
		PlanarImage brighter = IM.adjustBrightness(load(sGreyPng), 30);
		assertArrayEquals(new int[] { 130 }, px(brighter, 20, 20));
		assertArrayEquals(new int[] { 255 }, px(brighter, 5, 5));
		near(new int[] { 150, 50, 0 }, px(IM.adjustBrightness(load(sColourJpg), -50), 60, 30));
	}

	@Test
	public void clampedRealBrightnessKeepsTheSign()
	{
		assertEquals(-102, IM.getClampedRealBrightness(-100));
		assertEquals(-256, IM.getClampedRealBrightness(-256));
	}

	@Test
	public void contrastRescalesAndClamps()
	{
		// Here 128 doubles each sample and 512 halves it: grey 100 becomes 200, white clamps at
		// 255 instead of 510, and (200,100,50) becomes (100,50,25).
		PlanarImage doubled = ImageManager.adjustContrast(load(sGreyPng), 128);
		assertArrayEquals(new int[] { 200 }, px(doubled, 20, 20));
		assertArrayEquals(new int[] { 255 }, px(doubled, 5, 5));
		assertArrayEquals(new int[] { 100, 50, 25 }, px(ImageManager.adjustContrast(load(sColourPng), 512), 60, 30));
		// An INT image goes through "rescale" and "format".
		BufferedImage ints = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// 0x64C8FF holds (100,200,255); halving gives 50, 100 and 127.5, and the test expects the
		// last as 128.
		ints.setRGB(1, 1, 0x64C8FF);
		PlanarImage halved = ImageManager.adjustContrast(new TiledImage(ints, false), 512);
		assertArrayEquals(new int[] { 50, 100, 128 }, px(halved, 1, 1));
		// A 16-bit image goes through a lookup: full scale and 600 stretch past the byte range.
		BufferedImage shorts = new BufferedImage(3, 1, BufferedImage.TYPE_USHORT_GRAY);
		shorts.getRaster().setSamples(0, 0, 3, 1, 0, new int[] { 65535, 600, 200 });
		PlanarImage stretched = ImageManager.adjustContrast(new TiledImage(shorts, false), 512);
		// 200 halves to 100, while 65535 and 600 both end above 255 and clamp there.
		assertArrayEquals(new int[] { 255, 255, 100 }, stretched.getData().getSamples(0, 0, 3, 1, 0, (int[]) null));
	}

	@Test
	public void convolutionFilters()
	{
		RenderedOp src = load(sColourPng);
		// LOW_PASS gives the same 170, 85, 0 as the 3x3 blur at (9,5), and HIGH_PASS leaves the
		// flat orange at (60,30) unchanged.
		assertArrayEquals(new int[] { 170, 85, 0 }, px(IM.convolve(src, ImageManager.LOW_PASS, false), 9, 5));
		assertArrayEquals(new int[] { 200, 100, 50 }, px(IM.convolve(src, ImageManager.HIGH_PASS, false), 60, 30));
		// The variable kernel: 150 leaves the image as it is, 0 averages the 8 neighbours only.
		assertArrayEquals(px(src, 9, 5), px(IM.convolve(src, 150, true), 9, 5));
		// The eight neighbours of (9,5) are five red and three green pixels. Red is 5x255/8 =
		// 159.4 and green 3x255/8 = 95.6, expected as 159 and 96.
		assertArrayEquals(new int[] { 159, 96, 0 }, px(IM.convolve(src, 0, true), 9, 5));
	}

	@Test
	public void threeGrayscaleForms()
	{
		RenderedOp src = load(sColourPng);
		// The ICC form has a single band in which green is brighter than red and red brighter than
		// blue, with white at 255 and black at 0.
		TiledImage icc = IM.getICCSingleBandedGrayscale(src);
		assertEquals(1, icc.getSampleModel().getNumBands());
		int red = px(icc, 5, 5)[0], green = px(icc, 15, 5)[0], blue = px(icc, 25, 5)[0];
		assertTrue(green > red && red > blue);
		assertEquals(255, px(icc, 35, 5)[0]);
		assertEquals(0, px(icc, 45, 5)[0]);

		PlanarImage combined = IM.getCombinedGrayscale(src);
		// The combined values equal 0.299x255 and 0.114x255 rounded: 76 for red and 29 for blue.
		assertArrayEquals(new int[] { 76 }, px(combined, 5, 5));
		assertArrayEquals(new int[] { 29 }, px(combined, 25, 5));
		assertArrayEquals(new int[] { 255 }, px(combined, 35, 5));

		PlanarImage filtered = GrayscaleFilter.grayscale(src);
		// GrayscaleFilter keeps four bands, with the grey in the first three and 255 in the last;
		// its red comes out as 77.
		assertArrayEquals(new int[] { 77, 77, 77, 255 }, px(filtered, 5, 5));
		assertArrayEquals(new int[] { 255, 255, 255, 255 }, px(filtered, 35, 5));
	}

	@Test
	public void saveWritesJpegAtTheQualityGiven() throws IOException
	{
		File best = sTmp.newFile("best.jpg"), worst = sTmp.newFile("worst.jpg");
		// The same image saved at quality 0.95 and at 0.05 must give a larger file for the higher
		// quality, and the grey save must read back with one band.
		IM.save(load(sColourPng), best.getPath(), 0.95f);
		IM.save(load(sColourPng), worst.getPath(), 0.05f);
		assertTrue(best.length() > worst.length());
		BufferedImage back = ImageIO.read(best);
		assertEquals(80, back.getWidth());
		near(new int[] { 200, 100, 50 }, back.getRaster().getPixel(60, 30, (int[]) null));
		File grey = sTmp.newFile("grey.jpg");
		IM.save((PlanarImage) load(sGreyPng), grey.getPath(), 0.75f);
		assertEquals(1, ImageIO.read(grey).getRaster().getNumBands());
	}
}
