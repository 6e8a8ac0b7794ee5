/*
 * Checks that BrowserDetector turns a User-Agent string, passed in through a test context, into
 * the matching BrowserDescriptor subclass, and that the descriptor reports the operating system
 * named in the same string.
 */
package com.cyvimex.gemini.browsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.GeminiHelperTest;
import com.cyvimex.gemini.StandardApplication;

import org.junit.Test;

/**
 * Browser descriptors, with their operating system, from real User-Agent headers.
 */
public class BrowserDetectorTest
{
	@Test
	public void detectsBrowserAndOs()
	{
		BrowserDetector detector = new BrowserDetector(new StandardApplication());
		BrowserDescriptor ie6 = detector.detectBrowser(GeminiHelperTest.contextFor(
			"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)"));
		assertTrue(ie6 instanceof BrowserIE6);
		assertTrue(ie6.getOsDescriptor().isWindows());
		// This header also contains "MSIE 6.0", yet the detector must still return Opera, so the
		// Opera token decides over the MSIE one.
		BrowserDescriptor opera = detector.detectBrowser(GeminiHelperTest.contextFor(
			"Mozilla/4.0 (compatible; MSIE 6.0; Mac_PowerPC) Opera 7.0 [en]"));
		assertTrue(opera instanceof BrowserOpera);
		assertTrue(opera.getOsDescriptor().isMacintosh());
		// A request with no User-Agent header at all falls back to BrowserDefault.
		assertTrue(detector.detectBrowser(GeminiHelperTest.contextFor(null)) instanceof BrowserDefault);
		// Only the names are compared, so any descriptor that reports the same name as a new
		// BrowserMozilla passes.
		assertEquals(new BrowserMozilla().getName(), detector.detectBrowser(GeminiHelperTest.contextFor(
			"Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0")).getName());
	}

	@Test
	public void detectsNetscape7()
	{
		// The header also carries the Gecko and rv: tokens, yet the Netscape token must win.
		assertTrue(new BrowserDetector(new StandardApplication()).detectBrowser(GeminiHelperTest.contextFor(
			"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.0.2) Gecko/20021120 Netscape/7.01")) instanceof BrowserNetscape7);
	}
}
