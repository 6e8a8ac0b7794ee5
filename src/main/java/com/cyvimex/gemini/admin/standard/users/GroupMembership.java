/*
 * Shows and changes which groups one user belongs to. A request may carry an "add" group id, a
 * "remove" group id or both. Changes are applied only when the request's nonce is correct. The
 * page is then built from all groups, the user's current group ids and a nonce for the next
 * change. An unknown user id returns false and delivers nothing.
 */
package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.pyxis.PyxisUserGroup;
import com.cyvimex.log.ComponentLog;

import java.util.Collection;

public class GroupMembership extends BasicAdminFunction {

  /**
   * Constructor.
   */
  public GroupMembership() {
    super("group-membership-edit", "Group Membership", "User group membership", "users",
          false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {

    int id = context.getInt("id");
    BasicWebUser user = bah.getUser(id);

    if (user != null) {

      // Toggle group membership
      int add = context.getInt("add", -1);
      int remove = context.getInt("remove", -1);
      if (add >= 0 || remove >= 0) {
        // The nonce is checked before any change, so a request without the correct nonce leaves
        // membership untouched.
        if (!BasicAdminHandler.isNonceCorrect(context)) {
          return bah.handleInformation(context, 5, "Invalid group membership change request.");
        } else {
          if (add >= 0) {
            app.getSecurity().addUserToGroup(user, add);
          }
          if (remove >= 0) {
            app.getSecurity().removeUserFromGroup(user, remove);
          }
        }
      }

      // Membership is read after any change so that the page reflects the toggle just applied.
      Collection<PyxisUserGroup> groups = app.getSecurity().getAllUserGroups();
      int[] membership = app.getSecurity().getGroupsForUser(user.getId());

      context.putDelivery("User", user);
      context.putDelivery("Groups", groups);
      context.putDelivery("Membership", membership);
      context.putDelivery("Nonce", BasicAdminHandler.getNonce(context));
      return bah.includeJsp(context, this);

    } else {
      return false;
    }

  }

}
