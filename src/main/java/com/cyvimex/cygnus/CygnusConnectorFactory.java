package com.cyvimex.cygnus;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.data.DatabaseConnector;

import java.util.Collection;

/**
 * A connector factory that provides support for Cygnus
 * SqlPreparedQueries.
 */
public class CygnusConnectorFactory
		extends BasicConnectorFactory
{

    //
    // Member variables.
    //

	protected SqlPreparedQueryManager cygnusQueryManager;

    //
    // Methods.
    //

	public SqlPreparedQueryManager getQueryManager()
	{
		return cygnusQueryManager;
	}

    public void setQueryManager(SqlPreparedQueryManager manager)
    {
        cygnusQueryManager = manager;
    }

	/**
	 * Returns a connector for the named prepared query, processed by the
	 * query manager with the passed in parameters.
	 */
	public DatabaseConnector getConnector(String queryname, 
		Collection parameters)
	{
		// Fails with a NullPointerException if no query manager was given, as after the
		// no-argument constructor with no later setQueryManager call. The processed result goes to
		// the inherited getConnector.
		return this.getConnector(cygnusQueryManager.process(
			queryname, parameters));
	}

	//
	// Constructor(s).
	//

    /**
     * Creates a CygnusConnectorFactory reading its database configuration
     * from properties with the given prefix.
     */
    public CygnusConnectorFactory(String initPrefix, 
		SqlPreparedQueryManager queryManager)
    {
        super(initPrefix);
		this.cygnusQueryManager = queryManager;
    }

	/**
	 * Creates a CygnusConnectorFactory using the default "db." property
	 * prefix.  No query manager is set.
	 */
	public CygnusConnectorFactory()
    {
        // Leaves cygnusQueryManager null, so setQueryManager must be called before
        // getConnector(String, Collection) is used.
        super("db.");
    }

}
