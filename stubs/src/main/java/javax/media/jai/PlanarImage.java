// Stands in for javax.media.jai.PlanarImage of Java Advanced Imaging 1.1, which is not served
// from Maven Central. Written from the calls in com.cyvimex.jai: an image held whole in a
// java.awt.image.BufferedImage. Every operation of this stand-in computes its result at once, so
// an image stays readable after dispose(). Images always start at (0,0).
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * A rendered image whose pixels are held in one BufferedImage.
 */
public abstract class PlanarImage
	implements RenderedImage
{
	/** The pixels; subclasses may write to it only when they are writable. */
	BufferedImage mImage;

	PlanarImage(BufferedImage pImage)
	{
		mImage = pImage;
	}

	/**
	 * Returns the pixels of any rendered image as a BufferedImage, without copying them when
	 * they are already held in one.
	 */
	static BufferedImage toBuffered(RenderedImage pImage)
	{
		if (pImage instanceof PlanarImage)
			return ((PlanarImage) pImage).mImage;
		if (pImage instanceof BufferedImage)
			return (BufferedImage) pImage;
		ColorModel cm = pImage.getColorModel();
		WritableRaster raster = cm.createCompatibleWritableRaster(pImage.getWidth(),
			pImage.getHeight());
		raster.setDataElements(0, 0, pImage.getData().createTranslatedChild(0, 0));
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	/** Returns a copy of a BufferedImage with the same colour model. */
	static BufferedImage copy(BufferedImage pImage)
	{
		ColorModel cm = pImage.getColorModel();
		return new BufferedImage(cm, pImage.copyData(null), pImage.isAlphaPremultiplied(), null);
	}

	/** Returns the width in pixels. */
	public int getWidth()
	{
		return mImage.getWidth();
	}

	/** Returns the height in pixels. */
	public int getHeight()
	{
		return mImage.getHeight();
	}

	/** Returns the first column, always 0 here. */
	public int getMinX()
	{
		return 0;
	}

	/** Returns the first row, always 0 here. */
	public int getMinY()
	{
		return 0;
	}

	/** Returns the column just past the last one. */
	public int getMaxX()
	{
		return getMinX() + getWidth();
	}

	/** Returns the row just past the last one. */
	public int getMaxY()
	{
		return getMinY() + getHeight();
	}

	/** Returns a copy of all the pixels. */
	public Raster getData()
	{
		return mImage.getData();
	}

	/** Returns a copy of the pixels inside the given rectangle. */
	public Raster getData(Rectangle pRect)
	{
		return mImage.getData(pRect);
	}

	/** Copies the pixels into the given raster, or into a new one when it is null. */
	public WritableRaster copyData(WritableRaster pRaster)
	{
		return mImage.copyData(pRaster);
	}

	/** Returns the sample model. */
	public SampleModel getSampleModel()
	{
		return mImage.getSampleModel();
	}

	/** Returns the colour model. */
	public ColorModel getColorModel()
	{
		return mImage.getColorModel();
	}

	/** Returns a copy of the image as a BufferedImage. */
	public BufferedImage getAsBufferedImage()
	{
		return copy(mImage);
	}

	/**
	 * Returns a copy of the part of the image inside the rectangle, starting at (0,0), with the
	 * given colour model (or the image's own when it is null).
	 */
	public BufferedImage getAsBufferedImage(Rectangle pRect, ColorModel pColorModel)
	{
		Rectangle area = pRect.intersection(new Rectangle(0, 0, getWidth(), getHeight()));
		ColorModel cm = (pColorModel == null ? getColorModel() : pColorModel);
		WritableRaster raster = cm.createCompatibleWritableRaster(area.width, area.height);
		raster.setDataElements(0, 0, area.width, area.height, mImage.getRaster()
			.getDataElements(area.x, area.y, area.width, area.height, null));
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	/**
	 * Returns an image that keeps the current pixels. Only a writable image changes, so this one
	 * is returned itself.
	 */
	public PlanarImage createSnapshot()
	{
		return this;
	}

	/** Drops the tiles this image has in JAI's default tile cache. */
	public void dispose()
	{
		JAI.sDefaultCache.removeTiles(this);
	}

	// The rest of java.awt.image.RenderedImage: the image is one tile.

	public Vector<RenderedImage> getSources()
	{
		return null;
	}

	public Object getProperty(String pName)
	{
		return mImage.getProperty(pName);
	}

	public String[] getPropertyNames()
	{
		return mImage.getPropertyNames();
	}

	public int getNumXTiles()
	{
		return 1;
	}

	public int getNumYTiles()
	{
		return 1;
	}

	public int getMinTileX()
	{
		return 0;
	}

	public int getMinTileY()
	{
		return 0;
	}

	public int getTileWidth()
	{
		return getWidth();
	}

	public int getTileHeight()
	{
		return getHeight();
	}

	public int getTileGridXOffset()
	{
		return 0;
	}

	public int getTileGridYOffset()
	{
		return 0;
	}

	public Raster getTile(int pTileX, int pTileY)
	{
		return mImage.getTile(pTileX, pTileY);
	}
}
