package com.cyvimex.gemini;

/**
 * RequestSignature represents an extremely compact description of a 
 * request.  It contains two strings: a "request" and a "name".
 */
public class RequestSignature
{
	
//*************************************************************************
// Public interface.
//*************************************************************************
	
	/**
	 * Gets the request string.
	 */
	public String getRequestString()
	{
	  return request;
	}
	
	/**
	 * Gets the request name.
	 */
	public String getName()
	{
	  return name;
	}
  
  /**
   * Can be used to make a printable version of the RequestSignature.
   */
  public String toString()
  {
    // Produces e.g. "RequestSignature {home /index} " for name "home" and request "/index", with a
    // trailing space. A null field prints as "null".
    return new StringBuffer()
      .append("RequestSignature {")
      .append(name)
      .append(" ")
      .append(request)
      .append("} ")
      .toString();
  }
  
//*************************************************************************
// Public state.
//*************************************************************************
	
  public String  request;
  public String  name;

//*************************************************************************
// Constructor(s).
//*************************************************************************

  /**
   * Constructor.
   */
	public RequestSignature(String request, String name)
	{
		// Neither value is checked. Both fields stay public and can be reassigned later, so the
		// getters return whatever is current.
		this.request = request;
		this.name = name;
	}

}   // End RequestSignature.
