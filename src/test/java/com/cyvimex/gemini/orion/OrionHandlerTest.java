/*
 * Runs the forum commands end to end against the shared web test server. start() runs once before
 * every test: it builds the category tree and two users, storing their permission levels in the
 * database. Each test then makes threads and posts directly through the forum manager and cache,
 * logs in through WebTestServer, and checks both the HTML or JSON answer (rfjs=1 asks for JSON)
 * and the in-memory objects the request changed. All fixtures are static and shared, and several
 * tests add threads to the same "child" forum, so counts are taken before and after a request
 * rather than compared with fixed numbers.
 */
package com.cyvimex.gemini.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.WebTestServer;
import com.cyvimex.gemini.WebTestServer.Answer;
import com.cyvimex.gemini.orion.data.OrionCache;
import com.cyvimex.gemini.orion.data.OrionCacheController;
import com.cyvimex.gemini.orion.security.OrionPermissionBundle;
import com.cyvimex.gemini.orion.security.SecureList;
import com.cyvimex.gemini.orion.user.OrionGuest;
import com.cyvimex.gemini.orion.user.OrionUser;
import com.cyvimex.gemini.orion.user.OrionWebUser;

import com.cyvimex.gemini.orion.search.OrionForumIndexer;
import com.cyvimex.scheduler.ScheduledEvent;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.search.SearchResultSet;
import com.cyvimex.search.indexing.Indexer;
import com.cyvimex.search.lucene.LuceneCachingSearchProvider;
import com.cyvimex.search.lucene.LuceneDocument;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The forum commands, run through the web program.  The categories, users
 * and permissions are made with the forum classes: under the root, "top"
 * (moderator 500, reader 200) holds "child" and "sibling", which inherit;
 * "other" grants the users nothing.
 */
public class OrionHandlerTest
{
  /**
   * Six characters of a random UUID, appended to every name and subject so that this run's data is
   * distinct and can be found by substring in page text.
   */
  private static final String TAG = UUID.randomUUID().toString().substring(0, 6);
  private static OrionApplication app;
  private static OrionCache cache;
  private static OrionUser moderator;
  private static OrionUser reader;
  private static Category top;
  private static Category child;
  private static Category other;

  @BeforeClass
  public static void start() throws Exception
  {
    // The server must be running before the application and its root category are read below.
    WebTestServer.start();
    // The running program made the root category when it started.
    app = RootCategory.getInstance(null).getApplication();
    cache = app.getForumCache();
    top = category(app.getForumManager().getRootCategory(), "Top");
    child = category(top, "Child");
    category(top, "Sibling");
    // Kept only locally; the moderator gets level 0 here, overriding the 500 inherited from top,
    // so browseCategories can check that it is left out.
    Category hidden = category(top, "Hidden");
    other = category(app.getForumManager().getRootCategory(), "Other");
    // Pairs of category id and level: top gets 500 and hidden gets 0; the reader below gets only
    // top at 200, so child and sibling inherit it.
    moderator = user("mod", top.getId(), 500, hidden.getId(), 0);
    reader = user("reader", top.getId(), 200);
  }

  private static Category category(Category parent, String name)
  {
    Category category = new Category();
    category.setName(name + "-" + TAG);
    // The lower-cased URL name is what threadListIsPaged passes as forum-id, e.g. "paged-" + TAG.
    category.setUrlName(name.toLowerCase() + "-" + TAG);
    parent.addSubcategory(category);
    return category;
  }

  /** A user with the given levels: category id, level, category id, level... */
  private static OrionUser user(String name, int... levels)
  {
    // The same object as app, seen through the GeminiApplication type for its security, store and
    // connector factory.
    GeminiApplication gemini = (GeminiApplication) app;
    OrionWebUser user = (OrionWebUser) gemini.getSecurity().constructUser();
    user.setUserUsername(name + "-" + TAG);
    user.setUserPassword("pw");
    // Stored before the permission bundle is made and before the user is read back by getUserID at
    // the end.
    gemini.getStore().put(user);
    OrionPermissionBundle permissions = new OrionPermissionBundle(app, user);
    // Steps through the varargs two at a time, e.g. (top, 500, hidden, 0) sets top to 500 at i = 0
    // and hidden to 0 at i = 2; an odd count would read past the end of the array.
    for (int i = 0; i < levels.length; i += 2)
    {
      permissions.setPermissionLevel(levels[i], levels[i + 1]);
    }
    // Permission levels reach the program only after this write to the database.
    permissions.updateDatabase(gemini.getConnectorFactory().getConnector(""));
    // Read back through the security layer, so tests get the user as the program loads it rather
    // than the object just constructed.
    return (OrionUser) gemini.getSecurity().getUser(user.getUserID());
  }

  /** A thread of the given number of posts, the way the forum handler makes one. */
  private static ForumThread thread(Category category, String subject, int posts)
  {
    Forum forum = category.getForum();
    ForumThread thread = app.getForumManager().constructThread();
    thread.setForumID(forum.getForumID());
    thread.setCreatorID(moderator.getUserID());
    // The thread is saved before any post is added, so it exists in the cache the posts are
    // attached to.
    cache.saveForumThread(thread);
    for (int i = 1; i <= posts; i++)
    {
      Post post = app.getForumManager().constructPost();
      // Only the first post carries the bare subject, so page checks for a subject match the
      // thread's opening post.
      post.setSubject(subject + (i == 1 ? "" : " reply"));
      // Bodies are zero-padded, e.g. "Long-ab12cd body 07", so a check for "body 01" cannot also
      // match "body 10".
      post.setBody(String.format("%s body %02d", subject, i));
      // Every post is written by the moderator, which anonymousForumShowsTheProxyName relies on
      // when it looks for that name.
      post.setUserID(moderator.getUserID());
      thread.addPost(post);
    }
    forum.addThread(thread);
    return thread;
  }

  private static void login(OrionUser user) throws Exception
  {
    // Every user made by user() has the password "pw".
    WebTestServer.login(user.getUserUsername(), "pw");
  }

  @Test
  public void savedEntitiesAreReadBackFromTheDatabase()
  {
    ForumThread thread = thread(child, "Stored-" + TAG, 2);
    // A new controller starts with its own empty cache, so everything it returns must be loaded
    // from the database.
    OrionCacheController fresh = new OrionCacheController(app, ((GeminiApplication) app).getConnectorFactory());
    ForumThread loaded = fresh.getForumThread(thread.getId());
    assertNotSame(thread, loaded);
    // The same controller hands back the identical object for the same id, and the newest thread
    // is first in the forum's list.
    assertSame(loaded, fresh.getForumThreads(child.getForum()).get(0));
    assertEquals("Stored-" + TAG, loaded.getTitle());
    assertEquals(thread.getLastPostDate(), loaded.getLastPostDate());
    // Index 1 is the second of the two posts, whose body ends in "body 02".
    assertEquals("Stored-" + TAG + " body 02", fresh.getForumPosts(loaded).get(1).getBody());
    assertEquals(top.getId(), fresh.getForumCategory(child.getId()).getParent().getId());
    assertSame(fresh.getForum(child), loaded.getForum());
  }

  @Test
  public void browseCategories() throws Exception
  {
    login(moderator);
    String page = WebTestServer.get("?cmd=forum-browse-category&category-id=" + top.getId()).body;
    // The moderator has 500 on top, which the two subcategories inherit.
    assertTrue(page, page.contains("Child-" + TAG) && page.contains("Sibling-" + TAG));
    // A category the user may not view (level 0) is left out of the list.
    assertFalse(page.contains("Hidden-" + TAG));
  }

  @Test
  public void threadListIsPaged() throws Exception
  {
    // A new category keeps this forum's thread list limited to the twelve threads made here.
    Category category = category(child, "Paged");
    for (int i = 1; i <= 12; i++)
    {
      thread(category, String.format("Paged-%s-%02d", TAG, i), 1);
    }
    login(moderator);
    String first = WebTestServer.get("?cmd=forum-browse-topics&category-id=" + category.getId()).body;
    // Newest first, ten to a page: page 1 holds threads 12 down to 03, and "of 2" follows from 12
    // threads at ten a page.
    assertTrue(first, first.contains("Paged-" + TAG + "-12") && first.contains("Paged-" + TAG + "-03"));
    assertFalse(first.contains("Paged-" + TAG + "-02"));
    assertTrue(first.contains("of 2"));
    // A forum is also found by its category's URL name.
    String second = WebTestServer.get("?cmd=forum-browse-topics&forum-id=paged-" + TAG + "&page=2").body;
    // Page 2 holds the two oldest threads, 02 and 01.
    assertTrue(second, second.contains("Paged-" + TAG + "-01") && second.contains("Paged-" + TAG + "-02"));
    assertFalse(second.contains("Paged-" + TAG + "-03"));
  }

  @Test
  public void threadIsPagedAndOpensOnTheTargetPost() throws Exception
  {
    // Twelve posts at ten a page: page 1 shows bodies 01 to 10, and page 2 shows 11 and 12.
    ForumThread thread = thread(child, "Long-" + TAG, 12);
    login(reader);
    String first = WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId()).body;
    assertTrue(first, first.contains("body 01") && first.contains("body 10") && !first.contains("body 11"));
    String second = WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId() + "&page=2").body;
    assertTrue(second.contains("body 12") && !second.contains("body 10"));
    // Index 11 is the twelfth post, which lies on page 2.
    Post last = cache.getForumPosts(thread).get(11);
    String target = WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId() + "&post-id=" + last.getId()).body;
    assertTrue(target, target.contains("body 12") && target.contains("Page 2 of 2"));
    // Each of the three requests above counts as one view.
    assertEquals(3, thread.getViewCount());
  }

  @Test
  public void startThread() throws Exception
  {
    login(moderator);
    Forum forum = child.getForum();
    int threads = forum.getThreadCount();
    // Fields are URL-encoded, so "+" arrives as a space, which is why the page is checked for
    // "First words".
    Answer answer = WebTestServer.post("?cmd=forum-post-topic", "cmd=forum-post-topic&forum-id=" + forum.getId()
        + "&post-subject=Started-" + TAG + "&post-body=First+words&post-submit=Submit");
    assertTrue(answer.body, answer.body.contains("First words") && answer.body.contains("Started-" + TAG));
    assertEquals(threads + 1, forum.getThreadCount());
    // The JSON client gets the URL of the new thread.
    String json = WebTestServer.post("?cmd=forum-post-topic", "cmd=forum-post-topic&rfjs=1&forum-id=" + forum.getId()
        + "&post-subject=Json-" + TAG + "&post-body=Json+words&post-submit=Submit").body;
    // The JSON answer carries only a redirect to the new thread, but the thread is still created,
    // as the next line checks.
    assertTrue(json, json.matches("\\{\"redirect\":\".*forum-view-topic&thread-id=\\d+\"\\}"));
    assertEquals(threads + 2, forum.getThreadCount());
  }

  @Test
  public void emptyBodyIsRefused() throws Exception
  {
    login(moderator);
    Forum forum = child.getForum();
    int threads = forum.getThreadCount();
    String form = "cmd=forum-post-topic&forum-id=" + forum.getId() + "&post-subject=Empty&post-body=&post-submit=Submit";
    String page = WebTestServer.post("?cmd=forum-post-topic", form).body;
    // The HTML answer shows the error list together with the form again, so the user can fill in
    // the body.
    assertTrue(page, page.contains("<ul class=\"errors\"><li>") && page.contains("name=\"post-body\""));
    String json = WebTestServer.post("?cmd=forum-post-topic", form + "&rfjs=1").body;
    assertTrue(json, json.startsWith("{\"instructions\":[\""));
    // Neither the HTML request nor the JSON request created a thread.
    assertEquals(threads, forum.getThreadCount());
  }

  @Test
  public void replyToAPost() throws Exception
  {
    ForumThread thread = thread(child, "Question-" + TAG, 1);
    Post question = thread.getFirstPost();
    login(moderator);
    String form = WebTestServer.get("?cmd=forum-post-reply&thread-id=" + thread.getId() + "&post-id=" + question.getId()).body;
    // The reply form is filled in with "Re: " plus the replied-to post's subject and a heading
    // naming it.
    assertTrue(form, form.contains("value=\"Re: Question-" + TAG + "\"") && form.contains("Reply to Question-" + TAG));
    String page = WebTestServer.post("?cmd=forum-post-reply", "cmd=forum-post-reply&thread-id=" + thread.getId()
        + "&post-id=" + question.getId() + "&post-subject=Re:+Question&post-body=An+answer&post-submit=Submit").body;
    assertTrue(page, page.contains("An answer") && page.contains("Question-" + TAG + " body 01"));
    // No post-id is sent here, and the reply is still added to the thread.
    String json = WebTestServer.post("?cmd=forum-post-reply", "cmd=forum-post-reply&rfjs=1&thread-id=" + thread.getId()
        + "&post-subject=Re:+Question&post-body=Another&post-submit=Submit").body;
    // Number 3 is the reply's position after the question and the first reply.
    assertTrue(json, json.contains("\"tid\":" + thread.getId()) && json.contains("\"body\":\"Another\"")
        && json.contains("\"number\":3"));
    assertEquals(3, thread.getPostCount());
  }

  @Test
  public void subjectReadsTheSameAfterReplyAndEdits() throws Exception
  {
    login(moderator);
    Forum forum = child.getForum();
    // The subject contains <March> URL-encoded as %3C and %3E.
    WebTestServer.post("?cmd=forum-post-topic", "cmd=forum-post-topic&forum-id=" + forum.getId()
        + "&post-subject=Tulips+in+%3CMarch%3E+" + TAG + "&post-body=Bulbs&post-submit=Submit");
    // The thread just posted is the newest, so it is first in the list.
    ForumThread thread = forum.getThreads().get(0);
    Post first = thread.getFirstPost();
    String reply = WebTestServer.get("?cmd=forum-post-reply&thread-id=" + thread.getId() + "&post-id=" + first.getId()).body;
    // The reply form shows the angle brackets escaped once.
    assertTrue(reply, reply.contains("value=\"Re: Tulips in &lt;March&gt; " + TAG + "\""));
    // Two rounds of edit-and-resubmit show that sending back the displayed text neither changes
    // the subject nor escapes it again.
    for (int i = 0; i < 2; i++)
    {
      String edit = WebTestServer.get("?cmd=forum-edit-post&post-id=" + first.getId()).body;
      assertTrue(edit, edit.contains("value=\"Tulips in &lt;March&gt; " + TAG + "\""));
      // The browser sends the field's text back unchanged.
      WebTestServer.post("?cmd=forum-edit-post", "cmd=forum-edit-post&post-id=" + first.getId()
          + "&post-subject=Tulips+in+%3CMarch%3E+" + TAG + "&post-body=Bulbs&post-submit=Submit");
    }
    // The subject is stored in its escaped form, escaped exactly once.
    assertEquals("Tulips in &lt;March&gt; " + TAG, cache.getForumPost(first.getId()).getSubject());
  }

  @Test
  public void replyAfterDeletesIsNumberedLast() throws Exception
  {
    ForumThread thread = thread(child, "Numbered-" + TAG, 4);
    List<? extends Post> posts = cache.getForumPosts(thread);
    // Two of the four posts are removed before the reply is made.
    thread.removePost(posts.get(1));
    thread.removePost(posts.get(2));
    login(moderator);
    String json = WebTestServer.post("?cmd=forum-post-reply", "cmd=forum-post-reply&rfjs=1&thread-id=" + thread.getId()
        + "&post-subject=Re&post-body=Latest&post-submit=Submit").body;
    // The new reply is numbered 5, after the four posts ever made, not 3 after the two that
    // remain.
    assertTrue(json, json.contains("\"number\":5"));
    posts = cache.getForumPosts(thread);
    assertEquals("Latest", posts.get(posts.size() - 1).getBody());
  }

  @Test
  public void forumIndexFindsAPostByItsBody() throws Exception
  {
    // With no hyphen before TAG, the subject and the tag form one word that only this thread
    // contains.
    thread(child, "Carnation" + TAG, 1);
    thread(child, "Rose" + TAG, 1);
    // The scheduler runs the indexer that the program configured from the Orion.Index settings.
    Scheduler scheduler = ((GeminiApplication) app).getScheduler();
    Indexer indexer = null;
    // The loop keeps the last scheduled event that is an OrionForumIndexer.
    for (Iterator<ScheduledEvent> events = scheduler.getEvents(); events.hasNext();)
    {
      ScheduledEvent event = events.next();
      indexer = (event instanceof OrionForumIndexer) ? (Indexer) event : indexer;
    }
    // Runs the indexing now instead of waiting for the scheduler.
    indexer.execute(scheduler);
    LuceneCachingSearchProvider provider = new LuceneCachingSearchProvider();
    // A separate search provider reads the index the indexer wrote.
    provider.setIndex(indexer.getDestination());
    SearchResultSet results = provider.search("carnation" + TAG, null);
    // The query is in lower case yet finds the capitalised subject; a count of 1 shows the Rose
    // thread did not match.
    assertEquals(1, results.getTotalResultCount());
    assertEquals("Carnation" + TAG, ((LuceneDocument) results.get(0)).getStringValue("Subject"));
  }

  @Test
  public void previewAnswersJson() throws Exception
  {
    login(moderator);
    String json = WebTestServer.post("?cmd=forum-review", "cmd=forum-review&forum-id=" + child.getForum().getId()
        + "&post-body=Draft+%3Ctext%3E").body;
    assertEquals("{\"preview\":\"Draft \\u003ctext>\"}", json);
  }

  @Test
  public void deleteThread() throws Exception
  {
    ForumThread thread = thread(child, "Doomed-" + TAG, 1);
    Forum forum = child.getForum();
    int threads = forum.getThreadCount();
    login(moderator);
    Answer answer = WebTestServer.get("?cmd=forum-delete-topic&thread-id=" + thread.getId());
    // The HTML client is redirected to the forum's topic list.
    assertEquals(302, answer.status);
    assertTrue(answer.location, answer.location.endsWith("cmd=forum-browse-topics&forum-id=" + forum.getId()));
    // The deleted thread is detached from its forum by setting its forum id to -1.
    assertEquals(-1, thread.getForumID());
    assertEquals(threads - 1, forum.getThreadCount());
    assertFalse(WebTestServer.get("?cmd=forum-browse-topics&forum-id=" + forum.getId()).body.contains("Doomed-" + TAG));
    ForumThread json = thread(child, "JsonDoomed-" + TAG, 1);
    assertEquals("{\"result\":\"success\"}", WebTestServer.get("?cmd=forum-delete-topic&rfjs=1&thread-id=" + json.getId()).body);
    // Without a thread the JSON client is told so, and nothing else is written.
    assertEquals("{\"result\":\"fail\"}", WebTestServer.get("?cmd=forum-delete-topic&rfjs=1&category-id=" + top.getId()).body);
  }

  @Test
  public void deleteReply() throws Exception
  {
    ForumThread thread = thread(child, "Replies-" + TAG, 3);
    // Index 1 is the second post, whose body is "body 02".
    Post reply = cache.getForumPosts(thread).get(1);
    login(moderator);
    Answer answer = WebTestServer.get("?cmd=forum-delete-reply&post-id=" + reply.getId());
    assertTrue(answer.location, answer.location.endsWith("cmd=forum-view-topic&thread-id=" + thread.getId()));
    // The deleted reply is detached from its thread by setting its thread id to -1.
    assertEquals(-1, reply.getThreadID());
    assertEquals(2, thread.getPostCount());
    String page = WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId()).body;
    assertTrue(page.contains("body 03") && !page.contains("body 02"));
    // After the deletion, index 1 holds the third post made.
    Post json = cache.getForumPosts(thread).get(1);
    assertEquals("{\"result\":\"success\"}", WebTestServer.get("?cmd=forum-delete-reply&rfjs=1&post-id=" + json.getId()).body);
    assertEquals(1, thread.getPostCount());
  }

  @Test
  public void editPost() throws Exception
  {
    ForumThread thread = thread(child, "Typo-" + TAG, 1);
    Post post = thread.getFirstPost();
    login(moderator);
    String form = WebTestServer.get("?cmd=forum-edit-post&post-id=" + post.getId()).body;
    // The edit form puts the current body inside the textarea.
    assertTrue(form, form.contains("Typo-" + TAG + " body 01</textarea>"));
    String page = WebTestServer.post("?cmd=forum-edit-post", "cmd=forum-edit-post&post-id=" + post.getId()
        + "&post-subject=Fixed-" + TAG + "&post-body=Corrected+text&post-submit=Submit").body;
    assertTrue(page, page.contains("Corrected text") && !page.contains("Access denied"));
    assertEquals("Fixed-" + TAG, post.getSubject());
    // An empty subject makes the edit invalid, so the JSON answer gives instructions and the body
    // stays as it was.
    String json = WebTestServer.post("?cmd=forum-edit-post", "cmd=forum-edit-post&rfjs=1&post-id=" + post.getId()
        + "&post-subject=&post-body=Again&post-submit=Submit").body;
    assertTrue(json, json.startsWith("{\"instructions\":[\""));
    assertEquals("Corrected text", post.getBody());
  }

  @Test
  public void accessDeniedBelowThePermit() throws Exception
  {
    ForumThread thread = thread(child, "Guarded-" + TAG, 1);
    login(reader);
    // The reader's 200 lets them view the child forum but not start a topic or delete one.
    assertTrue(WebTestServer.get("?cmd=forum-post-topic&forum-id=" + child.getForum().getId()).body.contains("Access denied"));
    assertTrue(WebTestServer.get("?cmd=forum-delete-topic&thread-id=" + thread.getId()).body.contains("Access denied"));
    // The refused delete left the thread in the child forum.
    assertEquals(child.getId(), thread.getForum().getCategoryID());
    // Below the viewing level a logged-in user is refused, also when the login form is posted there.
    assertTrue(WebTestServer.get("?cmd=forum-browse-topics&category-id=" + other.getId()).body.contains("Access denied"));
    Answer again = WebTestServer.post("?cmd=forum-browse-topics&category-id=" + other.getId(),
        "login-username=" + reader.getUserUsername() + "&login-password=pw");
    // The refusal comes back as a normal 200 page, not as an error status.
    assertEquals(200, again.status);
    assertTrue(again.body, again.body.contains("Access denied"));
  }

  @Test
  public void permissionsInheritFromTheParent() throws Exception
  {
    Category grandchild = category(child, "Grandchild");
    // -1 means the reader's profile holds no level of its own for the new category.
    assertEquals(-1, reader.getOrionProfile().getPermissionLevel(grandchild));
    // The category takes its level from its ancestors: grandchild to child to top, which has 200.
    assertEquals(200, grandchild.getPermissionLevel(reader));
    assertEquals(0, other.getPermissionLevel(reader));
    ForumThread thread = thread(grandchild, "Inherited-" + TAG, 1);
    login(reader);
    assertTrue(WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId()).body.contains("Inherited-" + TAG + " body 01"));
  }

  @Test
  public void secureListChecksEveryInsert() throws Exception
  {
    // Holds only the categories where the reader has at least 100: top and child qualify, other
    // (0) does not.
    SecureList<Category> list = new SecureList<Category>(reader, 100);
    // Other is dropped, and the call still returns true because two of the three were added.
    assertTrue(list.addAll(0, Arrays.asList(other, top, child)));
    // set returns the element at index 0, but other is not put in its place, as the final check
    // shows.
    assertEquals(top, list.set(0, other));
    list.listIterator().add(other);
    // Neither the set nor the iterator's add let other in.
    assertEquals(Arrays.asList(top, child), list);
  }

  @Test
  public void anonymousForumShowsTheProxyName() throws Exception
  {
    Category category = category(child, "Anonymous");
    Forum forum = category.getForum();
    forum.setAnonymous(true);
    // The anonymous flag has to be saved for the view request to see it.
    cache.saveForum(forum);
    ForumThread thread = thread(category, "Secret-" + TAG, 1);
    login(reader);
    String page = WebTestServer.get("?cmd=forum-view-topic&thread-id=" + thread.getId()).body;
    assertTrue(page, page.contains("Anonymous, "));
    // The poster is the moderator, whose name must not appear on the page.
    assertFalse(page.contains(moderator.getUserUsername()));
  }

  @Test
  public void guestsUseTheGuestPermissions() throws Exception
  {
    Category open = category(other, "Open");
    // Guest levels are stored the same way as user levels, but for the guest instance.
    OrionPermissionBundle permissions = new OrionPermissionBundle(app, OrionGuest.getInstance());
    permissions.setPermissionLevel(open.getCategoryID(), 100);
    permissions.updateDatabase(((GeminiApplication) app).getConnectorFactory().getConnector(""));
    thread(open, "Public-" + TAG, 1);
    // A new session drops the login, so the requests below run as a guest.
    WebTestServer.newSession();
    assertTrue(WebTestServer.get("?cmd=forum-browse-topics&category-id=" + open.getId()).body.contains("Public-" + TAG));
    // Other has no guest level, so the guest gets the login form instead of the topic list.
    assertTrue(WebTestServer.get("?cmd=forum-browse-topics&category-id=" + other.getId()).body.contains("login-password"));
  }
}
