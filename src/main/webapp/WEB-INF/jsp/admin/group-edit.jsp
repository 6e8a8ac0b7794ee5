<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
%><html><head><title>Group</title></head><body>
<h1>Group</h1>
<%@ include file="_validation.jspf" %>
<%= form.render() %>
<p><a href="<%= context.getCmdURL("admin-group-list") %>">Groups</a></p>
</body></html>
