<%@ page import="com.cyvimex.gemini.*, com.cyvimex.helper.NetworkHelper, com.cyvimex.js.JavaScriptWriter" %><%
  Context context = (Context) request.getAttribute("Context");
  String[] files = (String[]) context.getDelivery("Files");
%><html><head><title>Scratch files</title></head><body>
<h1>Scratch files</h1>
<ul id="files"></ul>
<p id="message"></p>
<form id="editor" method="post" action="<%= context.getCmdURL("admin-scratch-save") %>" onsubmit="return scratch('save', 'POST', 'jsp=' + encodeURIComponent(this.jsp.value) + '&body=' + encodeURIComponent(this.body.value))">
<p>File name <input type="text" name="jsp" value="scratch1.jsp"></p>
<p><textarea name="body" rows="20" cols="100"><%= NetworkHelper.render((String) context.getDelivery("Template")) %></textarea></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<%= context.getCmdURL("admin") %>">Administration</a></p>
<script>
// Load, save and delete answer JSON: load fills the editor, save and delete report and redraw the list.
function scratch(fn, method, data) {
  var request = new XMLHttpRequest(), get = (method == 'GET');
  request.open(method, '<%= context.getCmdURL("admin-scratch-") %>' + fn + (get ? '&' + data : ''));
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function() {
    var answer = JSON.parse(request.responseText), form = document.getElementById('editor');
    if (answer.body != null) { form.body.value = answer.body; form.jsp.value = decodeURIComponent(data.substring(4)); }
    if (answer.files) { list(answer.files); }
    document.getElementById('message').textContent = answer.error || (fn == 'load' ? 'Loaded.' : fn == 'save' ? 'Saved.' : 'Deleted.');
  };
  request.send(get ? null : data);
  return false;
}
function list(files) {
  var ul = document.getElementById('files');
  ul.textContent = '';
  files.forEach(function(file) {
    var li = document.createElement('li'), jsp = 'jsp=' + encodeURIComponent(file);
    li.appendChild(document.createTextNode(file + ': '));
    [['run', null], ['load', 'GET'], ['delete', 'GET']].forEach(function(action) {
      var a = document.createElement('a');
      a.textContent = action[0];
      a.href = '<%= context.getCmdURL("admin-scratch-") %>' + action[0] + '&' + jsp;
      if (action[1]) { a.onclick = function() { return scratch(action[0], action[1], jsp); }; }
      li.appendChild(a);
      li.appendChild(document.createTextNode(' '));
    });
    ul.appendChild(li);
  });
}
list(<%= JavaScriptWriter.standard().write(files == null ? new String[0] : files) %>);
</script>
</body></html>
