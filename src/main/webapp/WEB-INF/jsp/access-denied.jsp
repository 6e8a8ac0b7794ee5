<%@ page import="com.cyvimex.gemini.*" %><%
  Context context = (Context) request.getAttribute("Context");
  boolean guest = Boolean.TRUE.equals(context.getDelivery("OrionGuestEnabled"));
%><html><head><title>Access denied</title></head><body>
<h1>Access denied</h1>
<p>You may not do this here<%= guest ? " as a guest" : "" %>.</p>
<p><a href="<%= context.getCmdURL("forum-browse-category") %>">Forums</a></p>
</body></html>
