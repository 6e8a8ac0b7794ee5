<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  String error = (String) context.getDelivery("LoginError");
%><html><head><title>Log in</title></head><body>
<h1>Log in</h1>
<% if (error != null) { %><p class="error"><%= NetworkHelper.render(error) %></p><% } %>
<form method="post" action="<%= context.getURL() %>">
<input type="hidden" name="cmd" value="<%= NetworkHelper.render((String) context.getDelivery("LoginCommand")) %>">
<p>Username <input type="text" name="login-username"></p>
<p>Password <input type="password" name="login-password"></p>
<p><input type="submit" value="Log in"></p>
</form>
</body></html>
