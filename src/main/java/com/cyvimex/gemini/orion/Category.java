package com.cyvimex.gemini.orion;

import com.cyvimex.breadcrumb.Crumbable;
import com.cyvimex.gemini.orion.data.OrionDataEntity;
import com.cyvimex.gemini.orion.security.SecureList;
import com.cyvimex.gemini.orion.security.Secured;
import com.cyvimex.gemini.orion.user.OrionUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a category into which forums may be placed.
 */
public class Category
    extends OrionDataEntity
    implements Secured, Crumbable, Comparable<Category>
{
  /**
   * Sets up a category with the given default values.
   */
  public Category()
  {
    // A null list means the subcategories have not been loaded yet, so the first call to
    // getSubcategories loads them through buildHierarchy(false).
    parent        = null;
    subcategories = null;
  }
  
  /**
   * Returns whether or not this is the "root" category (the one with an
   * ID of 0) and thus the very top of the hierarchy of forums.
   */
  public boolean isRoot()
  {
    // This class always answers false, so getParent always looks up parentID here. Only an
    // override that returns true makes getParent return null.
    return false;
  }

  /**
   * Calls buildHierarchy(boolean) and forces a reload of all children.
   */
  public void buildHierarchy()
  {
    buildHierarchy(true);
  }
  
  /**
   * Builds the hierarchy for this category.  This method does all of the 
   * recursive work.
   * 
   * @param forceRebuild whether or not a rebuild is to be forced.
   */
  protected void buildHierarchy(boolean forceRebuild)
  {
    // A forced rebuild reloads this whole subtree, because forceRebuild is passed down to every
    // child. An unforced call reloads only a level that was never loaded.
    if ((forceRebuild) || (subcategories == null))
    {
      // A rebuild is forced or subcategories is inexplicably null:
      // rebuild.
      List<Category> loadedSubcategories = loadSubcategories();

      // Iterate over the list and have each of those navigate its own 
      // hierarchy.
      for (Category sub : loadedSubcategories)
      {
        // The children are built before the field is assigned. Until the new subtree is complete,
        // getSubcategories keeps returning the previous list.
        sub.buildHierarchy(forceRebuild);
      }
      
      // Reset our subcategories list to the one we've built.
      subcategories = loadedSubcategories;
    }
  }

  /**
   * Loads a list containing all sub-categories.
   */
  @SuppressWarnings("unchecked")
  protected List<Category> loadSubcategories()
  {
    // The cache's collection is copied into a new list, so the sort here and later calls to
    // addSubcategory change only this category's copy.
    List<Category> loadedSubcategories
        = new ArrayList<Category>(getCache().getForumSubcategories(this));
    // The list is sorted ascending by sortOrder (see compareTo). Collections.sort is stable, so
    // entries with the same sortOrder keep the order the cache returned them in.
    Collections.sort(loadedSubcategories);

    return loadedSubcategories;
  }

  /**
   * Returns this category's parent, or null if this is the root category.
   */
  public Category getParent()
  {
    if (isRoot())
    {
      return null;
    }
    
    if (parent == null)
    {
      // The parent is looked up once and kept. setParentID clears it so the next call fetches it
      // again.
      parent = getCache().getForumCategory(parentID);
    }
    return parent;

  }

  /**
   * Returns a list of subcategories: the direct children of this category.
   */
  public List<Category> getSubcategories()
  {
    // Passing false means the list is loaded on the first call only; later calls return the same
    // list without querying.
    buildHierarchy(false);

    return subcategories;
  }

  /**
   * Returns whether or not this category has subcategories.
   */
  public boolean hasSubcategories()
  {
    return (getSubcategories().size() > 0);
  }

  /**
   * Returns a list of subcategories and automatically filters out all
   * categories that the given user cannot view.
   */
  public List<Category> getVisibleSubcategories(OrionUser user)
  {
    return new SecureList<Category>(user,
        OrionConstants.PERMIT_VIEW, getSubcategories());
  }

  /**
   * Adds a subcategory (child) and sorts the list.
   */
  public void addSubcategory(Category category)
  {
    // This changes the held list directly, the same object as the subcategories field, so sorting
    // the field re-sorts the list just added to.
    getSubcategories().add(category);
    Collections.sort(subcategories);
    // The parent ID is set before the save so that the stored record points at this category.
    category.setParentID(getId());
    getCache().saveForumCategory(category);
  }

  /**
   * Returns this category's forum, or creates it.
   */
  public synchronized Forum getForum()
  {
    Forum forum = getCache().getForum(this);
    
    if (forum == null)
    {
      forum = createNewForum();
      if (forum != null)
      {
        getCache().saveForum(forum);
      }
    }
    return forum;
  }

  /**
   * Creates a new forum for this category.  Note that subclasses will
   * want to override this method in order to get the right kind of 
   * Forum.
   */
  protected Forum createNewForum()
  {
    Forum forum = new Forum();
    forum.setOrionCache(getCache());
    forum.setCategoryID(getCategoryID());
    
    return forum;
  }

  /**
   * Recursively returns a list containing *all* forums in the category
   * hierarchy.  This should be used sparingly, as it could greatly
   * impact performance.  For a list of forums without recursing the
   * hierarchy, use getForum().
   */
  public List<Forum> getAllForums()
  {
    List<Forum> forums = new ArrayList<Forum>();
    Forum forum = getForum();
    if (forum != null)
    {
      forums.add(forum);
    }

    for (Category sub : getSubcategories())
    {
      forums.addAll(sub.getAllForums());
    }

    return forums;
  }

  /**
   * Calls getAllForums() to fetch a list of all forums contained by this
   * category and the subcategories.  Calculates the latest post date for
   * this category.
   *
   * @return Date the date of the latest post in this category.
   */
  public Date getLastPostDate()
  {
    List<Forum> forums = getAllForums();
    Iterator<Forum> iter = forums.iterator();
    Forum forum;
    Date lastPost = null;

    // Quickly loop through the forums to find the latest post.
    while (iter.hasNext())
    {
      forum = iter.next();
      // A forum with a null date never replaces a non-null date. While lastPost is still null it
      // takes the next forum's value, so a leading null does not hide later dates. For example,
      // dates null, Jan 3 and Jan 5 give Jan 5. The result is null only when there are no forums
      // or every date is null.
      if ((lastPost == null) ||
          ((forum.getLastPostDate() != null)
              && lastPost.before(forum.getLastPostDate())))
      {
        lastPost = forum.getLastPostDate();
      }
    }
    return lastPost;
  }

  /**
   * Returns this category's ID (this is the same as the object ID, i.e.
   * getId()).
   */
  public int getCategoryID()
  {
    return getId();
  }

  public void setCategoryID(int categoryID)
  {
    setId(categoryID);
  }

  @Override
  public void setId(int identity)
  {
    // An ID of 0 is ignored, so setId(0) and setCategoryID(0) leave the current ID unchanged.
    if (identity != 0)
    {
      super.setId(identity);
    }
  }

  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }

  public String getUrlName()
  {
    return urlName;
  }
  
  public void setUrlName(String url)
  {
    this.urlName = url;
  }

  public String getDescription()
  {
    return description;
  }
  public void setDescription(String desc)
  {
    this.description = desc;
  }

  public int getSortOrder()
  {
    return sortOrder;
  }
  public void setSortOrder(int sort)
  {
    this.sortOrder = sort;
  }

  /**
   * Gets the ID of this category's parent.
   */
  public int getParentID()
  {
    return this.parentID;
  }
  
  /**
   * Sets the ID of this category's parent.
   */
  public void setParentID(int parentID)
  {
    this.parentID = parentID;

    // Clear the parent.  This forces a re-fetch of the parent
    // the next time it's requested.
    parent = null;
  }

  /**
   * Returns the given user's permission level for this category.
   */
  @Override
  public int getPermissionLevel(OrionUser user)
  {
    int level = user.getOrionProfile().getPermissionLevel(this);

    // -1 means "inherit": the level is taken from the nearest ancestor with an explicit level.
    // When no parent is found, the level is 0.
    if (level == OrionConstants.PERMIT_PARENT)
    {
      // Current level says "inherited permission."  Get the
      // permission of the next level up.
      Category parent = this.getParent();
      if (parent == null)
      {
        level = OrionConstants.PERMIT_NONE;
      }
      else
      {
        level = parent.getPermissionLevel(user);
      }
    }
    return level;
  }

  @Override
  public int compareTo(Category o)
  {
    // This will arrange our list of categories so that they're sorted
    // in ascending order by sort order.
    return (this.getSortOrder() - o.getSortOrder());
  }

  @Override
  public Crumbable getParentCrumb()
  {
    return (this.getParent());
  }

  @Override
  public String getCrumbText()
  {
    return (this.getName());
  }

  @Override
  public String getCrumbAction()
  {
    // For example, category 12 gives the "forum-browse-category" URL followed by
    // "&category-id=12".
    return (getApplication().getInfrastructure().getServletCmdURL("forum-browse-category")
        + "&" + "category-id" + "=" + this.getCategoryID());
  }

  //*****************************************************************************
  // Private Variables
  //*****************************************************************************

  private String name;
  private String description;
  private int sortOrder;
  private int parentID;
  private String urlName;
  private Category parent = null;
  private List<Category> subcategories = null;
}
