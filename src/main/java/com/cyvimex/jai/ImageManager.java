package com.cyvimex.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Comparator;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.TileCache;
import javax.media.jai.TiledImage;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.TransposeDescriptor;

/**
 * ImageManager provides static methods for application use in handling images.
 *
 */
public class ImageManager
	implements TileCache
{
	
	// ==========================================================================
	// CONSTANTS
	// ==========================================================================
	
	/** 
	 * ImageManager class is a wrapper for JAI-related methods.  It is a 
	 * singleton, and therefore must be accessed through the getInstance() method.
	 */
	
	/* Brightness and Contrast Settings */
	public static final int DEFAULT_BRIGHTNESS = 0;
	/**
	 * The default contrast of 256 clamps to 0 in getClampedContrast.
	 */
	public static final int DEFAULT_CONTRAST = 256;
	public static final int BRIGHTNESS_HIGH = 256;
	public static final int BRIGHTNESS_LOW = -256;
	public static final int CONTRAST_HIGH = 512;
	public static final int CONTRAST_LOW = 0;
	public static final int STEP_VALUE = 10;
	public static final int DEFAULT_NO_CONTRAST = -1;
	public static final int DEFAULT_NO_BRIGHTNESS = -2;
	
	/* Transpose operation keys */
	public static final int FLIP_VERTICAL = 0;
	public static final int FLIP_HORIZONTAL = 1;
	public static final int FLIP_DIAGONAL = 2;
	public static final int FLIP_ANTIDIAGONAL = 3;
	public static final int ROTATE_90 = 4;
	public static final int ROTATE_180 = 5;
	public static final int ROTATE_270 = 6;
	
	/* Median filter key constants */
	public static final int MEDIAN_SQUARE = 30;	
	public static final int MEDIAN_X = 31;	
	public static final int MEDIAN_PLUS = 32;
	public static final int MEDIAN_SEPARABLE = 33;
	
	/* Convolve operation key constants */
	public static final int LOW_PASS  = 10;
	public static final int HIGH_PASS = 11;
	public static final int LAPLACIAN = 12;
	
	/* Convolve operation kernel settings */
	static final float lowPassData[]  = {0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f, 
		0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f, 0.11111111f};
	static final float highPassData[] = {-1.0f, -1.0f, -1.0f, -1.0f,  
		9.0f, -1.0f, -1.0f, -1.0f, -1.0f};
	/**
	 * These weights sum to 5, not 1.
	 */
	static final float laplacianData[] = {1.0f, 2.0f, 1.0f, -2.0f, 
		5.0f, -2.0f, 1.0f, -2.0f, 1.0f};
		
	private static RenderingHints mRenderHints;
	private static float mfSaveQuality;
	private static int miMedianMaskSize;
	
	private static Interpolation mInterpolation;
	
	private static JAI mJAI;
	private static TileCache mTileCache;
	
	/**
	 * The instance is built during class initialization, and its constructor calls init(), which
	 * assigns the static fields. No static field declared after this line has an initializer, so
	 * nothing overwrites what init() set. Adding one would silently reset that value once the
	 * constructor has run.
	 */
	private static ImageManager mSingleInstance = new ImageManager();
	
	// ==========================================================================
	// PUBLIC METHODS
	// ==========================================================================
	
	public static ImageManager getInstance()
	{
		return mSingleInstance;
		
	}
	
	// ==========================================================================
	// PRIVATE METHODS
	// ==========================================================================		
	
	/** Initializes privates */
	private final void init()
	{
		mRenderHints=null;
		mfSaveQuality = 0.75f;
		miMedianMaskSize = 3;
		mInterpolation = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);
		
		mJAI = new JAI();
		// Every TileCache method of this class delegates to this cache.
		mTileCache = mJAI.getTileCache();
		
		// 48 * 1024 * 1024 = 50,331,648 bytes.
		long size = 48 * 1024 * 1024;
		mTileCache.setMemoryCapacity(size);
		mTileCache.setTileCapacity(10);
		
		mJAI.setTileCache(mTileCache); 
		
	}
	
	public static TileCache getTileCache()
	{
		return mTileCache;
		
	}
	
	public void setTileCapacity(int piNumberTiles)
	{
		mTileCache.setTileCapacity(piNumberTiles);
		
	}
	
	public int getTileCapacity()
	{
		return mTileCache.getTileCapacity();
		
	}
	
	/**
	 * The image's minimum X and Y are used as tile indices, and its whole data is stored as one
	 * raster.
	 */
	public static void add(PlanarImage pImage)
	{
		mTileCache.add(pImage, pImage.getMinX(), pImage.getMinY(), pImage.getData());
		
	}
	
	public void add(RenderedImage renImage, int x, int y, Raster r, Object o)
	{
		mTileCache.add(renImage, x, y, r, o);
		
	}
	
	public Raster[] getTiles(RenderedImage renImage)
	{
		return mTileCache.getTiles(renImage);
		
	}
	
	public void addTiles(RenderedImage renImage, Point[] points, Raster[] rasters, Object o)
	{
		mTileCache.addTiles(renImage, points, rasters, o);
		
	}
	
	public Raster[] getTiles(RenderedImage renImage, Point[] points)
	{
		return mTileCache.getTiles(renImage, points);
		
	}
	
	public void memoryControl()
	{
		mTileCache.memoryControl();
		
	}
	
	public void setMemoryThreshold(float f)
	{
		mTileCache.setMemoryThreshold(f);
		
	}
	
	public float getMemoryThreshold()
	{
		return mTileCache.getMemoryThreshold();
	
	}
	
	public void setTileComparator(Comparator c)
	{
		mTileCache.setTileComparator(c);
		
	}
	
	public Comparator getTileComparator()
	{
		return mTileCache.getTileComparator();
	
	}
	
	public void add(RenderedImage owner, int tileX, int tileY, Raster data)
	{
		mTileCache.add(owner, tileX, tileY, data);
		
	}
	
	public void flush()
	{
		mTileCache.flush();
	
	}
	
	public long getMemoryCapacity()
	{
		return mTileCache.getMemoryCapacity();
		
	}
	
	public Raster getTile(RenderedImage owner, int tileX, int tileY)
	{
		return mTileCache.getTile(owner, tileX, tileY);
		
	}
	
	public void remove(RenderedImage owner, int tileX, int tileY)
	{
		mTileCache.remove(owner, tileX, tileY);
		
	}
	
	public void removeTiles(RenderedImage owner)
	{
		mTileCache.removeTiles(owner);
		
	}
	
	public void setMemoryCapacity(long memoryCapacity)
	{
		mTileCache.setMemoryCapacity(memoryCapacity);
		
	}

	
	/**
	 * Saves a RenderedOp image to the filesystem.
	 * 
	 * @param pImage RenderedOp image reference to save to disk
	 * @param pstrFilename Name of the file to save.
	 */
	public void save(RenderedOp pImage, String pstrFilename)
	{
		// The default quality comes from init() as 0.75, or from setSaveQuality().
		save(pImage, pstrFilename, mfSaveQuality);
		
		pImage = null;
		
	}
	
	/**
	 * Saves a RenderedOp image to the filesystem at a particular quality 
	 * setting.
	 * 
	 * @param pImage RenderedOp image reference to save to disk
	 * @param pstrFilename Name of the file to save.
	 * @param pfSaveQuality Quality setting to save image at.
	 */
	public void save(RenderedOp pImage, String pstrFilename, float pfSaveQuality)
	{
		/* Set up encoding parameters */
		JPEGEncodeParam jpgDetails = new JPEGEncodeParam();
		jpgDetails.setQuality(pfSaveQuality);
		
		/* Save the image */
		JAI.create("filestore",pImage.createInstance(),pstrFilename,"JPEG",jpgDetails);
		
		pImage = null;
		jpgDetails = null;
		
	}

	/**
	 * Saves a PlanarImage image to the filesystem at a particular quality 
	 * setting.
	 * 
	 * @param pImage PlanarImage image reference to save to disk
	 * @param pstrFilename Name of the file to save.
	 * @param pfSaveQuality Quality setting to save image at.
	 */
	public void save(PlanarImage pImage, String pstrFilename, float pfSaveQuality)
	{
		/* Set up encoding parameters */
		JPEGEncodeParam jpgDetails = new JPEGEncodeParam();
		jpgDetails.setQuality(pfSaveQuality);
		
		/* Save the image */
		JAI.create("filestore",pImage,pstrFilename,"JPEG",jpgDetails);
		
		// Unlike the RenderedOp overload, this overload disposes the image after storing it.
		pImage.dispose();
		pImage = null;
		jpgDetails = null;
		
	}
	
	/**
	 * Performs a transposition operation of type piTransposition using
	 * TransposeDescriptor.
	 * 
	 * @param pImage Image to perform the transpose on.
	 * @param piTransposition Key indicating transposition operation to perform.
	 * 
	 * @return RenderedOp image that has the requested transpose.
	 */	 
	public RenderedOp transpose(RenderedOp pImage, int piTransposition)
	{
		return transpose(pImage.createInstance(), 
			piTransposition);
		
	}	

	/**
	 * Performs a transposition operation of type piTransposition using
	 * TransposeDescriptor.
	 * 
	 * @param pImage Image to perform the transpose on.
	 * @param piTransposition Key indicating transposition operation to perform.
	 * 
	 * @return RenderedOp image that has the requested transpose.
	 */	 
	public synchronized RenderedOp transpose(PlanarImage pImage, int piTransposition)
	{
		ParameterBlock  pb = new ParameterBlock();
		pb.addSource(pImage);
		
		switch(piTransposition)
		{
			case FLIP_VERTICAL:
				pb.add(TransposeDescriptor.FLIP_VERTICAL);
				break;
								
			case FLIP_HORIZONTAL:
				pb.add(TransposeDescriptor.FLIP_HORIZONTAL);
				break;
				
			case FLIP_DIAGONAL:
				pb.add(TransposeDescriptor.FLIP_DIAGONAL);
				break;
				
			case FLIP_ANTIDIAGONAL:
				pb.add(TransposeDescriptor.FLIP_ANTIDIAGONAL);
				break;
				
			case ROTATE_90:
				pb.add(TransposeDescriptor.ROTATE_90);
				break;
				
			case ROTATE_180:
				pb.add(TransposeDescriptor.ROTATE_180);
				break;
				
			case ROTATE_270:
				pb.add(TransposeDescriptor.ROTATE_270);
				break;		
			
			// Unrecognised keys fall back to a horizontal flip.
			default: // same as case FLIP_HORIZONTAL
				pb.add(TransposeDescriptor.FLIP_HORIZONTAL);
				break;				
			
		}
		
		// Return the transposed image
		return JAI.create("transpose", pb, mRenderHints);
		
	}
	
	/**
	 * @param pImage Image to blur.
	 * @param pBlurWidth Width of the image to blur.
	 * @param pBlurHeight Height of the image to blur.
	 * 
	 * @return RenderedOp image reference blurred and ready for use.
	 */
	public RenderedOp blur(RenderedOp pImage, int pBlurWidth, int pBlurHeight)
	{
		// Set the filter params
		ParameterBlock pblockBoxFilter = new ParameterBlock();
		pblockBoxFilter.addSource(pImage.createInstance());
		pblockBoxFilter.add(pBlurWidth);
		pblockBoxFilter.add(pBlurHeight);
		
		/* Create the blur op */
		RenderedOp pReturnOp = 
			JAI.create("BoxFilter",pblockBoxFilter,mRenderHints);
		
		pImage = null;
		pblockBoxFilter = null;
		
		/* Return the image */
		return pReturnOp;
		
	}
	
	
	public RenderedOp medianFilter(RenderedOp pImage, int piMaskType)
	{
		// Set the parameters
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage.createInstance());
		
		// Set the mask type
		switch(piMaskType)
		{
			case MEDIAN_SQUARE:
				pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
				break;
				
			case MEDIAN_X:
				pb.add(MedianFilterDescriptor.MEDIAN_MASK_X);
				break;
				
			case MEDIAN_PLUS:
				pb.add(MedianFilterDescriptor.MEDIAN_MASK_PLUS);
				break;
				
			case MEDIAN_SEPARABLE:
				pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE_SEPARABLE);
				break;
				
			// Unrecognised mask keys fall back to the square mask.
			default:
				pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
				break;
			
		}
		
		// Set size
		pb.add(miMedianMaskSize);
		
		/* Return the image */
		RenderedOp pReturnOp = JAI.create("medianfilter", pb,mRenderHints);
		
		pImage = null;
		pb = null;
		
		return pReturnOp;
		
	}
	
	/**
	 * Samples from 0 up to piHighValue become 0. Each array holds one element.
	 */
	public RenderedOp increaseThreshold(PlanarImage pImage, int piHighValue) {
		double[] pdLowValue = new double[1];
		double[] pdMapValue = new double[1];
		double[] pdHighValue = new double[1];
		
		pdLowValue[0] = 0;
		pdMapValue[0] = 0;
		pdHighValue[0] = piHighValue;

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage);
		pb.add(pdLowValue);
		pb.add(pdHighValue);
		pb.add(pdMapValue);
		
		// Get an image with a high threshold applied
		return JAI.create("threshold", pb, mRenderHints);

	}
	
	public RenderedOp convertWhiteToBlack(PlanarImage pImage)
	{
		// The arrays hold one entry fewer than the band count: a 4-band image gets 3 entries, and
		// a single-band image gets one. Samples from 253 to 255 are mapped to 0.
		int piNumBands = Math.max(pImage.getSampleModel().getNumBands()-1, 1);
		
		double[] low = new double[piNumBands];
		double[] high = new double[piNumBands];
		double[] map = new double[piNumBands];
		
		for (int i = 0; i < piNumBands;i++)
		{
			low[i] = 253;
			high[i] = 255;
			map[i] = 0;
			
		}
		
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage);
		pb.add(low);
		pb.add(high);
		pb.add(map);
		
		return JAI.create("threshold",pb,mRenderHints);
		
	}
	
	/**
	 * Samples from 0 up to piHighValue become 255.
	 */
	public RenderedOp decreaseThreshold(PlanarImage pImage, int piHighValue)
	{
		double[] pdLowValue = new double[1];
		double[] pdMapValue = new double[1];
		double[] pdHighValue = new double[1];
		
		pdLowValue[0] = 0;
		pdMapValue[0] = 255;
		pdHighValue[0] = piHighValue;
		
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage);
		pb.add(pdLowValue);
		pb.add(pdHighValue);
		pb.add(pdMapValue);
		
		// Get an image with the threshold applied
		return JAI.create("threshold",pb,mRenderHints);
		
	}
	
	/* Brightness refers to an integer value that ranges from -256 to 256 in 
	 * increments of 10 that is added to red, green, and blue bands of every 
	 * pixel in the image file
	 */
	public synchronized PlanarImage adjustBrightness(PlanarImage pImage,int piBrightness)
	{
		// Each entry is i plus the brightness, clamped to 0-255. With brightness 30, entry 10
		// becomes 40 and entry 240 becomes 255.
		final byte[] data = new byte[256];
		
		
		for (int i = 0; i < 256; i++)
		{
			data[i] = clampByte(i + piBrightness);
		}
		
		LookupTableJAI lookup = new LookupTableJAI(data);
		
		final ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage).add(lookup);
		// No rendering hints are passed to this lookup.
		PlanarImage pBrightImage = JAI.create("lookup", pb, null);
		
		// The source's cached tiles are dropped and the source is disposed, so callers must not
		// use pImage after this call.
		mTileCache.removeTiles(pImage);
		pImage.dispose();
		pImage = null;
		
		return pBrightImage;
	}
	
	/* Brightness refers to an integer value that ranges from -256 to 256 in 
	 * increments of 10 that is added to red, green, and blue bands of every 
	 * pixel in the image file
	 */
	public synchronized int getClampedBrightness(double pdRealBrightness)
	{
		// Maps -256..256 onto -100..100: 128 gives 50.
		return Math.round(((float) pdRealBrightness*100)/256);
		
	}
	
	public synchronized double unclampBrightness(int piClampedBrightness)
	{
		// The inverse mapping: 50 gives 128.0.
		return (((double)piClampedBrightness*256)/100);
		
	}
	
	/**
	 * The result keeps the sign of its input. A value whose clamped form is already a multiple of
	 * ten comes back as it is; any other value is stepped one unit at a time, by its size, until
	 * its clamped form reaches a multiple of ten. Each step moves the clamped value by less than
	 * one, so the loop cannot skip past the target. Example: 100 clamps to 39 and steps up to 102,
	 * which clamps to 40, and -100 gives -102. 30 clamps to 12 and steps down to 26.
	 */
	public synchronized int getClampedRealBrightness(int piRealBrightness)
	{
		// Brightness value are cast to the ten's place
		if ((getClampedBrightness(piRealBrightness) % 10) == 0)
			return piRealBrightness;
		
		// must convert value to a positive, so that the modulus 
		// proceeds in a consistent direction; the sign is put back on the result
		if (piRealBrightness < 0)
			return -getClampedRealBrightness(-piRealBrightness);
		
		int piCurrentClamped = getClampedBrightness(piRealBrightness);
		
		// Brightnesses below five are rounded down to the previous ten
		if ((piCurrentClamped % 10) < 5)
		{
			while ((piCurrentClamped % 10) != 0)
			{
				--piRealBrightness;
				piCurrentClamped = getClampedBrightness(piRealBrightness);
			}
			
			return piRealBrightness;
		}
		
		// Brightnesses above five are rounded up to the next ten
		else
		{
			while ((piCurrentClamped % 10) != 0)
			{
				++piRealBrightness;
				piCurrentClamped = getClampedBrightness(piRealBrightness);
			}
			
			return piRealBrightness;
		}
		
	}
	
	/* Contrast values range from 0 to 512.
	 * The clamped values range from -100 to 100
	 */
	public synchronized int getClampedContrast(double pdRealContrast)
	{
		// Maps 0..512 onto -100..100: 256 gives 0.
		return Math.round((((float)pdRealContrast*100)/256)-100);
		
	}
	
	public synchronized double unclampContrast(int piClampedContrast)
	{
		// The inverse mapping: 0 gives 256.0.
		return ((piClampedContrast + 100.0)*256)/100;
		
	}
	
	/**
	 * The sign is kept, and Java's % gives a negative remainder for a negative clamped value. When
	 * the remainder's magnitude is below 5, the loop steps toward zero remainder from either side.
	 * Otherwise the real value is always raised, so clamped 17 becomes 20 and clamped -17 becomes
	 * -10. Example: 300 clamps to 17 and returns 306, which clamps to 20.
	 */
	public synchronized int getClampedRealContrast(int piRealContrast)
	{
		// contrast value are cast to the ten's place
		if ((Math.abs(getClampedContrast(piRealContrast)) % 10) == 0)
		{
			return piRealContrast;
		}
		
		int piCurrentClamped = getClampedContrast(piRealContrast);
		
		// contrasts below plus/minus five are moved toward the nearest ten
		if (Math.abs((piCurrentClamped % 10)) < 5)
		{
			while ((piCurrentClamped % 10) != 0)
			{
				if ((piCurrentClamped % 10) < 0)
					++piRealContrast;
				else
					--piRealContrast;
				
				piCurrentClamped = getClampedContrast(piRealContrast);
			}
			
			return piRealContrast;
		}
		
		// Contrasts above five are rounded up to the next ten
		else
		{
			while ((piCurrentClamped % 10) != 0)
			{
				++piRealContrast;
				piCurrentClamped = getClampedContrast(piRealContrast);
			}
			
			return piRealContrast;
		}
		
	}

	/**
	 * @param a
	 * @param b
	 * @return int
	 */
	private final int maxInt(int a, int b) {	return (a > b ? a : b); }
	
	/**
	 * @param a
	 * @param b
	 * @return int
	 */
	private final int minInt(int a, int b) {	return (a > b ? b : a); }
	
	/**
	 * Clamps an int to byte.
	 * 
	 * @param v
	 * @return byte
	 */
	private final byte clampByte(int v) 
	{	
		// Values above 255 become (byte)-1, whose bit pattern 0xFF reads as 255 unsigned.
		return (v > 255 ? (byte)-1 : ( v < 0 ? (byte)0 : (byte)v)); 
	
	}
	
	/**
	 * Adjusts the contrast of an image by rescaling it between 0 and the
	 * given high value, which is limited to the range 0-512.
	 * @param pImage
	 * @param pdContrastHigh
	 * @return PlanarImage
	 */
	public static final synchronized PlanarImage adjustContrast(PlanarImage pImage, double pdContrastHigh)
	{
		if (pdContrastHigh > CONTRAST_HIGH)
			pdContrastHigh = CONTRAST_HIGH;
		else if (pdContrastHigh < CONTRAST_LOW)
			pdContrastHigh = CONTRAST_LOW;
		
		return getRescaledImage(pImage, 0, pdContrastHigh);
		
	}
	
	/**
	 * Rescales the sample values of an image to the given range.
	 * @param image
	 * @param stretchLow
	 * @param stretchHigh
	 * @return PlanarImage
	 */
	public static final PlanarImage getRescaledImage(PlanarImage image,
		double stretchLow, double stretchHigh)
	{
		if (image == null)
			return null;
			
		ParameterBlock pb = null;

		PlanarImage dst = null;

		int bands = image.getSampleModel().getNumBands();

		int dtype = image.getSampleModel().getDataType();

		if (dtype == DataBuffer.TYPE_BYTE) {

			// Do by lookup
			double m, b;
			// With m = 256/(high-low) and b = 256 - m*high, the value low maps to 0 and high maps
			// to 256. With low 0 and high 512, m is 0.5, so input 200 gives 100 and the brightest
			// output is 127. When high equals low, every entry becomes 0.
			if (stretchHigh != stretchLow) {
				m = 256.0 / (stretchHigh - stretchLow);
				b = 256.0 - m * stretchHigh;
			} else {
				m = 0.0;
				b = 0.0;
			}

			byte lut[][] = new byte[bands][256];
			for (int i = 0; i < 256; i++) {
				for (int j = 0; j < bands; j++) {
					int val = (int) (m * i + b);
					// The computed value is clamped to the byte range. With high 128, m is 2, so
					// input 100 gives 200 and input 200 gives 255.
					if (val < 0) {
						val = 0;
					} else if (val > 255) {
						val = 255;
					} else {
						val = val & 0xff;
					}
					lut[j][i] = (byte) val;
				}
			}

			LookupTableJAI lookup = new LookupTableJAI(lut);

			pb = new ParameterBlock();
			pb.addSource(image);
			pb.add(lookup);

			dst = JAI.create("lookup", pb, null);

		} else if (dtype == DataBuffer.TYPE_USHORT
			|| dtype == DataBuffer.TYPE_SHORT) {

			// Do by lookup
			double m, b;
			if (stretchHigh != stretchLow) {
				m = 256.0 / (stretchHigh - stretchLow);
				b = 256.0 - m * stretchHigh;
			} else {
				m = 0.0;
				b = 0.0;
			}

			byte lut[][] = new byte[bands][65536];
			for (int i = 0; i < 65536; i++) {
				for (int j = 0; j < bands; j++) {
					int val = (int) (m * i + b);
					// USHORT values are kept to 16 bits before the bound checks.
					if (dtype == DataBuffer.TYPE_USHORT)
						val = val & 0xffff;
					// As for bytes, the computed value is clamped to the byte range.
					if (val < 0) {
						val = 0;
					} else if (val > 255) {
						val = 255;
					} else {
						val = val & 0xff;
					}

					lut[j][i] = (byte) val;
				}
			}

			LookupTableJAI lookup = new LookupTableJAI(lut);

			pb = new ParameterBlock();
			pb.addSource(image);
			pb.add(lookup);

			dst = JAI.create("lookup", pb, null);

		} else if (dtype == DataBuffer.TYPE_INT
			|| dtype == DataBuffer.TYPE_FLOAT
			|| dtype == DataBuffer.TYPE_DOUBLE) {
			// Do by rescale

			double m, b;
			if (stretchHigh != stretchLow) {
				m = 256.0 / (stretchHigh - stretchLow);
				b = 256.0 - m * stretchHigh;
			} else {
				m = 0.0;
				b = 0.0;
			}

			pb = new ParameterBlock();
			pb.addSource(image);
			pb.add(new double[] {m});
			pb.add(new double[] {b});
			// Rescale keeps the source type, so a format step converts the result to bytes.
			dst = JAI.create("rescale", pb, null);

			pb = new ParameterBlock();
			pb.addSource(dst);
			pb.add(DataBuffer.TYPE_BYTE);

			dst = JAI.create("format", pb, null);
		}

		// The source is disposed on every path. A data type not handled above returns null.
		image.dispose();

		return dst;

	}

	public RenderedOp scale(RenderedOp pImage, Dimension pDimension)
	{
		return scale(pImage.createInstance(), pDimension);
		
	}
	
	public RenderedOp scale(PlanarImage pImage, Dimension pDimension)
	{
		// Set the scaling factors to the out dimension
		float widthFactor = 0;
		float heightFactor = 0;
		
		// Fit image to specified dimension
		if ((long) pImage.getWidth() * pDimension.height > (long) pImage.getHeight() * pDimension.width)
		{
			// The uniform factor fits the side that meets the box first. Example: 800x600 into
			// 200x200 gives 0.25, which scales to 200x150; into 400x100 it gives 1/6, 133x100.
			widthFactor = 
				pDimension.width/ (float) pImage.getWidth();
			heightFactor = widthFactor;
			
		}
		else
		{
			heightFactor = 
				pDimension.height/ (float) pImage.getHeight(); 
			widthFactor = heightFactor;
			
		}
			
		// Set up the parameter block
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pImage);
		pb.add(widthFactor);
		pb.add(heightFactor);
		pb.add(0f);
		pb.add(0f);
		pb.add(mInterpolation);
		
		// Create the rendered op
		RenderedOp pReturnOp = 
			JAI.create("scale",pb,mRenderHints);
		
		// The source is disposed here, so callers must not reuse it after scaling.
		mTileCache.removeTiles(pImage);
		pImage.dispose();
		pImage = null;
		pb = null;
		
		return pReturnOp;
		
	}
	
	/**
	 * Performs a convolution operation on an image.  The convolution operation
	 * can apply a predefined kernel or create a variable kernal blur based on
	 * a user-specified value.
	 * 
	 * @param pImage
	 * @param piType
	 * @param pbVariable
	 * @return RenderedOp
	 */
	public RenderedOp convolve(PlanarImage pImage, int piType, 
		boolean pbVariable)
	{
		if (!pbVariable)
		{
			switch(piType)
			{
				case LOW_PASS:
					KernelJAI kernel = new KernelJAI(3, 3, lowPassData);
					return JAI.create("convolve",pImage,kernel,mRenderHints);
					
				case HIGH_PASS:
					kernel = new KernelJAI(3, 3, highPassData);
					return JAI.create("convolve",pImage,kernel,mRenderHints);
					
				case LAPLACIAN:
					kernel = new KernelJAI(3, 3, laplacianData);
					return JAI.create("convolve",pImage,kernel,mRenderHints);
					
				default:
					kernel = new KernelJAI(3, 3, lowPassData);
					return JAI.create("convolve",pImage,kernel,mRenderHints);
			}
		}
		else
		{
			float[] kData = new float[9];
			float alpha;
			
			// Up to 150, alpha runs from 0 to 1 and blurs. Above 150, alpha is (type-125)/25, so
			// 175 gives 2. beta spreads (1-alpha) over the 8 neighbours, so the kernel always sums
			// to 1. Alpha 2 gives beta -0.125 and sharpens; 150 gives alpha 1 and beta 0, leaving
			// the image unchanged.
			if (piType > 150)
				alpha = ((float)piType -125f) / 25f;
			else
				alpha = ((float)piType)/150f;

			float beta = (1.0f -alpha) / 8f;

			for(int i = 0; i < 9;i++)
				kData[i] = beta;
			
			kData[4] = alpha;
			
			// The kernel origin (1,1) is its centre, which is index 4.
			KernelJAI kernel = new KernelJAI(3,3, 1, 1, kData);
			return JAI.create("convolve",pImage,kernel,mRenderHints);
		}
		
	}
	
	/**
	 * Converts an RGB image to grayscale using an ICC colorspace
	 * @param pImage
	 * @return single-banded grayscale image
	 */
	public TiledImage getICCSingleBandedGrayscale(PlanarImage pImage)
	{
		int w = pImage.getWidth();
		int h = pImage.getHeight();
		
		// Get the icc colorspace profile for gray scale
		ICC_ProfileGray icc = (ICC_ProfileGray)
			ICC_Profile.getInstance(ColorSpace.CS_GRAY);
		
		// Get an icc colorspace
		ICC_ColorSpace grayspace = new ICC_ColorSpace(icc);
		
		// create a compatible color model
		int bits[] = new int[1];
		bits[0] = 8;
		
		// This builds an 8-bit, single-component gray model that keeps the source's transparency.
		ComponentColorModel ccm = new ComponentColorModel(grayspace,
			bits,false,false,pImage.getColorModel().getTransparency(),
			DataBuffer.TYPE_BYTE);
		
		// create a raster using the color model
		WritableRaster raster = ccm.createCompatibleWritableRaster(w,h);
		
		// convert the data into the raster through the ICC gray colorspace
		new ColorConvertOp(null).filter(pImage.getAsBufferedImage(), new BufferedImage(ccm, raster, false, null));
		
		// create a BufferedImage using the color model and raster
		BufferedImage bi = new BufferedImage(w,h,BufferedImage.TYPE_BYTE_GRAY);
		bi.setData(raster);
		
		// create a tiled image by using the buffered image
		return new TiledImage(bi,false);
		
	}
		
	public PlanarImage getCombinedGrayscale(PlanarImage pImage)
	{
		PlanarImage pGrayImage = pImage.createSnapshot();
		// bandcombine needs one column per band plus a constant offset column. Index 3 is written
		// unconditionally, so the source must have at least 3 bands. Band 0 gets the red weight
		// and band 2 the blue weight, the weights sum to 1.0, and the output has a single band.
		int piNumBands = pImage.getSampleModel().getNumBands()+1;
		
		double[][] matrix = new double[1][piNumBands];
		matrix[0][0] = 0.299;
		matrix[0][1] = 0.587;
		matrix[0][2] = 0.114;
		matrix[0][3] = 0.00000000000;
		
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pGrayImage);
		pb.add(matrix);
		
		return JAI.create("bandcombine",pb,mRenderHints);	
		
	}

	
	/* --------------------Begin RenderingHint methods ---------------------- */
	
	/**
	 * Adds a key/value pair to the Hint container.
	 */
	public final void addRenderingHint(RenderingHints.Key pKey, Object pValue)
	{
		// Make sure RenderHints are valid
		if (mRenderHints == null)
			mRenderHints = new RenderingHints(pKey, pValue);
		else
			mRenderHints.add(new RenderingHints(pKey, pValue));
		
	}

	/**
	 * Removes an element from the container.
	 */
	public final void removeRenderingHint(Object key)
	{
		// Remove the hint if RenderHints exist
		if (mRenderHints != null)
			mRenderHints.remove(key);
		
	}

	/**
	 * Clears all Rendering Hints.
	 */
	public void clearRenderingHints()
	{
		if (mRenderHints != null)
			mRenderHints.clear();
		
	}
	
	/* --------------------End RenderingHint methods ---------------------- */
	
	/**
	 * Controls the initial interpolation used by the scale method
	 * @param pInterpolation
	 */
	public void setInterpolation(Interpolation pInterpolation)
	{
		// This interpolation is read by scale(); init() sets bilinear.
		mInterpolation = pInterpolation;
		
	}
	
	/**
	 * Sets the save quality using a float pfQuality;
	 * 
	 * @param pfQuality JPEG save quality setting of this image.
	 */
	public void setSaveQuality(float pfQuality)
	{
		mfSaveQuality = pfQuality;
		
	}

	/**
	 * Sets the median mask size.
	 * @param piMaskSize
	 */
	public void setMedianMaskSize(int piMaskSize)
	{
		miMedianMaskSize = piMaskSize;
		
	}

	/** Constructor.*/
	private ImageManager()
	{
		super();
		
		init();
		
	}	
	
}	// End ImageManager.
