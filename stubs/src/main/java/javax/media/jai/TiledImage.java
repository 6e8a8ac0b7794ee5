// Stands in for javax.media.jai.TiledImage of Java Advanced Imaging 1.1, which is not served from
// Maven Central. Written from the calls in com.cyvimex.jai: a writable image held in one
// java.awt.image.BufferedImage.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * A writable image: pixels can be set from a raster or drawn with Java2D.
 */
public class TiledImage
	extends PlanarImage
{
	/**
	 * Makes a writable image with the size, layout and pixels of the source. When the buffers
	 * are not shared (or the source holds no BufferedImage), the pixels are copied.
	 */
	public TiledImage(RenderedImage pSource, boolean pbAreBuffersShared)
	{
		super(pbAreBuffersShared && (pSource instanceof BufferedImage)
			? (BufferedImage) pSource : copy(toBuffered(pSource)));
	}

	/**
	 * Copies the samples of the raster where it overlaps this image, band by band, for as many
	 * bands as both have.
	 */
	public void setData(Raster pRaster)
	{
		WritableRaster target = mImage.getRaster();
		Rectangle area = pRaster.getBounds().intersection(target.getBounds());
		if (area.isEmpty())
			return;
		int bands = Math.min(pRaster.getNumBands(), target.getNumBands());
		for (int b = 0; b < bands; b++)
		{
			target.setSamples(area.x, area.y, area.width, area.height, b,
				pRaster.getSamples(area.x, area.y, area.width, area.height, b, (double[]) null));
		}
	}

	/** Returns a Graphics2D that draws on this image. */
	public Graphics2D createGraphics()
	{
		return mImage.createGraphics();
	}

	/** Returns an image holding a copy of the current pixels, which later writes leave alone. */
	public PlanarImage createSnapshot()
	{
		return new RenderedOp(copy(mImage));
	}
}
