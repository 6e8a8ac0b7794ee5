package com.cyvimex.gemini.fornax;

import java.util.Vector;

/**
 *  The DeltaTemplateFieldManager provides a utility for using tags to 
 *  access content outside the current focus. 
 */
public class DeltaTemplateFieldManager {

    // Properties...
    protected boolean               debug = false;
    /**
     * The group whose ordered instances the deltas are counted across.
     */
    protected FornaxContentTypeInstancesGroup  mGroup; //container instance
    protected FornaxContentTypeInstance       mCurrentInstance; //the focused instance


    /**
     *  Based on the delta, this method gets the offset content instance.
     */
    public FornaxContentTypeInstance getDeltaInstance(String delta)
    {
        Vector enabledInstances = new Vector();
        FornaxContentTypeInstance deltaInstance = null; 
        int currInstanceIndex = 0;
        int deltaIndex= 0;

        //The delta specifies how far, on the order axis, the retrieved instance should be from the FOCUSED instance.
        int deltaInt = Integer.parseInt(delta);
        Vector instances = mGroup.getGroupContentTypeInstances();
        
        //build a vector of all enabled content type instances in the current vector
        for (int i = 0; i < instances.size(); i++) 
        {
            FornaxContentTypeInstance currInstance = (FornaxContentTypeInstance)instances.elementAt(i);

            if (!currInstance.isDisabled() && !currInstance.isQueuedForDeletion()) 
            {
                //when the focused instance is found, store it's index in the enabled vector
                if (mCurrentInstance.equals(currInstance))
                {                           
                    // The index is taken in the enabled list, not the full group. If the focused
                    // instance is disabled, queued for deletion or absent, this stays 0 and
                    // offsets count from the first enabled instance.
                    currInstanceIndex = enabledInstances.size();
                }
                //removes instances that are disabled from the working vector
                enabledInstances.addElement(currInstance);
            }
        }
        // Example: focused instance at enabled index 2 and delta "-1" gives index 1.
        deltaIndex = currInstanceIndex + deltaInt;

        try {
            // A negative index or one past the end throws, and the caught exception turns it into
            // null.
            deltaInstance = (FornaxContentTypeInstance) enabledInstances.elementAt(deltaIndex); 
        }
        catch (Exception e) {
            // an offset outside the enabled instances yields no instance
            deltaInstance = null;        
        }
        
        return deltaInstance;
    }
    

    // Constructors...

    /** 
     * Create a DeltaTemplateFieldManager attached to the specified 
     * FornaxContentTypeInstancesGroup and the (focused) FornaxContentTypeInstance 
     * from within that group.
     */
    public DeltaTemplateFieldManager(
        FornaxContentTypeInstancesGroup group,
        FornaxContentTypeInstance currInstance)
    {
        mGroup = group;
        mCurrentInstance = currInstance;
    }

}
