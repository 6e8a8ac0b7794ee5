package com.cyvimex.gemini.orion.security;

import com.cyvimex.gemini.orion.user.OrionUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Based on ArrayList.  Only accepts elements that are not Secured or that
 * grant the user at least the minimum permission level.
 */
public class SecureList<T>
  extends ArrayList<T>
{
  private static final long serialVersionUID = -277708909369332518L;
  /**
   * The user is not serialized, so a deserialized list checks later elements against a null user.
   */
  private transient OrionUser user;
  private int minimumPermissionLevel;
  
  public SecureList(OrionUser user, int minimumPermissionLevel)
  {
    super();
    this.user = user;
    this.minimumPermissionLevel = minimumPermissionLevel;
  }
  
  public SecureList(OrionUser user, int minimumPermissionLevel, int initialCapacity)
  {
    super(initialCapacity);
    this.user = user;
    this.minimumPermissionLevel = minimumPermissionLevel;
  }
  
  public SecureList(OrionUser user, int minimumPermissionLevel, Collection<T> c)
  {
    this(user, minimumPermissionLevel);
    // This goes through the filtering addAll, so rejected elements of c are dropped.
    this.addAll(c);
  }
  
  protected boolean checkObject(T o)
  {
    // Elements that are not Secured are always accepted.
    return !(o instanceof Secured) 
        || ((Secured)o).getPermissionLevel(this.user) >= this.minimumPermissionLevel;
  }
  
  @Override
  public boolean add(T o)
  {
    if ( this.checkObject(o) )
    {
      super.add(o);
      return true;
    }
    else
    {
      return false;
    }
  }
  
  @Override
  public void add(int index, T element)
  {
    // A rejected element is dropped silently, because this variant has no return value to report
    // it.
    if ( this.checkObject(element) )
    {
      super.add(index, element);
    }
  }
  
  @Override
  public boolean addAll(Collection<? extends T> c)
  {
    boolean modified = false;
    Iterator<? extends T> iter = c.iterator();
    while(iter.hasNext())
    {
      T obj = iter.next();
      // Each element passes through the filtering add. The result is true if at least one element
      // was accepted.
      modified |= this.add(obj);
    }
      
    return modified;
  }
  
  @Override
  public boolean addAll(int index, Collection<? extends T> c)
  {
    // Only the elements the filtering add accepts are inserted, in their order.
    SecureList<T> accepted = new SecureList<T>(this.user, this.minimumPermissionLevel);
    accepted.addAll(c);
    return super.addAll(index, accepted);
  }
  
  @Override
  public T set(int index, T element)
  {
    // A rejected element leaves the list as it is; the element at the index is returned.
    return this.checkObject(element) ? super.set(index, element) : this.get(index);
  }
  
}
