package com.cyvimex.gemini.fornax;

/**
 * Constants shared by the Fornax catalog and site generation classes.
 */
public interface FornaxConstants
{
	/**
	 * The extensions (without the dot, compared without regard to case) of
	 * the files that may be uploaded into the image catalog.
	 */
	public static final String[] ALLOWED_IMAGE_UPLOAD_FILE_EXTENSIONS = { "gif", "jpg", "jpeg", "png" };
}
