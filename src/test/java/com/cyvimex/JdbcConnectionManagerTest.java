/*
 * Checks that JdbcConnectionManager.getLowestLoad returns the profile with the smallest load. A
 * closed profile counts as unloaded and is reconnected when handed out, dropping all profiles
 * leaves nothing to hand out, and a connection that cannot be made yields no profile.
 */
package com.cyvimex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * JdbcConnectionManager hands out its profiles least-loaded first.
 */
public class JdbcConnectionManagerTest
{
	@Test
	public void leastLoadedProfileFirst()
	{
		// The URL prefix and the database part are passed separately; in H2, DB_CLOSE_DELAY=-1
		// keeps the in-memory database alive while connections come and go.
		JdbcConnectionManager manager = new JdbcConnectionManager("jdbc:h2:", "mem:pool;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcConnectionProfile first = manager.addNewProfile();
		JdbcConnectionProfile second = manager.addNewProfile();
		JdbcConnectionProfile third = manager.addNewProfile();
		first.incrementLoad();
		first.incrementLoad();
		second.incrementLoad();
		// Loads are now 2, 1 and 0, so the third profile wins.
		assertSame(third, manager.getLowestLoad());
		third.incrementLoad();
		third.incrementLoad();
		// Loads are now 2, 1 and 2, so the second profile wins.
		assertSame(second, manager.getLowestLoad());
		// A closed profile has no load and is connected again when handed out.
		first.close();
		assertSame(first, manager.getLowestLoad());
		assertFalse(first.isClosed());
		manager.dropAllProfiles(true);
		assertNull(manager.getLowestLoad());
		// No driver answers the jdbc:none: prefix, so addNewProfile returns null instead of
		// throwing.
		assertNull(new JdbcConnectionManager("jdbc:none:", "nowhere", "sa", "").addNewProfile());
	}
}
