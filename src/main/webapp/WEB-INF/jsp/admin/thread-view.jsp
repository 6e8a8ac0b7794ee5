<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  Thread thread = (Thread) context.getDelivery("Thread");
  StackTraceElement[] trace = (StackTraceElement[]) context.getDelivery("Trace");
%><html><head><title>Thread</title></head><body>
<h1><%= NetworkHelper.render(thread.getName()) %></h1>
<p>State: <%= thread.getState() %><% if (context.getDelivery("ns") != null) { %>, CPU time: <%= context.getDelivery("ns") %> ns<% } %></p>
<pre><% for (StackTraceElement element : trace) { %><%= NetworkHelper.render(element.toString()) %>
<% } %></pre>
<p><a href="<%= context.getCmdURL("admin-thread-list") %>">Threads</a></p>
</body></html>
