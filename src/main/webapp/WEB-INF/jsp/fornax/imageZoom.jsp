<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.fornax.*, com.cyvimex.helper.NetworkHelper, java.io.File, java.nio.file.Files, java.util.Base64" %><%
  Context context = (Context) request.getAttribute("Context");
  FornaxImage image = (FornaxImage) context.getDelivery("imageKey");
  Form form = (Form) context.getDelivery("form");
  form.setOnSubmit("window.close(); return false;");
%><html><head><title>Fornax: image</title></head><body>
<% if (image == null) { %><p>There is no such image in the catalog.</p><% } else {
     File file = new File(context.getApplication().getFornaxSettings().getImageCatalogPhysicalSourceDir(), image.getImageFileName()); %>
<h1><%= NetworkHelper.render(image.getImageFileName()) %></h1>
<p><%= image.getImageWidth() %> x <%= image.getImageHeight() %> pixels, ALT text "<%= NetworkHelper.render(image.getImageAltTag()) %>"</p>
<% if (file.isFile()) { %><p><img src="data:<%= application.getMimeType(file.getName()) %>;base64,<%= Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())) %>" width="<%= image.getImageWidth() %>" height="<%= image.getImageHeight() %>" alt="<%= NetworkHelper.render(image.getImageAltTag()) %>"></p><% } %>
<% } %>
<%= form.render() %>
</body></html>
