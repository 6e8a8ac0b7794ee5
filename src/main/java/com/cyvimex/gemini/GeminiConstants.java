package com.cyvimex.gemini;

/**
 * Constants shared by the framework: the browser and operating system
 * tables that GeminiHelper reads from the User-Agent header.  Browser types
 * index BROWSER_USER_AGENT_IDS and BROWSER_NAMES; the OS arrays are
 * parallel.  IDs are lowercase.
 */
public interface GeminiConstants
{
	/** Internet Explorer 6. */
	public static final int BROWSER_TYPE_IE6 = 0;
	/** Internet Explorer 5. */
	public static final int BROWSER_TYPE_IE5 = 1;
	/** Internet Explorer, other versions. */
	public static final int BROWSER_TYPE_IE = 2;
	/** Opera. */
	public static final int BROWSER_TYPE_OPERA = 3;
	/** Netscape 4. */
	public static final int BROWSER_TYPE_NS4 = 4;
	/** Netscape 3. */
	public static final int BROWSER_TYPE_NS3 = 5;
	/** Mozilla and other Gecko browsers. */
	public static final int BROWSER_TYPE_MOZILLA = 6;
	/** Netscape 7. */
	public static final int BROWSER_TYPE_NS7 = 7;
	/** Netscape 6. */
	public static final int BROWSER_TYPE_NS6 = 8;

	/** The User-Agent substring of each browser type, indexed by type. */
	public static final String[] BROWSER_USER_AGENT_IDS = {
		"msie 6", "msie 5", "msie", "opera", "mozilla/4", "mozilla/3", "mozilla/5", "netscape/7", "netscape6" };

	/** The order in which browser types are tested: the more specific IDs first. */
	public static final int[] BROWSER_TYPE_CHECK_ORDER = {
		BROWSER_TYPE_OPERA, BROWSER_TYPE_IE6, BROWSER_TYPE_IE5, BROWSER_TYPE_IE,
		BROWSER_TYPE_NS7, BROWSER_TYPE_NS6, BROWSER_TYPE_MOZILLA, BROWSER_TYPE_NS4, BROWSER_TYPE_NS3 };

	/** The name of each browser type, indexed by type. */
	public static final String[] BROWSER_NAMES = {
		"Internet Explorer 6", "Internet Explorer 5", "Internet Explorer", "Opera", "Netscape 4",
		"Netscape 3", "Mozilla", "Netscape 7", "Netscape 6" };

	/** Windows. */
	public static final int OS_TYPE_WINDOWS = 0;
	/** Macintosh. */
	public static final int OS_TYPE_MAC = 1;
	/** Linux. */
	public static final int OS_TYPE_LINUX = 2;

	/** The User-Agent substring of each operating system. */
	public static final String[] OS_USER_AGENT_IDS = { "windows", "mac", "linux" };

	/** The OS type of each entry of OS_USER_AGENT_IDS. */
	public static final int[] OS_TYPES = { OS_TYPE_WINDOWS, OS_TYPE_MAC, OS_TYPE_LINUX };

	/** The name of each entry of OS_USER_AGENT_IDS. */
	public static final String[] OS_NAMES = { "Windows", "Macintosh", "Linux" };
}
