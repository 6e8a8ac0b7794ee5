<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.Form, com.cyvimex.gemini.orion.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  ForumThread thread = (ForumThread) context.getDelivery("ForumThread");
  Form form = (Form) context.getDelivery("ForumPostForm");
  String title = (thread == null) ? "New thread" : "Reply to " + thread.getTitle();
%><%-- Subjects and thread titles are kept HTML-escaped (Form.getRenderableValue): they are printed as they are. --%><html><head><title><%= title %></title></head><body>
<%@ include file="_forum-crumbs.jspf" %>
<h1><%= title %></h1>
<%= form.render() %>
<%@ include file="_forum-preview.jspf" %>
</body></html>
