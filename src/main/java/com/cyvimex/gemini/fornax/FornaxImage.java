package com.cyvimex.gemini.fornax;

import com.cyvimex.DataEntity;
import com.cyvimex.DataMapping;

// ===========================================================================
//
//  INTRODUCTION
//
//		Bean used to fornax_image when selecting one
//      of the images available for a site.
//
//  CLASSES
//		FornaxImage
//
// ===========================================================================


public class FornaxImage 

	extends DataEntity 

	implements FornaxConstants
	{	

// ===========================================================================
//	BEAN PROPERTIES
// ===========================================================================
protected int imageCatalogID = 0;
protected String imageFileName = "";
protected String imageAltTag = "";
protected int imageWidth = 0;
protected int imageHeight = 0;
protected String imagePathPrefix = "";
protected String imageCaption =  "";

// ===========================================================================
//	BEAN METHODS
// ===========================================================================

   public void initializationComplete()
    	{
    	}

    /**
     * Keys are column names and values are setter names. ImageCatalogID goes to setID, so the row
     * key and getID share one field.
     */
    public DataMapping getCustomSetMethodMapping()
    	{
    	// Explicit mapping of the setter methods allows
    	// manipulation of the variable prior to insertion.
    	// This also allows the use of custom method names.
    	DataMapping mapping = new DataMapping();
    	
    	mapping.put("ImageCatalogID", "setID");
    	mapping.put("ImageFileName", "setImageFileName");    	
    	mapping.put("ImageAltTag", "setImageAltTag");
    	mapping.put("ImageWidth", "setImageWidth");
    	mapping.put("ImageHeight", "setImageHeight");
		mapping.put("ImagePathPrefix", "setImagePathPrefix");
		mapping.put("ImageCaption", "setImageCaption");
    	return mapping;
    	}

	/** 
  	 *	SQLBean Support.	
  	 * 	Returns a boolean indicating whether update will set all 
  	 *	fields or if it will just set changed fields.
  	 */
	public boolean useMethodsForUpdate() 
		{
		return true;
		} 
			
    protected int getDatabaseAffinity()
    	{
    	return DB_MS_SQL_SERVER;
    	}

    public int getIdentity()
    	{
    	// This reads the same field as getID, so whatever setID stored is the key used to find
    	// this row in fnImageCatalog.
    	return imageCatalogID;
    	} 

    public String getTableName()
    	{
    	// This table and the identity column below must match the column keys in the setter
    	// mapping.
    	return "fnImageCatalog";
    	}
    
    public String getIdentityColumnName() 
	    {
	    return "ImageCatalogID";
	    }		

	/*
	 * Getter methods
	 */
	
 	public int	getID() 
		{
		return imageCatalogID;
		}	
	 	
	public String getImageFileName() 
		{
		return imageFileName;
		}
		
	public String getImageAltTag() 
		{
		return imageAltTag;
		}		
    
    public int getImageWidth() 
		{
		return imageWidth;
		}
		
	public int getImageHeight() 
		{
		return imageHeight;
		}
		
	public String getImagePathPrefix() 
		{
		return imagePathPrefix;
		}
				
	public String getImageCaption()
		{
		return imageCaption;
		}

	/*
	 * Setter methods
	 */

	
	public void setID(int pID)
		{
		this.imageCatalogID = pID;
		}

	public void setImageFileName(String pFileName)
		{
		// The string setters ignore null, so a null column keeps the previous value, which starts
		// as an empty string.
		if (pFileName != null)
			{
			this.imageFileName = pFileName;
			}
		}
		
	public void setImageAltTag(String pAlt)
		{
		if (pAlt != null)
			{
			this.imageAltTag = pAlt;
			}
		}	
	
	/**
	 * Width and height are stored as given, with no range check, so zero or negative values pass
	 * through.
	 */
	public void setImageWidth(int pWidth)
		{
		this.imageWidth = pWidth;
		}	

	public void setImageHeight(int pHeight)
		{
		this.imageHeight = pHeight;
		}				
	
	public void setImagePathPrefix(String pPathPrefix)
		{
		if (pPathPrefix != null)
			{
			this.imagePathPrefix = pPathPrefix;
			}
		}	

	public void setImageCaption(String pCaption)
		{
		if (pCaption != null)
			{
			this.imageCaption = pCaption;
			}
		}		
		
	} // End classs
