<%@ page import="com.cyvimex.gemini.*, com.cyvimex.scheduler.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Iterator<ScheduledEvent> events = (Iterator<ScheduledEvent>) context.getDelivery("Events");
%><html><head><title>Events</title></head><body>
<h1>Events</h1>
<% if (context.getDelivery("Message") != null) { %><p class="message"><%= context.getDelivery("Message") %></p><% } %>
<p>Scheduler checks every <%= context.getDelivery("SleepTime") %> ms.
<% if (context.getDelivery("NextCheck") != null) { %>Next check: <%= context.getDelivery("NextCheck") %><% } %></p>
<table border="1">
<tr><th>Id</th><th>Event</th><th>Next run</th><th>Enabled</th><th>Executing</th><th></th></tr>
<% while (events.hasNext()) { ScheduledEvent event = events.next(); %>
<tr><td><%= event.getId() %></td><td><%= NetworkHelper.render(event.getName()) %></td>
<td><%= new Date(event.getScheduledTime()) %></td><td><%= event.isEnabled() %></td><td><%= event.isExecuting() %></td>
<td><a href="<%= context.getCmdURL("admin-event-pause-resume", "id", event.getId()) %>"><%= event.isEnabled() ? "Disable" : "Enable" %></a>
 <a href="<%= context.getCmdURL("admin-event-run", "id", event.getId()) %>">Run now</a></td></tr>
<% } %>
</table>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
