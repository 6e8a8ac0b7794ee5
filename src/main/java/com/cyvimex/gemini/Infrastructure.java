package com.cyvimex.gemini;

import com.cyvimex.util.EnhancedProperties;
import com.cyvimex.Version;
import com.cyvimex.scheduler.Scheduler;

import java.util.Locale;

/**
 * Infrastructure stores the infrastructure implementation used in this 
 * application.  The Infrastructure class simplifies runtime code generation
 * by defining a number of constants and services related to the application's
 * infrastructure. 
 * <p>
 *
 * Please note that besides the defined items in the Infrastructure, *any* JSP
 * file intended to be displayed by the application should be under the JSP 
 * directory to be properly invoked by the dispatch servlet.  Static HTML 
 * content should be under the HTML directory.  Static images used should be
 * under the image directory.
 * <p> 
 * 
 */
public interface Infrastructure
	extends GeminiConstants
{
	
/////////////////////////////////////////////////////////////////////////
// Constants
/////////////////////////////////////////////////////////////////////////

	/**
	 * Component code.
	 */
	public static final String  COMPONENT_CODE = "infr"; 

/////////////////////////////////////////////////////////////////////////
// Infrastructure methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Configures this Infrastructure.
	 * @param properties Configuration properties.
	 * @param version The application's Version.
	 */ 
	public void configure(EnhancedProperties properties, Version version);

	/**
	 * Gets the RequestLog.
	 */
	public RequestLog getRequestLog();

	/**
	 * Gets the appropriate protocol and domain for standard infrastructure.
	 */
	public String getStandardDomain();

	/**
	 * Gets the appropriate protocol and domain for standard infrastructure.
	 * Some implementations will target a specific host, which must be
	 * specified here.
	 */
	public String getStandardDomain(Context context);

	/**
	 * Gets the appropriate protocol and domain for secure infrastructure.
	 */
	public String getSecureDomain();
	
	/**
	 * Gets the directory under the virtual host's home that contains JSPs.
	 */
	public String getJspDirectory();
	
	/**
	 * Gets the physical directory of the JSPs that are to be loaded directly.
	 * This method gets the physical file location of the JSPs, not the web/URL
	 * location.
	 */
	public String getJspPhysicalDirectory();
	
	/**
	 * Gets the HTML directory under the virtual host's home.
	 */
	public String getHtmlDirectory();
	
	/**
	 * Gets the image directory.
	 */
	public String getImageDirectory();
	
	/**
	 * Gets the fully qualified URL of an image by type.
	 * 
	 * @param type Image type.
	 */
	public String getImageURL(String type);

	/**
	 * Gets the fully qualified URL of an image by type, in the specified
	 * locale.
	 * 
	 * @param type Image type.
	 */
	public String getImageURL(String type, Locale locale);

	/**
	 * Gets the fully qualified URL of an image by type, in the current
	 * locale, and over the standard or secure servlet domain as indicated
	 * by the Context parameter.
	 * 
	 * @param type Image type.
	 */
	public String getImageURL(String type, Context context);

	/**
   * Gets the name of the GeminiDispatchServlet or servlet used.
   */
  public String getServletName();

	/**
   * Gets the URL of the servlet relative to the HTTP base URL.
   */
  public String getServletURL();

  /**
   * Gets the URL for a given command.
   * 
   * @param command The command name.
   */
  public String getServletCmdURL(String command); 
  
  /**
   * Gets an anchor for a given command.
   * 
   * @param command The command name.
   */
  public String getServletCmdAnchor(String command);
  
  /**
	 * Gets the fully qualified URL of a page by type.
	 * 
	 * @param command The command name.
	 */
	public String getStandardServletCmdURL(String command);
	
	/**
	 * Gets the fully qualified URL of a page by type in the current
	 * locale.
	 * 
	 * @param command The command name.
	 */
	public String getStandardServletCmdURL(String command, Context context);
  
  /**
	 * Gets the fully qualified URL of a page by type.
	 * 
	 * @param command The command name.
	 */
	public String getSecureServletCmdURL(String command);
	
	/**
	 * Gets the URL directory prefix, if any.
	 */
	public String getURLDirectoryPrefix();

	/**
	 * Returns true if JSPs can be invoked directly.
	 */
	public boolean canInvokeJSPsDirectly();

	/**
	 * Returns true if a custom URL directory should be used.
	 */
	public boolean useURLDirectoryPrefix();  

	/**
	 * Returns the application's event scheduler, or null when there is none.
	 */
	public Scheduler getScheduler();

} // Infrastructure class
