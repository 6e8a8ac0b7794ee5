/*
 * Implements PreparedStatement by forwarding each interface method, by reflection, to a delegate
 * statement obtained from the abstract get(), and recovers from connection failures. Each public
 * method looks up its own PreparedStatement Method with getMethod and hands it to invoke. invoke
 * records the call and its arguments in two parallel lists before running it. When a call fails
 * with a SQLSTATE in class 08, invoke has the DatabaseConnector reconnect, fetches a fresh
 * delegate from get(), replays the recorded non-execute calls in order, then retries the failed
 * call once. The constructor does the same reconnect and retry when it obtains the first delegate.
 */
package com.cyvimex.data;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * This adaptor wraps a {@code PreparedStatement} and performs reconnection of
 * the underlying JDBC connection in the face of errors. To use this type of
 * {@code PreparedStatement}, define a lightweight subclass that defines how to
 * create or retrieve the {@code PreparedStatement}.
 *
 * @deprecated Discouraged.
 */
@Deprecated
public abstract class PreparedStatementWrapper
    implements PreparedStatement
    {

    /**
     * Call log read by invoke: each entry is the reflective Method of one call, kept at the same
     * index as its argument array in invokedMethodArguments. invoke prunes it before appending, so
     * it holds the calls needed to rebuild the delegate's current state on a fresh connection.
     */
    private final List<Method> invokedMethods = new ArrayList<>();
    /**
     * Argument arrays parallel to invokedMethods; invoke adds to and removes from both lists at
     * the same index, so entry i here belongs to entry i there. For a no-argument call the entry
     * is an empty array.
     */
    private final List<Object[]> invokedMethodArguments = new ArrayList<>();

    /**
     * Asked to reconnect when the first get() or a delegated call fails with a class 08 SQLSTATE;
     * get() is then called again for a new delegate.
     */
    private final DatabaseConnector connector;
    /**
     * Current delegate that every reflective call runs on; replaced with the result of get() after
     * each reconnect, so calls after a recovery reach the new statement.
     */
    private PreparedStatement statement;

    /**
     * Build the PreparedStatement wrapper.
     */
    public PreparedStatementWrapper(DatabaseConnector connector)
        throws SQLException
        {

        this.connector = connector;

        try
            {
            // get() is abstract, so this first lookup runs the subclass's implementation, and its
            // result becomes the delegate every later call uses.
            this.statement = this.get();
            }
        catch (SQLException ex)
            {
            // SQLSTATE class 08 is the standard connection-exception class; only that class
            // triggers one reconnect and a second get(). A failure of the second get() propagates
            // to the caller, and any other state, or a null state, is rethrown unchanged.
            if (ex.getSQLState() != null && ex.getSQLState().startsWith("08"))
                {
                (this.connector).reconnect();
                this.statement = this.get();
                }
            else
                {
                throw ex;
                }
            }
        }

    /**
     * Usually implemented as something like:
     *
     * <pre>
     * {@code
     * public PreparedStatement get()
     *     throws SQLException
     *     {
     *     return this.myStatement == null
     *         ? (this.myStatement = this.connector.get().prepareStatement(this.sql))
     *         : this.myStatement;
     *     }
     * }
     * </pre>
     */
    protected abstract PreparedStatement get()
        throws SQLException;

    /**
     * Resolves a method of the PreparedStatement interface, including those it inherits from
     * Statement and Wrapper, by name and exact parameter types; each public wrapper calls it on
     * every use rather than caching the result. Every name and type list passed in is a literal
     * for a declared JDBC method, so a lookup failure is raised as an AssertionError instead of a
     * SQLException.
     */
    private Method getMethod(String method, Class<?>... params)
        {
        try
            {
            return PreparedStatement.class.getMethod(method, params);
            }
        catch (Exception ex)
            {
            throw new AssertionError(ex);
            }
        }

    /**
     * Invokes the method object and arguments upon the underlying prepared
     * statement. If the first attempt fails with a connection error, reconnects
     * and replays all previous PreparedStatement invocations but the executes,
     * then makes another attempt on the current PreparedStatement invocation.
     */
    @SuppressWarnings("synthetic-access")
    private <V> V invoke(Method methodObj, Object... args)
        throws SQLException
        {

        // The call is logged before it runs, so during replay the current call is always the last
        // entry. Every call routed through invoke is logged, including getters, executes and
        // close, and replay reissues all of them but the executes in their original order. An
        // earlier call of the same method (on the same parameter, where it takes one) is dropped
        // first, as are the earlier executes and the batch entries that an executeBatch or
        // clearBatch has used up, so the log keeps only what the statement holds now; the calls
        // before a pending addBatch stay.
        boolean batchUsed = false;
        // Walks the log backwards. Example: log setInt(1,5), addBatch, setInt(1,6) and a new
        // setInt(1,7): setInt(1,6) matches method and index and is removed, then the pending
        // addBatch stops the walk, leaving setInt(1,5), addBatch, setInt(1,7), so replay rebuilds
        // the queued row and then the current value.
        for (int i = this.invokedMethods.size() - 1; i >= 0; i--)
            {
            String name = (this.invokedMethods.get(i)).getName();
            // batchUsed turns true once the backward walk has passed an executeBatch or
            // clearBatch, so it marks every older addBatch as already sent or discarded. Example:
            // log setInt(1,1), addBatch, clearBatch and a new setInt(1,2): clearBatch sets the
            // flag and stays, addBatch and setInt(1,1) are removed, leaving clearBatch,
            // setInt(1,2).
            batchUsed = batchUsed || name.equals("executeBatch") || name.equals("clearBatch");
            if (name.equals("addBatch") && !batchUsed)
                {
                break;
                }
            // Operator precedence groups this as: any addBatch, or any execute-family call
            // including executeBatch, or the same Method overload with a matching first argument.
            // Method equality compares declaring type, name and parameter types, so setInt and
            // setString on index 1 both stay and replay order leaves the later one in effect.
            // Calls with fewer than two arguments, such as setFetchSize or a getter, replace an
            // earlier call of the same method whatever the value; with two or more, the first
            // argument, the parameter index in the setters, must also match.
            if (name.equals("addBatch") || name.startsWith("execute")
                    || (this.invokedMethods.get(i)).equals(methodObj)
                    && (args.length < 2
                            || Objects.equals(args[0], this.invokedMethodArguments.get(i)[0])))
                {
                // Removing at the current index leaves the lower indices still to be visited
                // unchanged, and both lists drop the same index together.
                this.invokedMethods.remove(i);
                this.invokedMethodArguments.remove(i);
                }
            }
        // Appended after pruning, so the replay loop can exclude it by stopping one entry short of
        // the end.
        this.invokedMethods.add(methodObj);
        this.invokedMethodArguments.add(args);

        try
            {
            // The unchecked cast matches the type the caller expects; void methods yield null, and
            // primitive results come back boxed for the public wrappers to unbox with their casts.
            // Reflection likewise unboxes boxed arguments into int, long, boolean and other
            // primitive parameters.
            return (V) methodObj.invoke(this.statement, args);
            }
        catch (IllegalArgumentException | IllegalAccessException ex)
            {
            // These arise only if the arguments do not fit the Method or it cannot be accessed,
            // which the public wrappers do not produce, so they are reported as AssertionError.
            throw new AssertionError(ex);
            }
        catch (InvocationTargetException ex)
            {
            // The delegate's own exception arrives wrapped in InvocationTargetException; only a
            // SQLException cause is checked for a connection failure.
            if (ex.getCause() instanceof SQLException)
                {
                SQLException sqlException = (SQLException) (ex.getCause());

                // Same class 08 test as the constructor: other states, and a null state, are
                // rethrown as the driver raised them, with no reconnect.
                if (sqlException.getSQLState() != null
                        && sqlException.getSQLState().startsWith("08"))
                    {
                    /* First attempt failed.  Reconnect */

                    (this.connector).reconnect();
                    // The delegate is replaced before replay, since the replayed calls and the
                    // retry all run on this.statement.
                    this.statement = this.get();

                    // The bound is size minus one, so the current call, the last entry, is left
                    // for the retry below. Example: log setString(1,a), setInt(2,3), executeUpdate
                    // with executeUpdate failing: setString and setInt are reissued on the new
                    // delegate, then executeUpdate is retried once.
                    for (int i = 0, sz = this.invokedMethods.size() - 1; i < sz; i++)
                        {
                        // Statements already executed are not run again.
                        if ((this.invokedMethods.get(i)).getName().startsWith("execute"))
                            {
                            continue;
                            }
                        try
                            {
                            (this.invokedMethods.get(i)).invoke(this.statement,
                                    this.invokedMethodArguments.get(i));
                            }
                        catch (IllegalArgumentException | IllegalAccessException ex0)
                            {
                            throw new AssertionError(ex0);
                            }
                        catch (InvocationTargetException ex0)
                            {
                            // A replay failure ends recovery: its SQLException is thrown as is,
                            // even with a class 08 state, and the original call is not retried;
                            // the log keeps every entry, including the current call.
                            if (ex0.getCause() instanceof SQLException)
                                {
                                throw (SQLException) (ex0.getCause());
                                }
                            else
                                {
                                throw new SQLException(ex0);
                                }
                            }
                        }

                    /* Re-try original method. */

                    try
                        {
                        // The retry happens once; if it fails again, even with another connection
                        // error, the exception goes to the caller with no further reconnect.
                        return (V) methodObj.invoke(this.statement, args);
                        }
                    catch (IllegalArgumentException | IllegalAccessException ex0)
                        {
                        throw new AssertionError(ex0);
                        }
                    catch (InvocationTargetException ex0)
                        {
                        if (ex0.getCause() instanceof SQLException)
                            {
                            throw (SQLException) (ex0.getCause());
                            }
                        else
                            {
                            throw new SQLException(ex0);
                            }
                        }
                    }
                else
                    {
                    throw sqlException;
                    }
                }
            else
                {
                // Wraps the InvocationTargetException itself, so the delegate's non-SQL exception
                // is the cause of this SQLException's cause.
                throw new SQLException(ex);
                }
            }
        }

    @Override
    public String toString()
        {
        // Goes straight to the current delegate without invoke, so it is neither logged nor
        // retried and reflects whichever statement is current after a reconnect.
        return this.statement.toString();
        }

    @Override
    public void addBatch()
        throws SQLException
        {
        // addBatch entries are not removed while pending: a later call's backward walk stops at
        // the newest pending one, so the queued rows and the setter calls between them replay in
        // order after a reconnect.
        this.invoke(this.getMethod("addBatch"));
        }

    @Override
    public void addBatch(String sql)
        throws SQLException
        {
        // Shares the name addBatch with the no-argument form, and the pruning tests by name, so
        // both forms count as pending batch entries until an executeBatch or clearBatch follows.
        this.invoke(this.getMethod("addBatch", String.class), sql);
        }

    @Override
    public void cancel()
        throws SQLException
        {
        this.invoke(this.getMethod("cancel"));
        }

    @Override
    public void clearBatch()
        throws SQLException
        {
        // Logged like other calls; on the next invoke it marks every older addBatch as used up, so
        // the walk removes them instead of stopping, while this clearBatch entry stays until
        // another clearBatch replaces it.
        this.invoke(this.getMethod("clearBatch"));
        }

    @Override
    public void clearParameters()
        throws SQLException
        {
        // Recorded after the setters it clears, and replay keeps log order, so a recovered
        // delegate ends up with the same cleared parameters; a later clearParameters replaces this
        // entry.
        this.invoke(this.getMethod("clearParameters"));
        }

    @Override
    public void clearWarnings()
        throws SQLException
        {
        this.invoke(this.getMethod("clearWarnings"));
        }

    @Override
    public void close()
        throws SQLException
        {
        this.invoke(this.getMethod("close"));
        }

    @Override
    public boolean execute()
        throws SQLException
        {
        // If this fails with a connection error it is the last log entry, so replay leaves it out
        // and the retry runs it; the next call through invoke prunes it, so a finished execute is
        // not rerun.
        return (Boolean) (this.invoke(this.getMethod("execute")));
        }

    @Override
    public boolean execute(String sql)
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("execute", String.class), sql));
        }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys)
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("execute", String.class,
                int.class), sql, autoGeneratedKeys));
        }

    @Override
    public boolean execute(String sql, int[] columnIndices)
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("execute", String.class,
                int[].class), sql, columnIndices));
        }

    @Override
    public boolean execute(String sql, String[] columnNames)
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("execute", String.class,
                String[].class), sql, columnNames));
        }

    @Override
    public int[] executeBatch()
        throws SQLException
        {
        // At call time the pending addBatch entries are still in the log, so a connection failure
        // here replays the queued rows onto the new delegate and then retries executeBatch; the
        // next invoke drops this entry together with those addBatch entries.
        return (int[]) (this.invoke(this.getMethod("executeBatch")));
        }

    @Override
    public ResultSet executeQuery()
        throws SQLException
        {
        // The ResultSet comes from whichever delegate ran the query, which after a recovery is the
        // statement get() supplied for the new connection.
        return (ResultSet) (this.invoke(this.getMethod("executeQuery")));
        }

    @Override
    public ResultSet executeQuery(String sql)
        throws SQLException
        {
        return (ResultSet) (this.invoke(this.getMethod("executeQuery", String.class),
                sql));
        }

    @Override
    public int executeUpdate()
        throws SQLException
        {
        // executeUpdate returns a primitive int, so the reflective result is a non-null Integer
        // and the cast unboxes it.
        return (Integer) (this.invoke(this.getMethod("executeUpdate")));
        }

    @Override
    public int executeUpdate(String sql)
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("executeUpdate", String.class),
                sql));
        }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys)
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("executeUpdate", String.class,
                int.class), sql, autoGeneratedKeys));
        }

    @Override
    public int executeUpdate(String sql, int[] columnIndices)
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("executeUpdate", String.class,
                int[].class), sql, columnIndices));
        }

    @Override
    public int executeUpdate(String sql, String[] columnNames)
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("executeUpdate",
                String.class, String[].class), sql, columnNames));
        }

    @Override
    public Connection getConnection()
        throws SQLException
        {
        // Returns the connection of the current delegate rather than anything held by the wrapper,
        // so it follows the statement that get() supplied last.
        return (Connection) (this.invoke(this.getMethod("getConnection")));
        }

    @Override
    public int getFetchDirection()
        throws SQLException
        {
        // Zero-argument getters are logged too, and each new call of the same getter replaces the
        // older entry back to the nearest pending addBatch.
        return (Integer) (this.invoke(this.getMethod("getFetchDirection")));
        }

    @Override
    public int getFetchSize()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getFetchSize")));
        }

    @Override
    public ResultSet getGeneratedKeys()
        throws SQLException
        {
        return (ResultSet) (this.invoke(this.getMethod("getGeneratedKeys")));
        }

    @Override
    public int getMaxFieldSize()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getMaxFieldSize")));
        }

    @Override
    public int getMaxRows()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getMaxRows")));
        }

    @Override
    public ResultSetMetaData getMetaData()
        throws SQLException
        {
        return (ResultSetMetaData) (this.invoke(this.getMethod("getMetaData")));
        }

    @Override
    public boolean getMoreResults()
        throws SQLException
        {
        return (Boolean) this.invoke(this.getMethod("getMoreResults"));
        }

    @Override
    public boolean getMoreResults(int strategy)
        throws SQLException
        {
        // getMoreResults(int) and getMoreResults() are distinct Method objects, so neither
        // replaces the other in the log; one-argument calls of this overload replace each other
        // whatever the strategy value.
        return (Boolean) this.invoke(this.getMethod("getMoreResults", int.class),
                strategy);
        }

    @Override
    public ParameterMetaData getParameterMetaData()
        throws SQLException
        {
        return (ParameterMetaData) (this.invoke(this.getMethod("getParameterMetaData")));
        }

    @Override
    public int getQueryTimeout()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getQueryTimeout")));
        }

    @Override
    public ResultSet getResultSet()
        throws SQLException
        {
        return (ResultSet) (this.invoke(this.getMethod("getResultSet")));
        }

    @Override
    public int getResultSetConcurrency()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getResultSetConcurrency")));
        }

    @Override
    public int getResultSetHoldability()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getResultSetHoldability")));
        }

    @Override
    public int getResultSetType()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getResultSetType")));
        }

    @Override
    public int getUpdateCount()
        throws SQLException
        {
        return (Integer) (this.invoke(this.getMethod("getUpdateCount")));
        }

    @Override
    public SQLWarning getWarnings()
        throws SQLException
        {
        return (SQLWarning) (this.invoke(this.getMethod("getWarnings")));
        }

    @Override
    public boolean isClosed()
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("isClosed")));
        }

    @Override
    public boolean isPoolable()
        throws SQLException
        {
        return (Boolean) (this.invoke(this.getMethod("isPoolable")));
        }

    @Override
    public boolean isWrapperFor(Class<?> iface)
        throws SQLException
        {
        // Asks the delegate, not the wrapper, so the answer is about what the underlying driver
        // statement wraps.
        return (Boolean) (this.invoke(this.getMethod("isWrapperFor", Class.class),
                iface));
        }

    @Override
    public void setArray(int parameterIndex, Array x)
        throws SQLException
        {
        // Setters with two or more arguments replace an earlier call of the same overload only for
        // the same parameterIndex, boxed to Integer and compared with Objects.equals.
        this.invoke(this.getMethod("setArray", int.class, Array.class),
                    parameterIndex, x);
        }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x)
        throws SQLException
        {
        this.invoke(this.getMethod("setAsciiStream", int.class,
                    InputStream.class), parameterIndex, x);
        }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length)
        throws SQLException
        {
        // The int-length and long-length overloads are distinct Methods, so switching between them
        // on one index keeps both entries, and replay applies them in their logged order.
        this.invoke(this.getMethod("setAsciiStream", int.class,
                    InputStream.class, int.class), parameterIndex, x, length);
        }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setAsciiStream", int.class,
                    InputStream.class, long.class), parameterIndex, x, length);
        }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x)
        throws SQLException
        {
        this.invoke(this.getMethod("setBigDecimal", int.class,
                    BigDecimal.class), parameterIndex, x);
        }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x)
        throws SQLException
        {
        this.invoke(this.getMethod("setBinaryStream", int.class,
                    InputStream.class), parameterIndex, x);
        }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length)
        throws SQLException
        {
        this.invoke(this.getMethod("setBinaryStream", int.class,
                    InputStream.class, int.class), parameterIndex, x, length);
        }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setBinaryStream", int.class,
                    InputStream.class, long.class), parameterIndex, x, length);
        }

    @Override
    public void setBlob(int parameterIndex, Blob x)
        throws SQLException
        {
        this.invoke(this.getMethod("setBlob", int.class, Blob.class),
                    parameterIndex, x);
        }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream)
        throws SQLException
        {
        this.invoke(this.getMethod("setBlob", int.class,
                    InputStream.class), parameterIndex, inputStream);
        }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setBlob", int.class,
                    InputStream.class, long.class), parameterIndex, inputStream,
                    length);
        }

    @Override
    public void setBoolean(int parameterIndex, boolean x)
        throws SQLException
        {
        // The boolean is boxed into the argument array here and unboxed by reflection when the
        // Method runs on the delegate.
        this.invoke(this.getMethod("setBoolean", int.class,
                    boolean.class), parameterIndex, x);
        }

    @Override
    public void setByte(int parameterIndex, byte x)
        throws SQLException
        {
        this.invoke(this.getMethod("setByte", int.class, byte.class),
                    parameterIndex, x);
        }

    @Override
    public void setBytes(int parameterIndex, byte[] x)
        throws SQLException
        {
        this.invoke(this.getMethod("setBytes", int.class, byte[].class),
                    parameterIndex, x);
        }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader)
        throws SQLException
        {
        this.invoke(this.getMethod("setCharacterStream", int.class,
                    Reader.class), parameterIndex, reader);
        }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length)
        throws SQLException
        {
        this.invoke(this.getMethod("setCharacterStream", int.class,
                    Reader.class, int.class), parameterIndex, reader, length);
        }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setCharacterStream", int.class,
                    Reader.class, long.class), parameterIndex, reader, length);
        }

    @Override
    public void setClob(int parameterIndex, Clob x)
        throws SQLException
        {
        this.invoke(this.getMethod("setClob", int.class, Clob.class),
                    parameterIndex, x);
        }

    @Override
    public void setClob(int parameterIndex, Reader reader)
        throws SQLException
        {
        this.invoke(this.getMethod("setClob", int.class, Reader.class),
                    parameterIndex, reader);
        }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setClob", int.class, Reader.class,
                    long.class), parameterIndex, reader, length);
        }

    @Override
    public void setCursorName(String name)
        throws SQLException
        {
        // setCursorName has one argument, so each call replaces any earlier setCursorName entry
        // regardless of the name.
        this.invoke(this.getMethod("setCursorName", String.class), name);
        }

    @Override
    public void setDate(int parameterIndex, Date x)
        throws SQLException
        {
        this.invoke(this.getMethod("setDate", int.class, Date.class),
                    parameterIndex, x);
        }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal)
        throws SQLException
        {
        this.invoke(this.getMethod("setDate", int.class, Date.class,
                    Calendar.class), parameterIndex, x, cal);
        }

    @Override
    public void setDouble(int parameterIndex, double x)
        throws SQLException
        {
        this.invoke(this.getMethod("setDouble", int.class, double.class),
                    parameterIndex, x);
        }

    @Override
    public void setEscapeProcessing(boolean enable)
        throws SQLException
        {
        this.invoke(this.getMethod("setEscapeProcessing", boolean.class),
                    enable);
        }

    @Override
    public void setFetchDirection(int direction)
        throws SQLException
        {
        this.invoke(this.getMethod("setFetchDirection", int.class), direction);
        }

    @Override
    public void setFetchSize(int rows)
        throws SQLException
        {
        // With one argument, only the newest size back to the nearest pending addBatch stays
        // logged, and that is what a recovery reapplies.
        this.invoke(this.getMethod("setFetchSize", int.class), rows);
        }

    @Override
    public void setFloat(int parameterIndex, float x)
        throws SQLException
        {
        this.invoke(this.getMethod("setFloat", int.class, float.class),
                    parameterIndex, x);
        }

    @Override
    public void setInt(int parameterIndex, int x)
        throws SQLException
        {
        this.invoke(this.getMethod("setInt", int.class, int.class),
                    parameterIndex, x);
        }

    @Override
    public void setLong(int parameterIndex, long x)
        throws SQLException
        {
        this.invoke(this.getMethod("setLong", int.class, long.class),
                    parameterIndex, x);
        }

    @Override
    public void setMaxFieldSize(int max)
        throws SQLException
        {
        this.invoke(this.getMethod("setMaxFieldSize", int.class), max);
        }

    @Override
    public void setMaxRows(int max)
        throws SQLException
        {
        this.invoke(this.getMethod("setMaxRows", int.class), max);
        }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value)
        throws SQLException
        {
        this.invoke(this.getMethod("setNCharacterStream", int.class,
                    Reader.class), parameterIndex, value);
        }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value,
            long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setNCharacterStream", int.class,
                    Reader.class, long.class), parameterIndex, value, length);
        }

    @Override
    public void setNClob(int parameterIndex, NClob value)
        throws SQLException
        {
        this.invoke(this.getMethod("setNClob", int.class, NClob.class),
                    parameterIndex, value);
        }

    @Override
    public void setNClob(int parameterIndex, Reader reader)
        throws SQLException
        {
        this.invoke(this.getMethod("setNClob", int.class, Reader.class),
                    parameterIndex, reader);
        }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length)
        throws SQLException
        {
        this.invoke(this.getMethod("setNClob", int.class, Reader.class,
                    long.class), parameterIndex, reader, length);
        }

    @Override
    public void setNString(int parameterIndex, String value)
        throws SQLException
        {
        this.invoke(this.getMethod("setNString", int.class, String.class),
                    parameterIndex, value);
        }

    @Override
    public void setNull(int parameterIndex, int sqlType)
        throws SQLException
        {
        // setNull(int,int) and setNull(int,int,String) are separate overloads, so a three-argument
        // call on index 2 leaves an earlier two-argument entry for index 2 in the log.
        this.invoke(this.getMethod("setNull", int.class, int.class), parameterIndex, sqlType);
        }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName)
        throws SQLException
        {
        this.invoke(this.getMethod("setNull", int.class, int.class, String.class),
                parameterIndex, sqlType, typeName);
        }

    @Override
    public void setObject(int parameterIndex, Object x)
        throws SQLException
        {
        this.invoke(this.getMethod("setObject", int.class, Object.class),
                parameterIndex, x);
        }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType)
        throws SQLException
        {
        this.invoke(this.getMethod("setObject", int.class, Object.class,
                int.class), parameterIndex, x, targetSqlType);
        }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType,
            int scaleOrLength)
        throws SQLException
        {
        // scaleOrLength is passed through unchanged; pruning compares only the first argument, so
        // a later four-argument setObject on the same index replaces this entry whatever its
        // target type or scale.
        this.invoke(this.getMethod("setObject", int.class, Object.class,
                    int.class, int.class), parameterIndex, x, targetSqlType,
                    scaleOrLength);
        }

    @Override
    public void setPoolable(boolean poolable)
        throws SQLException
        {
        this.invoke(this.getMethod("setPoolable", boolean.class), poolable);
        }

    @Override
    public void setQueryTimeout(int seconds)
        throws SQLException
        {
        // The timeout is reapplied on a recovered delegate, because this entry stays until a newer
        // setQueryTimeout replaces it.
        this.invoke(this.getMethod("setQueryTimeout", int.class), seconds);
        }

    @Override
    public void setRef(int parameterIndex, Ref x)
        throws SQLException
        {
        this.invoke(this.getMethod("setRef", int.class, Ref.class), parameterIndex, x);
        }

    @Override
    public void setRowId(int parameterIndex, RowId x)
        throws SQLException
        {
        this.invoke(this.getMethod("setRowId", int.class, RowId.class),
                parameterIndex, x);
        }

    @Override
    public void setShort(int parameterIndex, short x)
        throws SQLException
        {
        this.invoke(this.getMethod("setShort", int.class, short.class),
                parameterIndex, x);
        }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
        throws SQLException
        {
        this.invoke(this.getMethod("setSQLXML", int.class, SQLXML.class), parameterIndex, xmlObject);
        }

    @Override
    public void setString(int parameterIndex, String x)
        throws SQLException
        {
        // Example: setString(1,"a") then setString(1,"b") leaves only the second entry, while
        // setString(2,"c") keeps its own entry since index 2 differs.
        this.invoke(this.getMethod("setString", int.class, String.class),
                parameterIndex, x);
        }

    @Override
    public void setTime(int parameterIndex, Time x)
        throws SQLException
        {
        this.invoke(this.getMethod("setTime", int.class, Time.class),
                parameterIndex, x);
        }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal)
        throws SQLException
        {
        this.invoke(this.getMethod("setTime", int.class, Time.class,
                    Calendar.class), parameterIndex, x, cal);
        }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x)
        throws SQLException
        {
        this.invoke(this.getMethod("setTimestamp", int.class,
                    Timestamp.class), parameterIndex, x);
        }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
        throws SQLException
        {
        this.invoke(this.getMethod("setTimestamp", int.class,
                    Timestamp.class, Calendar.class), parameterIndex, x, cal);
        }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
        throws SQLException
        {
        // Delegates to the deprecated JDBC method; the suppression covers only this reference to
        // it.
        this.invoke(this.getMethod("setUnicodeStream", int.class,
                    InputStream.class, int.class), parameterIndex, x, length);
        }

    @Override
    public void setURL(int parameterIndex, URL x)
        throws SQLException
        {
        this.invoke(this.getMethod("setURL", int.class, URL.class),
                parameterIndex, x);
        }

    @Override
    public <T> T unwrap(Class<T> iface)
        throws SQLException
        {
        // The class check and cast are done by the delegate's unwrap, so the returned object comes
        // from the current delegate.
        return (T) this.invoke(this.getMethod("unwrap", Class.class),
                iface);
        }

    @Override
    public void closeOnCompletion()
        throws SQLException
        {
        // Its name does not start with execute, so after a reconnect it is replayed onto the new
        // delegate.
        this.invoke(this.getMethod("closeOnCompletion"));
        }

    @Override
    public boolean isCloseOnCompletion()
        throws SQLException
        {
        // Reports the delegate's flag, which after a recovery reflects the replayed
        // closeOnCompletion entry if one is still logged.
        return (Boolean) this.invoke(this.getMethod("isCloseOnCompletion"));
        }

    }
