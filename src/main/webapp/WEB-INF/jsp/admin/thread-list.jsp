<%@ page import="com.cyvimex.gemini.*, com.cyvimex.thread.EndableThread, com.cyvimex.helper.NetworkHelper, java.lang.management.*, java.util.Enumeration" %><%
  Context context = (Context) request.getAttribute("Context");
  Thread[] threads = (Thread[]) context.getDelivery("ActiveThreads");
  ThreadMXBean tmxb = (ThreadMXBean) context.getDelivery("TMXB");
  GeminiMonitor monitor = (GeminiMonitor) context.getDelivery("Monitor");
%><html><head><title>Threads</title></head><body>
<h1>Threads</h1>
<% if (context.getDelivery("Message") != null) { %><p class="message"><%= NetworkHelper.render((String) context.getDelivery("Message")) %></p><% } %>
<table border="1">
<tr><th>Id</th><th>Name</th><th>State</th><th>CPU ms</th><th></th></tr>
<% for (Thread thread : threads) { int id = (int) thread.getId(); %>
<tr><td><%= id %></td><td><a href="<%= context.getCmdURL("admin-thread-view", "id", id) %>"><%= NetworkHelper.render(thread.getName()) %></a></td>
<td><%= thread.getState() %></td><td><%= tmxb == null ? "" : String.valueOf(tmxb.getThreadCpuTime(id) / 1000000) %></td>
<td><a href="<%= context.getCmdURL("admin-thread-interrupt", "id", id) %>">Interrupt</a>
<% if (thread instanceof EndableThread) { %>
 <a href="<%= context.getCmdURL("admin-thread-end", "id", id) %>">End</a>
 <a href="<%= context.getCmdURL("admin-thread-pause", "id", id) %>&pause=1">Pause</a>
 <a href="<%= context.getCmdURL("admin-thread-pause", "id", id) %>&pause=0">Resume</a>
<% } %></td></tr>
<% } %>
</table>
<% if (monitor != null) { %>
<h2>Resource monitor</h2>
<table border="1">
<tr><th>Per period</th><th>Average</th><th>Most</th><th>Oldest period first</th></tr>
<% String[] kinds = { "Pages", "Queries", "Dispatches" };
   MonitorSamplePackage[] windows = { monitor.getPageSamples(), monitor.getQuerySamples(), monitor.getDispatchSamples() };
   for (int k = 0; k < windows.length; k++) { MonitorSamplePackage samples = windows[k]; samples.setVisualMaximum(50); %>
<tr><td><%= kinds[k] %></td><td><%= samples.getIntAverage() %></td><td><%= samples.getMaximum() %></td><td style="vertical-align:bottom;white-space:nowrap">
<% for (int i = 0; i < samples.getSampleCount(); i++) { %><span class="bar" title="<%= samples.getSample(i) %>" style="display:inline-block;width:2px;height:<%= samples.getVisualSample(i) %>px;background:#36c"></span><% } %></td></tr>
<% } %>
</table>
<% if (monitor.isPageTimeEnabled()) { %>
<table border="1">
<tr><th>Page</th><th>Requests</th><th>Fastest ms</th><th>Average ms</th><th>Slowest ms</th><th></th></tr>
<% for (Enumeration pages = monitor.getPageTimePages(); pages.hasMoreElements();) { String jsp = (String) pages.nextElement();
     MonitorSamplePackage times = monitor.getPageTimeStats(jsp); times.setVisualMaximum(200); %>
<tr><td><%= NetworkHelper.render(jsp) %></td><td><%= times.getSampleCount() %></td><td><%= times.getMinimum() %></td><td><%= times.getIntAverage() %></td>
<td><%= times.getMaximum() %></td><td><span class="bar" style="display:inline-block;height:8px;width:<%= times.getVisualAverage() %>px;background:#36c"></span></td></tr>
<% } %>
</table>
<% } } %>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
