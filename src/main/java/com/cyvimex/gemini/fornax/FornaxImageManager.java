package com.cyvimex.gemini.fornax;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.GeminiApplication;

import java.util.Vector;

// ===========================================================================
//
//  INTRODUCTION
//
//		Manager used when selecting one of the images available for a site.
//
//  CLASSES
//		FornaxImageManager
//
// ===========================================================================


public class FornaxImageManager
    	
	implements FornaxConstants
		{

	/**
 	*	Log Code.
 	*/
	public static final String COMPONENT_CODE = "iMgr"; 
  
	/**
	 *	Gets the catalog description of the manager.
	 */
	public String getDescription()
		{
		return "Fornax Image Manager";
		}

	/**
	 *	Get an image.
	 */
 	public FornaxImage getImage(int pImageID)
		{
		// The ID is an int, so only its decimal digits enter the statement.
		String IMAGE_SELECT = new StringBuffer("SELECT * FROM fnImageCatalog WHERE ImageCatalogID = ").append(pImageID).toString();

		Vector images = FornaxHelper.buildCacheVector(IMAGE_SELECT,"com.cyvimex.gemini.fornax.FornaxImage", true, fornaxSettings); 
		   	
		// Zero or several matching rows return null, so callers must handle null.
		if (images.size() == 1)  
			{
			return (FornaxImage) images.get(0);
			}
		return null;
		}
 
	/**
	 *	Accessor method to return a reloadable Vector of images.
	 */
	protected Vector images;
	public Vector getImages()
		{
		// Sorting by file name fixes the order of the browser list and decides which file is
		// preselected by default.
		String IMAGE_SELECT = "SELECT * FROM fnImageCatalog ORDER BY ImageFileName";
		// Each call replaces the field with a fresh query result instead of reusing the earlier
		// vector.
		images = null;
		images =  FornaxHelper.buildCacheVector(IMAGE_SELECT,"com.cyvimex.gemini.fornax.FornaxImage", true, fornaxSettings);
		return images;
		}	

	/** 
 	 *	Reference to the GeminiApplication.
 	 */
	public GeminiApplication application;

	/** 
 	 *	Reference to the ComponentLog for the package.
 	 */
	public ComponentLog log;
     
	/** 
 	 *	Reference to the FornaxSettings for the package.
 	 */
	public FornaxSettings fornaxSettings;
	     
	
	/**
	 *	Standard Fornax Constructor.
	 */
	public FornaxImageManager(GeminiApplication application)
		{
		this.application = application;
		this.log = application.getLog(COMPONENT_CODE);   
		this.fornaxSettings = application.getFornaxSettings();
		   
		}    
	}
