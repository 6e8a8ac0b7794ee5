/*
 * Drives the administration screens over HTTP through the shared test server, logging in as admin
 * in a fresh session before each test. Names of users, groups, threads and files carry a random
 * six-character tag so that repeated runs against the same data do not collide. Regexes pull IDs
 * and nonces out of pages, and later requests must send them back: user edits, group membership,
 * event actions and thread actions each need a nonce taken from an earlier page.
 */
package com.cyvimex.gemini.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.WebTestServer;
import com.cyvimex.gemini.WebTestServer.Answer;
import com.cyvimex.thread.EndableThread;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration screens, run through the web program as an administrator.
 */
public class BasicAdminHandlerTest
{
	/**
	 * JUnit 4 creates a new instance for each test method, so each test gets its own tag.
	 */
	private final String tag = UUID.randomUUID().toString().substring(0, 6);

	@BeforeClass
	public static void start() throws Exception
	{
		WebTestServer.start();
	}

	@Before
	public void login() throws Exception
	{
		// login starts a new session first, so cookies never carry over between tests.
		assertTrue(WebTestServer.login("admin", "admin").body.contains("User Management"));
	}

	/** The first match of a pattern's group in a page. */
	private static String find(String html, String regex)
	{
		Matcher matcher = Pattern.compile(regex).matcher(html);
		assertTrue(regex, matcher.find());
		// Group 1 is returned, so every regex passed in needs a capture group.
		return matcher.group(1);
	}

	/** Saves a user through the edit screen; returns the page that follows. */
	private static Answer saveUser(int id, String username, String password, String first) throws Exception
	{
		// The edit form carries its nonce in a field named N followed by the user ID; ID 0 opens a
		// blank form, used here to create users.
		String nonce = find(WebTestServer.get("?cmd=admin-user-edit&id=" + id).body, "name=\"N" + id + "\" value=\"([^\"]*)\"");
		return WebTestServer.post("?cmd=admin-user-edit", "cmd=admin-user-edit&id=" + id + "&newun=" + username
			+ "&newpw=" + password + "&newem=" + username + "@example.com&first=" + first + "&last=Tester&enabled=on&N" + id
			+ "=" + nonce + "&save=Save");
	}

	@Test
	public void onlyAdministratorsGetIn() throws Exception
	{
		// A session without login gets the login form instead of the user list.
		WebTestServer.newSession();
		assertTrue(WebTestServer.get("?cmd=admin-user-list").body.contains("login-password"));
		// Saving the user requires logging in again, because newSession dropped the admin cookie;
		// the new user then logs in and is refused.
		saveAdminUser("guest" + tag);
		assertTrue(WebTestServer.login("guest" + tag, "secret1").body.contains("Only administrators"));
	}

	private void saveAdminUser(String username) throws Exception
	{
		login();
		assertTrue(saveUser(0, username, "secret1", "Gil").body.contains("User " + username + " saved."));
	}

	@Test
	public void createAndEditUser() throws Exception
	{
		assertTrue(saveUser(0, "ed" + tag, "secret1", "").body.contains("Please provide a value for First Name."));
		assertTrue(saveUser(0, "ed" + tag, "secret1", "Ed").body.contains("User ed" + tag + " saved."));
		// The username check ignores case: ED plus the tag clashes with the saved ed plus the tag.
		assertTrue(saveUser(0, "ED" + tag, "secret2", "Ed").body.contains("Please provide a different username."));
		// The ID is taken from the last row before </table>, which the test takes to be the user
		// just saved.
		String id = find(WebTestServer.get("?cmd=admin-user-list").body, "user-edit&id=(\\d+)\">Edit</a>\\s*<a[^>]*>Groups</a></td></tr>\\s*</table>");
		// An empty password on an existing user keeps the old one, as the later login with secret1
		// shows.
		assertTrue(saveUser(Integer.parseInt(id), "ed" + tag, "", "Edward").body.contains("Edward"));
		assertTrue(WebTestServer.login("ed" + tag, "secret1").body.contains("Only administrators"));
	}

	@Test
	public void userListFilterPagingAndCsv() throws Exception
	{
		for (int i = 0; i < 31; i++)
		{
			// The first user gets a non-ASCII first name so the CSV export can be checked for it.
			saveUser(0, "pg" + tag + i, "secret1", i == 0 ? "Юлия-Żółć" : "Pat");
		}
		// The filter is sent in capitals yet matches all 31 users.
		String list = WebTestServer.post("?cmd=admin-user-list", "cmd=admin-user-list&username=PG" + tag + "&filter=Filter").body;
		assertTrue(list.contains("31 of "));
		assertTrue(list.contains("Page 1 of 2"));
		// Splitting on the row link marker gives one piece more than the number of rows, so page 2
		// must show exactly one row.
		assertEquals(1, WebTestServer.get("?cmd=admin-user-list&p=2").body.split("<td><a href").length - 1);
		Answer csv = WebTestServer.get("?cmd=admin-user-list&format=csv");
		assertTrue(csv.body.startsWith("\"UserID\",\"Username\",\"Email\",\"FirstName\",\"LastName\",\"LastLogin\""));
		// One header line plus 31 user lines; String.split drops a trailing empty piece after the
		// last CRLF.
		assertEquals(32, csv.body.split("\r\n").length);
		// The non-ASCII name must come through the CSV unchanged.
		assertTrue(csv.body.contains("\"Юлия-Żółć\""));
	}

	@Test
	public void groupMembershipNeedsNonce() throws Exception
	{
		saveUser(0, "gm" + tag, "secret1", "Gus");
		String id = find(WebTestServer.get("?cmd=admin-user-list").body, "user-edit&id=(\\d+)\">Edit</a>\\s*<a[^>]*>Groups</a></td></tr>\\s*</table>");
		String page = WebTestServer.get("?cmd=admin-group-membership-edit&id=" + id).body;
		String nonce = find(page, "nonce=(\\w+)");
		// The same add request without the nonce is refused.
		assertTrue(WebTestServer.get("?cmd=admin-group-membership-edit&id=" + id + "&add=2").body.contains("Invalid group membership"));
		// With the nonce, adding group 2 turns its link into a remove link, and removing turns it
		// back.
		assertTrue(WebTestServer.get("?cmd=admin-group-membership-edit&id=" + id + "&nonce=" + nonce + "&add=2").body.contains("remove=2"));
		assertTrue(WebTestServer.get("?cmd=admin-group-membership-edit&id=" + id + "&nonce=" + nonce + "&remove=2").body.contains("add=2"));
	}

	@Test
	public void groupListAndEdit() throws Exception
	{
		// An empty group name is refused with a message.
		assertTrue(WebTestServer.post("?cmd=admin-group-edit", "cmd=admin-group-edit&id=0&name=&save=Save").body.contains("Please provide a value for Group Name."));
		String list = WebTestServer.post("?cmd=admin-group-edit", "cmd=admin-group-edit&id=0&name=Team" + tag + "&description=Ours&save=Save").body;
		assertTrue(list.contains("Changes saved."));
		// The new group's ID is read from the last row of the list shown after saving.
		String id = find(list, "group-edit&id=(\\d+)\">Edit</a></td></tr>\\s*</table>");
		WebTestServer.post("?cmd=admin-group-edit", "cmd=admin-group-edit&id=" + id + "&name=Crew" + tag + "&description=Ours&save=Save");
		assertTrue(WebTestServer.get("?cmd=admin-group-list").body.contains("Crew" + tag));
		// Group 1 cannot be edited on this screen.
		assertTrue(WebTestServer.get("?cmd=admin-group-edit&id=1").body.contains("not an administrator-defined group"));
	}

	@Test
	public void eventPauseResumeAndRun() throws Exception
	{
		String list = WebTestServer.get("?cmd=admin-event-list").body;
		// The regex looks for <td>true</td> on the line after the FtpLogEvent cell; the wait is
		// capped at 50 polls of 100 ms.
		for (int i = 0; i < 50 && list.matches("(?s).*FtpLogEvent</td>[^\n]*\n[^\n]*<td>true</td>\n.*"); i++)
		{
			// The event runs at start when its time has passed; wait until that run ends.
			Thread.sleep(100);
			list = WebTestServer.get("?cmd=admin-event-list").body;
		}
		String id = find(list, "<td>(\\d+)</td><td>FtpLogEvent</td>");
		String confirm = WebTestServer.get("?cmd=admin-event-pause-resume&id=" + id).body;
		// The leading slash is left out of the capture because get prepends one.
		String url = find(confirm, "id=\"confirm\" href=\"/([^\"]*)\"");
		// The same confirm URL toggles the event: first disabled, then enabled again after the
		// run.
		assertTrue(WebTestServer.get(url).body.contains("FtpLogEvent disabled."));
		// The run request reuses the nonce taken from the confirm URL.
		assertTrue(WebTestServer.get("?cmd=admin-event-run&id=" + id + "&nonce=" + find(url, "nonce=(\\w+)")).body.contains("FtpLogEvent executing."));
		assertTrue(WebTestServer.get(url).body.contains("FtpLogEvent enabled."));
	}

	@Test
	public void threadViewPauseInterruptAndEnd() throws Exception
	{
		// The thread loops in simpleSleep until told to stop, so its stack trace page shows
		// simpleSleep.
		EndableThread thread = new EndableThread("Worker" + tag)
		{
			@Override
			public void run()
			{
				while (isRunning())
				{
					simpleSleep();
				}
			}
		};
		thread.start();
		long id = thread.getId();
		assertTrue(WebTestServer.get("?cmd=admin-thread-list").body.contains("Worker" + tag));
		assertTrue(WebTestServer.get("?cmd=admin-thread-view&id=" + id).body.contains("simpleSleep"));
		// The end page without a nonce returns a link holding one, which the pause, resume,
		// interrupt and end requests reuse.
		String nonce = find(WebTestServer.get("?cmd=admin-thread-end&id=" + id).body, "nonce=(\\w+)");
		assertTrue(WebTestServer.get("?cmd=admin-thread-pause&id=" + id + "&pause=1&nonce=" + nonce).body.contains("PAUSED"));
		assertTrue(WebTestServer.get("?cmd=admin-thread-pause&id=" + id + "&pause=0&nonce=" + nonce).body.contains("RESUMED"));
		assertTrue(WebTestServer.get("?cmd=admin-thread-interrupt&id=" + id + "&nonce=" + nonce).body.contains("has been interrupted"));
		assertTrue(WebTestServer.get("?cmd=admin-thread-end&id=" + id + "&nonce=" + nonce).body.contains("signalled to stop"));
		// join waits up to 5 seconds for the thread to leave its loop after the end signal.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void scratchSaveLoadRunDelete() throws Exception
	{
		assertTrue(WebTestServer.get("?cmd=admin-scratch").body.contains("Scratch page run at"));
		String name = "t" + tag.replace("-", "") + ".jsp";
		// The body is the url-encoded JSP expression <%= 6*7 %>.
		assertTrue(WebTestServer.post("?cmd=admin-scratch-save", "jsp=" + name + "&body=%3C%25%3D+6*7+%25%3E").body.contains(name));
		// The load answer is JSON with the < character written as a Unicode escape.
		assertEquals("{\"body\":\"\\u003c%= 6*7 %>\"}", WebTestServer.get("?cmd=admin-scratch-load&jsp=" + name).body);
		assertEquals("42", WebTestServer.get("?cmd=admin-scratch-run&jsp=" + name).body.trim());
		assertFalse(WebTestServer.get("?cmd=admin-scratch-delete&jsp=" + name).body.contains(name));
		// Deleting removes the file from the source tree, where scratch pages are saved.
		assertFalse(new File("src/main/webapp/WEB-INF/jsp/admin/scratch/" + name).exists());
		// A second delete of the same name answers with a JSON error.
		assertEquals("{\"error\":\"Cannot delete.\"}", WebTestServer.get("?cmd=admin-scratch-delete&jsp=" + name).body);
	}
}
