<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
%><html><head><title>Fornax: generation report</title></head><body>
<h1>Fornax: generation report</h1>
<pre><%= NetworkHelper.render((String) context.getDelivery("StatusReport")) %></pre>
<p><a href="<%= context.getCmdURL("fornax-generation-history") %>">History</a></p>
</body></html>
