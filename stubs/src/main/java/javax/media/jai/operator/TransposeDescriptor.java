// Stands in for javax.media.jai.operator.TransposeDescriptor of Java Advanced Imaging 1.1, which
// is not served from Maven Central. Only its constants are used (by com.cyvimex.jai.ImageManager),
// so here they are the values of an enum; "transpose" in JAI.java reads them.
package javax.media.jai.operator;

/**
 * The kinds of transpose: flips about an axis or a diagonal, and clockwise turns.
 */
public enum TransposeDescriptor
{
	/** Top row becomes the bottom row. */
	FLIP_VERTICAL,
	/** Left column becomes the right column. */
	FLIP_HORIZONTAL,
	/** Mirror about the diagonal from top-left to bottom-right. */
	FLIP_DIAGONAL,
	/** Mirror about the diagonal from top-right to bottom-left. */
	FLIP_ANTIDIAGONAL,
	/** A quarter turn clockwise. */
	ROTATE_90,
	/** A half turn. */
	ROTATE_180,
	/** Three quarter turns clockwise. */
	ROTATE_270
}
