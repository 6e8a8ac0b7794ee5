// Stands in for javax.media.jai.JAI of Java Advanced Imaging 1.1, which is not served from Maven
// Central. Written from the calls in com.cyvimex.jai: the 17 operations named there, each computed
// at once on java.awt.image (files through javax.imageio), and JAI's default tile cache.
// Rendering hints are accepted and not used: this stand-in has no tiling, border or layout
// choices. Area operations (box filter, convolve, median) repeat the edge pixels beyond the
// image, so results keep the source size. Images always start at (0,0).
package javax.media.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.TransposeDescriptor;

/**
 * Creates images by named operations, and holds the tile cache.
 */
public final class JAI
{
	/** The cache every JAI instance starts with. */
	static final TileCache sDefaultCache = new MemoryTileCache();

	private TileCache mTileCache = sDefaultCache;

	/** Makes an instance that uses the default tile cache. */
	public JAI()
	{
	}

	/** Returns this instance's tile cache. */
	public TileCache getTileCache()
	{
		return mTileCache;
	}

	/** Sets this instance's tile cache. */
	public void setTileCache(TileCache pTileCache)
	{
		mTileCache = pTileCache;
	}

	/** Runs an operation on one parameter. */
	public static RenderedOp create(String pstrOp, Object pParam)
	{
		return create(pstrOp, new ParameterBlock().add(pParam), null);
	}

	/** Runs an operation on one source. */
	public static RenderedOp create(String pstrOp, RenderedImage pSource)
	{
		return create(pstrOp, new ParameterBlock().addSource(pSource), null);
	}

	/** Runs an operation on one source and two parameters. */
	public static RenderedOp create(String pstrOp, RenderedImage pSource, Object pParam0,
		Object pParam1)
	{
		return create(pstrOp, new ParameterBlock().addSource(pSource).add(pParam0).add(pParam1),
			null);
	}

	/** Runs an operation on one source and three parameters. */
	public static RenderedOp create(String pstrOp, RenderedImage pSource, Object pParam0,
		Object pParam1, Object pParam2)
	{
		return create(pstrOp, new ParameterBlock().addSource(pSource).add(pParam0).add(pParam1)
			.add(pParam2), null);
	}

	/** Runs an operation on the sources and parameters of the block. */
	public static RenderedOp create(String pstrOp, ParameterBlock pArgs)
	{
		return create(pstrOp, pArgs, null);
	}

	/**
	 * Runs an operation on the sources and parameters of the block. The name is matched without
	 * regard to case.
	 *
	 * @throws IllegalArgumentException for an unknown name, a missing source or a parameter of
	 *         the wrong class
	 */
	public static RenderedOp create(String pstrOp, ParameterBlock pArgs, RenderingHints pHints)
	{
		// The whole result is computed before the RenderedOp is made and the hints are never read,
		// unlike JAI, where create builds an operation node that is rendered only when its pixels
		// are first requested, with hints such as the tile cache shaping that rendering.
		return new RenderedOp(run(pstrOp, pArgs));
	}

	private static BufferedImage run(String pstrOp, ParameterBlock pArgs)
	{
		switch (pstrOp.toLowerCase(Locale.ROOT))
		{
			case "fileload":
				return fileLoad(param(pstrOp, pArgs, 0, String.class));
			case "filestore":
				return fileStore(source(pstrOp, pArgs, 0), param(pstrOp, pArgs, 0, String.class),
					param(pstrOp, pArgs, 1, String.class),
					pArgs.getNumParameters() > 2 ? pArgs.getObjectParameter(2) : null);
			case "awtimage":
				return awtImage(param(pstrOp, pArgs, 0, Image.class));
			case "transpose":
				return transpose(source(pstrOp, pArgs, 0),
					param(pstrOp, pArgs, 0, TransposeDescriptor.class));
			case "boxfilter":
			{
				int w = param(pstrOp, pArgs, 0, Integer.class);
				int h = param(pstrOp, pArgs, 1, Integer.class);
				float[] data = new float[w * h];
				Arrays.fill(data, 1f / (w * h));
				return convolve(source(pstrOp, pArgs, 0), new KernelJAI(w, h, data));
			}
			case "convolve":
				return convolve(source(pstrOp, pArgs, 0), param(pstrOp, pArgs, 0, KernelJAI.class));
			case "medianfilter":
				return median(source(pstrOp, pArgs, 0),
					param(pstrOp, pArgs, 0, MedianFilterDescriptor.class),
					param(pstrOp, pArgs, 1, Integer.class));
			case "threshold":
			{
				double[] low = values(pstrOp, pArgs, 0);
				double[] high = values(pstrOp, pArgs, 1);
				double[] map = values(pstrOp, pArgs, 2);
				BufferedImage src = source(pstrOp, pArgs, 0);
				int bands = src.getRaster().getNumBands();
				return perBand(src, like(src, src.getWidth(), src.getHeight()), (b, in) ->
				{
					double lo = pick(low, b, bands), hi = pick(high, b, bands);
					for (int i = 0; i < in.length; i++)
					{
						if (in[i] >= lo && in[i] <= hi)
							in[i] = pick(map, b, bands);
					}
					return in;
				});
			}
			case "lookup":
				return lookup(source(pstrOp, pArgs, 0), param(pstrOp, pArgs, 0, LookupTableJAI.class));
			case "rescale":
			{
				double[] factors = values(pstrOp, pArgs, 0);
				double[] offsets = values(pstrOp, pArgs, 1);
				BufferedImage src = source(pstrOp, pArgs, 0);
				int bands = src.getRaster().getNumBands();
				return perBand(src, like(src, src.getWidth(), src.getHeight()), (b, in) ->
				{
					for (int i = 0; i < in.length; i++)
						in[i] = in[i] * pick(factors, b, bands) + pick(offsets, b, bands);
					return in;
				});
			}
			case "format":
			{
				BufferedImage src = source(pstrOp, pArgs, 0);
				return perBand(src, component(src.getRaster().getNumBands(),
					param(pstrOp, pArgs, 0, Integer.class), src.getWidth(), src.getHeight()),
					(b, in) -> in);
			}
			case "scale":
				// The translation (parameters 2 and 3) would only move the image's origin, which
				// stays at (0,0) here.
				param(pstrOp, pArgs, 2, Float.class);
				param(pstrOp, pArgs, 3, Float.class);
				param(pstrOp, pArgs, 4, Interpolation.class);
				return scale(source(pstrOp, pArgs, 0), param(pstrOp, pArgs, 0, Float.class),
					param(pstrOp, pArgs, 1, Float.class));
			case "bandcombine":
				return bandCombine(source(pstrOp, pArgs, 0), param(pstrOp, pArgs, 0, double[][].class));
			case "crop":
				return crop(source(pstrOp, pArgs, 0), new Rectangle2D.Float(
					param(pstrOp, pArgs, 0, Float.class), param(pstrOp, pArgs, 1, Float.class),
					param(pstrOp, pArgs, 2, Float.class), param(pstrOp, pArgs, 3, Float.class)));
			case "add":
				return add(source(pstrOp, pArgs, 0), source(pstrOp, pArgs, 1));
			case "clamp":
			{
				double[] low = values(pstrOp, pArgs, 0);
				double[] high = values(pstrOp, pArgs, 1);
				BufferedImage src = source(pstrOp, pArgs, 0);
				int bands = src.getRaster().getNumBands();
				return perBand(src, like(src, src.getWidth(), src.getHeight()), (b, in) ->
				{
					for (int i = 0; i < in.length; i++)
						in[i] = Math.min(pick(high, b, bands), Math.max(pick(low, b, bands), in[i]));
					return in;
				});
			}
			case "invert":
			{
				BufferedImage src = source(pstrOp, pArgs, 0);
				SampleModel sm = src.getSampleModel();
				return perBand(src, like(src, src.getWidth(), src.getHeight()), (b, in) ->
				{
					// Unsigned samples are mirrored in their range; signed ones change sign.
					double[] range = range(sm, b);
					boolean unsigned = range != null && range[0] == 0;
					for (int i = 0; i < in.length; i++)
						in[i] = unsigned ? range[1] - in[i] : -in[i];
					return in;
				});
			}
			default:
				throw new IllegalArgumentException("Unknown operation [" + pstrOp + "]");
		}
	}

	// ----------------------------------------------------------------------------------------
	// Arguments
	// ----------------------------------------------------------------------------------------

	private static BufferedImage source(String pstrOp, ParameterBlock pArgs, int piIndex)
	{
		Object src = (piIndex < pArgs.getNumSources() ? pArgs.getSource(piIndex) : null);
		if (!(src instanceof RenderedImage))
			throw new IllegalArgumentException(pstrOp + " - source " + piIndex
				+ " must be a RenderedImage");
		return PlanarImage.toBuffered((RenderedImage) src);
	}

	private static <T> T param(String pstrOp, ParameterBlock pArgs, int piIndex, Class<T> pType)
	{
		Object value = (piIndex < pArgs.getNumParameters() ? pArgs.getObjectParameter(piIndex)
			: null);
		if (!pType.isInstance(value))
			throw new IllegalArgumentException(pstrOp + " - parameter " + piIndex + " ("
				+ (value == null ? "missing" : value.getClass().getName())
				+ ") is not an instance of " + pType.getName());
		return pType.cast(value);
	}

	/** Reads a double[] parameter that holds one value for all bands or one per band. */
	private static double[] values(String pstrOp, ParameterBlock pArgs, int piIndex)
	{
		double[] values = param(pstrOp, pArgs, piIndex, double[].class);
		if (values.length == 0)
			throw new IllegalArgumentException(pstrOp
				+ " requires all parameters to have at least 1 array element");
		return values;
	}

	/** With fewer values than bands, the first value applies to every band. */
	private static double pick(double[] pValues, int piBand, int piBands)
	{
		return pValues[pValues.length < piBands ? 0 : piBand];
	}

	// ----------------------------------------------------------------------------------------
	// Images and samples
	// ----------------------------------------------------------------------------------------

	/** An empty image of the given size with the layout of the source. */
	private static BufferedImage like(BufferedImage pSource, int piWidth, int piHeight)
	{
		return new BufferedImage(pSource.getColorModel(),
			pSource.getRaster().createCompatibleWritableRaster(piWidth, piHeight),
			pSource.isAlphaPremultiplied(), null);
	}

	/** An empty grey (1-2 bands) or RGB (3-4 bands) image, the last band alpha when even. */
	private static BufferedImage component(int piBands, int piDataType, int piWidth, int piHeight)
	{
		if (piBands < 1 || piBands > 4)
			throw new IllegalArgumentException("No colour model for " + piBands + " bands");
		boolean alpha = (piBands % 2 == 0);
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(piBands < 3
			? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB), alpha, false,
			alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, piDataType);
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(piWidth, piHeight), false,
			null);
	}

	/** Whether every sample of the image fits in 8 bits. */
	private static boolean fitsInByte(BufferedImage pImage)
	{
		for (int size : pImage.getSampleModel().getSampleSize())
		{
			if (size > 8)
				return false;
		}
		return true;
	}

	/** The lowest and highest value a band holds, or null for floating-point samples. */
	private static double[] range(SampleModel pModel, int piBand)
	{
		int type = pModel.getDataType();
		if (type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE)
			return null;
		if (type == DataBuffer.TYPE_SHORT)
			return new double[] { Short.MIN_VALUE, Short.MAX_VALUE };
		int bits = pModel.getSampleSize(piBand);
		if (bits >= 32)
			return new double[] { Integer.MIN_VALUE, Integer.MAX_VALUE };
		return new double[] { 0, (1L << bits) - 1 };
	}

	private static double[] samples(Raster pRaster, int piBand, int piWidth, int piHeight)
	{
		return pRaster.getSamples(0, 0, piWidth, piHeight, piBand, (double[]) null);
	}

	/** Writes a band, rounding and clamping the values to what the band holds. */
	private static void store(WritableRaster pRaster, int piBand, double[] pValues)
	{
		double[] range = range(pRaster.getSampleModel(), piBand);
		if (range != null)
		{
			for (int i = 0; i < pValues.length; i++)
				pValues[i] = Math.min(range[1], Math.max(range[0], Math.floor(pValues[i] + 0.5)));
		}
		pRaster.setSamples(0, 0, pRaster.getWidth(), pRaster.getHeight(), piBand, pValues);
	}

	/** Computes a band of the result from the same band of the source. */
	private interface BandFunction
	{
		double[] apply(int piBand, double[] pSamples);
	}

	private static BufferedImage perBand(BufferedImage pSource, BufferedImage pTarget,
		BandFunction pFunction)
	{
		for (int b = 0; b < pTarget.getRaster().getNumBands(); b++)
		{
			store(pTarget.getRaster(), b, pFunction.apply(b,
				samples(pSource.getRaster(), b, pSource.getWidth(), pSource.getHeight())));
		}
		return pTarget;
	}

	private static int edge(int piValue, int piSize)
	{
		return (piValue < 0 ? 0 : (piValue >= piSize ? piSize - 1 : piValue));
	}

	// ----------------------------------------------------------------------------------------
	// Operations
	// ----------------------------------------------------------------------------------------

	private static BufferedImage fileLoad(String pstrPath)
	{
		BufferedImage image;
		try
		{
			image = ImageIO.read(new File(pstrPath));
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("fileload - cannot read [" + pstrPath + "]: "
				+ e.getMessage(), e);
		}
		if (image == null)
			throw new IllegalArgumentException("fileload - no decoder for [" + pstrPath + "]");
		return image;
	}

	/** Writes the image; a JPEGEncodeParam gives the JPEG quality. Returns the image. */
	private static BufferedImage fileStore(BufferedImage pImage, String pstrFile,
		String pstrFormat, Object pEncodeParam)
	{
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(pstrFormat);
		if (!writers.hasNext())
			throw new IllegalArgumentException("filestore - no encoder for [" + pstrFormat + "]");
		ImageWriter writer = writers.next();
		BufferedImage image = pImage;
		if (pstrFormat.equalsIgnoreCase("JPEG") || pstrFormat.equalsIgnoreCase("JPG"))
		{
			// The JPEG writer takes 8-bit grey or RGB without alpha.
			int type = (pImage.getColorModel().getNumColorComponents() == 1
				? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
			if (pImage.getType() != type)
			{
				image = new BufferedImage(pImage.getWidth(), pImage.getHeight(), type);
				Graphics2D g = image.createGraphics();
				g.drawImage(pImage, 0, 0, null);
				g.dispose();
			}
		}
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		if (pEncodeParam instanceof JPEGEncodeParam && writeParam.canWriteCompressed())
		{
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionQuality(((JPEGEncodeParam) pEncodeParam).getQuality());
		}
		try (OutputStream out = new FileOutputStream(pstrFile);
			ImageOutputStream stream = ImageIO.createImageOutputStream(out))
		{
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), writeParam);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("filestore - cannot write [" + pstrFile + "]", e);
		}
		finally
		{
			writer.dispose();
		}
		return pImage;
	}

	private static BufferedImage awtImage(Image pImage)
	{
		PixelGrabber grabber = new PixelGrabber(pImage, 0, 0, -1, -1, true);
		try
		{
			grabber.grabPixels();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IllegalArgumentException("awtimage - interrupted", e);
		}
		if ((grabber.getStatus() & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
			throw new IllegalArgumentException("awtimage - the image could not be produced");
		int w = grabber.getWidth();
		int h = grabber.getHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, (int[]) grabber.getPixels(), 0, w);
		return image;
	}

	private static BufferedImage transpose(BufferedImage pSource, TransposeDescriptor pType)
	{
		int w = pSource.getWidth();
		int h = pSource.getHeight();
		boolean turned = (pType == TransposeDescriptor.FLIP_DIAGONAL
			|| pType == TransposeDescriptor.FLIP_ANTIDIAGONAL
			|| pType == TransposeDescriptor.ROTATE_90 || pType == TransposeDescriptor.ROTATE_270);
		BufferedImage target = like(pSource, turned ? h : w, turned ? w : h);
		Raster in = pSource.getRaster();
		WritableRaster out = target.getRaster();
		Object pixel = null;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				pixel = in.getDataElements(x, y, pixel);
				switch (pType)
				{
					case FLIP_VERTICAL:     out.setDataElements(x, h - 1 - y, pixel); break;
					case FLIP_HORIZONTAL:   out.setDataElements(w - 1 - x, y, pixel); break;
					case FLIP_DIAGONAL:     out.setDataElements(y, x, pixel); break;
					case FLIP_ANTIDIAGONAL: out.setDataElements(h - 1 - y, w - 1 - x, pixel); break;
					case ROTATE_90:         out.setDataElements(h - 1 - y, x, pixel); break;
					case ROTATE_180:        out.setDataElements(w - 1 - x, h - 1 - y, pixel); break;
					default:                out.setDataElements(y, w - 1 - x, pixel); break;
				}
			}
		}
		return target;
	}

	/** Weighs each pixel's neighbourhood by the kernel (the kernel is not mirrored). */
	private static BufferedImage convolve(BufferedImage pSource, KernelJAI pKernel)
	{
		// The result always keeps the source size, unlike JAI, where an area operation without a
		// BorderExtender hint gives a destination smaller than the source by the kernel's reach on
		// each side; box filter and median filter behave the same way here.
		int w = pSource.getWidth();
		int h = pSource.getHeight();
		return perBand(pSource, like(pSource, w, h), (b, in) ->
		{
			double[] out = new double[in.length];
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					double sum = 0;
					for (int ky = 0; ky < pKernel.miHeight; ky++)
					{
						int row = edge(y + ky - pKernel.miYOrigin, h) * w;
						for (int kx = 0; kx < pKernel.miWidth; kx++)
						{
							sum += pKernel.mData[ky * pKernel.miWidth + kx]
								* in[row + edge(x + kx - pKernel.miXOrigin, w)];
						}
					}
					out[y * w + x] = sum;
				}
			}
			return out;
		});
	}

	private static BufferedImage median(BufferedImage pSource, MedianFilterDescriptor pShape,
		int piSize)
	{
		int w = pSource.getWidth();
		int h = pSource.getHeight();
		int r = piSize / 2;
		return perBand(pSource, like(pSource, w, h), (b, in) ->
		{
			double[] out = new double[in.length];
			double[] mask = new double[(2 * r + 1) * (2 * r + 1)];
			double[] rows = new double[2 * r + 1];
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					int n = 0;
					for (int dy = -r; dy <= r; dy++)
					{
						int row = edge(y + dy, h) * w;
						int rowStart = n;
						for (int dx = -r; dx <= r; dx++)
						{
							boolean inMask = (pShape == MedianFilterDescriptor.MEDIAN_MASK_PLUS
								? (dx == 0 || dy == 0)
								: pShape != MedianFilterDescriptor.MEDIAN_MASK_X
									|| Math.abs(dx) == Math.abs(dy));
							if (inMask)
								mask[n++] = in[row + edge(x + dx, w)];
						}
						if (pShape == MedianFilterDescriptor.MEDIAN_MASK_SQUARE_SEPARABLE)
						{
							rows[dy + r] = middle(mask, rowStart, n);
							n = rowStart;
						}
					}
					out[y * w + x] = (pShape == MedianFilterDescriptor.MEDIAN_MASK_SQUARE_SEPARABLE
						? middle(rows, 0, rows.length) : middle(mask, 0, n));
				}
			}
			return out;
		});
	}

	private static double middle(double[] pValues, int piFrom, int piTo)
	{
		Arrays.sort(pValues, piFrom, piTo);
		return pValues[(piFrom + piTo) / 2];
	}

	private static BufferedImage lookup(BufferedImage pSource, LookupTableJAI pTable)
	{
		int bands = pSource.getRaster().getNumBands();
		int tables = pTable.mData.length;
		if (tables != 1 && tables < bands)
			throw new IllegalArgumentException("lookup - " + tables + " tables for " + bands
				+ " bands");
		BufferedImage target = (fitsInByte(pSource)
			? like(pSource, pSource.getWidth(), pSource.getHeight())
			: component(bands, DataBuffer.TYPE_BYTE, pSource.getWidth(), pSource.getHeight()));
		return perBand(pSource, target, (b, in) ->
		{
			byte[] table = pTable.mData[tables == 1 ? 0 : b];
			for (int i = 0; i < in.length; i++)
				in[i] = table[(int) in[i]] & 0xFF;
			return in;
		});
	}

	/** Bilinear scaling; the result is the source size times the factors, rounded. */
	private static BufferedImage scale(BufferedImage pSource, float pfX, float pfY)
	{
		int w = pSource.getWidth();
		int h = pSource.getHeight();
		int tw = Math.max(1, (int) Math.ceil(w * pfX - 0.5));
		int th = Math.max(1, (int) Math.ceil(h * pfY - 0.5));
		return perBand(pSource, like(pSource, tw, th), (b, in) ->
		{
			double[] out = new double[tw * th];
			for (int ty = 0; ty < th; ty++)
			{
				double fy = Math.min(Math.max((ty + 0.5) / pfY - 0.5, 0), h - 1);
				int y0 = (int) fy;
				int y1 = Math.min(y0 + 1, h - 1);
				double wy = fy - y0;
				for (int tx = 0; tx < tw; tx++)
				{
					double fx = Math.min(Math.max((tx + 0.5) / pfX - 0.5, 0), w - 1);
					int x0 = (int) fx;
					int x1 = Math.min(x0 + 1, w - 1);
					double wx = fx - x0;
					out[ty * tw + tx] = (1 - wy) * ((1 - wx) * in[y0 * w + x0] + wx * in[y0 * w + x1])
						+ wy * ((1 - wx) * in[y1 * w + x0] + wx * in[y1 * w + x1]);
				}
			}
			return out;
		});
	}

	/** Each result band is a weighted sum of the source bands plus the row's last entry. */
	private static BufferedImage bandCombine(BufferedImage pSource, double[][] pMatrix)
	{
		int w = pSource.getWidth();
		int h = pSource.getHeight();
		int bands = pSource.getRaster().getNumBands();
		double[][] in = new double[bands][];
		for (int b = 0; b < bands; b++)
			in[b] = samples(pSource.getRaster(), b, w, h);
		BufferedImage target = component(pMatrix.length, fitsInByte(pSource)
			? DataBuffer.TYPE_BYTE : pSource.getSampleModel().getDataType(), w, h);
		for (int r = 0; r < pMatrix.length; r++)
		{
			if (pMatrix[r].length != bands + 1)
				throw new IllegalArgumentException("bandcombine - the matrix needs " + (bands + 1)
					+ " columns");
			double[] out = new double[w * h];
			for (int i = 0; i < out.length; i++)
			{
				double sum = pMatrix[r][bands];
				for (int b = 0; b < bands; b++)
					sum += pMatrix[r][b] * in[b][i];
				out[i] = sum;
			}
			store(target.getRaster(), r, out);
		}
		return target;
	}

	private static BufferedImage crop(BufferedImage pSource, Rectangle2D pArea)
	{
		Rectangle area = pArea.getBounds();
		if (pArea.getWidth() <= 0 || pArea.getHeight() <= 0
			|| !new Rectangle(0, 0, pSource.getWidth(), pSource.getHeight()).contains(area))
			throw new IllegalArgumentException("crop - the area " + pArea
				+ " is empty or not inside the image");
		BufferedImage target = like(pSource, area.width, area.height);
		target.getRaster().setDataElements(0, 0, area.width, area.height, pSource.getRaster()
			.getDataElements(area.x, area.y, area.width, area.height, null));
		return target;
	}

	/** Sums the overlap of two images over the bands both have, in the wider data type. */
	private static BufferedImage add(BufferedImage pFirst, BufferedImage pSecond)
	{
		int w = Math.min(pFirst.getWidth(), pSecond.getWidth());
		int h = Math.min(pFirst.getHeight(), pSecond.getHeight());
		int bands = Math.min(pFirst.getRaster().getNumBands(), pSecond.getRaster().getNumBands());
		BufferedImage target = component(bands, Math.max(pFirst.getSampleModel().getDataType(),
			pSecond.getSampleModel().getDataType()), w, h);
		for (int b = 0; b < bands; b++)
		{
			double[] sum = samples(pFirst.getRaster(), b, w, h);
			double[] other = samples(pSecond.getRaster(), b, w, h);
			for (int i = 0; i < sum.length; i++)
				sum[i] += other[i];
			store(target.getRaster(), b, sum);
		}
		return target;
	}

	// ----------------------------------------------------------------------------------------
	// The default tile cache
	// ----------------------------------------------------------------------------------------

	/**
	 * Keeps tiles in memory and drops the least recently used first when the tile or memory
	 * capacity is passed.
	 */
	private static final class MemoryTileCache
		implements TileCache
	{
		private final LinkedHashMap<Key, Raster> mTiles = new LinkedHashMap<>(16, 0.75f, true);
		private long mlMemoryCapacity = 64L * 1024 * 1024;
		private int miTileCapacity = 1000;
		private float mfMemoryThreshold = 0.75f;
		private long mlMemoryUsed = 0;
		private Comparator mComparator = null;

		public synchronized void add(RenderedImage pOwner, int piTileX, int piTileY, Raster pData)
		{
			add(pOwner, piTileX, piTileY, pData, null);
		}

		/**
		 * The metric is ignored, unlike JAI's cache, which keeps it with the tile so that a tile
		 * comparator can rank tiles by it.
		 */
		public synchronized void add(RenderedImage pOwner, int piTileX, int piTileY, Raster pData,
			Object pMetric)
		{
			Raster old = mTiles.put(new Key(pOwner, piTileX, piTileY), pData);
			mlMemoryUsed += size(pData) - (old == null ? 0 : size(old));
			if (mlMemoryUsed > mlMemoryCapacity || mTiles.size() > miTileCapacity)
				memoryControl();
		}

		public synchronized void remove(RenderedImage pOwner, int piTileX, int piTileY)
		{
			Raster old = mTiles.remove(new Key(pOwner, piTileX, piTileY));
			if (old != null)
				mlMemoryUsed -= size(old);
		}

		public synchronized Raster getTile(RenderedImage pOwner, int piTileX, int piTileY)
		{
			return mTiles.get(new Key(pOwner, piTileX, piTileY));
		}

		public synchronized Raster[] getTiles(RenderedImage pOwner)
		{
			List<Raster> tiles = new ArrayList<>();
			for (Map.Entry<Key, Raster> entry : mTiles.entrySet())
			{
				if (entry.getKey().mOwner == pOwner)
					tiles.add(entry.getValue());
			}
			return (tiles.isEmpty() ? null : tiles.toArray(new Raster[0]));
		}

		public synchronized void removeTiles(RenderedImage pOwner)
		{
			Iterator<Map.Entry<Key, Raster>> it = mTiles.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<Key, Raster> entry = it.next();
				if (entry.getKey().mOwner == pOwner)
				{
					mlMemoryUsed -= size(entry.getValue());
					it.remove();
				}
			}
		}

		public synchronized void addTiles(RenderedImage pOwner, Point[] pIndices, Raster[] pTiles,
			Object pMetric)
		{
			for (int i = 0; i < pIndices.length; i++)
				add(pOwner, pIndices[i].x, pIndices[i].y, pTiles[i], pMetric);
		}

		public synchronized Raster[] getTiles(RenderedImage pOwner, Point[] pIndices)
		{
			Raster[] tiles = new Raster[pIndices.length];
			for (int i = 0; i < pIndices.length; i++)
				tiles[i] = getTile(pOwner, pIndices[i].x, pIndices[i].y);
			return tiles;
		}

		public synchronized void flush()
		{
			mTiles.clear();
			mlMemoryUsed = 0;
		}

		public synchronized void memoryControl()
		{
			long target = (long) (mlMemoryCapacity * mfMemoryThreshold);
			Iterator<Raster> it = mTiles.values().iterator();
			while (it.hasNext() && (mlMemoryUsed > target || mTiles.size() > miTileCapacity))
			{
				mlMemoryUsed -= size(it.next());
				it.remove();
			}
		}

		public synchronized void setTileCapacity(int piTileCapacity)
		{
			miTileCapacity = piTileCapacity;
			if (mTiles.size() > miTileCapacity)
				memoryControl();
		}

		public synchronized int getTileCapacity()
		{
			return miTileCapacity;
		}

		public synchronized void setMemoryCapacity(long plMemoryCapacity)
		{
			if (plMemoryCapacity < 0)
				throw new IllegalArgumentException("Negative memory capacity");
			mlMemoryCapacity = plMemoryCapacity;
			if (mlMemoryUsed > mlMemoryCapacity)
				memoryControl();
		}

		public synchronized long getMemoryCapacity()
		{
			return mlMemoryCapacity;
		}

		public synchronized void setMemoryThreshold(float pfMemoryThreshold)
		{
			if (pfMemoryThreshold < 0 || pfMemoryThreshold > 1)
				throw new IllegalArgumentException("The memory threshold must be within 0..1");
			mfMemoryThreshold = pfMemoryThreshold;
		}

		public synchronized float getMemoryThreshold()
		{
			return mfMemoryThreshold;
		}

		/**
		 * The comparator is only stored, and memoryControl always drops the least recently used
		 * tiles first, unlike JAI's cache, which uses a set comparator to order the tiles it
		 * removes.
		 */
		public synchronized void setTileComparator(Comparator pComparator)
		{
			mComparator = pComparator;
		}

		public synchronized Comparator getTileComparator()
		{
			return mComparator;
		}

		private static long size(Raster pTile)
		{
			DataBuffer buffer = pTile.getDataBuffer();
			return (long) buffer.getSize() * buffer.getNumBanks()
				* DataBuffer.getDataTypeSize(buffer.getDataType()) / 8;
		}

		/** A tile's place: its owner (by identity) and its column and row. */
		private static final class Key
		{
			final RenderedImage mOwner;
			final int miX;
			final int miY;

			Key(RenderedImage pOwner, int piX, int piY)
			{
				mOwner = pOwner;
				miX = piX;
				miY = piY;
			}

			public boolean equals(Object pOther)
			{
				return (pOther instanceof Key) && ((Key) pOther).mOwner == mOwner
					&& ((Key) pOther).miX == miX && ((Key) pOther).miY == miY;
			}

			public int hashCode()
			{
				return (System.identityHashCode(mOwner) * 31 + miX) * 31 + miY;
			}
		}
	}
}
