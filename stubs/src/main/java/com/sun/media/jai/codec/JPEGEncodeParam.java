// Stands in for com.sun.media.jai.codec.JPEGEncodeParam of the Java Advanced Imaging 1.1 codecs,
// which are not served from Maven Central. Written from com.cyvimex.jai.ImageManager: it carries
// the quality that "filestore" (javax.media.jai.JAI) hands to the javax.imageio JPEG writer.
package com.sun.media.jai.codec;

/**
 * Settings for writing a JPEG file.
 */
public class JPEGEncodeParam
{
	private float mfQuality = 0.75f;

	/** Makes settings with quality 0.75. */
	public JPEGEncodeParam()
	{
	}

	/**
	 * Sets the quality, from 0 (smallest file) to 1 (best picture).
	 */
	public void setQuality(float pfQuality)
	{
		mfQuality = pfQuality;
	}

	/** Returns the quality. */
	public float getQuality()
	{
		return mfQuality;
	}
}
