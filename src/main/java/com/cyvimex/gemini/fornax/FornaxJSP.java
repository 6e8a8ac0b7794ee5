package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.InfrastructureJSP;

/**
 * This class is the Fornax-specific variant of InfrastructureJSP.
 */
public abstract class FornaxJSP extends InfrastructureJSP
	{
	/**
	 * A title for the page should be returned by further subclasses.
	 */
	public String getServletInfo()
		{
		// This is the default info. Subclasses are expected to return a page title.
		return "Fornax JSP";
		}
	}

//class FornaxJSP
