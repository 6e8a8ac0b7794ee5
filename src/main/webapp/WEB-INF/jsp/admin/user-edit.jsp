<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.pyxis.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
  BasicWebUser user = (BasicWebUser) context.getDelivery("User");
%><html><head><title>User</title></head><body>
<h1><%= user.getId() == 0 ? "New user" : "User " + NetworkHelper.render(user.getUserUsername()) %></h1>
<%@ include file="_validation.jspf" %>
<%= form.render() %>
<p><a href="<%= context.getCmdURL("admin-user-list") %>">Users</a></p>
</body></html>
