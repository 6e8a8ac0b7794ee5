// Stands in for com.jspsmart.upload.SmartUpload of jspSmartUpload, which is not served from Maven
// Central. Written from the calls in FornaxCatalogManager: read the uploaded files of a request and
// save them in a directory. The files come from the application's GeminiRequestWrapper when it
// has read the request already; otherwise commons-fileupload reads the request.
package com.jspsmart.upload;

import com.cyvimex.gemini.GeminiRequestWrapper;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads the files uploaded with a multipart/form-data request.
 */
public class SmartUpload
{
	private final Files files = new Files();
	private ServletConfig config;
	private HttpServletRequest request;

	/**
	 * Takes the servlet configuration and the request to read.
	 *
	 * @throws ServletException when either is missing.
	 */
	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if ((config == null) || (request == null))
		{
			throw new ServletException("SmartUpload needs the servlet configuration and the request");
		}
		this.config = config;
		this.request = request;
	}

	/**
	 * Reads the uploaded files.  A file's MIME type is the one its sender
	 * gave, else the one the servlet container maps its extension to.
	 *
	 * @throws ServletException when the request cannot be read.
	 */
	public void upload() throws ServletException, IOException
	{
		GeminiRequestWrapper wrapper = findWrapper(request);
		if (wrapper != null)
		{
			for (Iterator names = wrapper.getFileNames(); names.hasNext(); )
			{
				String name = (String) names.next();
				byte[] content = wrapper.getFileAsByteArray(name);
				if (content != null)
				{
					files.add(new File(name, mimeType(wrapper.getFilePart(name).getContentType(), name), content));
				}
			}
			return;
		}
		try
		{
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request))
			{
				if (!item.isFormField())
				{
					String name = (item.getName() == null) ? "" : item.getName();
					name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
					files.add(new File(name, mimeType(item.getContentType(), name), item.get()));
				}
			}
		}
		catch (FileUploadException exc)
		{
			throw new ServletException("Cannot read the uploaded files", exc);
		}
	}

	/**
	 * Saves every file that was sent, under its own name, in a directory
	 * (created when missing).
	 *
	 * @return the number of files saved.
	 */
	public int save(String directory) throws IOException
	{
		java.io.File dir = new java.io.File(directory);
		dir.mkdirs();
		int saved = 0;
		for (int i = 0; i < files.getCount(); i++)
		{
			File file = files.getFile(i);
			if (!file.isMissing())
			{
				file.saveAs(new java.io.File(dir, file.getFileName()));
				saved++;
			}
		}
		return saved;
	}

	/**
	 * Returns the uploaded files.
	 */
	public Files getFiles()
	{
		return files;
	}

	private String mimeType(String given, String fileName)
	{
		if ((given != null) && (given.length() > 0))
		{
			return given;
		}
		String mapped = config.getServletContext().getMimeType(fileName);
		return (mapped == null) ? "application/octet-stream" : mapped;
	}

	private static GeminiRequestWrapper findWrapper(ServletRequest request)
	{
		while (request instanceof ServletRequestWrapper)
		{
			if (request instanceof GeminiRequestWrapper)
			{
				return (GeminiRequestWrapper) request;
			}
			request = ((ServletRequestWrapper) request).getRequest();
		}
		return null;
	}
}
