<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("form");
  String urlParms = form.getStringValue("hiddenUrlParms");
%><html><head><title>Fornax: image selected</title></head><body>
<h1>Fornax: image selected</h1>
<%@ include file="../admin/_validation.jspf" %>
<% if (!form.isSubmitted()) { %><p>Cancelled: the image and its ALT text are unchanged.</p>
<% } else if (validation == null || validation.isGood()) { %>
<p>The image <%= NetworkHelper.render(form.getStringValue("imageSelectBox")) %> (number <%= form.getIntegerValue("hiddenImageId") %>)
is selected for the field <%= form.getIntegerValue("hiddenFieldId") %> of the instance <%= form.getIntegerValue("hiddenInstanceId") %>,
with the ALT text "<%= NetworkHelper.render(form.getStringValue("activeAltTextField")) %>".</p>
<% } else { %><%= form.render() %><% } %>
<% if (urlParms.length() > 0) { %><p><a href="<%= NetworkHelper.render(context.getApplication().getInfrastructure().getServletURL() + "?" + urlParms) %>">Back</a></p><% } %>
</body></html>
