package com.cyvimex;

import com.cyvimex.data.DatabaseConnector;

import java.util.Vector;

/**
 * A DataAbstraction whose identity is made up of several keys.
 */
public abstract class DataCompositeKeyAbstraction
extends DataAbstraction 
{
    
    protected Vector keys;
    
    public DataCompositeKeyAbstraction() {
        keys = new Vector();
    }
    
    /**
     * Returns the keys of this object.
     */
    public Vector getKeys() {
        // Returns the live Vector, so keys added through it skip the duplicate check in addKey.
        return keys;
    }
    
    /**
     * Adds a key, unless it is already present.
     */
    public void addKey(DataEntityKey someKey) {
        // Duplicates are judged by the key's equals.
        if (!keys.contains(someKey)) {
            keys.add(someKey);
        }
        return;
    }
    
    /**
     * This method allows an object to update information to and from
     * the database.  Does nothing by default and returns 0.
     */
    public int updateDatabase (DatabaseConnector databaseConnector) {
        // Returns 0 without using the connector.
        return 0;
    }
}
