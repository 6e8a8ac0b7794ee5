/*
 * Runs the web program through WebTestServer and checks the Fornax generation commands against a
 * database that each test fills directly over JDBC, using the connection settings from the
 * webapp's gemini.conf. Before each test, a random eight-character suffix keeps this test's names
 * and output folder apart from rows left by other runs. The content model is inserted with its
 * generated IDs kept in fields, and admin logs in on a new session. Tests then fetch pages, or
 * rebuild a page's form with formValues and send it with post. They check the returned HTML, the
 * files written into the folder and row counts taken with SQL.
 */
package com.cyvimex.gemini.fornax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.WebTestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site generation jobs of the web program, on a content model of two
 * content types made for each test: "Mag" with a group of articles (one
 * disabled, one deleted, two variants) and a single-page group, "Blog"
 * with one group.
 */
public class FornaxGenerationWebTest
{
	/**
	 * Loaded once per class in start, and read by connect for every statement.
	 */
	private static final Properties conf = new Properties();
	/**
	 * Appended to every inserted name and to the folder path, so text searches in pages match only
	 * this test's rows.
	 */
	private String s;
	private File site;
	/**
	 * Generated database IDs of the rows that contentModel inserts, used to build form field
	 * names, file names and queries.
	 */
	private int mag, articles, cover, a1, a2, a3, a4, c1, filePath, v1, v2;

	@BeforeClass
	public static void start() throws Exception
	{
		// The server starts once for the whole class; each test only adds data and starts a new
		// login session.
		WebTestServer.start();
		try (InputStream in = new FileInputStream("src/main/webapp/WEB-INF/gemini.conf"))
		{
			conf.load(in);
		}
	}

	@Before
	public void contentModel() throws Exception
	{
		// The first 8 characters of a random UUID, all hex digits.
		s = UUID.randomUUID().toString().substring(0, 8);
		site = new File("target/fornax/test-site-" + s);
		// The generation destination writes into target/fornax/test-site-<s>, which is what site
		// points to.
		filePath = insert("INSERT INTO fnFilePath (PathName) VALUES ('" + site.getPath() + "')");
		int destination = insert("INSERT INTO fnGenerationDestination (Name, FilePathID) VALUES ('Test " + s + "', " + filePath + ")");
		mag = insert("INSERT INTO fnContentType (Name, ListPageGenerated) VALUES ('Mag " + s + "', 1)");
		articles = insert("INSERT INTO fnContentTypeInstancesGroup (ContentTypeID, Name, ListPageGenerated, Singleton) VALUES (" + mag + ", 'Articles " + s + "', 1, 0)");
		// The last two arguments are Disabled and QueuedForDeletion, so a3 is disabled and a4 is
		// queued for deletion.
		a1 = instance(mag, articles, "First " + s, 0, 0);
		a2 = instance(mag, articles, "Second " + s, 0, 0);
		a3 = instance(mag, articles, "Hidden " + s, 1, 0);
		a4 = instance(mag, articles, "Gone " + s, 0, 1);
		insert("INSERT INTO fnContentTypeInstanceFieldValue (InstanceID, FieldName, FieldValue, SortOrder) VALUES (" + a1 + ", 'Body', 'Text of " + s + "', 1)");
		// v1 is enabled with numbering mode 'S' and prefix art; later tests expect art1.html and
		// art2.html under that mode. v2 starts disabled with mode 'I', under which
		// manageWhatIsGeneratedAndGenerate expects the instance ID in the file name.
		v1 = insert("INSERT INTO fnContentTypeInstancesGroupVariant (GroupID, VariantTypeID, GenerationDestinationID, EnabledForGeneration, FileNameNumberingMode, FileNamePrefix) VALUES ("
			+ articles + ", 1, " + destination + ", 1, 'S', 'art')");
		v2 = insert("INSERT INTO fnContentTypeInstancesGroupVariant (GroupID, VariantTypeID, GenerationDestinationID, EnabledForGeneration, FileNameNumberingMode, FileNamePrefix) VALUES ("
			+ articles + ", 1, " + destination + ", 0, 'I', 'print')");
		// Cover is a singleton group without a list page; with mode 'N' its one page is written as
		// cover.html, with no number.
		cover = insert("INSERT INTO fnContentTypeInstancesGroup (ContentTypeID, Name, ListPageGenerated, Singleton) VALUES (" + mag + ", 'Cover " + s + "', 0, 1)");
		c1 = instance(mag, cover, "Cover page " + s, 0, 0);
		insert("INSERT INTO fnContentTypeInstancesGroupVariant (GroupID, VariantTypeID, GenerationDestinationID, EnabledForGeneration, FileNameNumberingMode, FileNamePrefix) VALUES ("
			+ cover + ", 1, " + destination + ", 1, 'N', 'cover')");
		// Blog leaves ListPageGenerated, Singleton and EnabledForGeneration to their column
		// defaults.
		int blog = insert("INSERT INTO fnContentType (Name) VALUES ('Blog " + s + "')");
		int posts = insert("INSERT INTO fnContentTypeInstancesGroup (ContentTypeID, Name) VALUES (" + blog + ", 'Posts " + s + "')");
		int b1 = instance(blog, posts, "Post " + s, 0, 0);
		insert("INSERT INTO fnContentTypeInstancesGroupVariant (GroupID, VariantTypeID, GenerationDestinationID, FileNameNumberingMode, FileNamePrefix) VALUES ("
			+ posts + ", 1, " + destination + ", 'I', 'blog')");
		login("admin", "admin");
	}

	@Test
	public void manageWhatIsGeneratedAndGenerate() throws Exception
	{
		// Takes the form as the page sends it, so every untouched field goes back unchanged.
		Map<String, String> form = formValues(WebTestServer.get("?cmd=fornax-generation-management").body);
		assertEquals("S", form.get("variant-numbering-mode-" + v1));
		// formValues keeps only checked boxes, so a present key means checked: a3's box is checked
		// and a4 sends no checked disabled box.
		assertTrue(form.containsKey("instance-disabled-" + a3));
		assertFalse(form.containsKey("instance-disabled-" + a4));
		File moved = new File(site.getPath() + "-moved");
		// Disables a2, switches v1 to instance-ID naming, enables v2, moves the folder and
		// unchecks a4's deletion box.
		form.put("instance-disabled-" + a2, Integer.toString(a2));
		form.put("variant-numbering-mode-" + v1, "I");
		form.put("variant-enabled-" + v2, Integer.toString(v2));
		form.put("file-path-" + filePath, moved.getPath());
		form.remove("instance-queued-for-deletion-" + a4);
		String status = post("?cmd=fornax-generation-management", form);
		assertTrue(status, status.contains("Fornax: generation status"));
		// After the move, files go into the new folder and are named by instance ID; the disabled
		// a2 gets no page, and the newly enabled print variant does.
		assertTrue(new File(moved, "art" + a1 + ".html").isFile());
		assertFalse(new File(moved, "art" + a2 + ".html").exists());
		assertTrue(new File(moved, "print" + a1 + ".html").isFile());
		assertTrue(new File(moved, "cover.html").isFile());
		// The list page of the art variant shows only the instances that were generated.
		String list = new String(java.nio.file.Files.readAllBytes(new File(moved, "art-list.html").toPath()), "UTF-8");
		assertTrue(list.contains("First " + s) && !list.contains("Second " + s));
		// The deleted instance, taken out of the deletion queue, is generated from the next run on.
		assertEquals(0, count("SELECT COUNT(*) FROM fnContentTypeInstance WHERE ID = " + a4 + " AND QueuedForDeletion = TRUE"));
	}

	@Test
	public void editAFolderSharedByVariantsInItsLastRow() throws Exception
	{
		String page = WebTestServer.get("?cmd=fornax-generation-management").body;
		String field = "name=\"file-path-" + filePath + "\" value=\"";
		// last is the index just past value=" in the last occurrence of this folder's input.
		// Skipping site.getPath().length() characters after it drops the old path, so the edited
		// path takes its place there.
		int last = page.lastIndexOf(field) + field.length();
		String edited = site.getPath() + "-edited";
		post("?cmd=fornax-generation-management", formValues(page.substring(0, last) + edited + page.substring(last + site.getPath().length())));
		assertEquals(1, count("SELECT COUNT(*) FROM fnFilePath WHERE ID = " + filePath + " AND PathName = '" + edited + "'"));
	}

	@Test
	public void generatedPagesLinkThePreviousAndTheNextInstance() throws Exception
	{
		// With mode 'S', a1 and a2 become art1.html and art2.html.
		WebTestServer.get("?cmd=fornax-generation-run");
		String first = java.nio.file.Files.readString(new File(site, "art1.html").toPath());
		String second = java.nio.file.Files.readString(new File(site, "art2.html").toPath());
		// The first page has only a Next link and the last page only a Previous link.
		assertTrue(first, first.contains("<a href=\"art2.html\">Next: Second " + s + "</a>") && !first.contains("Previous"));
		assertTrue(second, second.contains("<a href=\"art1.html\">Previous: First " + s + "</a>") && !second.contains("Next"));
	}

	@Test
	public void aSingletonGroupHasOneEnabledInstance() throws Exception
	{
		// A second cover instance is inserted disabled, so at first only c1 is enabled.
		int c2 = instance(mag, cover, "Other cover " + s, 1, 0);
		Map<String, String> form = formValues(WebTestServer.get("?cmd=fornax-generation-management").body);
		// Unchecking c2's box would leave two enabled instances in the singleton group, so the
		// post is refused and c2 stays disabled.
		form.remove("instance-disabled-" + c2);
		String page = post("?cmd=fornax-generation-management", form);
		assertTrue(page, page.contains("<li>Only one instance can be enabled for Content Type :Cover " + s + "</li>"));
		assertEquals(1, count("SELECT COUNT(*) FROM fnContentTypeInstance WHERE ID = " + c2 + " AND Disabled = TRUE"));
		// Disabling c1 in the same post leaves only c2 enabled, which is accepted.
		form.put("instance-disabled-" + c1, Integer.toString(c1));
		assertTrue(post("?cmd=fornax-generation-management", form).contains("Fornax: generation status"));
		assertEquals(1, count("SELECT COUNT(*) FROM fnContentTypeInstance WHERE ID = " + c1 + " AND Disabled = TRUE"));
	}

	@Test
	public void pendingChangesSummary() throws Exception
	{
		// list-mode picks which list of pending changes the confirm page shows: Edited, Disabled
		// or Deleted.
		String url = "?cmd=fornax-generation-management-confirm&list-mode=";
		assertTrue(WebTestServer.get("?cmd=fornax-generation-management-confirm").body.contains("Edited</a>: "));
		assertTrue(WebTestServer.get(url + "Edited").body.contains("Mag " + s + " / Articles " + s + " / First " + s));
		assertTrue(WebTestServer.get(url + "Disabled").body.contains("/ Hidden " + s));
		assertTrue(WebTestServer.get(url + "Deleted").body.contains("/ Gone " + s));
		WebTestServer.get("?cmd=fornax-generation-run");
		// After a run, First is no longer listed as an edited change.
		assertFalse(WebTestServer.get(url + "Edited").body.contains("/ First " + s));
	}

	@Test
	public void runAndSeeTheStatusAndItsReports() throws Exception
	{
		String status = WebTestServer.get("?cmd=fornax-generation-run").body;
		assertTrue(status.contains("Generation run by admin at "));
		// The run's status page links its stored report by ID.
		int report = reportId(status);
		assertTrue(status.contains("fornax-generation-summary-status&amp;report-id=" + report));
		String detailed = WebTestServer.get("?cmd=fornax-generation-detailed-status&report-id=" + report).body;
		assertTrue(detailed.contains("Written: " + new File(site, "art1.html").getPath()));
		assertTrue(detailed.contains("Written: " + new File(site, "art2.html").getPath()));
		assertTrue(detailed.contains("Not generated (disabled): Hidden " + s));
		// The summary report leaves out the per-file "Written:" lines that the detailed report
		// has.
		assertFalse(WebTestServer.get("?cmd=fornax-generation-summary-status&report-id=" + report).body.contains("Written: "));
		assertTrue(new File(site, "cover.html").isFile());
	}

	@Test
	public void showAStoredReport() throws Exception
	{
		int report = reportId(WebTestServer.get("?cmd=fornax-generation-run").body);
		String page = WebTestServer.get("?cmd=fornax-generation-report-detailed&report-id=" + report).body;
		assertTrue(page.contains("Fornax: generation report") && page.contains("Written: "));
		// An unknown report ID shows a message instead of a report.
		assertTrue(WebTestServer.get("?cmd=fornax-generation-report-summary&report-id=-7").body.contains("There is no generation report -7."));
	}

	@Test
	public void previewOneInstance() throws Exception
	{
		String page = WebTestServer.get("?cmd=fornax-generation-preview&instance-id=" + a1 + "&content-type-id=" + mag).body;
		assertTrue(page.contains("<h1>First " + s + "</h1>") && page.contains("<p class=\"Body\">Text of " + s + "</p>"));
		// The instance queued for deletion has no preview.
		assertTrue(WebTestServer.get("?cmd=fornax-generation-preview&instance-id=" + a4 + "&content-type-id=" + mag).body
			.contains("There is no such content."));
	}

	@Test
	public void browseTheHistory() throws Exception
	{
		// A second user who gets one report row directly, so the history can be filtered by user.
		int user = insert("INSERT INTO GeminiUser (UserUsername, UserPassword, UserFirstname, UserLastname) VALUES ('gh" + s + "', 'pw', 'Aaron', '" + s + "')");
		int byAdmin = reportId(WebTestServer.get("?cmd=fornax-generation-run").body);
		int byUser = insert("INSERT INTO fnGenerationStatusReport (GeneralReportName, DetailedReportName, GeneratedByUserID, ReportGeneratedTime)"
			+ " VALUES ('none', 'none', " + user + ", CURRENT_TIMESTAMP)");
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the range runs from 1 January of this year
		// to today.
		String dates = "&generated-start-month=1&generated-start-day=1&generated-start-year=" + today.get(Calendar.YEAR)
			+ "&generated-end-month=" + (today.get(Calendar.MONTH) + 1) + "&generated-end-day=" + today.get(Calendar.DAY_OF_MONTH)
			+ "&generated-end-year=" + today.get(Calendar.YEAR) + "&sortMode=0&sortDirection=0&hiddenSubmit=1";
		// Filtering by the new user lists only that user's report; -1 below lists reports by
		// everyone.
		String mine = WebTestServer.post("?cmd=fornax-generation-history", "generated-by=" + user + dates).body;
		assertTrue(mine.contains("<tr><td>" + byUser + "</td>") && !mine.contains("<tr><td>" + byAdmin + "</td>"));
		String all = WebTestServer.post("?cmd=fornax-generation-history", "generated-by=-1" + dates).body;
		assertTrue(all.indexOf("<tr><td>" + byAdmin + "</td>") < all.indexOf("<tr><td>" + byUser + "</td>"));
		String byName = WebTestServer.get("?cmd=fornax-generation-history&sort-mode=1&sort-direction=").body;
		assertTrue(byName.indexOf("<tr><td>" + byAdmin + "</td>") < byName.indexOf("<tr><td>" + byUser + "</td>"));
		// Start 1 February and end 31 January gives the date-order error.
		String invalid = WebTestServer.post("?cmd=fornax-generation-history", "generated-by=-1&generated-start-month=2&generated-start-day=1"
			+ "&generated-start-year=" + today.get(Calendar.YEAR) + "&generated-end-month=1&generated-end-day=31&generated-end-year="
			+ today.get(Calendar.YEAR) + "&sortMode=0&sortDirection=1&hiddenSubmit=1").body;
		assertTrue(invalid.contains("<li>Start Date is after End Date.</li>"));
		// Start 31 January and end 1 February is accepted, so whole dates are compared, not just
		// the days (31 against 1).
		String close = WebTestServer.post("?cmd=fornax-generation-history", "generated-by=-1&generated-start-month=1&generated-start-day=31"
			+ "&generated-start-year=" + today.get(Calendar.YEAR) + "&generated-end-month=2&generated-end-day=1&generated-end-year="
			+ today.get(Calendar.YEAR) + "&sortMode=0&sortDirection=1&hiddenSubmit=1").body;
		assertFalse(close.contains("Start Date is after End Date."));
	}

	@Test
	public void theHistoryListsTheStoredReports() throws Exception
	{
		int report = reportId(WebTestServer.get("?cmd=fornax-generation-run").body);
		assertTrue(WebTestServer.get("?cmd=fornax-generation-history").body.contains("<tr><td>" + report + "</td>"));
	}

	@Test
	public void withoutLoginEveryGenerationCommandShowsTheLoginPage() throws Exception
	{
		// A new session without a login; each command must show the Fornax login page instead of
		// its content.
		WebTestServer.newSession();
		for (String command : new String[] { "run", "summary-status", "detailed-status", "preview", "report-summary",
			"report-detailed", "management", "management-confirm", "history" })
		{
			assertTrue(command, WebTestServer.get("?cmd=fornax-generation-" + command).body.contains("Fornax: log in"));
		}
	}

	/**
	 * Starts a new session and asserts that the login reaches the Fornax main menu.
	 */
	private static void login(String username, String password) throws Exception
	{
		WebTestServer.newSession();
		assertTrue(WebTestServer.post("?cmd=fornax-login", "login-username=" + username + "&login-password=" + password).body
			.contains("Fornax: main menu"));
	}

	private static int reportId(String statusPage)
	{
		// Returns the first report-id number in the page; the assertion fails if there is none.
		Matcher matcher = Pattern.compile("report-id=(\\d+)").matcher(statusPage);
		assertTrue(statusPage, matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	/** The values a browser would send for the form of a page: checked boxes, selected options, other inputs. */
	private static Map<String, String> formValues(String page)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		// Matches only inputs whose attributes come in the order type, name, value. Check boxes
		// count only when the rest of the tag contains "checked". putIfAbsent keeps the first
		// input when a name repeats.
		Matcher input = Pattern.compile("<input type=\"(\\w+)\" name=\"([^\"]+)\" value=\"([^\"]*)\"([^>]*)>").matcher(page);
		while (input.find())
		{
			if (!input.group(1).equals("checkbox") || input.group(4).contains("checked"))
			{
				values.putIfAbsent(input.group(2), input.group(3));
			}
		}
		// For each select, takes the first option marked selected after the opening tag; without
		// DOTALL the select and that option must be on the same line. put lets this value replace
		// an input of the same name.
		Matcher select = Pattern.compile("<select name=\"([^\"]+)\">.*?<option value=\"([^\"]*)\" selected>").matcher(page);
		while (select.find())
		{
			values.put(select.group(1), select.group(2));
		}
		return values;
	}

	private static String post(String query, Map<String, String> form) throws Exception
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet())
		{
			// Keys and values are URL-encoded and joined with "&" in the map's order, as a browser
			// posts a form.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
				.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return WebTestServer.post(query, body.toString()).body;
	}

	private int instance(int contentType, int group, String name, int disabled, int deleted) throws Exception
	{
		// SortOrder is always 0 here; the name goes into the SQL inside single quotes.
		return insert("INSERT INTO fnContentTypeInstance (ContentTypeID, GroupID, Name, SortOrder, Disabled, QueuedForDeletion) VALUES ("
			+ contentType + ", " + group + ", '" + name + "', 0, " + disabled + ", " + deleted + ")");
	}

	private static Connection connect() throws Exception
	{
		// Opens a new connection for each statement, using db.URL, db.User and db.Password from
		// gemini.conf.
		return DriverManager.getConnection(conf.getProperty("db.URL"), conf.getProperty("db.User"), conf.getProperty("db.Password"));
	}

	private static int insert(String sql) throws Exception
	{
		try (Connection connection = connect(); Statement statement = connection.createStatement())
		{
			statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
			try (ResultSet keys = statement.getGeneratedKeys())
			{
				// Returns the first generated key, or 0 when the statement produced none.
				return keys.next() ? keys.getInt(1) : 0;
			}
		}
	}

	private static int count(String sql) throws Exception
	{
		try (Connection connection = connect(); Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql))
		{
			// The query must return at least one row; the count is read from the first column of
			// the first row.
			rows.next();
			return rows.getInt(1);
		}
	}
}
