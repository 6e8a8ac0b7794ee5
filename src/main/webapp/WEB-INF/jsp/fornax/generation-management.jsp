<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.fornax.*, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Form form = (Form) context.getDelivery("Form");
  Vector contentTypes = (Vector) context.getDelivery("GenerationContentTypes");
  Hashtable groups = (Hashtable) context.getDelivery("GenerationInstancesGroups");
  Hashtable instances = (Hashtable) context.getDelivery("GenerationInstancesGroupInstances");
  Hashtable deleted = (Hashtable) context.getDelivery("GenerationInstancesGroupInstancesDelete");
  Hashtable variants = (Hashtable) context.getDelivery("GenerationInstancesGroupVariants");
  Hashtable destinations = (Hashtable) context.getDelivery("GenerationVariantGenerationDestinations");
  Hashtable filePaths = (Hashtable) context.getDelivery("GenerationGenerationDestinationFilePaths");
  Hashtable variantTypes = (Hashtable) context.getDelivery("GenerationVariantTypes");
  Set<Integer> drawnFilePaths = new HashSet<Integer>();
%><html><head><title>Fornax: site generation</title></head><body>
<h1>Fornax: site generation</h1>
<%@ include file="_links.jspf" %>
<%@ include file="../admin/_validation.jspf" %>
<%= form.getStartTag() %>
<% for (Object t : contentTypes) { FornaxContentType type = (FornaxContentType) t; %>
<h2><%= NetworkHelper.render(type.getName()) %></h2>
<p>List page of the content type: <%= form.getElement("content-type-listPage-generate-" + type.getID()).render() %></p>
<% for (Object g : (Vector) groups.get(Integer.toString(type.getID()))) { FornaxContentTypeInstancesGroup group = (FornaxContentTypeInstancesGroup) g; String key = Integer.toString(group.getID()); %>
<h3><%= NetworkHelper.render(group.getName()) %><%= group.isSingleton() ? " (single page)" : "" %></h3>
<p>List page: <%= form.getElement("listPage-generate-" + group.getID()).render() %><%= group.isSingleton() ? (group.isListPageGenerated() ? "yes" : "no") : "" %></p>
<table border="1"><tr><th>Instance</th><th>Disabled</th><th>Edited</th></tr>
<% for (Object i : (Vector) instances.get(key)) { FornaxContentTypeInstance instance = (FornaxContentTypeInstance) i; %>
<tr><td><a href="<%= context.getCmdURL("fornax-generation-preview") %>&instance-id=<%= instance.getID() %>&content-type-id=<%= type.getID() %>"><%= NetworkHelper.render(instance.getName()) %></a></td>
<td><%= form.getElement("instance-disabled-" + instance.getID()).render() %></td><td><%= instance.isModified() ? "yes" : "" %></td></tr>
<% } for (Object i : (Vector) deleted.get(key)) { FornaxContentTypeInstance instance = (FornaxContentTypeInstance) i; %>
<tr><td><del><%= NetworkHelper.render(instance.getName()) %></del> (deleted)</td><td colspan="2">Keep deleted <%= form.getElement("instance-queued-for-deletion-" + instance.getID()).render() %></td></tr>
<% } %></table>
<table border="1"><tr><th>Variant</th><th>Enabled</th><th>Numbering</th><th>Destination</th><th>Directory</th></tr>
<% for (Object v : (Vector) variants.get(key)) { FornaxContentTypeInstancesGroupVariant variant = (FornaxContentTypeInstancesGroupVariant) v;
     FornaxVariantType variantType = (FornaxVariantType) variantTypes.get(Integer.toString(variant.getVariantTypeID()));
     FornaxGenerationDestination destination = (FornaxGenerationDestination) destinations.get(Integer.toString(variant.getID()));
     FornaxFilePath filePath = (FornaxFilePath) filePaths.get(Integer.toString(destination.getID())); %>
<tr><td><%= NetworkHelper.render(variant.getFileNamePrefix()) %> (<%= variantType == null ? "?" : NetworkHelper.render(variantType.getName()) %>)</td>
<td><%= form.getElement("variant-enabled-" + variant.getID()).render() %></td>
<td><%= form.getElement("variant-numbering-mode-" + variant.getID()).render() %><%= group.isSingleton() ? "none" : "" %></td>
<td><%= NetworkHelper.render(destination.getName()) %></td><td><%= drawnFilePaths.add(filePath.getID()) ? form.getElement("file-path-" + filePath.getID()).render() : NetworkHelper.render(filePath.getPathName()) %></td></tr>
<% } %></table>
<% } } %>
<p><%= form.getElement("submit-button").render() %></p>
<%= form.getEndTag() %>
</body></html>
