/*
 * Drives the Fornax commands of the web program end to end over HTTP through WebTestServer's
 * shared session, checking the text of each page for login, image zoom, browsing, selection, ALT
 * text, uploads and the forgotten-password mail. Most image tests first upload a fresh PNG through
 * upload, which answers with the image browser page, then read the new catalog number from that
 * page with imageId and pass it to later requests. The configuration loaded once in start gives
 * sql its database settings and gives the mail test the port for a local GreenMail server. unique
 * keeps file and user names distinct, since uploads and users stay in the directory and database
 * between tests.
 */
package com.cyvimex.gemini.fornax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.WebTestServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Fornax jobs of the web program: logging in and out, the image catalog
 * (zoom, browse and select, ALT text, uploads) and the forgotten password.
 */
public class FornaxWebTest
{
	/**
	 * Filled once in start from the web program's configuration file; sql reads db.URL, db.User
	 * and db.Password from it, and the mail test reads Fornax.MailServerPort.
	 */
	private static final Properties conf = new Properties();

	@BeforeClass
	public static void start() throws Exception
	{
		// The server must be running before any test, and the configuration path is relative, so
		// the tests must run from the project root.
		WebTestServer.start();
		try (InputStream in = new FileInputStream("src/main/webapp/WEB-INF/gemini.conf"))
		{
			conf.load(in);
		}
	}

	@Test
	public void logInAndOut() throws Exception
	{
		// A new session starts logged out, so the main menu first offers the login page.
		WebTestServer.newSession();
		assertTrue(WebTestServer.get("?cmd=fornax-main-menu").body.contains("Fornax: log in"));
		assertTrue(WebTestServer.post("?cmd=fornax-login", "login-username=admin&login-password=wrong").body
			.contains("The username or password is not correct."));
		assertTrue(WebTestServer.post("?cmd=fornax-login", "login-username=admin&login-password=admin").body
			.contains("Logged in as admin."));
		assertTrue(WebTestServer.get("?cmd=fornax-home").body.contains("Fornax: main menu"));
		// The logout flag rides on the login command; afterwards the home page falls back to the
		// login form.
		assertTrue(WebTestServer.get("?cmd=fornax-login&logout=true").body.contains("You are logged out."));
		assertTrue(WebTestServer.get("?cmd=fornax-home").body.contains("Fornax: log in"));
	}

	@Test
	public void zoomAnImage() throws Exception
	{
		String name = unique("zoom") + ".png";
		// upload returns the browser page, which lists the new file; imageId pulls its catalog
		// number from that page.
		String browser = upload(name, png(3, 2));
		String zoom = WebTestServer.get("?cmd=fornax-imageZoom&imageID=" + imageId(browser, name)).body;
		assertTrue(zoom.contains("<h1>" + name + "</h1>"));
		assertTrue(zoom.contains("3 x 2 pixels"));
		assertTrue(zoom.contains("src=\"data:image/png;base64,"));
		// A negative number matches no catalog row, so the zoom page reports the missing image
		// instead of failing.
		assertTrue(WebTestServer.get("?cmd=fornax-imageZoom&imageID=-5").body.contains("There is no such image"));
	}

	@Test
	public void browseAndSelectAnImageForAField() throws Exception
	{
		String name = unique("pick") + ".png";
		int id = imageId(upload(name, png(2, 2)), name);
		// The instance, field id and field name tell the browser which field the choice is for;
		// they come back as hidden inputs that the accept form posts to imageSelected.
		String browser = WebTestServer.get("?cmd=fornax-imageBrowser&instance-id=7&field-id=8&field-name=Photo&imageID=" + id).body;
		assertTrue(browser.contains("Choose the image of the field Photo."));
		assertTrue(browser.contains("<option value=\"" + name + "\" selected>"));
		assertTrue(browser.contains("name=\"hiddenInstanceId\" value=\"7\""));
		String selected = WebTestServer.post("?cmd=fornax-imageSelected", "hiddenInstanceId=7&hiddenFieldId=8&hiddenImageId=" + id
			+ "&imageSelectBox=" + name + "&activeAltTextField=&acceptButton=Accept").body;
		// The expected message has a newline between the image number and the field text; passing
		// the page as the assertion message shows it on failure.
		assertTrue(selected, selected.contains("The image " + name + " (number " + id + ")\nis selected for the field 8 of the instance 7"));
	}

	@Test
	public void changeTheAltTextOnAFreshStart() throws Exception
	{
		String name = unique("alt") + ".png";
		int id = imageId(upload(name, png(2, 2)), name);
		// Gives tempUrlParms the value a newly loaded copy of the class starts with, so the
		// browser request runs as the first one after program start would.
		freshStart(FornaxNavigationHandler.class, "tempUrlParms");
		WebTestServer.get("?cmd=fornax-imageBrowser&imageID=" + id);
		// No instance or field ids are posted here; only the image, its name and the new ALT text.
		WebTestServer.post("?cmd=fornax-imageSelected", "hiddenImageId=" + id + "&imageSelectBox=" + name
			+ "&activeAltTextField=A+red+square&acceptButton=Accept");
		assertTrue(WebTestServer.get("?cmd=fornax-imageZoom&imageID=" + id).body.contains("ALT text \"A red square\""));
	}

	@Test
	public void cancelKeepsTheAltText() throws Exception
	{
		String name = unique("cancel") + ".png";
		int id = imageId(upload(name, png(2, 2)), name);
		WebTestServer.get("?cmd=fornax-imageBrowser&imageID=" + id);
		// Cancel must leave the catalog untouched, so the zoom page still shows the empty ALT text
		// of a fresh upload.
		assertTrue(WebTestServer.post("?cmd=fornax-imageSelected", "hiddenImageId=" + id + "&imageSelectBox=" + name
			+ "&activeAltTextField=Changed&cancelButton=Cancel").body.contains("Cancelled"));
		assertTrue(WebTestServer.get("?cmd=fornax-imageZoom&imageID=" + id).body.contains("ALT text \"\""));
	}

	@Test
	public void browseOrAcceptWithoutAnImage() throws Exception
	{
		String name = unique("gone") + ".png";
		int id = imageId(upload(name, png(2, 2)), name);
		// The row is removed behind the server's back, so the browser is asked for a number that
		// no longer exists and shows only the plain catalog.
		sql("DELETE FROM fnImageCatalog WHERE ImageCatalogID = " + id);
		assertTrue(WebTestServer.get("?cmd=fornax-imageBrowser&imageID=" + id).body.contains("Fornax: image catalog"));
		// Accepting with the number -1 still answers, and the page echoes that number.
		assertTrue(WebTestServer.post("?cmd=fornax-imageSelected", "hiddenImageId=-1&imageSelectBox=" + name
			+ "&activeAltTextField=No+image&acceptButton=Accept").body.contains("(number -1)"));
	}

	@Test
	public void twoUsersBrowseAtOnce() throws Exception
	{
		// The cast requires the default cookie handler to be a CookieManager; HttpURLConnection,
		// and so upload, sends cookies from that same store.
		CookieStore cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
		URI site = new URI("http://localhost:" + WebTestServer.getPort() + "/");
		WebTestServer.newSession();
		WebTestServer.get("?cmd=fornax-imageBrowser&instance-id=7&field-id=8&field-name=Photo");
		// Copied before the next newSession, which replaces the first session's cookies.
		List<HttpCookie> first = new ArrayList<HttpCookie>(cookies.get(site));
		WebTestServer.newSession();
		WebTestServer.get("?cmd=fornax-imageBrowser&instance-id=9&field-id=10&field-name=Logo");
		WebTestServer.newSession();
		// A third fresh session gets back the first session's cookies, so the upload runs in the
		// first session; it must still show the field Photo, which proves the second browse, for
		// Logo, did not overwrite the first session's state.
		first.forEach(cookie -> cookies.add(site, cookie));
		String page = upload(unique("two") + ".png", png(1, 1));
		assertTrue(page, page.contains("Choose the image of the field Photo."));
	}

	@Test
	public void uploadThatCannotBeStoredAddsNoImage() throws Exception
	{
		// A folder of the file's name in the temporary directory: the upload cannot be saved there.
		String name = unique("unsaved") + ".png";
		// mkdirs must succeed, so the name must not exist yet; unique makes sure of that.
		File blocker = new File("target/fornax/temp", name);
		assertTrue(blocker.mkdirs());
		try
		{
			String page = upload(name, png(1, 1));
			// Both the message and the missing option are checked, so the catalog must not list
			// the file that failed to save.
			assertTrue(page, page.contains("The file could not be saved") && !page.contains("<option value=\"" + name + "\""));
		}
		finally
		{
			// delete removes the folder only because it is still empty.
			blocker.delete();
		}
		// A file in place of the catalog's directory: the upload cannot be moved there.
		File images = new File("target/fornax/images"), aside = new File("target/fornax/images-aside");
		// The directory is moved aside and a plain file takes its name; if either step fails the
		// test stops before uploading.
		assertTrue(images.renameTo(aside) && images.createNewFile());
		try
		{
			name = unique("unmoved") + ".png";
			String page = upload(name, png(1, 1));
			assertTrue(page, page.contains("The file could not be stored") && !page.contains("<option value=\"" + name + "\""));
		}
		finally
		{
			// The file must go before the directory is renamed back, since renameTo does not
			// replace an existing file.
			images.delete();
			aside.renameTo(images);
		}
	}

	@Test
	public void uploadAnImage() throws Exception
	{
		String name = unique("up") + ".png";
		String browser = upload(name, png(4, 4));
		assertTrue(browser.contains("<option value=\"" + name + "\" selected>"));
		// The upload is stored under its own name in the catalog directory.
		assertTrue(new java.io.File("target/fornax/images", name).isFile());
		// A second upload of the same name is refused.
		assertTrue(upload(name, png(4, 4)).contains("This file is already in the Forge system"));
	}

	@Test
	public void uploadRefusesOtherFiles() throws Exception
	{
		assertTrue(upload(unique("text") + ".txt", "hello".getBytes()).contains("Invalid file extension"));
		// 1048577 bytes is one byte over 1024 * 1024, so the test expects that size to be refused;
		// the check comes before the content is read as an image.
		assertTrue(upload(unique("big") + ".png", new byte[1048577]).contains("The file is to large"));
		// A name the catalog lists already, though its file is not in the directory.
		String listed = unique("listed") + ".png";
		// The catalog row has no file behind it, so the duplicate check must look at the catalog
		// and not only the directory.
		sql("INSERT INTO fnImageCatalog (ImageFileName) VALUES ('" + listed + "')");
		assertTrue(upload(listed, png(1, 1)).contains("This file is already in the Forge system"));
	}

	@Test
	public void uploadRefusesATextFileWithAnImageName() throws Exception
	{
		// The name ends in .png but the part claims text/plain, so the type check is separate from
		// the extension check.
		assertTrue(upload(unique("bogus") + ".png", "hello".getBytes(), "text/plain").contains("Invalid file type"));
	}

	@Test
	public void sendAForgottenPassword() throws Exception
	{
		String username = unique("fp");
		// Made on the user edit screen, so that the application's user store knows the user.
		WebTestServer.login("admin", "admin");
		// The edit form carries a value in the field N0 that must be posted back with the save; id
		// 0 asks for a new user.
		Matcher nonce = Pattern.compile("name=\"N0\" value=\"([^\"]*)\"").matcher(WebTestServer.get("?cmd=admin-user-edit&id=0").body);
		assertTrue(nonce.find());
		// %40 is the URL encoding of the at sign in the new user's mail address.
		assertTrue(WebTestServer.post("?cmd=admin-user-edit", "cmd=admin-user-edit&id=0&newun=" + username + "&newpw=pw-" + username
			+ "&newem=" + username + "%40mail.example&first=Flo&last=Tester&enabled=on&N0=" + nonce.group(1) + "&save=Save").body
			.contains("User " + username + " saved."));
		// GreenMail listens where the program sends its mail, so that port must be free during the
		// test.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(conf.getProperty("Fornax.MailServerPort")),
			"127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try
		{
			// An unknown username gets an error page, and no mail is expected for it.
			String unknown = WebTestServer.post("?cmd=fornax-forgot-password", "username=nobody-" + username + "&hiddenSubmit=1").body;
			assertTrue(unknown.contains("Login is invalid."));
			assertTrue(WebTestServer.post("?cmd=fornax-forgot-password", "username=" + username + "&hiddenSubmit=1").body
				.contains("A link to set a new password will be emailed to you shortly."));
			// Exactly one mail must reach the new user; it greets them by first name and must not
			// contain the old password.
			MimeMessage[] mails = smtp.getReceivedMessagesForDomain(username + "@mail.example");
			assertEquals(1, mails.length);
			assertEquals("Your password", mails[0].getSubject());
			String body = GreenMailUtil.getBody(mails[0]);
			assertTrue(body, body.contains("Dear Flo,") && !body.contains("pw-" + username));
			// The mailed link shows a form for a new password; the token serves once.
			Matcher link = Pattern.compile("\\?cmd=fornax-forgot-password&token=([\\w-]+)").matcher(body);
			assertTrue(body, link.find());
			assertTrue(WebTestServer.get(link.group()).body.contains("name=\"newpw\""));
			assertTrue(WebTestServer.post("?cmd=fornax-forgot-password", "token=" + link.group(1) + "&newpw=new-" + username + "&hiddenSubmit=1").body
				.contains("Your new password is saved."));
			// Opening the same link again after use is refused.
			assertTrue(WebTestServer.get(link.group()).body.contains("This link is not valid or has expired."));
			// A new session makes both login checks start logged out.
			WebTestServer.newSession();
			assertTrue(WebTestServer.post("?cmd=fornax-login", "login-username=" + username + "&login-password=pw-" + username).body
				.contains("The username or password is not correct."));
			assertTrue(WebTestServer.post("?cmd=fornax-login", "login-username=" + username + "&login-password=new-" + username).body
				.contains("Logged in as " + username + "."));
		}
		finally
		{
			// Stopped in finally so the port is freed even when an assertion fails.
			smtp.stop();
		}
	}

	private static String unique(String prefix)
	{
		// The prefix, a dash and the first eight characters of a random UUID, all hex digits.
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	private static byte[] png(int width, int height) throws Exception
	{
		// A new TYPE_INT_RGB image has all pixels zero, so every call with the same size gives the
		// same PNG bytes.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static int imageId(String browserPage, String name)
	{
		// The browser page maps each file name to an array starting with its number, as in
		// "name.png":[42, which yields 42; quote makes the dot in the name match literally.
		Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\":\\[(\\d+),").matcher(browserPage);
		assertTrue(browserPage, matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	private static void sql(String statement) throws Exception
	{
		// Opens a new connection for each statement and closes it together with the statement.
		try (Connection connection = DriverManager.getConnection(conf.getProperty("db.URL"), conf.getProperty("db.User"),
			conf.getProperty("db.Password")); Statement run = connection.createStatement())
		{
			run.executeUpdate(statement);
		}
	}

	/** Puts a static field of a class back to the value it has when the program starts. */
	private static void freshStart(Class<?> type, String name) throws Exception
	{
		// The new loader sees only the class's own code location and has the platform loader as
		// parent, so the class is loaded and initialized anew rather than found by delegation.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { type.getProtectionDomain().getCodeSource().getLocation() },
			ClassLoader.getPlatformClassLoader()))
		{
			Field fresh = Class.forName(type.getName(), true, loader).getDeclaredField(name);
			Field live = type.getDeclaredField(name);
			fresh.setAccessible(true);
			live.setAccessible(true);
			// Static fields are read and set with a null instance.
			live.set(null, fresh.get(null));
		}
	}

	private static String upload(String fileName, byte[] content) throws Exception
	{
		// Uploads default to the PNG content type.
		return upload(fileName, content, "image/png");
	}

	/** Posts the upload form of the image browser with one file of a content type, in the session of WebTestServer. */
	private static String upload(String fileName, byte[] content, String type) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + WebTestServer.getPort()
			+ "/?cmd=fornax-imageUpload").openConnection();
		// A random boundary is unlikely to occur inside the file's bytes.
		String boundary = "----fornax" + UUID.randomUUID();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream())
		{
			// Two parts: uploadHiddenImageId set to -1, then the file part browseFile with its
			// name and content type; multipart lines end in CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadHiddenImageId\"\r\n\r\n-1\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"browseFile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(content);
			// The closing boundary ends with two dashes.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so a server error fails the calling test.
		try (InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
