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
    public DataFieldToVariableMap(Field mbr, String nm, int tp)
        {
        variable = mbr;
        fieldName = nm;
        fieldType = tp;
        }


    // Constructor
    public DataFieldToVariableMap()
        {
        }

    } // com.cyvimex.DataFieldToVariableMap
