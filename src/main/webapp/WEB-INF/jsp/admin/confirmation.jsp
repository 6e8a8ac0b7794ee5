<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
%><html><head><title>Confirm</title></head><body>
<h1>Please confirm</h1>
<% if (context.getDelivery("AuxMessage") != null) { %><p><%= NetworkHelper.render((String) context.getDelivery("AuxMessage")) %></p><% } %>
<p class="level<%= context.getDelivery("Level") %>"><%= NetworkHelper.render((String) context.getDelivery("Question")) %></p>
<p><a id="confirm" href="<%= context.getDelivery("ConfirmURL") %>">Yes</a> | <a href="<%= context.getDelivery("CancelURL") %>">No</a></p>
</body></html>
