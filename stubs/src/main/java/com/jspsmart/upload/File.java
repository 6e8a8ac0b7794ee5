// Stands in for com.jspsmart.upload.File of jspSmartUpload, which is not served from Maven
// Central. Written from the calls in FornaxCatalogManager: one uploaded file, its name, size and
// type.
package com.jspsmart.upload;

import java.io.IOException;

/**
 * One uploaded file.
 */
public class File
{
	private final String fileName;
	private final String contentType;
	private final byte[] content;

	File(String fileName, String contentType, byte[] content)
	{
		this.fileName = fileName;
		this.contentType = contentType;
		this.content = content;
	}

	/**
	 * Returns the name of the file, without directories ("" when the form
	 * field was sent without a file).
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Was the form field sent without a file?
	 */
	public boolean isMissing()
	{
		return fileName.length() == 0;
	}

	/**
	 * Returns the size of the file in bytes.
	 */
	public int getSize()
	{
		return content.length;
	}

	/**
	 * Returns the extension of the file name, without the dot ("" when there
	 * is none).
	 */
	public String getFileExt()
	{
		int dot = fileName.lastIndexOf('.');
		return (dot < 0) ? "" : fileName.substring(dot + 1);
	}

	/**
	 * Returns the top-level MIME type of the file ("image" for "image/png").
	 *
	 * @throws IOException when the file has no type.
	 */
	public String getTypeMIME() throws IOException
	{
		if (contentType == null)
		{
			throw new IOException("No content type for " + fileName);
		}
		int slash = contentType.indexOf('/');
		return (slash < 0) ? contentType : contentType.substring(0, slash);
	}

	void saveAs(java.io.File target) throws IOException
	{
		java.nio.file.Files.write(target.toPath(), content);
	}
}
