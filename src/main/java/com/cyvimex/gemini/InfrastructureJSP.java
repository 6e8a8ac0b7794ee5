package com.cyvimex.gemini;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

/**
 * Base class of the application's JSP pages: a page names it, or a
 * subclass of it, in its page directive ("extends").  The page's own
 * _jspService handles every request; jspInit and jspDestroy run when the
 * container starts and ends the page.  Pages find the request's Context
 * as the request attribute "Context".
 */
public abstract class InfrastructureJSP
	extends HttpServlet
	implements HttpJspPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts the page: the servlet start, then jspInit.
	 */
	@Override
	public final void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		jspInit();
	}

	/**
	 * Ends the page through jspDestroy.
	 */
	@Override
	public final void destroy()
	{
		jspDestroy();
	}

	/**
	 * Hands every request to the page's _jspService.
	 */
	@Override
	public final void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		_jspService(request, response);
	}

	/**
	 * Runs when the page starts; pages may override it.
	 */
	public void jspInit()
	{
	}

	/**
	 * Runs when the page ends; pages may override it.
	 */
	public void jspDestroy()
	{
	}

	/**
	 * Returns a description of the page; subclasses return the page's title.
	 */
	@Override
	public String getServletInfo()
	{
		return "Gemini JSP";
	}
}
