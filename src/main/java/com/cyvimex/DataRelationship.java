package com.cyvimex;

import java.util.Vector;

public class DataRelationship
    {
    protected Vector mappings  = new Vector();
    protected String fieldName = null;
    protected String tableName = null;


    /**
        * The mapping table name.
        * @return String, mapping table name
        */
    public String getMappingTableName()
        {
        return tableName;
        }


    /**
        * Sets the mapping table name.
        * @param someTable the mapping table name
        */
    public void setMappingTableName(String someTable)
        {
        tableName = someTable;
        }


    /**
        * The identity column for the mapping.
        */
    public String getIdentityCol()
        {
        return fieldName;
        }


    /**
        * The column that gets the data.
        */
    public void setIdentityCol(String someName)
        {
        fieldName = someName;
        }


    /**
        * Add a new mapping only if the mapping doesn't exist already.
        * Takes a value.
        */
    public void addMapping(Object value)
        {
        if (!mappings.contains(value))
            {
            mappings.add(value);
            }
        }


    public Vector getMappings()
        {
        return mappings;
        }


    }
