// Stands in for javax.media.jai.LookupTableJAI of Java Advanced Imaging 1.1, which is not served
// from Maven Central. Written from the calls in com.cyvimex.jai: byte tables indexed from 0.
package javax.media.jai;

/**
 * A table of output bytes for each input sample: one table for all bands, or one per band.
 */
public class LookupTableJAI
{
	final byte[][] mData;

	/** Makes one table used for every band. */
	public LookupTableJAI(byte[] pData)
	{
		mData = new byte[][] { pData };
	}

	/** Makes one table per band. */
	public LookupTableJAI(byte[][] pData)
	{
		mData = pData;
	}
}
