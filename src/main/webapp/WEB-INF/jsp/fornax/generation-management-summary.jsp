<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.fornax.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  String url = context.getCmdURL("fornax-generation-management-confirm") + "&list-mode=";
  Vector contentTypes = (Vector) context.getDelivery("GenerationContentTypes");
  Hashtable groups = (Hashtable) context.getDelivery("GenerationInstancesGroups");
  Hashtable instances = (Hashtable) context.getDelivery("GenerationInstancesGroupInstances");
%><html><head><title>Fornax: pending changes</title></head><body>
<h1>Fornax: pending changes</h1>
<%@ include file="_links.jspf" %>
<ul>
<li><a href="<%= url %>Edited">Edited</a>: <%= context.getDelivery("EditedContentNo") %></li>
<li><a href="<%= url %>Disabled">Disabled</a>: <%= context.getDelivery("DisabledContentNo") %></li>
<li><a href="<%= url %>Deleted">Deleted</a>: <%= context.getDelivery("DeletedContentNo") %></li>
</ul>
<% if (contentTypes != null) { %><h2><%= NetworkHelper.render(context.getString("list-mode")) %></h2><ul>
<% for (Object t : contentTypes) { FornaxContentType type = (FornaxContentType) t;
     for (Object g : (Vector) groups.get(Integer.toString(type.getID()))) { FornaxContentTypeInstancesGroup group = (FornaxContentTypeInstancesGroup) g;
       for (Object i : (Vector) instances.get(Integer.toString(group.getID()))) { FornaxContentTypeInstance instance = (FornaxContentTypeInstance) i; %>
<li><%= NetworkHelper.render(type.getName() + " / " + group.getName() + " / " + instance.getName()) %></li>
<% } } } %></ul><% } %>
</body></html>
