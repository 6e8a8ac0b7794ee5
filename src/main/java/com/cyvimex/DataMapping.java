/*
 * Keeps field-to-member name pairs in insertion order. put adds pairs without checking for
 * duplicates, and get reads them by zero-based position.
 */
package com.cyvimex;

import java.util.ArrayList;

public class DataMapping
    {
    protected ArrayList dataMappings = new ArrayList();

    public void put(String field, String member)
        {
        dataMappings.add(new DataMappingElement(field, member));
        }

    public DataMappingElement get(int mappingNumber)
        {
        return ((DataMappingElement) dataMappings.get(mappingNumber));
        }

    public int size()
        {
        return dataMappings.size();
        }
    }
