/*
 * Tests the web program two ways. Through the shared running server, an unknown command must
 * answer 404 with a page naming it. Through a GeminiRequestWrapper built directly on a proxy
 * request, multipart parsing and the upload size limit are checked. The wrapper helper feeds a
 * fixed body through a ServletInputStream, and builds an application subclass whose only change is
 * the upload maximum.
 */
package com.cyvimex.gemini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web program starts from its configuration and dispatches by command.
 */
public class GeminiDispatchServletTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// Starts the shared server; if it is already running the call returns at once, so test
		// classes share one server and cookie store.
		WebTestServer.start();
	}

	@Test
	public void unknownCommandAnswersPageNotFound() throws Exception
	{
		WebTestServer.Answer answer = WebTestServer.get("?cmd=no-such-command");
		assertEquals(404, answer.status);
		assertTrue(answer.body, answer.body.contains("Page not found"));
		// The not-found page must echo the command that was asked for.
		assertTrue(answer.body.contains("no-such-command"));
	}

	/** The wrapper of a request with that content type and body, in an application taking uploads of up to max bytes. */
	private static GeminiRequestWrapper wrapper(String contentType, String body, int max)
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ServletInputStream stream = new ServletInputStream()
		{
			// Reads come from the byte array stream, which returns -1 once the body is used up.
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener listener) {}
		};
		// The proxy answers getHeader (for any header name) and getContentType with the given
		// type, getContentLength with the body's byte count, and getInputStream with the stream;
		// everything else gets null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getHeader": case "getContentType": return contentType;
					case "getContentLength": return bytes.length;
					case "getInputStream": return stream;
					default: return null;
				}
			});
		GeminiApplication application = new StandardApplication()
		{
			// Only the upload limit is overridden, so the wrapper's size check compares against
			// max.
			public int getMaxUploadSize() { return max; }
		};
		return new GeminiRequestWrapper(request, new Context(application, new Request(request, null, null), null));
	}

	@Test
	public void uploadKeepsEveryValueAndRefusesOneOverTheLimit()
	{
		// The photo part carries ten bytes of file content under the name photo.
		String photo = "--b\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"a.png\"\r\n\r\n0123456789\r\n--b--\r\n";
		String form = "--b\r\nContent-Disposition: form-data; name=\"color\"\r\n\r\nred\r\n"
			+ "--b\r\nContent-Disposition: form-data; name=\"color\"\r\n\r\nblue\r\n" + photo;
		GeminiRequestWrapper upload = wrapper("multipart/form-data; boundary=b", form, 1000);
		// Both values of the repeated color field are kept, in the order they appear in the form.
		assertArrayEquals(new String[] { "red", "blue" }, upload.getParameterValues("color"));
		assertEquals("a.png", upload.getFileName("photo"));
		// The photo-only body is ASCII, so its char length equals its byte length; a limit one
		// byte below it refuses the upload, and no file names are listed.
		assertFalse(wrapper("multipart/form-data; boundary=b", photo, photo.length() - 1).getFileNames().hasNext());
	}

	@Test
	public void ordinaryRequestHasNoFiles()
	{
		// A url-encoded body has no parts, so every file query comes back null or empty.
		GeminiRequestWrapper plain = wrapper("application/x-www-form-urlencoded", "color=red", 1000);
		assertNull(plain.getFileName("photo"));
		assertFalse(plain.getFileNames().hasNext());
		assertNull(plain.getFile("photo"));
	}
}
