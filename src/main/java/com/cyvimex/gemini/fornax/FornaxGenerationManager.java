package com.cyvimex.gemini.fornax;

import com.cyvimex.log.ComponentLog;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormCheckBox;
import com.cyvimex.gemini.form.FormDropDownMenu;
import com.cyvimex.gemini.form.FormFilePathField;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormSingleValidation;
import com.cyvimex.gemini.form.FormValidation;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines all Fornax manager elements required to construct site for generation process.
 */
public class FornaxGenerationManager implements FornaxConstants
{

  //***************************************************************************
  // CLASS CONSTANTS
  //

  /**
   * The component code.
   */
  public static final String COMPONENT_CODE = "fMng";

  
  //***************************************************************************
  // INSTANCE MEMBERS
  //

  /**
   * The Fornax application object.
   */
  public GeminiApplication application;

  /**
   * The Fornax logging component.
   */
  public ComponentLog log;
  
  
  /**
   * Settings for the Fornax application.
   */
  public FornaxSettings fornaxSettings;
  
  
  
  //***************************************************************************
  // INSTANCE ATTRIBUTES
  //

  @SuppressWarnings("unused")
  protected int browserType = -1;

  
  
  //***************************************************************************
  // COMPONENT METHODS
  //

  /**
   * Provides a description of this component appropriate for logs.
   */
  public String getDescription()
  {
    return "Fornax Generation Manager";
  }

  
  
  //***************************************************************************
  // INSTANCE METHODS
  //

  /**
   * Creates the form fields for generation content management.
   */
  public void constructGenerationManagementElements(Context context, Form form) {
    // Get instance of Content types, Instance and Group manager classes for
    // retrieve the Content Type data from the database.
    FornaxContentTypeManager         contentTypeManager         = new FornaxContentTypeManager(application);
    FornaxContentTypeInstanceManager instanceManager            = new FornaxContentTypeInstanceManager(application);
    FornaxContentTypeInstancesGroupManager    instancesGroupManager = new FornaxContentTypeInstancesGroupManager(application);
    FornaxContentTypeInstancesGroupVariantManager groupVariantManager  = new FornaxContentTypeInstancesGroupVariantManager(application);
    FornaxGenerationDestinationManager        destinationManager      = new FornaxGenerationDestinationManager(application);
    FornaxFilePathManager                     pathManager             = new FornaxFilePathManager(application);
    FornaxVariantTypeManager                  variantTypeManager      = new FornaxVariantTypeManager(application);

    // Local vectors collects the grouped collections of data from DB
    Hashtable mapContentTypeToContentTypeGroup = new Hashtable();
    // Every map below is keyed by Integer.toString of a database ID, not by Integer.
    // updateGenerationManagementElements looks entries up with the same string form, so both
    // methods must keep building keys the same way.
    Hashtable mapInstancesGroupToInstances     = new Hashtable();
    Hashtable mapInstancesGroupToInstancesDelete = new Hashtable();
    Hashtable mapInstancesGroupToVariants      = new Hashtable();
    Hashtable mapVariantsToGenerationDestinations      = new Hashtable();
    Hashtable mapGenerationDestinationsToFilePaths      = new Hashtable();
    
    // Collect collection of available Content Types
    Vector contentTypes = contentTypeManager.getContentTypes(0, 1, 0);

    // Add all Content Type related elements to the form
    buildContentTypeFormElements(form, contentTypes);

    // For every Content Type loop through all collections of Instance Groups
    // Instances and Instances round the app.
    for (int iContentTypeIndex = 0; iContentTypeIndex < contentTypes.size(); iContentTypeIndex++)
    {
      // Current Content Type data. 
      FornaxContentType currentContentType = (FornaxContentType) contentTypes.get(iContentTypeIndex);

      // Get DB ID of the current Content Type 
      int currentContentTypeID = currentContentType.getID();

      // Vector to collect all instance group instances.
      Vector contentTypeGroups = instancesGroupManager.getContentTypeInstancesGroups(currentContentTypeID);

      // Loop through all collected vector, elements containing relevant DB data.
      for (int iInstancesGroupIndex = 0; iInstancesGroupIndex < contentTypeGroups.size(); iInstancesGroupIndex++)
      {
        // Get modified Content Type Instance Groups data from DB.
        FornaxContentTypeInstancesGroup currentInstancesGroup = (FornaxContentTypeInstancesGroup) contentTypeGroups.get(iInstancesGroupIndex);

        // Get DB ID of the current instance group.
        int currentInstancesGroupID = currentInstancesGroup.getID();
        
        // Vector to collect all content type instances
        Vector contentTypeGroupInstances = instanceManager.getContentTypeInstancesForGroup(currentInstancesGroupID, "F");
        
        // Vector to collect all soft deleted content type instances
        Vector contentTypeGroupInstancesDelete = instanceManager.getContentTypeInstancesForGroup(currentInstancesGroupID, "T");

        // Vector to collect all instance group variants.
        Vector contentTypeGroupVariants = groupVariantManager.getInstancesGroupVariants(currentInstancesGroupID);

        // Add all Instances elements to the form
        buildInstancesFormElements(form, contentTypeGroupInstances);

        // Add all soft deleted Instances elements to the form
        buildInstancesDeleteFormElements(form, contentTypeGroupInstancesDelete);

        // Add all Instance Group related elements to the form.
        buildInstancesGroupFormElements(form, currentInstancesGroup);

        // Loop through all instance group variants
        for (int iGroupVariantIndex = 0; iGroupVariantIndex < contentTypeGroupVariants.size(); iGroupVariantIndex++)
        {
          // Get modified Content Type Instance Groups Variants data from DB.
          FornaxContentTypeInstancesGroupVariant currentInstancesGroupVariant = 
              (FornaxContentTypeInstancesGroupVariant) contentTypeGroupVariants.get(iGroupVariantIndex);
          
          // Get modified Generation Destination data from DB.
          FornaxGenerationDestination currentGenerationDestination = 
              groupVariantManager.getGenerationDestination(currentInstancesGroupVariant.getGenerationDestinationID());
          
          // Get modified File path data from DB.
          FornaxFilePath currentFilePath = destinationManager.getFilePath(currentGenerationDestination.getFilePathID());
          
          // Add Generation Destination to current variant to hashtable
          mapVariantsToGenerationDestinations.put(
              Integer.toString(currentInstancesGroupVariant.getID()), currentGenerationDestination);
          
          // Add File path to corresponding Generation Destination to hashtable
          mapGenerationDestinationsToFilePaths.put(
              Integer.toString(currentGenerationDestination.getID()), currentFilePath);
          
          // Add all Instance Group Variants related elements to the form.
          buildInstancesGroupVariantFormElements(form, currentInstancesGroupVariant, currentInstancesGroup);
          
          // Add all File Path related elements to the form.
          buildFilePathFormElements(form, currentFilePath);
          
        } // variants loop
             
        // Add Instance data collection to hashtable
        mapInstancesGroupToInstances.put(Integer.toString(currentInstancesGroupID), contentTypeGroupInstances);

        // Add soft deleted Instance data collection to hashtable
        mapInstancesGroupToInstancesDelete.put(Integer.toString(currentInstancesGroupID), contentTypeGroupInstancesDelete);
        
        // Add Variants data collection to hashtable
        mapInstancesGroupToVariants.put(Integer.toString(currentInstancesGroupID), contentTypeGroupVariants);

      } // group loop

      // Add Instance Group collection to hashtable
      mapContentTypeToContentTypeGroup.put(Integer.toString(currentContentTypeID), contentTypeGroups);

    } // content type loop
 
    // Fetched once after the loops, because it does not depend on any content type or group.
    Hashtable mapVariantTypeIDsToVariantTypes = variantTypeManager.getVariantTypesHashtable();
    
    // Put the collections in the context so the page can be constructed from them.
    context.putDelivery("GenerationContentTypes", contentTypes);
    // These delivery names are read back and cast in updateGenerationManagementElements. Renaming
    // one here without renaming it there leaves that method with a null collection, and its loops
    // then throw.
    context.putDelivery("GenerationInstancesGroups", mapContentTypeToContentTypeGroup);
    context.putDelivery("GenerationInstancesGroupInstances", mapInstancesGroupToInstances);
    context.putDelivery("GenerationInstancesGroupInstancesDelete", mapInstancesGroupToInstancesDelete);
    context.putDelivery("GenerationInstancesGroupVariants", mapInstancesGroupToVariants);  
    context.putDelivery("GenerationVariantGenerationDestinations", mapVariantsToGenerationDestinations);  
    context.putDelivery("GenerationGenerationDestinationFilePaths", mapGenerationDestinationsToFilePaths);  
    context.putDelivery("GenerationVariantTypes", mapVariantTypeIDsToVariantTypes);  
    
    return ;
  } // constructGenerationManagementElements method


  /**
   * Helper method to add <code>Element</code> objects based on <code>ContentType</code>
   * to the <code>Form</code>.
   */
  protected void buildContentTypeFormElements(Form form, Vector contentTypes)
  {
    for (int i = 0; i < contentTypes.size(); i++)
    {
      FornaxContentType currentContentType = (FornaxContentType) contentTypes.elementAt(i);
      // "T"/"F" mirrors the stored list-page flag. Only the hidden-field branch reads this
      // variable; the drop-down branch sets its value separately below.
      String value;
      if(currentContentType.isListPageGenerated()){
        value="T";
      } else {
        value="F";
      }
      // Either branch uses the same field name, for example "content-type-listPage-generate-7" for
      // ID 7. The update step can therefore read one name whether the setting offers an editable
      // menu or a fixed hidden value.
      if (fornaxSettings.isMultiGroup()) {
        // Set a drop down menu for type > listPage > generate section.
        FormDropDownMenu contentTypeListPageGenerateDropDown = new FormDropDownMenu(
                                                       new StringBuffer("content-type-listPage-generate-").append(
                                                           currentContentType.getID()).toString(), "T, F", true);
        // Labels pair with the values "T, F" by position, so "Yes" submits T and "No" submits F.
        // Both lists must stay in the same order.
        contentTypeListPageGenerateDropDown.setMenuTextList("Yes, No");
        if (currentContentType.isListPageGenerated()) {
          // Starting value and current value are both set to the stored flag, so the field opens
          // matching the database.
          contentTypeListPageGenerateDropDown.setStartingValue("T");
          contentTypeListPageGenerateDropDown.setValue("T");
        }
        else {
          contentTypeListPageGenerateDropDown.setStartingValue("F");
          contentTypeListPageGenerateDropDown.setValue("F");
        }
        form.addElement(contentTypeListPageGenerateDropDown);
      }
      else {
        FormHidden contentTypeListPageGenerateHidden = new FormHidden(
                                                       new StringBuffer("content-type-listPage-generate-").append(
                                                           currentContentType.getID()).toString(), value, true);
        form.addElement(contentTypeListPageGenerateHidden);
      }


    } // loop : Content types

    return ;
  } // buildContentTypeFormElements method
  
  
  /**
   * populate page with all information about what went into the current
   * generation (content table)
   */
  public void constructGenerationManagementConfirmElements(Context context) {

    // Open the current Content Types & Content Types Instances and update their data with form input.
    String listMode = context.getRequestValue("list-mode", "NONE");

    // Initiate Content Management Classes
    FornaxContentTypeManager         contentTypeManager         = new FornaxContentTypeManager(application);
    FornaxContentTypeInstanceManager instanceManager            = new FornaxContentTypeInstanceManager(application);
    FornaxContentTypeInstancesGroupManager    instancesGroupManager = new FornaxContentTypeInstancesGroupManager(application);

    // Local vectors collects the grouped collections of data from DB
    Hashtable mapContentTypeToContentTypeGroup = new Hashtable();
    Hashtable mapInstancesGroupToInstances     = new Hashtable();
    Hashtable mapInstancesGroupToVariants      = new Hashtable();


    // Bail if we have no valid mode
    if (listMode.equalsIgnoreCase("NONE")){
      // display None modified response
    }
    else {
      // Collect collection of available Content Types
      Vector contentTypes = contentTypeManager.getContentTypes(0, 1, 0);
  
      // For every Content Type loop through all collections of Instance Groups
      // Instances and Instances round the app.
      for (int iContentTypeIndex = 0; iContentTypeIndex < contentTypes.size(); iContentTypeIndex++)
      {
        // Current Content Type data. 
        FornaxContentType currentContentType = (FornaxContentType) contentTypes.get(iContentTypeIndex);
  
        // Get DB ID of the current Content Type 
        int currentContentTypeID = currentContentType.getID();
  
        // Vector to collect all instance group instances.
        Vector contentTypeGroups = instancesGroupManager.getContentTypeInstancesGroups(currentContentTypeID);
  
        // Loop through all collected vector, elements containing relevant DB data.
        for (int iInstancesGroupIndex = 0; iInstancesGroupIndex < contentTypeGroups.size(); iInstancesGroupIndex++)
        {
          // Get modified Content Type Instance Groups data from DB.
          FornaxContentTypeInstancesGroup currentInstancesGroup = 
              (FornaxContentTypeInstancesGroup) contentTypeGroups.get(iInstancesGroupIndex);
  
          // Get DB ID of the current instance group.
          int currentInstancesGroupID = currentInstancesGroup.getID();
          
          // Vector to collect all instance group edited instances.
          Vector contentTypeGroupInstances = instanceManager.getRecentlyModifiedContentTypeInstancesForGroup(
                  currentInstancesGroupID, listMode);
  
          // Add Instance data collection to hashtable
          mapInstancesGroupToInstances.put(Integer.toString(currentInstancesGroupID), contentTypeGroupInstances);
  
        } // groups loop
  
        // Add Instance Group collection to hashtable
        mapContentTypeToContentTypeGroup.put(Integer.toString(currentContentTypeID), contentTypeGroups);
  
      } // content type loop
                
      // Put the collections in the context so the page can be constructed from them.
      context.putDelivery("GenerationContentTypes", contentTypes);
      // Same delivery names as in constructGenerationManagementElements. Here the instance vectors
      // hold only the instances returned for listMode, not every instance of the group.
      context.putDelivery("GenerationInstancesGroups", mapContentTypeToContentTypeGroup);
      context.putDelivery("GenerationInstancesGroupInstances", mapInstancesGroupToInstances);
    }
    
    // These counts are delivered in every mode, including NONE, where none of the collections
    // above are delivered.
    Integer editedContentNo = new Integer(instanceManager.getGenerationInstanceCount("Edited"));
    Integer disabledContentNo = new Integer(instanceManager.getGenerationInstanceCount("Disabled"));
    Integer deletedContentNo = new Integer(instanceManager.getGenerationInstanceCount("Deleted"));
    
    context.putDelivery("EditedContentNo", editedContentNo);
    context.putDelivery("DisabledContentNo", disabledContentNo);
    context.putDelivery("DeletedContentNo", deletedContentNo);
    
    return ;
  }
  
  /**
   * Helper method to add <code>Element</code> objects based on <code>FornaxContentTypeInstances</code>
   */
  protected void buildInstancesFormElements(Form form, Vector instances)
  {
    // Instances for this Instances Group.
    for (int i = 0; i < instances.size(); i++)
    {
      // Initiate instance objects.
      FornaxContentTypeInstance currentInstance = (FornaxContentTypeInstance) instances.elementAt(i);

      // Assign generation checkbox to each instance
      FormCheckBox isDisabledCheckBox = new FormCheckBox(new StringBuffer("instance-disabled-").append(
          currentInstance.getID()).toString());
      // The name "instance-disabled-<id>" is what validateSingletonGroup looks up. Checked means
      // disabled, so an unchecked box counts there as an enabled instance.
      isDisabledCheckBox.setValue(Integer.toString(currentInstance.getID()));
      // Starting and current state both come from the stored disabled flag, so the box opens
      // matching the database.
      isDisabledCheckBox.setStartingChecked(currentInstance.isDisabled());
      isDisabledCheckBox.setChecked(currentInstance.isDisabled());
      
      form.addElement(isDisabledCheckBox);
      
    } // content type instances loop
    
    return;
  } // buildInstancesFormElements method

  /**
   * Helper method to add <code>Element</code> objects based on <code>FornaxContentInstances</code>
   */
  protected void buildInstancesDeleteFormElements(Form form, Vector instances)
  {
    // Instances for this Instances Group.
    for (int i = 0; i < instances.size(); i++)
    {
      // Initiate instance objects.
      FornaxContentTypeInstance currentInstance = (FornaxContentTypeInstance) instances.elementAt(i);

      // Assign deletion checkbox to each instance
      FormCheckBox isQueuedForDeletion = new FormCheckBox(
          new StringBuffer("instance-queued-for-deletion-").append(currentInstance.getID()).toString());
      // Soft-deleted instances get only this "instance-queued-for-deletion-<id>" box and no
      // "instance-disabled-<id>" box. validateSingletonGroup therefore skips them.
      isQueuedForDeletion.setValue(Integer.toString(currentInstance.getID()));
      isQueuedForDeletion.setStartingChecked(currentInstance.isQueuedForDeletion());
      isQueuedForDeletion.setChecked(currentInstance.isQueuedForDeletion());
      
      form.addElement(isQueuedForDeletion);
      
    } // content type instances loop
    
    return;
  } // buildInstancesDeleteFormElements method


  /**
   * Helper method to add <code>Element</code> objects based on 
   * <code>FornaxContentTypeInstancesGroup</code> to the <code>Form</code>.
   */
  protected void buildInstancesGroupFormElements(Form form, FornaxContentTypeInstancesGroup instancesGroup) {
    // The prefix "listPage-generate-" differs from the content type's
    // "content-type-listPage-generate-". A group and a content type with the same ID, say 7, get
    // distinct fields.
    String formFieldName = new StringBuffer("listPage-generate-").append(
                                            Integer.toString(instancesGroup.getID())).toString();
    String isListPageGenerated;
    if (instancesGroup.isListPageGenerated()){
      isListPageGenerated = "T";
    } else {
      isListPageGenerated = "F";
    }

    // A singleton group submits its current flag through a hidden field, so the value comes back
    // unchanged but cannot be edited.
    if (instancesGroup.isSingleton()) {
      // Singleton- use hidden field.
      FormHidden listPageGenerateHidden = new FormHidden(formFieldName, isListPageGenerated);
      form.addElement(listPageGenerateHidden);
    }
    else {
      // Not a singleton - use dropDown menu.
      FormDropDownMenu listPageGenerateDropDown = new FormDropDownMenu(formFieldName, "T, F", true);
      // Labels pair with the values "T, F" by position: Yes is T, No is F.
      listPageGenerateDropDown.setMenuTextList("Yes, No");
      listPageGenerateDropDown.setStartingValue(isListPageGenerated);
      listPageGenerateDropDown.setValue(isListPageGenerated);
      form.addElement(listPageGenerateDropDown);
    }

    return ;
  } // buildInstancesGroupFormElements method

  /**
   * Helper method to add <code>Element</code> objects based on 
   * <code>FornaxContentTypeInstancesGroupVariant</code> to the <code>Form</code>.
   */
  protected void buildInstancesGroupVariantFormElements(Form form, 
      FornaxContentTypeInstancesGroupVariant instancesGroupVariant, FornaxContentTypeInstancesGroup instancesGroup)
  {
    // Assign generation checkbox to each instance group variant
    
    String formFieldName = new StringBuffer("variant-enabled-").append(
        Integer.toString(instancesGroupVariant.getID())).toString();

    // Field name is "variant-enabled-<variantID>", and the submitted value is the variant ID
    // itself.
    FormCheckBox isVariantEnabledCheckBox = new FormCheckBox(formFieldName);
    isVariantEnabledCheckBox.setValue(Integer.toString(instancesGroupVariant.getID()));
    isVariantEnabledCheckBox.setStartingChecked(instancesGroupVariant.isEnabledForGeneration());
    isVariantEnabledCheckBox.setChecked(instancesGroupVariant.isEnabledForGeneration());
      
    form.addElement(isVariantEnabledCheckBox);
    
    // The numbering mode is fixed at "N" for singleton groups. Other groups choose between "S" and
    // "I".
    if (instancesGroup.isSingleton()) {

      FormHidden variantNumberingMode = new FormHidden(new StringBuffer("variant-numbering-mode-").append(
          instancesGroupVariant.getID()).toString(), "N", true);
      
      form.addElement(variantNumberingMode);
     
    }
    else {
    
      FormDropDownMenu variantNumberingMode = new FormDropDownMenu(new StringBuffer("variant-numbering-mode-").append(
          instancesGroupVariant.getID()).toString(), "S,I", true);
      
      // Labels pair with "S,I" by position: Sequential is S, By ID is I.
      variantNumberingMode.setMenuTextList("Sequential,By ID");
      // The menu starts at the stored numbering mode, so an unchanged submit returns the same
      // value.
      variantNumberingMode.setStartingValue(instancesGroupVariant.getFileNameNumberingMode());
      variantNumberingMode.setValue(instancesGroupVariant.getFileNameNumberingMode());
      
      form.addElement(variantNumberingMode);
      
    }
    
  } // buildInstancesGroupVariantFormElements method

  
  /**
   * Helper method to add <code>Element</code> objects based on 
   * <code>FornaxFilePath</code> to the <code>Form</code>.
   */
  protected void buildFilePathFormElements(Form form, FornaxFilePath filePath)
  {
    
    // Display width of the file path text field.
    int textFieldLength = 23;
    
    // File Path Text Field
    FormFilePathField filePathText = new FormFilePathField(new StringBuffer("file-path-").append(
        filePath.getID()).toString(), filePath.getPathName(), true, textFieldLength, 500);
    // The field is named "file-path-<filePathID>". When several variants share a destination, this
    // method runs once per variant and builds the same name each time.
    form.addElement(filePathText);

  } // buildFilePathFormElements method

  
  /**
   * Update Variant, Instance Group and Instance for generation setting.
   */
  public boolean updateGenerationManagementElements(Context context, Form form) {

    // Initialize delivery data collection from Hashtables.
    Vector contentTypes = (Vector) context.getDelivery("GenerationContentTypes");
    // Precondition: constructGenerationManagementElements must already have delivered these
    // collections into this same context. A missing delivery comes back null, and the first use of
    // it throws.
    Hashtable mapContentTypeToContentTypeGroup = (Hashtable) context.getDelivery("GenerationInstancesGroups");
    Hashtable mapInstancesGroupToInstances = (Hashtable) context.getDelivery("GenerationInstancesGroupInstances");
    Hashtable mapInstancesGroupToInstancesDelete = (Hashtable) context.getDelivery("GenerationInstancesGroupInstancesDelete");
    Hashtable mapInstancesGroupToVariants = (Hashtable) context.getDelivery("GenerationInstancesGroupVariants");
    Hashtable mapVariantsToGenerationDestinations = (Hashtable) context.getDelivery("GenerationVariantGenerationDestinations");
    Hashtable mapGenerationDestinationsToFilePaths = (Hashtable) context.getDelivery("GenerationGenerationDestinationFilePaths");
    Hashtable mapVariantTypeIDsToVariantTypes = (Hashtable) context.getDelivery("GenerationVariantTypes");

    
    // Initiate Manager classes.
    FornaxContentTypeManager                  contentTypeManager      = new FornaxContentTypeManager(application);
    FornaxContentTypeInstanceManager          instanceManager         = new FornaxContentTypeInstanceManager(application);
    FornaxContentTypeInstancesGroupManager             instancesGroupManager   = new FornaxContentTypeInstancesGroupManager(application);
    FornaxContentTypeInstancesGroupVariantManager      groupVariantManager     = new FornaxContentTypeInstancesGroupVariantManager(application);
    FornaxGenerationDestinationManager                 destinationManager      = new FornaxGenerationDestinationManager(application);
    FornaxFilePathManager                              pathManager             = new FornaxFilePathManager(application);
    FornaxVariantTypeManager                           variantTypeManager      = new FornaxVariantTypeManager(application);
    
    // Update Content Type List Page Flag - Check Boxes or Drop Down Menues.
    contentTypeManager.updateContentTypeListPageFlag(context, form, contentTypes);

    // For every Content Type loop through all collections of Instance Groups
    // Instances round the app.
    for (int typeCounter = 0; typeCounter < contentTypes.size(); typeCounter++)
    {
      // Value object referance to get the relevant data for html form.
      FornaxContentType currentContentType = (FornaxContentType) contentTypes.elementAt(typeCounter);

      // Open the current Instance Group of the Content Type.
      Vector instancesGroups = (Vector) mapContentTypeToContentTypeGroup.get(Integer.toString(
          currentContentType.getID()));

      // Update Instance Group List Page Flag - Check Box or Drop Down Menu.
      instancesGroupManager.updateInstancesGroupsListPageFlag(context, form, instancesGroups);

      // Loop through all instance group elements
      for (int groupCounter = 0; groupCounter < instancesGroups.size(); groupCounter++)
      {
      
        // Value object referance to get the relevant data for html form.
        FornaxContentTypeInstancesGroup currentInstancesGroup = (FornaxContentTypeInstancesGroup) instancesGroups
            .elementAt(groupCounter);

        // Get relevant Instance Group ID.
        int currentInstancesGroupID = currentInstancesGroup.getID();
               
        // Open the current instance groups of the Content Type
        Vector groupVariants = (Vector) mapInstancesGroupToVariants.get(Integer.toString(currentInstancesGroupID));
        
        // Update Variant Information - check boxes
        groupVariantManager.updateVariantInfo(context, form, groupVariants, currentInstancesGroup);
          
        // Loop through all instance group variants
        for (int variantCounter = 0; variantCounter < groupVariants.size(); variantCounter++)
        {
        
          // The variant must have been put into mapVariantsToGenerationDestinations by the same
          // construct call. Otherwise the destination lookup returns null and the getID call that
          // follows throws.
          FornaxContentTypeInstancesGroupVariant currentInstancesGroupVariant = 
              (FornaxContentTypeInstancesGroupVariant) groupVariants.elementAt(variantCounter);
          
          // Get the Generation Destination of the current variant.
          FornaxGenerationDestination currentGenerationDestination = 
              (FornaxGenerationDestination) mapVariantsToGenerationDestinations.get(Integer.toString(currentInstancesGroupVariant.getID()));
          
          // Get the File path of the Generation Destination.
          FornaxFilePath currentFilePath = 
              (FornaxFilePath) mapGenerationDestinationsToFilePaths.get(Integer.toString(currentGenerationDestination.getID()));
        
          // Update File Paths - Text Fields
          pathManager.updateFilePath(form, currentFilePath);
          
        } // variant counter loop

        // Open the relevant instances of the Instance Group
        Vector instances = (Vector) mapInstancesGroupToInstances.get(Integer.toString(currentInstancesGroupID));
          
        // Update Instance Information - check boxes
        instanceManager.updateInstanceStatusFlags(context, form, instances);

        // Open the relevant soft deleted instances of the Instance Group
        Vector instancesDelete = (Vector) mapInstancesGroupToInstancesDelete.get(Integer.toString(currentInstancesGroupID));
          
        // Update Instance Information - check boxes
        instanceManager.updateInstanceStatusFlags(context, form, instancesDelete);

      } // group counter loop
             
    } // type counter loop

    // Always true; nothing in this method reports a failure through the return value.
    return true;
  } // updateGenerationManagementElements method

  
  /**
   * if singleton group check to see that only one is enabled
   */
  protected FormValidation validateSingletonGroup(Form form, FormValidation validation)
  {
    FornaxContentTypeManager         contentTypeManager         = new FornaxContentTypeManager(application);
    FornaxContentTypeInstancesGroupManager    groupManager               = new FornaxContentTypeInstancesGroupManager(application);
    FornaxContentTypeInstanceManager instanceManager            = new FornaxContentTypeInstanceManager(application);
    
    // Collect collection of available Content Types
    Vector contentTypes = contentTypeManager.getContentTypes();
    
    // This counter is reset for each singleton group below, so enabled instances are never carried
    // from one group into the next.
    int enabled = 0;
    
    for(int iContentTypeIndex = 0; iContentTypeIndex < contentTypes.size(); iContentTypeIndex++) {

      // Current Content Type data. 
      FornaxContentType currentContentType = (FornaxContentType) contentTypes.get(iContentTypeIndex);
      
      int currentContentTypeID = currentContentType.getID();

      // Groups are read from the database on each validation rather than from the delivered maps.
      Vector contentTypeGroups = groupManager.getContentTypeInstancesGroups(currentContentTypeID);

      // Loop through all collected vector, elements containing relevant DB data.
      for (int iGroupIndex = 0; iGroupIndex < contentTypeGroups.size(); iGroupIndex++)
      {
        // Get modified Content Type Instance Groups data from DB.
        FornaxContentTypeInstancesGroup currentGroup = 
          (FornaxContentTypeInstancesGroup) contentTypeGroups.elementAt(iGroupIndex);
        
        // Get relevant Instance Group ID.
        int currentContentTypeGroupID = currentGroup.getID();
        
        // Only singleton groups are checked; other groups may enable any number of instances.
        if(currentGroup.isSingleton()){
           // Count enabled instances separately for each singleton group.
           enabled = 0;
           // The instances counted are the group's own, fetched by the group ID (its soft-deleted
           // ones have no disabled box).
           Vector instances = instanceManager.getContentTypeInstancesForGroup(currentContentTypeGroupID, "F");
           for (int instanceIndex = 0; instanceIndex < instances.size(); instanceIndex++) {
             // Get modified data from DB.
             FornaxContentTypeInstance instance = 
               (FornaxContentTypeInstance) instances.elementAt(instanceIndex);
             // get the checkbox form input.
             FormCheckBox isDisabledCheckBox = 
                (FormCheckBox) form.getElement(
                new StringBuffer("instance-disabled-").append(instance.getID()).toString());

            // Instances with no "instance-disabled-<id>" box on the form are neither counted nor
            // flagged. This includes soft-deleted ones, which only get a deletion box.
            if (isDisabledCheckBox != null) { 
              // Check if a second instance is being enabled for an Exclusive
              // instance group and set error if so.

              if (!isDisabledCheckBox.isChecked()) {
                // An unchecked disabled-box means the instance will be enabled.
                enabled++;
              }
              // With three unchecked boxes, the error attaches to the second one. The break then
              // stops this group's count, so each singleton group adds at most one error; the
              // group loop carries on with the next group.
              if (enabled > 1) {
                // Only one instance can be enabled for an exclusive type.
                FormSingleValidation singletonGroupError = new FormSingleValidation(
                    isDisabledCheckBox,
                    true,
                    new StringBuffer("Only one instance can be enabled for Content Type :").append(currentGroup.getName()).toString(),
                    new StringBuffer("Only one instance can be enabled for Content Type :").append(currentGroup.getName()).toString(),
                    new StringBuffer("Only one instance can be enabled for Content Type :").append(currentGroup.getName()).toString()
                    );

                // The same message text is passed for all three message arguments.
                validation.addFormSingleValidation(singletonGroupError);
                break;
              }
            }
          } 
        }
      }
    }

    // This is the same validation object passed in, with any singleton errors added to it.
    return validation;
  } // validateSingletonGroup method
  
  //***************************************************************************
  // CONSTRUCTORS
  //

  /**
   * Constructor
   */
  public FornaxGenerationManager(GeminiApplication application)
  {
    // application must not be null; the log and the settings are both read from it.
    this.application = application;
    // The log is obtained under COMPONENT_CODE "fMng".
    this.log = application.getLog(COMPONENT_CODE);
    // buildContentTypeFormElements reads these settings on every call, so they must be set here
    // before any form is built.
    this.fornaxSettings = application.getFornaxSettings();
  }

} // FornaxGenerationManager class
