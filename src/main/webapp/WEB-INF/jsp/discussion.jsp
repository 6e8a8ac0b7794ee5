<%@ page import="com.cyvimex.gemini.*, com.cyvimex.gemini.orion.*, com.cyvimex.gemini.orion.user.OrionUser, com.cyvimex.helper.NetworkHelper, java.util.*" %><%
  Context context = (Context) request.getAttribute("Context");
  ForumThread thread = (ForumThread) context.getDelivery("ForumThread");
  List<Post> posts = (List<Post>) context.getDelivery("ForumPosts");
  int pageCount = ((Integer) context.getDelivery("ForumPageCount")).intValue();
%><%-- Subjects and thread titles are kept HTML-escaped (Form.getRenderableValue): they are printed as they are. --%><html><head><title><%= thread.getTitle() %></title></head><body>
<%@ include file="_forum-crumbs.jspf" %>
<h1><%= thread.getTitle() %></h1>
<p><a href="<%= context.getCmdURL("forum-post-reply", "thread-id", thread.getThreadID()) %>">Reply</a>
 <a href="<%= context.getCmdURL("forum-delete-topic", "thread-id", thread.getThreadID()) %>">Delete thread</a></p>
<% for (Post post : posts) { OrionUser author = post.getUser(); %>
<div class="post" id="post-<%= post.getPostID() %>">
<h2>#<%= post.getPostNumber() %> <%= post.getSubject() %></h2>
<p class="author"><%= author == null ? "" : NetworkHelper.render(author.getUserUsername()) %>, <%= post.getPostDate() == null ? "" : post.getPostDateString() %></p>
<p class="body"><%= NetworkHelper.render(post.getBody()) %></p>
<p><a href="<%= context.getCmdURL("forum-post-reply", "thread-id", thread.getThreadID()) %>&post-id=<%= post.getPostID() %>">Reply to this</a>
 <a href="<%= context.getCmdURL("forum-edit-post", "post-id", post.getPostID()) %>">Edit</a>
<% if (!post.isFirstPost()) { %> <a href="<%= context.getCmdURL("forum-delete-reply", "post-id", post.getPostID()) %>">Delete</a><% } %></p>
</div>
<% } %>
<p>Page <%= context.getDelivery("ForumPageNumber") %> of <%= pageCount %>:
<% for (int n = 1; n <= pageCount; n++) { %> <a href="<%= context.getCmdURL("forum-view-topic", "thread-id", thread.getThreadID()) %>&page=<%= n %>"><%= n %></a><% } %></p>
</body></html>
