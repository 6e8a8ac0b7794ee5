/*
 * Creates a new user or edits an existing one through the form, update and save hooks of the
 * "users" category, so a subclass of that category can change them. The first request shows the
 * form. A valid submission copies the form into the user and saves it, then redispatches to the
 * user list with a message. A failed save shows an information page, and an invalid submission
 * shows the form again with its validation.
 */
package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.log.ComponentLog;

public class UserEdit extends BasicAdminFunction {

  /**
   * Constructor.
   */
  public UserEdit() {
    super("user-edit", "Create User", "Create a new user", "users");
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {

    // The category registered under "users" must be a UserCategory, or this cast fails.
    UserCategory cat = (UserCategory) bah.getFunctionCategory("users");
    // The default of 0 means that a request without an id falls through to constructing a new
    // user.
    int id = context.getInt("id", 0);

    // Gather the user. Construct a new one if necessary.
    BasicWebUser user = bah.getUser(id);
    if (user == null) {
      user = (BasicWebUser) app.getSecurity().constructUser();
      // The new user is initialized before the form is built, because the form reads its starting
      // values from this user.
      user.initialize();
    }

    // Build the add/edit form.
    Form form = cat.buildAddEditUserForm(app, context, user);
    context.putDelivery("Form", form);
    context.putDelivery("User", user);

    // Handle the form if it has been submitted.
    if (form.hasBeenSubmitted(context)) {
      FormValidation validation = form.validate(context);
      if (validation.isGood()) {
        // If updateUser returns false, nothing is saved and the form is shown again below without
        // an error.
        if (cat.updateUser(user, form, context)) {
          if (cat.saveUser(app, user, form, context)) {
            log.debug("Saved user " + user.getId());
            context.putDelivery("Message", "User " + user.getUserUsername() + " saved.");
            // Redispatching shows the user list with the "saved" message instead of this form.
            return dispatcher.redispatch(context, "admin-user-list");
          } else {
            log.debug("Unable to save user " + user.getId(), 70);
            return bah.handleInformation(context, 10, "Unable to save user " + user.getUserUsername() + ".");
          }
        }
      } else {
        context.putDelivery("FormValidation", validation);
      }
    }

    return bah.includeJsp(context, this);

  }

}
