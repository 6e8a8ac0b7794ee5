package com.cyvimex.gemini.multipart;

/**
 * A form parameter of a multipart/form-data request.
 */
public class MultipartParamPart
	extends MultipartPart
{
	private final String value;

	/**
	 * Creates the part of a parameter and its value.
	 */
	public MultipartParamPart(String name, String value)
	{
		super(name);
		this.value = value;
	}

	/**
	 * Returns the value of the parameter.
	 */
	public String getStringValue()
	{
		return value;
	}

	/**
	 * A parameter part is a parameter.
	 */
	@Override
	public boolean isParam()
	{
		return true;
	}
}
