package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.data.util.ObjectColumn;
import com.cyvimex.data.util.TabularColumn;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.AdminFunction;
import com.cyvimex.gemini.admin.AdminFunctionCategory;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormCheckBox;
import com.cyvimex.gemini.form.FormComplexDateField;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.form.FormNonce;
import com.cyvimex.gemini.form.FormPasswordField;
import com.cyvimex.gemini.form.FormSingleValidation;
import com.cyvimex.gemini.form.FormSubmitButton;
import com.cyvimex.gemini.form.FormTextField;
import com.cyvimex.gemini.form.FormUsernameField;
import com.cyvimex.gemini.form.FormValidation;
import com.cyvimex.gemini.form.FormValidator;
import com.cyvimex.gemini.form.PostOnlyForm;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.pyxis.PyxisSecurity;
import com.cyvimex.helper.DateHelper;
import com.cyvimex.helper.NetworkHelper;
import com.cyvimex.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the "users" admin category. It supplies the standard user and group functions and the
 * form, filter and save hooks that UserEdit and UserList call. Subclasses override these hooks to
 * customise them.
 */
public class UserCategory extends AdminFunctionCategory {

  // The session variable name to store the user list options.
  public static final String SESSION_ADMIN_UL = "GeminiAdmin-Userlist-Options";

  /**
   * Simple container for the user filtering and managing criteria options.
   */
  static class Options {

    // Options specified.
    public String username = "";
    public String email = "";
    public String firstname = "";
    public String lastname = "";
    public boolean includeDisabled = false;

    /**
     * Set options from a form.
     */
    public void set(Form form) {
      // Stored values are lower-cased so that filterUsers can compare them against lower-cased
      // user fields. This makes the matching case-insensitive.
      username = form.getStringValue("username").toLowerCase();
      email = form.getStringValue("email").toLowerCase();
      firstname = form.getStringValue("firstname").toLowerCase();
      lastname = form.getStringValue("lastname").toLowerCase();
      includeDisabled = form.getCheckedValue("disabled");
    }

  }

  /**
   * Constructor.
   */
  public UserCategory() {
    // UserEdit and UserList look this category up by the key "users" and cast it to UserCategory.
    super("users", "User Management");
  }

  @Override
  public AdminFunction[] getStandardFunctions() {
    return new AdminFunction[]{
        new UserList(),
        new UserEdit(),
        new GroupMembership(),
        new GroupEdit(),
        new GroupList()
    };
  }

  //--------------------------------------------------------------------------------------------

  /**
   * Build the form for adding/editing a user.
   */
  protected Form buildAddEditUserForm(GeminiApplication app, Context context, BasicWebUser user) {
    // Create the form object.
    Form form = new PostOnlyForm(app, "EditUserForm", context.getURL(), "post");

    // Disable autocomplete.
    form.setAdditionalAttributes("autocomplete=\"off\"");

    // Include the cmd as a hidden field.
    form.addElement(new FormHidden("cmd", "admin-user-edit", true));

    // Also include the id of the user that we're editing.
    form.addElement(new FormHidden("id", "" + user.getId(), true));

    // The username.
    FormElement element;
    element = new FormUsernameField("newun", user.getUserUsername(), true, 4, 100, 100);
    element.setDisplayName("Username");
    form.addElement(element);

    // The password field.  This field is not required and therefore it will not be modified if left blank
    // on the form.
    element = new FormPasswordField("newpw", "", false, 30, 30).setMinLength(4);
    element.setDisplayName("Password");
    form.addElement(element);

    // The email address.
    element = new FormTextField("newem", user.getUserEmail(), false, 254, 254);
    element.setDisplayName("Email Address");
    form.addElement(element);

    // The first name.
    element = new FormTextField("first", user.getUserFirstname(), true, 50, 50);
    element.setDisplayName("First Name");
    form.addElement(element);

    // The last name.
    element = new FormTextField("last", user.getUserLastname(), true, 50, 50);
    element.setDisplayName("Last Name");
    form.addElement(element);

    // Last login.
    element = new FormComplexDateField("lastlogin",
        user.getUserLastLogin() != null
            ? DateHelper.STANDARD_US_DATE_FORMAT.format(user.getUserLastLogin())
            : null,
        false, 15);
    element.setDisplayName("Last Login");
    form.addElement(element);

    // Is the account currently enabled?
    element = new FormCheckBox("enabled", "", false, user.isEnabled());
    element.setDisplayName("Enabled");
    form.addElement(element);

    // A nonce for protection against CSRF.
    form.addElement(new FormNonce("N" + user.getId(), context));

    // Add a save button to the form.
    form.addSubmissionElement(new FormSubmitButton("save", "Save"));

    // Make sure the username is unique across the system.
    form.addValidator(new UniqueUsernameValidator(user));

    // The form carries a nonce named from the user id (user 42 gives "N42") and a uniqueness
    // validator bound to this user.
    return form;

  }

  /**
   * Validates that the username for the user being edited is not the same
   * as any other existing username. If this argument is a new user, it
   * only verifies that the provided username is unique among all others.
   */
  static class UniqueUsernameValidator extends FormValidator {

    /**
     * The reference object must be the BasicWebUser being edited, because validate casts it back
     * to that type.
     */
    public UniqueUsernameValidator(Object referenceObject) {
      super(referenceObject);
    }

    @Override
    public void validate(Form form, Context context, FormSingleValidation val) {

      String newUsername = form.getStringValue("newun");
      // An empty username is not checked for uniqueness here.
      if (StringHelper.isNonEmpty(newUsername)) {
        BasicWebUser user = (BasicWebUser) getReferenceObject();
        PyxisSecurity security = user.getSecurity();
        BasicWebUser byUsername = (BasicWebUser) security.getUser(newUsername);
        // A match whose id equals the edited user's id is that user itself, so keeping one's own
        // username passes.
        if (byUsername != null && byUsername.getId() != user.getId()) {
          val.setError(
              "The username " +
              NetworkHelper.render(newUsername) +
              " is already taken.",
              "Please provide a different username.",
              "This username is already taken."
          );
        }
      }

    }

  }

  /**
   * Save the user. Default implementation saves the user using the Datastore.
   * May be overriden for cases where specialized handling is required.
   */
  protected boolean saveUser(GeminiApplication app, BasicWebUser user, Form form, Context context) {
    // This always reports success. An override that returns false makes UserEdit show an error
    // page instead of returning to the list.
    app.getStore().put(user);
    return true;
  }

  /**
   * Update the user from the filled in form. This method is an extension
   * point for subclasses which are likely to override this method but not
   * buildAddEditUserForm.
   */
  protected boolean updateUser(BasicWebUser user, Form form, Context context) {

    // Update user information.
    user.setUserUsername(form.getStringValue("newun"));
    user.setUserFirstname(form.getStringValue("first"));
    user.setUserLastname(form.getStringValue("last"));
    user.setUserEmail(form.getStringValue("newem"));
    user.setUserLastLogin(form.getDateValue("lastlogin"));
    user.setEnabled(form.getCheckedValue("enabled"));

    // Set a new password perhaps?
    String newPassword = form.getStringValue("newpw");
    // A blank password leaves the stored password unchanged, so editing a user never requires
    // re-entering it.
    if (StringHelper.isNonEmpty(newPassword)) {
      user.setUserPassword(newPassword);
    }

    // Returning false makes UserEdit skip saving and show the form again.
    return true;

  }

  //--------------------------------------------------------------------------------------------

  /**
   * Custom columns.
   */
  protected TabularColumn[] getCustomUserListColumns() {
    // This is empty by default. Subclasses return extra columns for the user list page.
    return new TabularColumn[]{};
  }

  /**
   * Custom columns for a user dump operation.
   */
  protected TabularColumn[] getCustomUserDumpColumns() {
    // These columns are appended after the standard CSV dump columns in UserList.
    return new ObjectColumn[]{};
  }

  /**
   * Builds the form for filtering the user list. Can be overridden by
   * subclasses to add their own customizations.
   */
  protected Form buildUserListForm(GeminiApplication app, Context context) {

    Form form = new PostOnlyForm(app, "userlist", context.getURL(), "post");

    // Use the options stored in the session, or defaults.
    Options opts = (Options) context.getSessionValue(SESSION_ADMIN_UL);
    // With no saved options the text filters are empty and disabled users are excluded.
    if (opts == null) {
      opts = new Options();
    }

    FormElement usernameElement = new FormUsernameField("Username", "username", opts.username, false, 0, 100, 100);
    form.addElement(usernameElement);

    FormElement emailElement = new FormTextField("Email Address", "email", opts.email, false, 254, 254);
    form.addElement(emailElement);

    FormElement firstnameElement = new FormTextField("First name", "firstname", opts.firstname, false, 50, 50);
    form.addElement(firstnameElement);

    FormElement lastnameElement = new FormTextField("Last name", "lastname", opts.lastname, false, 50, 50);
    form.addElement(lastnameElement);

    FormElement disabledElement = new FormCheckBox("disabled", "", false, opts.includeDisabled).setDisplayName(
        "Include disabled");
    form.addElement(disabledElement);

    // Add a filter button to the form.
    form.addSubmissionElement(new FormSubmitButton("filter", "Filter", true));

    return form;

  }

  /**
   * Processes the user list form.
   */
  protected FormValidation processUserListForm(Context context, Form form) {

    context.putDelivery("Form", form);

    // Handle the form if it has been submitted.
    if (form.hasBeenSubmitted(context)) {
      FormValidation validation = form.validate(context);
      if (validation.isGood()) {

        // Options reach the session only after a valid submission, so later visits to the list
        // start from the last accepted filter.
        Options opts = (Options) context.getSessionValue(SESSION_ADMIN_UL);
        if (opts == null) {
          opts = new Options();
          context.putSessionValue(SESSION_ADMIN_UL, opts);
        }

        opts.set(form);
      } else {
        context.putDelivery("FormValidation", validation);
      }

      // Returns null when the form was not submitted.
      return validation;
    }

    return null;

  }

  /**
   * Filters the current list of users according to the parameters passed in
   * through the given form object. If no filtering criteria are given, then
   * the original Collection passed in will be returned; otherwise, a new
   * Collection will be returned.
   */
  protected List<BasicWebUser> filterUsers(Form form, List<BasicWebUser> userCollection) {

    // Grab the query options from the form element.
    Options opts = new Options();
    // Options come from the form, not the session. On an unsubmitted request the form's initial
    // values are the session options, so the saved filter still applies.
    opts.set(form);

    // If stuff is non-empty, then it means we're filtering.
    boolean un = StringHelper.isNonEmpty(opts.username);
    boolean em = StringHelper.isNonEmpty(opts.email);
    boolean fn = StringHelper.isNonEmpty(opts.firstname);
    boolean ln = StringHelper.isNonEmpty(opts.lastname);
    // hd is true by default, so even an untouched form filters and returns a new list of enabled
    // users only.
    boolean hd = !opts.includeDisabled;

    // If nothing is being filtered on, return the list as it is.
    if (!un && !em && !fn && !ln && !hd) {
      // The input list itself is returned only when every text field is blank and "Include
      // disabled" is checked.
      return userCollection;
    }

    List<BasicWebUser> toReturn = new ArrayList<>();

    // Iterate through the entire Collection and import *matching* users into
    // the new Collection.
    for (BasicWebUser user : userCollection) {

      // If we're not supposed to include disabled users, then skip the user
      // if they are, in fact, disabled.
      if (hd && !user.isEnabled()) {
        continue;
      }

      // Skip the user if they fail to match the specified options.
      if ((un &&
           (user.getUserUsername() == null ||
            user.getUserUsername().toLowerCase().indexOf(opts.username) < 0))
          || (em &&
              (user.getUserEmail() == null ||
               user.getUserEmail().toLowerCase().indexOf(opts.email) < 0))
          || (fn &&
              (user.getUserFirstname() == null ||
               user.getUserFirstname().toLowerCase().indexOf(opts.firstname) < 0))
          || (ln &&
              (user.getUserLastname() == null ||
               user.getUserLastname().toLowerCase().indexOf(opts.lastname) < 0))) {
        // Every non-empty criterion must hold as a case-insensitive substring match, and a null
        // field fails any criterion on it. For example, first name "ann" matches "Joanne".
        continue;
      }

      // Add the matching user to the filtered result list.
      toReturn.add(user);

    }

    return toReturn;

  }

}
