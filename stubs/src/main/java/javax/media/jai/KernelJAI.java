// Stands in for javax.media.jai.KernelJAI of Java Advanced Imaging 1.1, which is not served from
// Maven Central. Written from the calls in com.cyvimex.jai: the weights of a convolution.
package javax.media.jai;

/**
 * A rectangle of weights with a key element (the origin) that lands on the pixel computed.
 */
public class KernelJAI
{
	final int miWidth;
	final int miHeight;
	final int miXOrigin;
	final int miYOrigin;
	final float[] mData;

	/**
	 * Makes a kernel of the given size whose origin is its centre.
	 *
	 * @param pData the weights, row by row
	 */
	public KernelJAI(int piWidth, int piHeight, float[] pData)
	{
		this(piWidth, piHeight, piWidth / 2, piHeight / 2, pData);
	}

	/**
	 * Makes a kernel of the given size and origin.
	 *
	 * @param pData the weights, row by row
	 */
	public KernelJAI(int piWidth, int piHeight, int piXOrigin, int piYOrigin, float[] pData)
	{
		if (piWidth < 1 || piHeight < 1 || pData.length < piWidth * piHeight)
			throw new IllegalArgumentException("Kernel data does not fill " + piWidth + "x" + piHeight);
		miWidth = piWidth;
		miHeight = piHeight;
		miXOrigin = piXOrigin;
		miYOrigin = piYOrigin;
		mData = pData.clone();
	}
}
