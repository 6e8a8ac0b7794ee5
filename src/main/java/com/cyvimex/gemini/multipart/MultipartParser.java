package com.cyvimex.gemini.multipart;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;

/**
 * Reads the parts of a multipart/form-data request one after the other,
 * through the streaming parser of commons-fileupload.  Parameters are
 * decoded in the request's character encoding, UTF-8 when it names none.
 */
public class MultipartParser
{
	private final String encoding;
	private final FileItemIterator items;

	/**
	 * Starts reading a request.
	 *
	 * @param request the request, of content type multipart/form-data.
	 * @param maxSize the largest content length accepted, in bytes.
	 * @param buffer true to read the request through a buffer.
	 * @param limitLength true to read no more than the request's content
	 *   length.
	 * @throws IOException when the request is not multipart/form-data, is
	 *   longer than maxSize, or cannot be read.
	 */
	public MultipartParser(final HttpServletRequest request, int maxSize, boolean buffer, boolean limitLength)
		throws IOException
	{
		final String contentType = request.getContentType();
		if ((contentType == null) || !contentType.toLowerCase().startsWith("multipart/form-data"))
		{
			throw new IOException("Not a multipart/form-data request: " + contentType);
		}
		final int length = request.getContentLength();
		if (length > maxSize)
		{
			throw new IOException("Posted content length of " + length + " exceeds the limit of " + maxSize);
		}
		ServletInputStream servletIn = request.getInputStream();
		if (limitLength)
		{
			servletIn = new LimitedServletInputStream(servletIn, length);
		}
		final InputStream in = buffer ? new BufferedInputStream(servletIn) : servletIn;
		encoding = (request.getCharacterEncoding() != null) ? request.getCharacterEncoding() : "UTF-8";
		FileUpload upload = new FileUpload();
		upload.setHeaderEncoding(encoding);
		try
		{
			items = upload.getItemIterator(new RequestContext()
			{
				public String getCharacterEncoding()
				{
					return encoding;
				}

				public String getContentType()
				{
					return contentType;
				}

				public int getContentLength()
				{
					return length;
				}

				public InputStream getInputStream()
				{
					return in;
				}
			});
		}
		catch (FileUploadException exc)
		{
			throw new IOException("Cannot read the multipart request", exc);
		}
	}

	/**
	 * Reads the next part.
	 *
	 * @return the part, or null after the last one.
	 * @throws IOException when the request cannot be read.
	 */
	public MultipartPart readNextPart() throws IOException
	{
		try
		{
			if (!items.hasNext())
			{
				return null;
			}
			FileItemStream item = items.next();
			try (InputStream in = item.openStream())
			{
				if (item.isFormField())
				{
					return new MultipartParamPart(item.getFieldName(), Streams.asString(in, encoding));
				}
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				Streams.copy(in, content, false);
				return new MultipartFilePart(item.getFieldName(), item.getName(), item.getContentType(), content.toByteArray());
			}
		}
		catch (FileUploadException exc)
		{
			throw new IOException("Cannot read the multipart request", exc);
		}
	}
}
