/*
 * Edits the name and description of an administrator-defined user group through a post-only form;
 * groups of any other type get an information message instead. The form is filled from the group's
 * current values and rendered by the JSP. A valid submission updates the group, gives it an id if
 * it has none, stores it and redispatches to the group list with a message. An invalid submission
 * shows the form again with its validation.
 */
package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormSubmitButton;
import com.cyvimex.gemini.form.FormTextArea;
import com.cyvimex.gemini.form.FormTextField;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.form.PostOnlyForm;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.log.ComponentLog;
import com.cyvimex.util.Identifiable;

public class GroupEdit extends BasicAdminFunction {

  /**
   * Constructor.
   */
  public GroupEdit() {
    super("group-edit", "Group Edit", "Edit a user group", "users", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {

    int id = context.getInt("id");
    BasicUserGroup group = bah.getUserGroup(id);

    // Only administrator-defined groups may be edited.
    if (group.getType() == BasicUserGroup.TYPE_ADMINISTRATOR_DEFINED) {
      // The form posts back to the same URL, and the hidden cmd and id fields route the submission
      // back to this function for the same group.
      Form form = new PostOnlyForm(app, "groupedit", context.getURL(), "post");
      form.addElement(new FormHidden("cmd", this.getCommand()));
      form.addElement(new FormHidden("id", "" + id));

      FormTextField name = new FormTextField("Group Name", "name", group.getName(), true, 50, 50);
      // Together with the required flag, a minimum length of 1 rejects an empty name.
      name.setMinLength(1);
      form.addElement(name);

      FormTextArea desc = new FormTextArea("description", group.getDescription(), false, "auto");
      desc.setDisplayName("Group description");
      desc.setMaxLength(500);
      form.addElement(desc);

      form.addSubmissionElement(new FormSubmitButton("save", "Save", true));
      // The form is delivered before submission handling so the JSP can show it again with the
      // entered values if validation fails.
      context.putDelivery("Form", form);

      if (form.hasBeenSubmitted(context)) {
        FormValidation validation = form.validate(context);
        if (validation.isGood()) {

          group.setName(form.getStringValue("name"));
          group.setDescription(form.getStringValue("description"));

          // A new group gets the next available identity.
          if (group.getId() == 0) {
            Identifiable highest = app.getStore().getHighestIdentity(bah.getUserGroupClass());
            group.setGroupID(highest.getId() + 1);
          }

          app.getStore().put(group);
          context.putDelivery("Message", "Changes saved.");
          // Redispatching rather than including the JSP lets the group list page show the "Changes
          // saved." message.
          return dispatcher.redispatch(context, "admin-group-list");

        } else {
          context.putDelivery("FormValidation", validation);
        }
      }

      return bah.includeJsp(context, this);
    } else {
      return bah.handleInformation(
          context,
          0,
          "The selected user group is not an administrator-defined group and therefore cannot be edited."
      );
    }

  }

}
