<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  String message = (String) context.getDelivery("Message");
  String error = (String) context.getDelivery("LoginError");
%><html><head><title>Fornax: log in</title></head><body>
<h1>Fornax: log in</h1>
<% if (message != null) { %><p><%= NetworkHelper.render(message) %></p><% } %>
<% if (error != null) { %><p class="error"><%= NetworkHelper.render(error) %></p><% } %>
<form method="post" action="<%= context.getCmdURL("fornax-login") %>">
<p>Username <input type="text" name="login-username"></p>
<p>Password <input type="password" name="login-password"></p>
<p><input type="submit" value="Log in"></p>
</form>
<p><a href="<%= context.getCmdURL("fornax-forgot-password") %>">Forgot your password?</a></p>
</body></html>
