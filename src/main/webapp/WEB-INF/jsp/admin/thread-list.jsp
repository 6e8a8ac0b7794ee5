<%@ page import="com.cyvimex.gemini.*, com.cyvimex.thread.EndableThread, com.cyvimex.helper.NetworkHelper, java.lang.management.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Thread[] threads = (Thread[]) context.getDelivery("ActiveThreads");
  ThreadMXBean tmxb = (ThreadMXBean) context.getDelivery("TMXB");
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
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
