<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
%><html><head><title>Fornax: generation status</title></head><body>
<h1>Fornax: generation status</h1>
<%@ include file="_links.jspf" %>
<pre><%= NetworkHelper.render((String) context.getDelivery("StatusReport")) %></pre>
<p><a href="<%= NetworkHelper.render((String) context.getDelivery("SummaryReportView")) %>">Summary report</a>
 | <a href="<%= NetworkHelper.render((String) context.getDelivery("DetailedReportView")) %>">Detailed report</a></p>
</body></html>
