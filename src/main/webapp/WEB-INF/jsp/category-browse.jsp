<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.orion.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Category category = (Category) context.getDelivery("ForumCategory");
  List<Category> categories = (List<Category>) context.getDelivery("ForumCategories");
%><html><head><title><%= NetworkHelper.render(category.getName()) %></title></head><body>
<%@ include file="_forum-crumbs.jspf" %>
<h1><%= NetworkHelper.render(category.getName()) %></h1>
<p><%= NetworkHelper.render(category.getDescription()) %>
 <a href="<%= context.getCmdURL("forum-browse-topics", "category-id", category.getCategoryID()) %>">Threads</a></p>
<table border="1">
<tr><th>Category</th><th>Description</th><th></th></tr>
<% for (Category sub : categories) { %>
<tr><td><a href="<%= context.getCmdURL("forum-browse-category", "category-id", sub.getCategoryID()) %>"><%= NetworkHelper.render(sub.getName()) %></a></td>
<td><%= NetworkHelper.render(sub.getDescription()) %></td>
<td><a href="<%= context.getCmdURL("forum-browse-topics", "category-id", sub.getCategoryID()) %>">Threads</a></td></tr>
<% } %>
</table>
</body></html>
