<%@ page extends="com.cyvimex.gemini.fornax.FornaxJSP" import="com.cyvimex.gemini.*, com.cyvimex.gemini.pyxis.*, com.cyvimex.helper.NetworkHelper" %><%
  Context context = (Context) request.getAttribute("Context");
  PyxisUser user = context.getApplication().getSecurity().getUser(context);
%><html><head><title>Fornax: main menu</title></head><body>
<h1>Fornax: main menu</h1>
<p>Logged in as <%= NetworkHelper.render(user.getUserUsername()) %>.</p>
<ul>
<li><a href="<%= context.getCmdURL("fornax-generation-management") %>">Manage and run the site generation</a></li>
<li><a href="<%= context.getCmdURL("fornax-generation-management-confirm") %>">Pending content changes</a></li>
<li><a href="<%= context.getCmdURL("fornax-generation-history") %>">Generation history</a></li>
<li><a href="<%= context.getCmdURL("fornax-imageBrowser") %>">Image catalog</a></li>
<li><a href="<%= context.getCmdURL("fornax-login") %>&logout=true">Log out</a></li>
</ul>
</body></html>
