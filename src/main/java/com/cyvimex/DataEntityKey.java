/*
 * Holds one column name and value pair of a composite key; the name is compared with mapping names
 * and the value is written into WHERE clauses.
 */
package com.cyvimex;

public class DataEntityKey
    {
    protected String fieldName;
    protected Object fieldValue;


    public void setFieldName (String someName)
        {
        fieldName = someName;
        }

    public void setFieldValue(Object someValue)
        {
        fieldValue = someValue;
        }

    public String getFieldName()
        {
        return fieldName;
        }


    public Object getFieldValue()
        {
        return fieldValue;
        }


    public DataEntityKey()
        {
        }

    public DataEntityKey(String someName, Object someValue)
        {
        this.setFieldName(someName);
        this.setFieldValue(someValue);
        }

    }
