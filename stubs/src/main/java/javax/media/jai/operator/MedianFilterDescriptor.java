// Stands in for javax.media.jai.operator.MedianFilterDescriptor of Java Advanced Imaging 1.1,
// which is not served from Maven Central. Only its constants are used (by
// com.cyvimex.jai.ImageManager), so here they are the values of an enum; "medianfilter" in
// JAI.java reads them.
package javax.media.jai.operator;

/**
 * The shapes of the median filter's mask.
 */
public enum MedianFilterDescriptor
{
	/** Every pixel of the size x size square. */
	MEDIAN_MASK_SQUARE,
	/** The pixels on the two diagonals of the square. */
	MEDIAN_MASK_X,
	/** The pixels on the middle row and middle column of the square. */
	MEDIAN_MASK_PLUS,
	/** The median of the medians of the square's rows. */
	MEDIAN_MASK_SQUARE_SEPARABLE
}
