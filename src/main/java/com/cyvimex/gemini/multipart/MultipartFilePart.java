package com.cyvimex.gemini.multipart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * An uploaded file of a multipart/form-data request.  Its content is held
 * in memory until writeTo puts it in a temporary file of a directory and
 * clearInputStream lets the memory go; it can be read either way.
 */
public class MultipartFilePart
	extends MultipartPart
{
	private final String fileName;
	private final String contentType;
	private byte[] content;
	private File file;

	/**
	 * Creates the part of an uploaded file.
	 *
	 * @param name the name of the form element.
	 * @param submittedName the file name as the browser sent it, possibly
	 *   with the directories of the sender's computer.
	 * @param contentType the content type the browser gave.
	 * @param content the content of the file.
	 */
	public MultipartFilePart(String name, String submittedName, String contentType, byte[] content)
	{
		super(name);
		String plainName = (submittedName == null) ? "" : submittedName;
		plainName = plainName.substring(Math.max(plainName.lastIndexOf('/'), plainName.lastIndexOf('\\')) + 1);
		this.fileName = plainName.length() == 0 ? null : plainName;
		this.contentType = contentType;
		this.content = content;
	}

	/**
	 * A file part is a file.
	 */
	@Override
	public boolean isFile()
	{
		return true;
	}

	/**
	 * Returns the name of the file without the sender's directories, or null
	 * when the form element was sent without a file.
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Returns the content type the browser gave, or null.
	 */
	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Writes the content to a new temporary file in a directory (created
	 * when missing, the file deleted when the program ends); getFile then
	 * returns that file.
	 *
	 * @return the number of bytes written.
	 */
	public long writeTo(String directory) throws IOException
	{
		File dir = new File(directory);
		dir.mkdirs();
		byte[] bytes = getByteArray();
		File written = File.createTempFile("upload-", ".tmp", dir);
		written.deleteOnExit();
		Files.write(written.toPath(), bytes);
		file = written;
		return bytes.length;
	}

	/**
	 * Lets go of the content held in memory once it has been written to a
	 * file; the content is read from the file from then on.
	 */
	public void clearInputStream()
	{
		if (file != null)
		{
			content = null;
		}
	}

	/**
	 * Returns the temporary file the content was written to, or null while
	 * it is only in memory.
	 */
	public File getFile()
	{
		return file;
	}

	/**
	 * Returns the path of the temporary file the content was written to, or
	 * null while it is only in memory.
	 */
	public String getFilePath()
	{
		return (file == null) ? null : file.getPath();
	}

	/**
	 * Returns the content.
	 */
	public byte[] getByteArray() throws IOException
	{
		return (content != null) ? content : Files.readAllBytes(file.toPath());
	}

	/**
	 * Returns a stream of the content.
	 */
	public InputStream getInputStream() throws IOException
	{
		return (content != null) ? new ByteArrayInputStream(content) : new FileInputStream(file);
	}
}
