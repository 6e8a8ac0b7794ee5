<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  String[] files = (String[]) context.getDelivery("Files");
%><html><head><title>Scratch files</title></head><body>
<h1>Scratch files</h1>
<ul>
<% if (files != null) { for (String file : files) { String url = context.getCmdURL("admin-scratch-run") + "&jsp=" + NetworkHelper.render(file); %>
<li><%= NetworkHelper.render(file) %>: <a href="<%= url %>">run</a>
 <a href="<%= context.getCmdURL("admin-scratch-load") %>&jsp=<%= NetworkHelper.render(file) %>">load</a>
 <a href="<%= context.getCmdURL("admin-scratch-delete") %>&jsp=<%= NetworkHelper.render(file) %>">delete</a></li>
<% } } %>
</ul>
<form method="post" action="<%= context.getCmdURL("admin-scratch-save") %>">
<p>File name <input type="text" name="jsp" value="scratch1.jsp"></p>
<p><textarea name="body" rows="20" cols="100"><%= NetworkHelper.render((String) context.getDelivery("Template")) %></textarea></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
