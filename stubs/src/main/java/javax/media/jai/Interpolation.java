// Stands in for javax.media.jai.Interpolation of Java Advanced Imaging 1.1, which is not served
// from Maven Central. Written from the calls in com.cyvimex.jai: only bilinear interpolation is
// asked for, and "scale" in JAI.java computes it.
package javax.media.jai;

/**
 * Names the way samples between pixels are computed.
 */
public class Interpolation
{
	/** Bilinear interpolation: each value is weighed from the 4 nearest pixels. */
	public static final int INTERP_BILINEAR = 1;

	private static final Interpolation BILINEAR = new Interpolation();

	private Interpolation()
	{
	}

	/**
	 * Returns the interpolation of the given kind.
	 *
	 * @throws IllegalArgumentException for a kind this stand-in does not compute
	 */
	public static Interpolation getInstance(int piType)
	{
		if (piType != INTERP_BILINEAR)
			throw new IllegalArgumentException("Unsupported interpolation type " + piType);
		return BILINEAR;
	}
}
