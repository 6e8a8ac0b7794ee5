<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.admin.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Collection<AdminFunctionCategory> categories = (Collection<AdminFunctionCategory>) context.getDelivery("Categories");
  Collection<AdminFunction> functions = (Collection<AdminFunction>) context.getDelivery("Functions");
%><html><head><title>Administration</title></head><body>
<h1>Administration</h1>
<% for (AdminFunctionCategory category : categories) { %>
<h2><%= NetworkHelper.render(category.getDisplayName()) %></h2>
<ul>
<% for (AdminFunction function : functions) {
     if (function.isNavigable() && function.getCategoryKey().equals(category.getKey())) { %>
<li><a href="<%= context.getCmdURL(function.getCommand()) %>"><%= NetworkHelper.render(function.getName()) %></a>
 - <%= NetworkHelper.render(function.getDescription()) %></li>
<% } } %>
</ul>
<% } %>
</body></html>
