package com.cyvimex;

import java.lang.reflect.Field;

// com.cyvimex.DataFieldToVariableMap
//
// Maps a data field to a member variable of an entity.

public class DataFieldToVariableMap
    extends DataFieldToObjectEntityMap
    {

    public Field variable;


    // toString
    public String toString()
        {
        return "DFTVM [" + fieldName + "; " + fieldType + "]";
        }


    // Constructor
    public DataFieldToVariableMap(Field variable, String name, int type)
        {
        this.variable = variable;
        fieldName = name;
        fieldType = type;
        }


    // Constructor
    public DataFieldToVariableMap()
        {
        }

    } // com.cyvimex.DataFieldToVariableMap
