<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
%><html><head><title>Information</title></head><body>
<h1><%= ((Integer) context.getDelivery("Level")).intValue() >= 10 ? "Error" : "Information" %></h1>
<p class="level<%= context.getDelivery("Level") %>"><%= NetworkHelper.render((String) context.getDelivery("Information")) %></p>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
</body></html>
