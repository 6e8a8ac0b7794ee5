<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.wizard.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
  Wizard wizard = (Wizard) context.getDelivery("wizard");
  WizardStep step = wizard.getCurrentStep();
  String message = (String) context.getDelivery("message");
%><html><head><title>Wizard</title></head><body>
<h1>Wizard <%= wizard.getWizardID() %>, step <%= wizard.getCurrentStepNumber() %> of <%= wizard.getTotalStepNumber() %>: <%= NetworkHelper.render(step.getWizardMenuName()) %></h1>
<p><%= NetworkHelper.render(step.getWizardInstuctions()) %></p>
<% if (message != null) { %><p class="error"><%= NetworkHelper.render(message) %></p><% } %>
<%@ include file="../admin/_validation.jspf" %>
<%= form.render() %>
<p><button type="button" onclick="go('previous')">Previous</button> <button type="button" onclick="go('next')">Next</button>
<button type="button" onclick="go('reload')">Reload</button> <button type="button" onclick="go('skip', <%= wizard.getTotalStepNumber() - 1 %>)">Skip to the end</button>
<button type="button" onclick="go('summary')">Summary</button></p>
<p><% for (int i = 0; i < wizard.getTotalStepNumber(); i++) { %><a href="javascript:go('skipdirectlyto', <%= i %>)"><%= NetworkHelper.render(wizard.getStep(i).getWizardMenuName()) %></a> <% } %></p>
<script>function go(cmd, to) { var f = document.forms[0]; f.stepcmd.value = cmd; f.skipcmd.value = (to == null) ? '' : to; f.wizardid.value = '<%= wizard.getWizardID() %>'; f.submit(); }</script>
</body></html>
