/*
 * Builds contexts whose request proxy answers only the User-Agent header. With these contexts it
 * checks GeminiHelper's browser and operating system classification for three real header strings
 * and for a missing header. It also checks how query strings are split into parameters.
 */
package com.cyvimex.gemini;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Browser and operating system classification from real User-Agent headers.
 */
public class GeminiHelperTest
{
	static final String IE6_WINDOWS = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";
	static final String FIREFOX_LINUX = "Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0";
	static final String OPERA_MAC = "Opera/9.80 (Macintosh; Intel Mac OS X 10.6.8; U; en) Presto/2.9.168 Version/11.52";

	/** A context whose request carries only the given User-Agent header. */
	public static Context contextFor(String userAgent)
	{
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, method, args) -> "getHeader".equals(method.getName()) && "User-Agent".equals(args[0]) ? userAgent : null);
		return new Context(new StandardApplication(), new Request(request, null, null), null);
	}

	@Test
	public void browserTypeFromUserAgent()
	{
		assertEquals(0, GeminiHelper.getBrowserType(contextFor(IE6_WINDOWS)));
		assertEquals(6, GeminiHelper.getBrowserType(contextFor(FIREFOX_LINUX)));
		assertEquals(3, GeminiHelper.getBrowserType(contextFor(OPERA_MAC)));
		// A request with no User-Agent header classifies as -1.
		assertEquals(-1, GeminiHelper.getBrowserType(contextFor(null)));
	}

	@Test
	public void osTypeAndNameFromUserAgent()
	{
		assertEquals(GeminiConstants.OS_TYPE_WINDOWS, GeminiHelper.getOSType(contextFor(IE6_WINDOWS)));
		assertEquals("Windows", GeminiHelper.getOSName(contextFor(IE6_WINDOWS)));
		assertEquals("Macintosh", GeminiHelper.getOSName(contextFor(OPERA_MAC)));
		assertEquals(GeminiConstants.OS_TYPE_LINUX, GeminiHelper.getOSType(contextFor(FIREFOX_LINUX)));
	}

	@Test
	public void queryStringValuesKeepEncodedSeparators()
	{
		// Percent-encoded & and = stay inside the q value instead of splitting pairs, and +
		// decodes to a space; Map.of equality ignores entry order.
		assertEquals(Map.of("q", "a&b=c", "name", "Ann Lee"), GeminiHelper.getAllRequestParameters("q=a%26b%3Dc&name=Ann+Lee"));
	}
}
