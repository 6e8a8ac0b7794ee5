package com.cyvimex.gemini.fornax;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Files;
import com.jspsmart.upload.SmartUpload;
import com.cyvimex.BasicHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.swing.ImageIcon;

/**
 * Content catalog manager<br>
 * Class responsible for properly validating all uploads to Fornax's byte-file
 * type catalog directories
 */

public class FornaxCatalogManager implements FornaxConstants
{

// Pseudo-Constants...

    static public final String COMPONENT_CODE = "cMgr";


// Components ...

    /**
     * Application
     */
    public GeminiApplication application;

    /**
     * Logger
     */
    public ComponentLog log;

    /**
     * Fornax Settings bean
     */
    public FornaxSettings fornaxSettings;

// Properties...
    
    protected String		mFileName;
    protected String        mFileType;
    protected String[]      mAcceptableFileExtensions;
    protected String        mAcceptableFileMimeType;
    protected int           mAcceptableFileSize;
    protected String        mErrorMessage;
    

// Methods...

    /**
     * Return a description of this component.
     */
    public String getDescription()
    {
        return "Responsible for validating files to be uploaded to its "
			+ "catalog database";
    }
   
    
    /**
     * This method determines the acceptable file upload parameters for
     * the this class.  To add more parameters, simple add more if/else
     * pairs in either this method or the constructor or pass a parameters.
     * 
     * NOTE:  This is a protected method so subclasses may override for
     * there convienence.
     * 
     */
    protected void setAcceptableFileParameters(String pType){
    	
    	// Only "IMAGE" sets the acceptance rules. Any other type leaves the extensions, MIME type
    	// and size unset.
    	if (pType.equals("IMAGE")){
    		
    		mFileType = pType;
    		mAcceptableFileExtensions = ALLOWED_IMAGE_UPLOAD_FILE_EXTENSIONS;
    		mAcceptableFileMimeType = "image";
    		// 1048576 bytes is 1024 × 1024. The size message divides by 1000, so it reports "1048
    		// KB".
    		mAcceptableFileSize = 1048576;
    		    		
    	}
    	
    }
    
    /**
     * This method controls when the upload validation and danabase writing
     * processes occur.
     */
    protected int upload(Context pContext){
    	
    	int returnValue = -1;//initalizing to failure 
		File currentFile = doSmartUpload(pContext);

    	// doSmartUpload sets the error message when it could not save the file in the temporary
    	// directory; such a file is neither checked nor stored.
    	if(getErrorMessage().equals("") && validateFile(currentFile)){
    		// The file is stored only when it is absent from both the directory and the catalog
    		// table.
    		if((!isFileInPhysicalSourceDirectory()) && (!isFileInDatabase())){//seeing if the file REALLY doesn't exist (both directory and database)
    			// This must run before the database insert, because that insert reads the image
    			// from the physical source directory to get its height and width.
    			insertFileIntoPhysicalSourceDirectory();
    			// A file that could not be moved (its error message is set) gets no catalog row.
    			if(getErrorMessage().equals("")){
    				returnValue = insertFileIntoDatabase();
    			} else {
    				removeFileFromTemporaryDirectory();
    			}
    		} else {
    			setErrorMessage("This file is already in the Forge system");
    			// The temporary copy is removed on every failed path, so only accepted files leave
    			// the temporary directory.
    			removeFileFromTemporaryDirectory();
    			returnValue = -1;
    		}
    		
    	} else {
    		removeFileFromTemporaryDirectory();
    		returnValue = -1;
    	}

    	return returnValue;
    }
    
    /**
     * This method performs the actual uploading.
     */
    protected File doSmartUpload(Context pContext){
    	
		SmartUpload smart = new SmartUpload();
		File smartUploadFile = null;
		
		try{

				// A ServletException here is only logged, and the upload is still attempted.
				smart.initialize(
					pContext.getApplication().getServletConfig(),
					pContext.getRequest(),
					pContext.getResponse()
				);

		} catch (ServletException se){
			System.out.println("FornaxCatalogManager: upload method..."
								+ "ServletException thrown"
								+ se.toString());
		}

		try{
		
			smart.upload();
			// Later steps expect the uploaded file under mFileName in this temporary directory.
			smart.save(fornaxSettings.getTemporaryCatalogDirectory());
				
		} catch(Exception e){
			System.out.println("FornaxCatalogManager: fileUploader method..."
								+ "Exception thrown\n"
								+ e.toString());
			setErrorMessage("The file could not be saved for this operation");
		}

		//checking to see if the user selected a file for upload
		Files files = smart.getFiles();

		// Only the first uploaded file is processed. Null is returned when none was sent.
		if (files.getCount() > 0){
			//grabing the file to be uploaded
			smartUploadFile = files.getFile(0);
		}
		
		return smartUploadFile;
    	
    }
    
    /**
     * This is the core of this class.  This methods checks if the file to
     * be uploaded is valid or not.
     * 
     */
    protected boolean validateFile(File pFile){
    	
        //initializing variables
    	boolean isFileValid = false;
		boolean isExtensionValid = false;
    	int correctExtension = 0;
    	boolean isSizeValid = false;
    	boolean isMimeValid = false;

		//setting the name of the file for addtional use during the validation process
		mFileName = (pFile != null) ? pFile.getFileName() : "";
		boolean isNameValid = isPlainFileName(mFileName);

    	//checking to see if a filename was actually entered... no need to check the entire form
    	if (mFileName.equals("")){
    		setErrorMessage("Please enter a file name");
    	} else if (!isNameValid){
    		setErrorMessage("Invalid file name for this operation");
    		// Clearing the name makes a later removeFileFromTemporaryDirectory skip deletion for
    		// this name.
    		mFileName = "";
    	}

		//checking to see if an acutal file was uploaded
		if (pFile != null && !pFile.isMissing()){
			
			// first make sure the file is of acceptable size
			if (mAcceptableFileSize >= pFile.getSize()){
				// A size equal to the limit is accepted.
				isSizeValid = true;
			} else {
    			setErrorMessage("The file is to large for this operation, "
    				+ "only " 
    				+ (mAcceptableFileSize / 1000) 
					+ " KB or smaller");
			}

			//getting the MIME type of the file to be uploaded.
			String tempType = "";
			
			try{
				// If this throws, tempType stays empty and the MIME check fails.
				tempType = pFile.getTypeMIME();
			} catch(IOException io){
			System.out.println("FornaxCatalogManger: IOException thrown in validateFile method"
								+ io.toString());
			}
			
			//making sure the MIME type matches the required type for thie
			// validation process
			if (mAcceptableFileMimeType.equalsIgnoreCase(tempType)){
				isMimeValid = true;
			} else {
				setErrorMessage("Invalid file type for this operation, "
					+ "only MIME type '" 
					+ mAcceptableFileMimeType + "' is permitted.");

			}

			//now starting the validation of the actual file extension
			for (int i = 0; i < mAcceptableFileExtensions.length; i++){
				
				if (mAcceptableFileExtensions[i].
						equalsIgnoreCase(pFile.getFileExt())){
				
					// A match against any one allowed extension is enough, compared without regard
					// to case.
					correctExtension++;
				}
			
			}

			// if the extension matches any of the acceptable formats
			if (correctExtension > 0){
				isExtensionValid = true;
			} else {
				setErrorMessage("Invalid file extension for this operation");
			}

		}

		//done validating, returning the boolean result, true if all tests pass
		if (isNameValid && isExtensionValid && isSizeValid && isMimeValid){
			// All four checks must pass. A missing file leaves size, MIME and extension false.
			isFileValid = true;
		}
		
    	return isFileValid;

    }

	/**
	 * Each failing check overwrites the message, so the last failure found is the one reported.
	 */
	protected void setErrorMessage(String pError){
		mErrorMessage = pError;
	}

	/**
	 * Returns true if the name is a single file name without any
	 * directory components.
	 */
	private static boolean isPlainFileName(String pName){
		return pName != null
			&& pName.length() > 0
			&& pName.indexOf('/') < 0
			&& pName.indexOf('\\') < 0
			&& pName.indexOf('\0') < 0
			&& !pName.equals(".")
			&& !pName.equals("..");
	}
	
	protected String getErrorMessage(){
		return mErrorMessage;
	}
	
	/**
	 * This method checks to see if the file to be uploaded is already in the 
	 * database for this functional data type.
	 */
	protected boolean isFileInDatabase(){
		
		boolean returnValue = true;
		// Example: the type "IMAGE" gives table fnIMAGECatalog, column IMAGEFileName (the database
		// ignores their case) and class com.cyvimex.gemini.fornax.FornaxImage.
		String catalogTableName = "fn" 
									+ mFileType 
									+ "Catalog";

		String fileNameColumn = mFileType 
								+ "FileName";
		
		// quotes in the file name are doubled so they stay inside the SQL literal
		String FILE_SELECT = "SELECT * FROM " + catalogTableName 
							+ " WHERE " + fileNameColumn
							+ " = '" + mFileName.replace("'", "''") 
							+ "'";	

		Vector files = FornaxHelper.buildCacheVector(
							FILE_SELECT,  "com.cyvimex.gemini.fornax.Fornax"
											+ mFileType.charAt(0) + mFileType.substring(1).toLowerCase(), 
							true, 
							fornaxSettings);

				//if a single row is found in the database for this file 
				// return true...
				if (files.size() > 0){
					returnValue = true;
				} else {
					returnValue = false;
				}
					
		return returnValue;
	}
	
	/**
	 * This method checks to see if the file to be uploaded is already in the 
	 * physical directory location that is specifically to be used for this 
	 * functional data type.
	 * 
	 * @return	True is the file exists, false if it does not.
	 */
	protected boolean isFileInPhysicalSourceDirectory(){
	
		boolean returnValue;

		java.io.File tempFile = new java.io.File(getPhysicalSourceDirectory() 
						+ java.io.File.separator + mFileName);
				
		try{
			// A directory or an unreadable file also throws FileNotFoundException and so counts as
			// absent.
			new FileReader(tempFile);
			returnValue = true;
		} catch(FileNotFoundException fnf){
			returnValue = false;
		}
		
		return returnValue;
	}

	/** 
	 * This method inserts the physical file into the actual database.
	 * 
	 * @return	Returns the result of the database update, or 0 if the
	 *			file type is not handled.
	 */
	protected int insertFileIntoDatabase(){

		// Types other than "IMAGE" return 0 without writing anything.
		int returnValue = 0;
		
		//This is done outside of the if statement below, this way more 
		// checking can occur on othe file data types.
		DatabaseConnector connector = fornaxSettings.getConnector("");
		
		if (mFileType.equals("IMAGE")) {

			//working with image files
			FornaxImage image = new FornaxImage();
			image.setImageFileName(mFileName);

			// Make an image icon from the image file so we
			// can get the height and width info
			ImageIcon icon = new ImageIcon(getPhysicalSourceDirectory() 
												+ java.io.File.separator 
												+ mFileName);
			
			if (icon != null){
				image.setImageHeight(icon.getIconHeight());
				image.setImageWidth(icon.getIconWidth());
			}

			//store the VO in the database
			returnValue = image.updateDatabase(connector);

		} 

		return returnValue;

	}

	/** 
	 * This method inserts the physical file into the directory set up for 
	 * this type of file.
	 */
	protected void insertFileIntoPhysicalSourceDirectory(){
		
		try{
		
			java.io.File toBeMoved = new java.io.File(fornaxSettings.getTemporaryCatalogDirectory() 
						+ java.io.File.separator
						+ mFileName);

			// A failed move sets the error message, so upload writes no catalog row for it.
			BasicHelper.moveFileToDirectory(toBeMoved, getPhysicalSourceDirectory());
		
		}catch(IOException io){
			System.out.println("FornaxCatalogManger: IOException thrown in insertFileIntoPhysicalSourceDirectory method"
								+ io.toString());
			setErrorMessage("The file could not be stored for this operation");
		}

	}

	/** 
	 * This methods removes the uploaded file (whether right or wrong) from the 
	 * remporary directory.  This prevents AND REDUCES directory clutter over 
	 * time on the server, by deleting a file (assumed to be THE ONLY FILE 
	 * UPLOADED during processing)
	 */
	protected void removeFileFromTemporaryDirectory(){
		
		// a file name is set
		if(!mFileName.equals("") && isPlainFileName(mFileName)) {
			// The path is rebuilt only from a plain name, so it stays one entry inside the
			// temporary directory.
			java.io.File toBeDeleted = new java.io.File(fornaxSettings.getTemporaryCatalogDirectory() + java.io.File.separator + mFileName);

			// Directories are never deleted, only plain files.
			if (toBeDeleted.exists() && !(toBeDeleted.isDirectory()) ){
				toBeDeleted.delete();	
			}

		}

	}

	/**
	 * Returns the physical source directory for the current file type.
	 *
	 * @return a <code>java.io.File</code> value, or null for an unhandled type
	 */
	protected java.io.File getPhysicalSourceDirectory()
	{
		// This is null for any type other than "IMAGE".
		java.io.File directory = null;

		if (mFileType.equals("IMAGE"))
		{
			directory = new java.io.File(fornaxSettings.getImageCatalogPhysicalSourceDir());
		}

		return directory;
	}

	public FornaxCatalogManager(GeminiApplication application, String pFileType)
	{

		this.application	= application;
		this.log			= application.getLog(COMPONENT_CODE);
		this.fornaxSettings = application.getFornaxSettings();		
		this.mFileName		= "";
		this.mFileType		= "";
		this.mErrorMessage	= "";
		
		// This runs after the defaults, so mFileType stays "" unless the type is "IMAGE".
		setAcceptableFileParameters(pFileType);
		
	}

}
