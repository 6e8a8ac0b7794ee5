// Stands in for javax.media.jai.RenderedOp of Java Advanced Imaging 1.1, which is not served from
// Maven Central. Written from the calls in com.cyvimex.jai: the result of JAI.create, computed at
// once (JAI itself computes it when its pixels are first asked for).
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The image an operation made.
 */
public class RenderedOp
	extends PlanarImage
{
	RenderedOp(BufferedImage pImage)
	{
		super(pImage);
	}

	/**
	 * Returns a new image object for the same pixels. They are never written, so they are shared.
	 */
	public PlanarImage createInstance()
	{
		return new RenderedOp(mImage);
	}
}
