/*
 * Records, for each integer support type, a supported flag and a text description in two
 * independent tables. A type with no entry reads as unsupported with an empty description.
 */
package com.cyvimex.gemini.mercury;

import java.util.Hashtable;

/**
 * Basic implementation of the MercurySupports interface.
 */
public class BasicMercurySupports implements MercurySupports {
  
  protected Hashtable supports = new Hashtable();

  protected Hashtable descriptions = new Hashtable();


  public boolean isSupported(int supportType) {
    boolean supported = false;
    // Keys are boxed as Integer so lookups match the entries stored by setSupport and
    // setDescription.
    Boolean value = (Boolean)supports.get(new Integer(supportType));
    if (value != null) {
      supported = value.booleanValue();
    }
    return supported;
  }


  public String getDescription(int supportType) {
    String description = "";
    String value = (String)descriptions.get(new Integer(supportType));
    if (value != null) {
      description = value;
    }
    return description;
  }


  public void setSupport(int supportType, boolean isSupported) {
    supports.put(new Integer(supportType), new Boolean(isSupported));
  }


  public void setDescription(int supportType, String description) {
    descriptions.put(new Integer(supportType), description);
  }
}
