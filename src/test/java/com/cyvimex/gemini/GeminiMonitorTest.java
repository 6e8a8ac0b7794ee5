/*
 * Starts the web program with an override descriptor; the tests rely on it creating
 * MonitoredApplication, which turns monitoring and page timing on. That application adds an admin
 * handler and a "monitored" command that runs one query and renders a JSP. The request test reads
 * the monitor's counts before and after real requests and compares the differences. The other
 * tests build stand-alone monitors with a chosen sampling rate and count, to check how push rolls
 * the window, what begin does to the first period, and that the monitor thread sees its first due
 * time. The last test checks that the thread list page shows the monitor.
 */
package com.cyvimex.gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.standard.system.SystemCategory;
import com.cyvimex.gemini.orion.user.OrionWebUser;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.EnhancedProperties;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletConfig;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor counts the pages, queries and dispatches of real requests and
 * times pages per JSP; its windows roll once per sampling period.
 */
public class GeminiMonitorTest
{
	/** The web program with monitoring on and one command that runs a query and renders a page. */
	public static class MonitoredApplication extends StandardApplication
	{
		/**
		 * Set by the constructor so tests can reach the application the server created; the most
		 * recently constructed one wins.
		 */
		static MonitoredApplication instance;

		public MonitoredApplication()
		{
			instance = this;
		}

		@Override
		public void initialize(ServletConfig config, EnhancedProperties props)
		{
			// Set before super.initialize so the monitor is configured with monitoring and page
			// timing on.
			props.setProperty("Monitoring.Enabled", "yes");
			props.setProperty("Monitoring.PageTimeEnabled", "yes");
			super.initialize(config, props);
		}

		@Override
		protected BasicDispatcher createDispatcher()
		{
			BasicDispatcher dispatcher = new BasicDispatcher(this);
			BasicAdminHandler<OrionWebUser> admin = new BasicAdminHandler<OrionWebUser>(this, OrionWebUser.class, BasicUserGroup.class);
			admin.addCategory(new SystemCategory());
			// The admin handler makes the thread list command reachable for the last test.
			dispatcher.addHandler(admin);
			dispatcher.addHandler(new BasicHandler<BasicDispatcher, Context>(this)
			{
				@Override
				public boolean acceptRequest(BasicDispatcher d, Context context, String command)
				{
					return "monitored".equals(command);
				}

				@Override
				public boolean handleRequest(BasicDispatcher d, Context context, String command)
				{
					// Each request runs one query, so three requests add at least three to the
					// query counts.
					DatabaseConnector connector = getConnectorFactory().getConnector("SELECT 1");
					connector.runQuery();
					connector.close();
					return context.render("monitored.jsp");
				}
			});
			return dispatcher;
		}
	}

	private static Server server;

	@BeforeClass
	public static void start() throws Exception
	{
		server = WebTestServer.createServer("src/test/webapp/WEB-INF/override-web.xml");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void countsAndTimesRealRequests() throws Exception
	{
		// Baselines are read first because earlier requests may already be counted.
		GeminiMonitor monitor = MonitoredApplication.instance.getMonitor();
		int pages = sum(monitor.getPageSamples());
		int queries = sum(monitor.getQuerySamples());
		int dispatches = sum(monitor.getDispatchSamples());
		for (int i = 0; i < 3; i++)
		{
			assertEquals("monitored page", get("?cmd=monitored").trim());
		}
		// The unknown command adds a dispatch but no page: below, pages grow by 3 and dispatches
		// by 4.
		assertTrue(get("?cmd=unknown").contains("Page not found"));
		assertEquals(pages + 3, sum(monitor.getPageSamples()));
		assertEquals(dispatches + 4, sum(monitor.getDispatchSamples()));
		// Greater-or-equal allows for other queries that run while the requests are served.
		assertTrue(sum(monitor.getQuerySamples()) >= queries + 3);
		// Page times are kept per full JSP path.
		MonitorSamplePackage times = monitor.getPageTimeStats("/WEB-INF/jsp/monitored.jsp");
		assertEquals(3, times.getSampleCount());
		assertTrue(times.getMaximum() >= times.getIntAverage() && times.getIntAverage() >= times.getMinimum());
		assertTrue(monitor.isActive());
	}

	@Test
	public void windowRollsEachSamplingPeriodAndDropsTheOldest()
	{
		// Sampling rate 2 and a window of 3 samples.
		GeminiMonitor monitor = configuredMonitor("2", "3");
		for (int push = 0; push < 6; push++)
		{
			// Push p (counting from 0) adds p + 1 activations, so the six pushes bring 1, 2, 3, 4,
			// 5 and 6 pages.
			for (int page = 0; page <= push; page++)
			{
				monitor.pageActivation();
			}
			monitor.push();
			// The window gains a sample every second push and caps at 3: after pushes 0 to 5 the
			// count is 1, 2, 2, 3, 3, 3.
			assertEquals(Math.min((push + 1) / 2 + 1, 3), monitor.getPageSamples().getSampleCount());
		}
		MonitorSamplePackage samples = monitor.getPageSamples();
		// Two pushes fill each sample, so periods hold 1+2, 3+4 and 5+6; the oldest (3) was
		// dropped, leaving 7, 11 and an empty current sample of 0.
		assertEquals(3 + 4, samples.getSample(0));
		assertEquals(5 + 6, samples.getSample(1));
		assertEquals(0, samples.getSample(2));
		// (7 + 11 + 0) / 3 = 6.
		assertEquals(6, samples.getIntAverage());
	}

	@Test
	public void firstPeriodEndsOneQuantumAfterBegin() throws Exception
	{
		GeminiMonitor monitor = configuredMonitor("1", "10");
		monitor.begin();
		// After 500 ms the window must still hold a single sample, so begin must not close a
		// period at once.
		Thread.sleep(500);
		int periods = monitor.getPageSamples().getSampleCount();
		monitor.end();
		assertEquals(1, periods);
	}

	@Test
	public void threadRunsWithItsFirstDueTimeSet() throws Exception
	{
		long[] seen = { -1 };
		GeminiMonitorThread thread = new GeminiMonitorThread(configuredMonitor("1", "10"))
		{
			// The override only reads nextTimeSample, so a positive value shows it was set before
			// run began.
			public void run() { seen[0] = nextTimeSample; }
		};
		// A slow log line after the thread starts leaves it time for its first pass.
		thread.log = new ComponentLog("mont")
		{
			public void debug(String text) { try { Thread.sleep(200); } catch (InterruptedException e) { } }
		};
		thread.start();
		thread.join();
		assertTrue(seen[0] > 0);
	}

	@Test
	public void threadListShowsTheMonitor() throws Exception
	{
		// The page is requested twice: the first request renders thread-list.jsp, so the second
		// page can list that JSP among the timed pages.
		String list = "?cmd=admin-thread-list&login-username=admin&login-password=admin";
		get(list);
		String page = get(list);
		// Each window's bars are scaled so that its busiest period is 50 pixels high.
		assertTrue(page, page.contains("Resource monitor") && page.contains("height:50px"));
		assertTrue(page.contains("<td>/WEB-INF/jsp/admin/thread-list.jsp</td>"));
	}

	/** A monitor of the running application, enabled, with the given page rate and count. */
	private static GeminiMonitor configuredMonitor(String rate, String count)
	{
		// Needs MonitoredApplication.instance, which exists only after the server has built the
		// application.
		GeminiMonitor monitor = new GeminiMonitor(MonitoredApplication.instance);
		EnhancedProperties props = new EnhancedProperties();
		props.setProperty("Monitoring.Enabled", "yes");
		props.setProperty("Monitoring.PageSamplingRate", rate);
		props.setProperty("Monitoring.PageSampleCount", count);
		monitor.configure(props);
		return monitor;
	}

	private static int sum(MonitorSamplePackage samples)
	{
		int total = 0;
		for (int i = 0; i < samples.getSampleCount(); i++)
		{
			total += samples.getSample(i);
		}
		return total;
	}

	private static String get(String query) throws Exception
	{
		// The server listens on a port chosen at start, so the port is read back from its first
		// connector.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/" + query).openConnection();
		// Status 400 and above is read from the error stream, which carries the not-found page
		// body.
		try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
