package com.cyvimex.gemini;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * The request of a Context: the servlet request itself, with access to the
 * raw request and response underneath.
 */
public class Request
	extends HttpServletRequestWrapper
{
	private final HttpServletResponse response;
	private final ServletContext servletContext;

	/**
	 * Wraps a request and its response.
	 */
	public Request(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext)
	{
		super(request);
		this.response = response;
		this.servletContext = servletContext;
	}

	/**
	 * Returns the servlet request.
	 */
	public HttpServletRequest getRawRequest()
	{
		return (HttpServletRequest) getRequest();
	}

	/**
	 * Returns the servlet response.
	 */
	public HttpServletResponse getRawResponse()
	{
		return response;
	}

	/**
	 * Returns the servlet context of the web application.
	 */
	@Override
	public ServletContext getServletContext()
	{
		return servletContext;
	}
}
