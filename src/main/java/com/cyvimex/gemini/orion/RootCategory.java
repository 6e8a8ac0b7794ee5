package com.cyvimex.gemini.orion;

/**
 * Represents the parent category for all categories.  A category with an
 * ID of zero must exist!
 * 
 *
 */
public class RootCategory extends Category
{
    
    /**
     * volatile is required for the double-checked locking in getInstance. There is one instance
     * per class loader, built from the first application passed in; later calls ignore their
     * argument.
     */
    private static volatile RootCategory instance;
    
    public static RootCategory getInstance(OrionApplication application)
    {
        if (RootCategory.instance == null) {
            synchronized (RootCategory.class) {
                if (RootCategory.instance == null) {
                    // Assigned only after the constructor has finished, so other threads never see
                    // a half-built instance.
                    RootCategory.instance = new RootCategory(application);
                }
            }
        }
        return RootCategory.instance;
    }

    protected RootCategory(OrionApplication application)
    {
        super();
        setCacheController(application.getStore());
        // Calls super.setId because this class's own setId ignores every value.
        super.setId(OrionConstants.ROOT_CATEGORY_ID);
        setName("Root");
        setDescription("Root Category");
        setParentID(-1);
    }
    
    /**
     * This category is always a root category.
     */
    @Override
    public boolean isRoot()
    {
        return true;
    }
    
    /**
     * Does nothing, so the root category always keeps an ID of zero.
     */
    @Override
    public void setId(int identity)
    {
        // Nothing to do.
    }
    
}
