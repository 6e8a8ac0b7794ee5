<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.fornax.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  FornaxContentType type = (FornaxContentType) context.getDelivery("ContentType");
  FornaxContentTypeInstance instance = (FornaxContentTypeInstance) context.getDelivery("ContentTypeInstance");
  Vector fields = (Vector) context.getDelivery("ContentTypeInstanceFieldValues");
%><html><head><title>Fornax: preview</title></head><body>
<% if (type == null || instance == null) { %><p>There is no such content.</p><% } else { %>
<p><%= NetworkHelper.render(type.getName()) %></p>
<h1><%= NetworkHelper.render(instance.getName()) %></h1>
<% for (Object f : fields) { String[] field = (String[]) f; %>
<p class="<%= NetworkHelper.render(field[0]) %>"><%= NetworkHelper.render(field[1]) %></p>
<% } } %>
<p><a href="<%= context.getCmdURL("fornax-generation-management") %>">Back</a></p>
</body></html>
