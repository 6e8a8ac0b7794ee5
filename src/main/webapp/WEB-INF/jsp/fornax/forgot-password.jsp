<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  String confirmation = (String) context.getDelivery("Confirmation");
  Form form = (Form) context.getDelivery("Form");
%><html><head><title>Fornax: forgotten password</title></head><body>
<h1>Fornax: forgotten password</h1>
<% if (confirmation != null) { %><p><%= NetworkHelper.render(confirmation) %></p><% } else { %>
<%@ include file="../admin/_validation.jspf" %>
<%= form.getStartTag() %>
<% if (form.getElement("newpw") != null) { %><p>New password <%= form.getElement("newpw").render() %></p>
<%= form.getElement("token").render() %>
<p><input type="submit" value="Save my new password"></p><% } else { %>
<p>Username <%= form.getElement("username").render() %></p>
<p><input type="submit" value="Email me a link to set a new password"></p><% } %>
<%= form.getElement("hiddenSubmit").render() %>
<%= form.getEndTag() %>
<% } %>
<p><a href="<%= context.getCmdURL("fornax-login") %>">Log in</a></p>
</body></html>
