<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.wizard.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
  Wizard wizard = (Wizard) context.getDelivery("wizard");
  Map summary = (Map) context.getDelivery("summary");
  if (summary == null) { summary = wizard.getSummary(); }
%><html><head><title>Summary</title></head><body>
<h1>Summary</h1>
<dl>
<% for (Iterator it = summary.entrySet().iterator(); it.hasNext(); ) { Map.Entry entry = (Map.Entry) it.next(); %><dt><%= NetworkHelper.render(String.valueOf(entry.getKey())) %></dt><dd><%= NetworkHelper.render(String.valueOf(entry.getValue())) %></dd>
<% } %></dl>
<%= form.render() %>
<p><button type="button" onclick="go('previous')">Previous</button> <button type="button" onclick="go('finish')">Finish</button></p>
<script>function go(cmd) { var f = document.forms[0]; f.stepcmd.value = cmd; f.wizardid.value = '<%= wizard.getWizardID() %>'; f.submit(); }</script>
</body></html>
