package com.cyvimex;

/**
 * Names the product an application runs as: its full name (titles, locale
 * file names), its short code (log lines) and its abbreviated name (file
 * names of exports).
 */
public class Version
{
	private final String productName;
	private final String productCode;
	private final String abbreviatedProductName;

	/**
	 * Creates a version from the product's names.
	 */
	public Version(String productName, String productCode, String abbreviatedProductName)
	{
		this.productName = productName;
		this.productCode = productCode;
		this.abbreviatedProductName = abbreviatedProductName;
	}

	/**
	 * Returns the full product name.
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * Returns the short product code written at the start of log lines.
	 */
	public String getProductCode()
	{
		return productCode;
	}

	/**
	 * Returns the abbreviated product name.
	 */
	public String getAbbreviatedProductName()
	{
		return abbreviatedProductName;
	}
}
