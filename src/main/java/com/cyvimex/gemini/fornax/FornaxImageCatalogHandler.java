package com.cyvimex.gemini.fornax;

import com.cyvimex.BasicHelper;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.Dispatcher;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiConstants;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.Handler;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormFileBrowse;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormMultiSelectBox;
import com.cyvimex.gemini.form.FormSubmitButton;
import com.cyvimex.gemini.form.FormTextField;
import com.cyvimex.gemini.form.FormValidation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// ===========================================================================
//
//  INTRODUCTION
//
//		Handler used when selecting one of the images
//      available for a site.
//
//  CLASSES
//		FornaxImageCatalogHandler
//
// ===========================================================================


public class FornaxImageCatalogHandler
	
	implements	Handler, 
				FornaxConstants
	{
		
// ===========================================================================
//	Local Variables.
// ===========================================================================

/**
 *	Log Code.
 */
public static final String COMPONENT_CODE = "hLog";


// ===========================================================================
//	Functional Methods.
// ===========================================================================

/**
 *	Description of the Handler.
 */
public String getDescription()
	{
	return "FornaxImageCatalogHandler: Building and validating Image Browser, uploading files to database";
	}

/**
 *	This handler adheres to the following commands for the application framework.
 */
public boolean acceptRequest(Dispatcher dispatcher, Context context, String command)
	{
	// Matching is case-insensitive. Any other command returns false and is not handled here. The
	// dispatcher calls handleRequest on an accepted command.
	if (command.equalsIgnoreCase("fornax-imageZoom")  ||
		command.equalsIgnoreCase("fornax-imageBrowser")  ||
		command.equalsIgnoreCase("fornax-imageSelected")  ||
		command.equalsIgnoreCase("fornax-imageUpload"))
		{
		return true;
		}
	return(false);
	}
	
/**
 *	Accepts and compartmentalizes requests.
 */
public boolean handleRequest(Dispatcher dispatcher, Context context, String command)
	{
	// Zooming in on an image.
	if (command.equalsIgnoreCase("fornax-imageZoom"))
		{
		// If a build step returns false, control falls through to the final false and no JSP is
		// included.
		if (buildImageViewer(context))
			{
			return context.includeJSP("imageZoom.jsp", new StringBuffer().append(fornaxSettings.getURLDirectoryPrefix()).append(fornaxSettings.getJspDirectory()).toString(), fornaxSettings.useURLDirectoryPrefix());
			}
		}
	// Viewing the collection of available files.
	else if (command.equalsIgnoreCase("fornax-imageBrowser"))
		{
		if (buildImageBrowser(context))
			{
			return context.includeJSP("imageBrowser.jsp", new StringBuffer().append(fornaxSettings.getURLDirectoryPrefix()).append(fornaxSettings.getJspDirectory()).toString(), fornaxSettings.useURLDirectoryPrefix());
			}
		}
	// Confirming a selection from the collection.
	else if (command.equalsIgnoreCase("fornax-imageSelected"))
		{
		if (confirmImageSelection(context))
			{
			return context.includeJSP("imageSelected.jsp", new StringBuffer().append(fornaxSettings.getURLDirectoryPrefix()).append(fornaxSettings.getJspDirectory()).toString(), fornaxSettings.useURLDirectoryPrefix());
			}
		}	
	// Uploading a new file into the catalog.
	else if (command.equalsIgnoreCase("fornax-imageUpload"))
		{
		// This rebuilds the browser from the instance and field posted with the upload and the name
		// kept in the user's session by the last buildImageBrowser call. Only the image ID changes, to
		// the upload result. When that result is 0 or less, no image is looked up and the first file
		// is preselected.
		if (confirmImageUpload(context)) 
			{
			// Rebuild the form contents and return to the selection page.
			if (buildImageBrowser(context, context.getIntRequestValue("uploadHiddenInstanceId", -1), context.getIntRequestValue("uploadHiddenFieldId", -1),
				((Integer) context.getDelivery("uploadImageID")).intValue(), (String) getHash(context).getOrDefault("fieldName", "-1")))
				{
				return context.includeJSP("imageBrowser.jsp", new StringBuffer().append(fornaxSettings.getURLDirectoryPrefix()).append(fornaxSettings.getJspDirectory()).toString(), fornaxSettings.useURLDirectoryPrefix());
				}			
			}
		}	
	return false;
	}
	
/**
 *	Build the viewer for the selected image.
 */
protected boolean buildImageViewer(Context pContext)
	{
	//Derive the selected value of the popup menu
	int imageID = pContext.getIntRequestValue("imageID", -1);
	
	// A missing imageID gives -1. Any ID that does not match exactly one row delivers null as
	// imageKey.
	FornaxImageManager iManager = new FornaxImageManager(application);
	FornaxImage image = iManager.getImage(imageID);	
	pContext.putDelivery("imageKey", image);
	
	//The "back" button should do nothing but wipe out the display.
	String submissionURL = "";	
	// The empty submission URL means the cancel button submits nowhere specific.
	Form form = new Form(application,"cancelForm", submissionURL, "POST"); 
	FormSubmitButton cancelButton = new FormSubmitButton("cancelButton", "Close Window", false);
	form.addElement(cancelButton);	
	pContext.putDelivery("form",form);	
	return true;				
	}

/**
 *	Build the Image Browser.
 */
protected boolean buildImageBrowser(Context pContext)
	{
	//Derive the values necessary to paint the image on the page, so we can render the most recent version of the image in cases when they return to the browser and popup menu more than once.	
	int activeInstanceID = pContext.getIntRequestValue("instance-id", -1);
	// Missing parameters default to -1. The field name defaults to the string "-1".
	int activeFieldID = pContext.getIntRequestValue("field-id", -1);
	int activeImageID = pContext.getIntRequestValue("imageID", -1);	
	String activeFieldName = pContext.getRequestValue("field-name", "-1");
	return buildImageBrowser(pContext,activeInstanceID,activeFieldID,activeImageID,activeFieldName);
	}

/**
 *	Build the Image Browser IMPLEMENTATION.
 */
protected boolean buildImageBrowser(Context pContext, int intInstanceID, int intFieldID, int imageID, String pFieldName)
	{	
	// IDs become strings because the hidden form fields read their values from mHash as strings.
	String instanceID = new Integer(intInstanceID).toString();	
	String fieldID = new Integer(intFieldID).toString();
	FornaxImageManager iManager = new FornaxImageManager(application);
	String imageIDString = new Integer(imageID).toString();
	String imageAlt = "";
	FornaxImage image = null;
	
	// Only positive IDs are looked up. 0 and -1 mean no image has been chosen, and so does an ID
	// that matches no catalog row (a deleted image).
	if (imageID > 0)
		{
		image = iManager.getImage(imageID);
		imageAlt = (image != null) ? image.getImageAltTag() : imageAlt;
		}
	
	Vector imageVector = iManager.getImages();	
	Iterator iter = imageVector.iterator();
	FornaxImage aImage = null;
	
	// The array matches the vector's size and order, which is sorted by file name.
	String[] imageFileNames = new String[imageVector.size()];
	String[] imageActive = new String[1]; // Only a single one can be selected for editing.
	int i = 0;

	while(iter.hasNext())
		{
		aImage = (FornaxImage) iter.next();
		imageFileNames[i] = aImage.getImageFileName();
		i++;
		}

	// Set the image to be displayed based on the drop-down box displayed.
	if (image != null)
		{
		// An explicit image wins. Otherwise the first file name is preselected. With an empty
		// catalog, imageActive[0] stays null.
		imageActive[0] = image.getImageFileName();
		}
	else if (imageFileNames.length > 0)
		{
		imageActive[0] = imageFileNames[0];
		}	
	
	pContext.putDelivery("imageCollection",imageVector);
	
	// Both form builders read these entries, so the map must be filled before they run.
	// confirmImageSelection also rebuilds its form from whatever this map holds.
	Hashtable mHash = getHash(pContext);
	mHash.put("fieldName", pFieldName);
	mHash.put("instanceID", instanceID);
	mHash.put("fieldID", fieldID);
	mHash.put("imageIDString", imageIDString);
	mHash.put("imageAlt", imageAlt);
	FornaxNavigationHandler nav = new FornaxNavigationHandler(application);
	String tempParms = nav.getTempUrlParms();
	// Both edit-action=0 and edit-action=1 become edit-action=2. For example, "a=5&edit-action=1"
	// becomes "a=5&edit-action=2".
	tempParms = BasicHelper.replaceSubstrings(tempParms,"edit-action=0","edit-action=2");
	tempParms = BasicHelper.replaceSubstrings(tempParms,"edit-action=1","edit-action=2");
	mHash.put("tempUrlParms", tempParms);
	mHash.put("imageActive", imageActive);
	mHash.put("imageFileNames", imageFileNames);		
	// Build the actual JSP-based form.
	Form selectForm = buildImageSelectionForm(pContext);
	pContext.putDelivery("form", selectForm);
	pContext.putDelivery("field-name", pFieldName);

	Form uploadForm = buildImageUploadForm(pContext);
	pContext.putDelivery("uploadForm", uploadForm);
				
	return true;
	}

/**
 *	Hash of the user's session used to maintain persistent data between the popup and
 *  hidden duplicate form (made on its first use).
 */
private Hashtable getHash(Context pContext)
	{
	Hashtable hash = (Hashtable) pContext.getSessionValue("FornaxImageCatalogHandler.mHash");
	if (hash == null)
		{
		hash = new Hashtable();
		pContext.putSessionValue("FornaxImageCatalogHandler.mHash", hash);
		}
	return hash;
	}


/**
 *	Built the form to be used to make a selection from the collection.
 */
protected Form buildImageSelectionForm(Context pContext)
	{	
    // This gives servletURL?cmd=fornax-imageSelected, a command acceptRequest routes back here.
    String submissionURL = new StringBuffer().append(navigationCommandPrefix).append("imageSelected").toString();	
	Hashtable mHash = getHash(pContext);
	Form form = new Form(application,"imageSelectionForm", submissionURL, "POST");

	FormHidden hiddenInstanceId = new FormHidden("hiddenInstanceId", (String)mHash.get("instanceID"), true, false);
	form.addElement(hiddenInstanceId);
	
	FormHidden hiddenFieldId = new FormHidden("hiddenFieldId", (String)mHash.get("fieldID"), true, false);
	form.addElement(hiddenFieldId);			
		
	FormHidden hiddenImageId = new FormHidden("hiddenImageId", (String)mHash.get("imageIDString"), true, false);
	form.addElement(hiddenImageId);		
	
	FormHidden hiddenUrlParms = new FormHidden("hiddenUrlParms", (String)mHash.get("tempUrlParms"), true, false);
	form.addElement(hiddenUrlParms);		
	
	// The first array holds the preselected name and the second holds every file name.
	FormMultiSelectBox imageSelectBox = new FormMultiSelectBox("imageSelectBox",((String [])mHash.get("imageActive")),((String [])mHash.get("imageFileNames")),false, false);
	imageSelectBox.setSize(12);
    imageSelectBox.setAction("imagePreview()");
	form.addElement(imageSelectBox);	
  	
	// Make the ALT-Tag input fields dimensions vary with browser type.
  	int displayLength = 0;
  	int browser = GeminiHelper.getBrowserType(pContext);
	// Browser type 1 gets a wider field of 21 columns. All others get 12. Input is capped at 500
	// characters.
	if(browser == GeminiConstants.BROWSER_TYPE_IE5)
		{
		displayLength = 21;
		}
  	else
		{
		displayLength = 12;
		}		
	
	FormTextField activeAltTextField = new FormTextField("activeAltTextField", (String) mHash.get("imageAlt"), false, displayLength, 500);
	form.addElement(activeAltTextField);  	
	
	FormSubmitButton acceptButton = new FormSubmitButton("acceptButton", "Accept", true); 
	form.addElement(acceptButton);	
	
	FormSubmitButton cancelButton = new FormSubmitButton("cancelButton", "Cancel", false);
	form.addElement(cancelButton);	
	
	// Posted request values overwrite the defaults taken from mHash, so a rebuilt form reflects
	// what was submitted.
	form.setValues(pContext);
	
	return form;
	}

protected Form buildImageUploadForm(Context pContext)
	{		
	String submitURL = new StringBuffer().append(navigationCommandPrefix).append("imageUpload").toString();	
	Form uploadForm = new Form(application, "imageUploadForm",submitURL,"POST");	
	Hashtable mHash = getHash(pContext);
	FormHidden uploadHiddenInstanceId = new FormHidden("uploadHiddenInstanceId", (String)mHash.get("instanceID"), true, false);
	uploadForm.addElement(uploadHiddenInstanceId);
	
	FormHidden uploadHiddenFieldId = new FormHidden("uploadHiddenFieldId", (String)mHash.get("fieldID"), true, false);
	uploadForm.addElement(uploadHiddenFieldId);			
		
	FormHidden uploadHiddenImageId = new FormHidden("uploadHiddenImageId", (String)mHash.get("imageIDString"), true, false);
	uploadForm.addElement(uploadHiddenImageId);		

  	int displayLength = 0;
  	int browser = GeminiHelper.getBrowserType(pContext);
	if(browser == GeminiConstants.BROWSER_TYPE_IE5)
		{
		displayLength = 25;
		}
  	else
		{
		displayLength = 15;
		}		
			
	FormFileBrowse browseFile = new FormFileBrowse("browseFile", displayLength, false);
	uploadForm.addElement(browseFile);

	FormSubmitButton uploadButton = new FormSubmitButton("uploadButton", "Upload", false);
	uploadForm.addElement(uploadButton);
	
	uploadForm.setValues(pContext);
	
	return uploadForm;
	}

/**
 *	Confirms a selection that was made from the collection.
 */
protected boolean confirmImageSelection(Context pContext)
	{
	Form selectForm = buildImageSelectionForm(pContext);
	// This runs after setValues, so the image ID is the one posted in the hidden field.
	int imageID = selectForm.getElement("hiddenImageId").getIntegerValue();
	String imageAlt = selectForm.getElement("activeAltTextField").getStringValue();	
	// The alt tag is written to the database only when Accept submitted a changed form that passed
	// validation; Cancel does not submit the form.
	if (selectForm.isSubmitted() && selectForm.isChanged())
		{
		log.debug("Form has changes....");
		FormValidation formValidation = selectForm.validate(pContext);
		
		if (formValidation.isGood())
			{
			log.debug("Form contents are valid...");
			
			FornaxImageManager iManager = new FornaxImageManager(application);                
			FornaxImage image = iManager.getImage(imageID);
			// No image is chosen (the hidden ID is -1) or it is gone, so there is no ALT text to store.
			if (image != null)
				{
				image.setImageAltTag(imageAlt);
				image.updateDatabase(fornaxSettings.getConnector(""));			
				}
		}

		else
			{
			log.debug("Form validation has errors");
			// Errors are delivered rather than returned. The method still returns true so
			// imageSelected.jsp renders them.
			pContext.putDelivery("FormValidation", formValidation);
			}
		}

	else
		{
		log.debug("NO changes were made to the form, so its contents must be valid...");
		}
	
	pContext.putDelivery("form",selectForm);

	return true;
	}


/**
 *	Uploads an file to the database and adds it to the collection.
 */
protected boolean confirmImageUpload(Context pContext)
	{
	Form uploadForm = buildImageUploadForm(pContext);

	FornaxCatalogManager fcm = new FornaxCatalogManager(application, "IMAGE");
	// The result is delivered so handleRequest can preselect the new image. An ID of 0 or less
	// means the upload failed.
	int imageID = fcm.upload(pContext);
	pContext.putIntDelivery("uploadImageID", imageID);
	if (imageID <= 0 )
		{
		pContext.putDelivery("message", fcm.getErrorMessage());
		}
		
	// The form is delivered whether or not the upload succeeded. The method always returns true.
	pContext.putDelivery("uploadForm",uploadForm); 
	
	return true;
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
 *	Standard Fornax Constructor.
 */
public FornaxImageCatalogHandler(GeminiApplication application)
	{
	this.application = application;
	this.log = application.getLog(COMPONENT_CODE);
	this.fornaxSettings = application.getFornaxSettings();
	
	// With servlet URL "/app", this gives "/app?cmd=fornax-", and command suffixes are appended to
	// it.
	this.navigationCommandPrefix = new String(new StringBuffer().append(application.getInfrastructure().getServletURL()).append("?").append("cmd").append("=").append("fornax-").toString()); 		
	}

// ===========================================================================
//	GLOBAL URL INFORMATION.
// ===========================================================================	
		
/** 
 *	Reference to the FornaxSettings for the package.
 */
public FornaxSettings fornaxSettings;

/**
 *	The infrastructure string used to maintain form navigation.
 */
protected String navigationCommandPrefix;
	
}
