/*
 * Tests CacheController both as a cache of numbered groups and as a store keyed by class. A
 * CacheGroup loads its objects by running a query and building instances of the named class. The
 * controller looks them up by identity or property and sorts them, the group trims itself when it
 * grows too large, and reset reloads it. The second test stores plain cacheable objects and a
 * Widget, which is also written to the database.
 */
package com.cyvimex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.TestDatabase;
import com.cyvimex.Widget;
import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.util.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CacheController over groups loaded from the database, and as an EntityStore.
 */
public class CacheControllerTest
{
	private static BasicConnectorFactory factory;
	private final CacheController controller = new CacheController(new StandardApplication(), factory);

	@BeforeClass
	public static void createTable()
	{
		factory = TestDatabase.factory("cache");
		// Inserted as b, a, c so that WidgetIDs 1, 2, 3 carry those names, making identity order
		// and name order differ.
		TestDatabase.run(factory, Widget.TABLE, "INSERT INTO Widget (Name) VALUES ('b'), ('a'), ('c')");
	}

	private static String names(Collection<?> widgets)
	{
		// Joins the names in iteration order, so ordered widgets give e.g. "abc".
		return widgets.stream().map(widget -> ((Widget) widget).getName()).collect(Collectors.joining());
	}

	@Test
	public void groupLoadedFromQuery()
	{
		CacheGroup group = new CacheGroup(controller, "SELECT * FROM Widget WHERE WidgetID <= 3 ORDER BY WidgetID", Widget.class.getName());
		controller.register(group, 1);
		// Identity 2 is the second row inserted, named "a".
		Widget second = (Widget) controller.getObject(1, 2);
		assertEquals("a", second.getName());
		// A lookup by property returns the same cached instance, not a copy.
		assertSame(second, controller.getObject(1, "name", "a"));
		assertNull(controller.getObject(1, 9));
		assertEquals("abc", names(controller.getSortedObjectsAsVector(1, "name")));
		// With the extra arguments 1, 1 the name order comes back reversed.
		assertEquals("cba", names(controller.getSortedObjectsAsVector(1, "name", 1, 1)));
		// Past its maximum the group trims to its trim size, keeping locked objects.
		second.setLocked(true);
		group.setMaximumSize(3);
		group.setTrimSize(2);
		// A fourth object exceeds the maximum of 3, so the group trims to 2, and the locked widget
		// is among those kept.
		group.add(new Widget());
		assertEquals(2, group.getSize());
		assertTrue(group.contains(second));
		controller.reset();
		// reset reloads from the query, restoring identity order b, a, c and dropping the added
		// Widget.
		assertEquals("bac", names(group.getVector()));
	}

	/** A cacheable, identifiable object that is no DataEntity. */
	public static class Member
		extends BasicCacheableObject
		implements Identifiable
	{
		private int id;
		private String memberName;

		public Member(int id, String memberName) { this.id = id; this.memberName = memberName; }
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public int getIdentity() { return id; }
		public String getMemberName() { return memberName; }
	}

	@Test
	public void entityStoreByClass()
	{
		// With no Member stored, getHighestIdentity still returns an object, whose id is 0, rather
		// than null.
		assertEquals(0, controller.getHighestIdentity(Member.class).getId());
		controller.put(new Member(2, "zed"));
		controller.put(new Member(5, null));
		controller.put(new Member(3, "amy"));
		// Identity 2 again replaces zed, so three members remain.
		controller.put(new Member(2, "bob"));
		assertEquals(5, controller.getHighestIdentity(Member.class).getId());
		// Sorting by getMemberName puts the null name first, then amy, then bob, which shows zed
		// was replaced.
		ArrayList<?> sorted = new ArrayList<Object>(controller.sortedList(Member.class, "getMemberName", 0));
		assertEquals(5, ((Member) sorted.get(0)).getId());
		assertEquals("bob", ((Member) sorted.get(2)).getMemberName());
		assertEquals(3, controller.list(Member.class).size());

		Widget widget = new Widget();
		widget.setName("lamp");
		// Putting a Widget saves it and gives it a WidgetID; the second put updates that row and
		// leaves one cached copy.
		controller.put(widget);
		widget.setName("desk lamp");
		controller.put(widget);
		assertEquals(1, controller.list(Widget.class).stream().filter(o -> ((Widget) o).getWidgetID() == widget.getWidgetID()).count());
		assertEquals("desk lamp", TestDatabase.value(factory, "SELECT Name FROM Widget WHERE WidgetID = " + widget.getWidgetID()));
	}
}
