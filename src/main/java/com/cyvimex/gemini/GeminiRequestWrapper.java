package com.cyvimex.gemini;

import com.cyvimex.gemini.multipart.MultipartFilePart;
import com.cyvimex.gemini.multipart.MultipartParamPart;
import com.cyvimex.gemini.multipart.MultipartParser;
import com.cyvimex.gemini.multipart.MultipartPart;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
* GeminiRequestWrapper wraps an incoming HttpServletRequest with a new request
* object that handles file uploads properly. 
* <p>
* 
* A new HttpServletRequestWrapper is constructed for <b>each</b> incoming request
* so be sure that the construction is complete as quickly as possible. 
* Furthermore, GeminiRequestWrapper is flexible and does not know whether or not
* file uploads are supported or not.  If they are not supported, then 
* uploaded files simply won't be converted to files and attached to the
* parameters.  
* <p>
* 
* The wrapper also verifies that a request is not too large through use of
* the Gemini Application.
* 
*/
public class GeminiRequestWrapper
	extends HttpServletRequestWrapper
{

/////////////////////////////////////////////////////////////////////////
// Private members
/////////////////////////////////////////////////////////////////////////

	// Used with file uploads and multipart parsing to track 
	// the new params and values that are behind-the-scenes.
	private Hashtable parameters;
	/**
	 * Every parameter part appends its name here, so a field sent twice is listed twice, while
	 * parameters keeps only the value of the last one.
	 */
	private ArrayList parameterNames;
	
	// Tracks the parts of a multiple-choice param
	private Hashtable values;

	// List of filenames and Files that are passed in with the request.  
	private ArrayList  fileNames = new ArrayList();
	/**
	 * Keyed by the uploaded file name, not the form element name; a later upload with the same
	 * file name replaces the earlier part here, while fileNames keeps both entries.
	 */
	private Hashtable  fileParts = new Hashtable();   
	// because the file path will be stored in the File object

	// the list of filenames with form element names (ex: selectImage = b.jpg)
	private Hashtable fileNamesAndFormElements = new Hashtable();

	// flag for when the Parser doesn't give us a name in the HTTP request
	private boolean isMultipart = false;

	// the HttpServletRequest that is wrapped by this wrapper
	private HttpServletRequest request;

	// the Context
	private Context context;

	// the max upload size to accept
	private int maxUploadSize;

	// the max size to keep in memory before writing to disk
	private int maxUploadInMemorySize;
   
	// the upload directory
	private String uploadDir;

	// if the request entity is larger than maxUploadSize, 
	// we'll know to stop reading from the MultipartParser 
	// and move to another direction
	private boolean tooBig = false;

/////////////////////////////////////////////////////////////////////////
// Protected methods
/////////////////////////////////////////////////////////////////////////

	/**
	 *  The initializeVariables method takes care of initializing all
	 *  of the lists and resources that might be needed, all in one 
	 *  place.
	 */
	protected void initializeVariables(Context context)
	{
		// Only runs for multipart requests; any other request keeps the empty file lists, and the
		// constructor sets its context.
		parameterNames             = new ArrayList();
		parameters                 = new Hashtable(); 
		values                     = new Hashtable();
		fileNames                  = new ArrayList();
		fileParts                  = new Hashtable();
		fileNamesAndFormElements   = new Hashtable();
		maxUploadSize              = context.getApplication().getMaxUploadSize();
		uploadDir                  = context.getApplication().getUploadDirectory();
		this.context               = context;
		maxUploadInMemorySize      = context.getApplication().getMaxUploadInMemorySize();

	} // initializeVariables

	
/////////////////////////////////////////////////////////////////////////
// Public methods
/////////////////////////////////////////////////////////////////////////

	/**
	 *  The getFile method returns a file from the POST.  Files are found
	 *  by their filenames.
	 *
	 *  <p>Files will maintain temporary file names unless renamed by
	 *  any code using them.
	 *
	 *  @param elementName Name of the file to look for.
	 *  @return The File object.
	 */
	public File getFile(String elementName)
	{
		File returnFile = null;
		try
		{
			// fileParts is keyed by file name, so this matches only when elementName is an
			// uploaded file name; getFileName maps an element name to one. An unknown name gives a
			// null part, the next call throws, and the result is null.
			MultipartFilePart filePart = getFilePart(elementName);
			returnFile = filePart.getFile();
		} 
		catch (Exception exc)
		{
			context.log.debug("::getFile " + elementName, exc);
		}

		return returnFile;

	} // getFile

	/**
	 *  This method is used to get the filenames as location and name to resolve later
	 */
	public String getFileName(String elementName)
	{
		// Keyed by form element name; the returned file name is the key that getFile,
		// getFileAsByteArray and getFileAsStream look up.
		return (String)fileNamesAndFormElements.get(elementName);	
	}

	/**
	 *  This method gets a filePart, given a filename.
	 */
	public final MultipartFilePart getFilePart(String name)
	{
		MultipartFilePart filePart = null;

		// Hashtable throws on a null key; catching it here makes a null name yield null.
		try
		{
			// get the filePart from the hashtable, filePart
			filePart = (MultipartFilePart)fileParts.get(name);
		} 
		catch (Exception e)
		{
			context.log.debug("::getFilePart caught exception ", e);
		}

		return filePart;
	}

	/**
	 *  This method is used to retrieve the byte array of a file
	 *  given the filename.
	 *
	 *  <p>Files will maintain temporary file names unless renamed by
	 *  any code using them.
	 *
	 *  @param fileName
	 *  @return byte array of file, or null
	 */
	public byte[] getFileAsByteArray(String fileName)
	{
		byte[] byteArray = null;

		try
		{
			MultipartFilePart filePart = getFilePart(fileName);
			byteArray = filePart.getByteArray();
		} 
		catch (Exception exc)
		{
			context.log.debug("::getFileAsByteArray caught exception ", exc);
		}

		return byteArray;

	} // getFileAsByteArray

	/**
	 *  This method is used to retrieve the input stream from a file
	 *  given the filename.
	 *
	 *  <p>Files will maintain temporary file names unless renamed by
	 *  any code using them.
	 *
	 *  @param fileName
	 *  @return input stream of file, or null
	 */
	public InputStream getFileAsStream(String fileName)
	{
		InputStream inputStream = null;

		try
		{
			MultipartFilePart filePart = getFilePart(fileName);
			inputStream = filePart.getInputStream();
		} 
		catch (Exception exc)
		{
			context.log.debug("::getFileAsStream caught exception ", exc);
		}

		return inputStream;

	} // getFileAsStream

	/**
	 *  The getFileNames method returns an iterator over an ArrayList
	 *  of filenames in the form of Strings.
	 *
	 *  @return An iterator of Strings.
	 */
	public java.util.Iterator getFileNames()
	{
		// File names in upload order, with repeats if two uploads share a name.
		return fileNames.iterator();

	} // getFileNames

	/**
	 *  The getParameterNames method returns the Enumeration over the
	 *  List of all parameter names.
	 *
	 *  @return An enumeration of Strings.
	 */
	public Enumeration getParameterNames()
	{
		// isMultipart is set only once a part has been read, so a multipart request with no
		// readable parts falls back to the container's parameters.
		if(isMultipart)
		{
			// Snapshot copy of the names; later changes to the list do not affect the returned
			// enumeration.
			Vector vector = new Vector(parameterNames);
			return vector.elements();
		}
		else
		{
			return super.getParameterNames();
		}

	} // getParameterNames

	/**
	 *  The getParameter method returns the parameter for the
	 *  given name that was passed in via the post.
	 *
	 *  @param key Parameter name to fetch for.
	 *  @return The String parameter value.
	 */
	public String getParameter(String key)
	{
		if(isMultipart)
		{
			try
			{
				// A repeated field gives its last value here; getParameterValues gives them all. A
				// key no part carries, such as the cmd of the form's URL, is read from the query string.
				return parameters.containsKey(key) ? (String)parameters.get(key) : super.getParameter(key);
			}
			catch (ClassCastException exc)
			{
				return null;
			}
		}
		else
		{
			return super.getParameter(key);
		}

	} // getParameter

	/**
	 *  The getParameterValues method returns every value that was
	 *  passed in via the post for the given name.
	 *
	 *  @param key Parameter name to fetch for.
	 *  @return The String values, in the order they were sent.
	 */
	public String[] getParameterValues(String key)
	{
		if(isMultipart && values.containsKey(key))
		{
			ArrayList list = (ArrayList)values.get(key);
			return (String[])list.toArray(new String[list.size()]);
		}
		else
		{
			return super.getParameterValues(key);
		}

	} // getParameterValues


	/**
	 *  The getParameterMap method returns the Map over the
	 *  List of all parameter names.  If multipart, null is
	 *  returned.
	 *
	 *  @return A Map of Strings.
	 */
	public Map getParameterMap()
	{
		// Multipart requests get null rather than an empty map, so callers must check for null.
		if(isMultipart)
			return null;
		else
			return super.getParameterMap();

	} // getParameterMap

	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////

	/**
	 *  Constructor with an HttpServletRequest.
	 *  @param httpRequest The original HttpServletRequest that came in with
	 *	the request.
	 *  @param context The Context.
	 */
	public GeminiRequestWrapper(HttpServletRequest httpRequest, Context context)
	{
		super(httpRequest);
		this.request = httpRequest;
		this.context = context;

		// Get the header type
		String requestContentType = request.getHeader("Content-type");

		// if it's multipart e.g. a file is being sent...
		if(requestContentType != null && 
			requestContentType.indexOf("multipart/form-data") > -1)
		{
				// call this method to get everything set up.
				initializeVariables(context);
				MultipartParser mp;
				try
				{
					// The parser refuses a request longer than maxUploadSize before reading any part.
					mp = new MultipartParser(request,maxUploadSize,true,true);

					// Just loop through and grab all the relevant parts
					MultipartPart part = null;
					// Once tooBig is set no further parts are read; parts already stored are kept.
					while ((!tooBig) && (part = mp.readNextPart()) != null)
					{
						// sets the multipart flag to true, the first time around
						if(!isMultipart)
							isMultipart = true;

						// grab the name of the element for a File part because it's used a lot
						// if it's a param grab the value and store in the 
						// appropriate variable   
						String name = part.getName();
						if (part.isParam())
						{
							parameterNames.add(name);
							MultipartParamPart paramPart = (MultipartParamPart)part;
							parameters.put(name, paramPart.getStringValue());
							if(!values.containsKey(name))
								values.put(name, new ArrayList());
							((ArrayList)values.get(name)).add(paramPart.getStringValue());

							// Check to see whether max upload size exceeded before caching everything
							if(request.getContentLength() > maxUploadSize)
							{
								context.log.debug("GeminiRequestWrapper:: request length of "+
									request.getContentLength() + 
									" greater than max size of "+maxUploadSize);
									// The size check runs only when a parameter part arrives, and
									// it compares the whole request's declared length.
									tooBig = true;
							}
							// else if it's a file grab the filename,
							// store it in the list, and store the file part in a Hashtable
						}
						else if (part.isFile() && !tooBig)
						{
							// Whether the file goes to disk depends on the whole request's content
							// length against maxUploadInMemorySize, not on this file's size; below
							// that the part is kept in memory.
							MultipartFilePart filePart = (MultipartFilePart)part;

							// getFileName returns null when canonicalFilename = ""

							// get the filename in order to store it in the hashtable
							String fileName = filePart.getFileName();

							// A null file name is taken as an empty file field; the part is logged
							// and not stored.
							if(fileName != null)
							{
								// if larger than maxUploadInMemorySize, we'll write the file to disk
								// with a temporary File reference in the parts list
								if((request.getContentLength() > maxUploadInMemorySize))
								{
									// have the filePart write to disk.
									filePart.writeTo(uploadDir);
									// since the file has been written to disk, clear the inputStream,
									// which will help garbage collection later on
									filePart.clearInputStream();

									context.log.debug(
										"GeminiRequestWrapper wrote file "
										+ fileName + ", filePath="+filePart.getFilePath()+", content type="+filePart.getContentType());
								}

								fileParts.put(fileName,filePart);
								fileNames.add(fileName);
								// store the element name as well, in a hash to retrieve
								// as (selectImage = b.jpg)
								fileNamesAndFormElements.put(name, fileName);
							}
							else
							{
								context.log.debug(
									"GeminiRequestWrapper: while getting file; name=" 
									+ name + "; EMPTY");
							} //fileName != null
						} // part.isFile()
					} // while
					mp = null;
				}
				catch (Exception exc)
				{
					// Any parsing failure is logged and swallowed; parts stored before it remain
					// available.
					context.log.debug("GeminiRequestWrapper: exception ", exc);
				} // try
		} // requestContentType.indexOf("multipart/form-data") > -1
	} // public GeminiRequestWrapper(HttpServletRequest request, Context context)
	
} // GeminiRequestWrapper class
