/*
 * Fetches every stored group of the handler's user group class, sorted by the value of its
 * getGroupID method. It delivers them as "Groups" for this function's JSP to render, and no
 * filtering or paging is applied.
 */
package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.log.ComponentLog;

import java.util.Collection;

public class GroupList extends BasicAdminFunction {

  /**
   * Constructor.
   */
  public GroupList() {
    super("group-list", "Group List", "List and manage user groups", "users", true);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {
    Collection<?> groups = app.getStore().sortedList(bah.getUserGroupClass(), "getGroupID", 2);
    context.putDelivery("Groups", groups);
    return bah.includeJsp(context, this);
  }

}
