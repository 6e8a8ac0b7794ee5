<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.orion.*, com.cyvimex.gemini.orion.user.OrionUser, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  Forum forum = (Forum) context.getDelivery("Forum");
  List<ForumThread> threads = (List<ForumThread>) context.getDelivery("ForumThreads");
  int pageCount = ((Integer) context.getDelivery("ForumPageCount")).intValue();
  Category category = forum.getCategory();
  String title = (category == null) ? "Forum" : category.getName();
%><%-- Subjects and thread titles are kept HTML-escaped (Form.getRenderableValue): they are printed as they are. --%><html><head><title><%= NetworkHelper.render(title) %></title></head><body>
<%@ include file="_forum-crumbs.jspf" %>
<h1><%= NetworkHelper.render(title) %></h1>
<p><%= forum.getThreadCount() %> threads. <a href="<%= context.getCmdURL("forum-post-topic", "forum-id", forum.getForumID()) %>">New thread</a></p>
<table border="1">
<tr><th>Thread</th><th>Started by</th><th>Posts</th><th>Views</th><th>Last post</th><th></th></tr>
<% for (ForumThread thread : threads) { OrionUser creator = thread.getCreator(); %>
<tr><td><a href="<%= context.getCmdURL("forum-view-topic", "thread-id", thread.getThreadID()) %>"><%= thread.getTitle() %></a></td>
<td><%= creator == null ? "" : NetworkHelper.render(creator.getUserUsername()) %></td>
<td><%= thread.getPostCount() %></td><td><%= thread.getViewCount() %></td>
<td><%= thread.getLastPostDate() == null ? "" : thread.getLastPostDate().toString() %></td>
<td><a href="<%= context.getCmdURL("forum-delete-topic", "thread-id", thread.getThreadID()) %>">Delete</a></td></tr>
<% } %>
</table>
<p>Page <%= context.getDelivery("ForumPageNumber") %> of <%= pageCount %>:
<% for (int n = 1; n <= pageCount; n++) { %> <a href="<%= context.getCmdURL("forum-browse-topics", "forum-id", forum.getForumID()) %>&page=<%= n %>"><%= n %></a><% } %></p>
</body></html>
