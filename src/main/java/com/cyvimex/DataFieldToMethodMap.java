package com.cyvimex;

import java.lang.reflect.Method;

// com.cyvimex.DataFieldToMethodMap
//
// Maps a data field to a member method of an entity.


public class DataFieldToMethodMap
    extends DataFieldToObjectEntityMap
    {


    public String toString()
        {
        return "DFTMM [" + fieldName + "; " + fieldType + "]";
        }


    public Method method;

    // Constructor
    public DataFieldToMethodMap(Method method, String name, int type)
        {
        this.method = method;
        fieldName = name;
        fieldType = type;
        }

    // Constructor
    public DataFieldToMethodMap()
        {
        }

    } // End DataFieldToMethodMap.
