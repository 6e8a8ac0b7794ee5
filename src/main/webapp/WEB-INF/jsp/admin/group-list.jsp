<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.pyxis.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Collection<?> groups = (Collection<?>) context.getDelivery("Groups");
%><html><head><title>Groups</title></head><body>
<h1>Groups</h1>
<% if (context.getDelivery("Message") != null) { %><p class="message"><%= NetworkHelper.render((String) context.getDelivery("Message")) %></p><% } %>
<table border="1">
<tr><th>Id</th><th>Name</th><th>Description</th><th></th></tr>
<% for (Object item : groups) { BasicUserGroup group = (BasicUserGroup) item; %>
<tr><td><%= group.getGroupID() %></td><td><%= NetworkHelper.render(group.getName()) %></td>
<td><%= NetworkHelper.render(group.getDescription()) %></td>
<td><% if (group.getType() == BasicUserGroup.TYPE_ADMINISTRATOR_DEFINED) { %><a href="<%= context.getCmdURL("admin-group-edit", "id", group.getGroupID()) %>">Edit</a><% } %></td></tr>
<% } %>
</table>
<p><a href="<%= context.getCmdURL("admin-group-edit", "id", 0) %>">New group</a> | <a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
