<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.Form, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("ForumPostForm");
%><html><head><title>Edit post</title></head><body>
<%@ include file="_forum-crumbs.jspf" %>
<h1>Edit post</h1>
<%= form.render() %>
<%@ include file="_forum-preview.jspf" %>
</body></html>
