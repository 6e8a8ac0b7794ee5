package com.cyvimex.gemini.multipart;

/**
 * One part of a multipart/form-data request, as MultipartParser reads it:
 * a form parameter (MultipartParamPart) or an uploaded file
 * (MultipartFilePart).
 */
public abstract class MultipartPart
{
	private final String name;

	/**
	 * Creates a part of the named form element.
	 */
	protected MultipartPart(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name of the form element the part belongs to.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Is this part a form parameter?
	 */
	public boolean isParam()
	{
		return false;
	}

	/**
	 * Is this part an uploaded file?
	 */
	public boolean isFile()
	{
		return false;
	}
}
