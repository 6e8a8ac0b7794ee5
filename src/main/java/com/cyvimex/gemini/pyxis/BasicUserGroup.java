package com.cyvimex.gemini.pyxis;

import com.cyvimex.DataEntity;
import com.cyvimex.util.Identifiable;

/**
 * A group of users: one row of the GeminiUserGroup table.  Groups of type
 * 1 are the application's own; administrators define groups of type 2.
 */
public class BasicUserGroup extends DataEntity implements PyxisUserGroup, Identifiable
{
  /**
   * Type of the groups the application defines.
   */
  public static final int TYPE_APPLICATION_DEFINED = 1;

  /**
   * Type of the groups administrators define.
   */
  public static final int TYPE_ADMINISTRATOR_DEFINED = 2;

  private int groupID;
  private String name = "";
  private String description = "";
  private int type = TYPE_ADMINISTRATOR_DEFINED;

  @Override
  public int getGroupID()
  {
    return groupID;
  }

  /**
   * Sets the id.
   */
  public void setGroupID(int groupID)
  {
    this.groupID = groupID;
  }

  @Override
  public int getId()
  {
    return groupID;
  }

  @Override
  public void setId(int id)
  {
    this.groupID = id;
  }

  @Override
  public String getName()
  {
    return name;
  }

  /**
   * Sets the name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns the description.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Sets the description.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Returns the type: 1 application-defined, 2 administrator-defined.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Sets the type.
   */
  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public boolean useMethodsForUpdate()
  {
    return true;
  }

  @Override
  public int getIdentity()
  {
    return groupID;
  }

  @Override
  public String getIdentityColumnName()
  {
    return "GroupID";
  }

  @Override
  public String getTableName()
  {
    return "GeminiUserGroup";
  }
}
