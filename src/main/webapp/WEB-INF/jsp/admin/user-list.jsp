<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.pyxis.*, com.cyvimex.gemini.util.Paging, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
  Paging paging = (Paging) context.getDelivery("Paging");
  List<BasicWebUser> users = (List<BasicWebUser>) context.getDelivery("Users");
%><html><head><title>Users</title></head><body>
<h1>Users</h1>
<% if (context.getDelivery("Message") != null) { %><p class="message"><%= NetworkHelper.render((String) context.getDelivery("Message")) %></p><% } %>
<%@ include file="_validation.jspf" %>
<%= form.render() %>
<p><%= context.getDelivery("UserCountFiltered") %> of <%= context.getDelivery("UserCountUnfiltered") %> users.
 <a href="<%= context.getCmdURL("admin-user-list") %>&format=csv">CSV</a>
 <a href="<%= context.getCmdURL("admin-user-edit") %>">New user</a></p>
<table border="1">
<tr><th>Id</th><th>Username</th><th>Email</th><th>First name</th><th>Last name</th><th>Last login</th><th></th></tr>
<% for (BasicWebUser user : users) { %>
<tr><td><%= user.getId() %></td><td><%= NetworkHelper.render(user.getUserUsername()) %></td><td><%= NetworkHelper.render(user.getUserEmail()) %></td>
<td><%= NetworkHelper.render(user.getUserFirstname()) %></td><td><%= NetworkHelper.render(user.getUserLastname()) %></td>
<td><%= user.getUserLastLogin() == null ? "" : user.getUserLastLogin().toString() %></td>
<td><a href="<%= context.getCmdURL("admin-user-edit", "id", user.getId()) %>">Edit</a>
 <a href="<%= context.getCmdURL("admin-group-membership-edit", "id", user.getId()) %>">Groups</a></td></tr>
<% } %>
</table>
<p>Page <%= paging.getCurrentPage() %> of <%= paging.getPageCount() %>:
<% for (int n = 1; n <= paging.getPageCount(); n++) { %> <a href="<%= paging.getPageURL(n) %>"><%= n %></a><% } %></p>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
