<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.pyxis.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  BasicWebUser user = (BasicWebUser) context.getDelivery("User");
  Collection<PyxisUserGroup> groups = (Collection<PyxisUserGroup>) context.getDelivery("Groups");
  int[] membership = (int[]) context.getDelivery("Membership");
  String base = context.getCmdURL("admin-group-membership-edit", "id", user.getId()) + "&nonce=" + context.getDelivery("Nonce");
%><html><head><title>Group membership</title></head><body>
<h1>Groups of <%= NetworkHelper.render(user.getUserUsername()) %></h1>
<table border="1">
<tr><th>Group</th><th>Member</th><th></th></tr>
<% for (PyxisUserGroup group : groups) {
     boolean member = false;
     for (int id : membership) { member = member || id == group.getGroupID(); } %>
<tr><td><%= NetworkHelper.render(group.getName()) %></td><td><%= member ? "yes" : "no" %></td>
<td><a href="<%= base %>&<%= member ? "remove" : "add" %>=<%= group.getGroupID() %>"><%= member ? "Remove" : "Add" %></a></td></tr>
<% } %>
</table>
<p><a href="<%= context.getCmdURL("admin-user-list") %>">Users</a></p>
</body></html>
