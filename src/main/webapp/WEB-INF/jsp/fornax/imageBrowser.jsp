<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.form.*, com.cyvimex.gemini.fornax.*, com.cyvimex.helper.NetworkHelper, com.cyvimex.js.JavaScriptWriter, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Vector images = (Vector) context.getDelivery("imageCollection");
  Form form = (Form) context.getDelivery("form");
  Form uploadForm = (Form) context.getDelivery("uploadForm");
  String fieldName = (String) context.getDelivery("field-name");
  String message = (String) context.getDelivery("message");
  Map<String, List<Object>> byName = new LinkedHashMap<String, List<Object>>();
  for (Object each : images) {
    FornaxImage image = (FornaxImage) each;
    byName.put(image.getImageFileName(), Arrays.<Object>asList(Integer.valueOf(image.getID()), image.getImageAltTag()));
  }
%><html><head><title>Fornax: image catalog</title>
<script type="text/javascript">
var images = <%= JavaScriptWriter.standard().write(byName).replace("</", "<\\/") %>;
function imagePreview() {
  var form = document.forms["imageSelectionForm"];
  var image = images[form.imageSelectBox.value];
  if (image) {
    form.hiddenImageId.value = image[0];
    form.activeAltTextField.value = image[1];
    document.getElementById("preview").src = "<%= context.getCmdURL("fornax-imageZoom") %>&imageID=" + image[0];
  }
}
</script></head><body>
<h1>Fornax: image catalog</h1>
<% if (!"-1".equals(fieldName)) { %><p>Choose the image of the field <%= NetworkHelper.render(fieldName) %>.</p><% } %>
<% if (message != null && message.length() > 0) { %><p class="error"><%= NetworkHelper.render(message) %></p><% } %>
<%= form.render() %>
<iframe id="preview" width="400" height="300"></iframe>
<h2>Upload an image</h2>
<%= uploadForm.render() %>
</body></html>
