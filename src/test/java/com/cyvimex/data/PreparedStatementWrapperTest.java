/*
 * Checks that PreparedStatementWrapper, when a call fails with SQLSTATE 08S01, gets a new
 * statement on a new connection and replays its logged calls there. Each test subclasses the
 * wrapper so that get prepares on the connector's current connection. While that is still the
 * first connection, get wraps the statement in a proxy that fails one chosen method. Results and
 * row counts read afterwards on the new connection show which calls ran again and which did not.
 */
package com.cyvimex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.cyvimex.TestDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/**
 * PreparedStatementWrapper reconnects on a connection error and replays its calls.
 */
public class PreparedStatementWrapperTest
{
	/** A statement whose named method fails with a connection error (SQLSTATE 08S01). */
	private static PreparedStatement failing(final PreparedStatement real, final String failing)
	{
		// A runs count of zero makes the very first call of the named method fail.
		return failing(real, failing, 0);
	}

	/** A statement whose named method runs the given number of times, then fails with a connection error. */
	private static PreparedStatement failing(final PreparedStatement real, final String failing, final int runs)
	{
		// A one-element array lets the lambda update the count, since captured locals must be
		// effectively final.
		final int[] count = { 0 };
		return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
			new Class<?>[] { PreparedStatement.class }, (proxy, method, args) ->
			{
				// The post-increment counts only calls of the named method: with runs = 2, calls 0
				// and 1 pass (count becomes 1, then 2), and call 2 and every later one fail.
				if (method.getName().equals(failing) && count[0]++ >= runs)
				{
					throw new SQLException("Communication link failure", "08S01");
				}
				try
				{
					// Other methods, and named calls below the limit, run on the real statement.
					return method.invoke(real, args);
				}
				catch (InvocationTargetException exc)
				{
					// Unwrapping rethrows the real statement's own SQLException rather than the
					// reflection wrapper around it.
					throw exc.getCause();
				}
			});
	}

	@Test
	public void replaysCallsAfterReconnect() throws SQLException
	{
		final DatabaseConnector connector = TestDatabase.factory("wrapper").getConnector("");
		final Connection before = connector.get();
		PreparedStatementWrapper statement = new PreparedStatementWrapper(connector)
		{
			protected PreparedStatement get() throws SQLException
			{
				// Each call prepares afresh on whatever connection the connector holds now, so
				// after a reconnect the statement belongs to the new connection.
				PreparedStatement prepared = connector.get().prepareStatement("SELECT CAST(? AS INT) * 10 + CAST(? AS INT)");
				// Only statements of the first connection fail; without this identity check the
				// replayed call would fail again on every new connection.
				return (connector.get() == before) ? failing(prepared, "executeQuery") : prepared;
			}
		};
		statement.setInt(1, 4);
		statement.setInt(2, 2);
		// The first executeQuery fails; the wrapper must reconnect, replay setInt(1, 4) and
		// setInt(2, 2), and return 4 * 10 + 2 = 42.
		ResultSet result = statement.executeQuery();
		result.next();
		assertEquals(42, result.getInt(1));
		assertNotSame(before, connector.get());
		connector.close();
	}

	@Test
	public void replayDoesNotRunEarlierExecutes() throws SQLException
	{
		final DatabaseConnector connector = TestDatabase.factory("wrapperExecutes").getConnector("");
		final Connection before = connector.get();
		before.createStatement().execute("CREATE TABLE Item (ID INT)");
		PreparedStatementWrapper statement = new PreparedStatementWrapper(connector)
		{
			protected PreparedStatement get() throws SQLException
			{
				PreparedStatement prepared = connector.get().prepareStatement("INSERT INTO Item VALUES (?)");
				return (connector.get() == before) ? failing(prepared, "execute") : prepared;
			}
		};
		statement.setInt(1, 1);
		// executeUpdate is not the failing method, so row 1 is inserted on the first connection.
		statement.executeUpdate();
		statement.setInt(1, 2);
		// execute fails here; the replay must insert row 2 only, without running the earlier
		// executeUpdate again, so the count is 2 rather than 3.
		statement.execute();
		ResultSet result = connector.get().createStatement().executeQuery("SELECT COUNT(*) FROM Item");
		result.next();
		assertEquals(2, result.getInt(1));
		connector.close();
	}

	@Test
	public void replayDoesNotAddRunBatchesAgain() throws Exception
	{
		final DatabaseConnector connector = TestDatabase.factory("wrapperBatches").getConnector("");
		final Connection before = connector.get();
		before.createStatement().execute("CREATE TABLE Item (ID INT)");
		PreparedStatementWrapper statement = new PreparedStatementWrapper(connector)
		{
			protected PreparedStatement get() throws SQLException
			{
				PreparedStatement prepared = connector.get().prepareStatement("INSERT INTO Item VALUES (?)");
				// With runs = 2, the first two executeBatch calls succeed and the third fails, so
				// only the third batch is replayed on the new connection.
				return (connector.get() == before) ? failing(prepared, "executeBatch", 2) : prepared;
			}
		};
		for (int id = 1; id <= 3; id++)
		{
			statement.setInt(1, id);
			statement.addBatch();
			statement.executeBatch();
		}
		ResultSet result = connector.get().createStatement().executeQuery("SELECT COUNT(*), SUM(ID) FROM Item");
		result.next();
		// Three rows summing to 1 + 2 + 3 = 6 show that batches 1 and 2 were not added and run
		// again during the replay.
		assertEquals(3, result.getInt(1));
		assertEquals(6, result.getInt(2));
		// The log holds what the statement holds now: the last setInt, addBatch and executeBatch.
		java.lang.reflect.Field log = PreparedStatementWrapper.class.getDeclaredField("invokedMethods");
		log.setAccessible(true);
		assertEquals(3, ((java.util.List<?>) log.get(statement)).size());
		connector.close();
	}
}
