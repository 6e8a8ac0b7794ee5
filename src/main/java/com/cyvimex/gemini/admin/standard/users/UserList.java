package com.cyvimex.gemini.admin.standard.users;

import com.cyvimex.data.util.ObjectColumn;
import com.cyvimex.data.util.TabularColumn;
import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.BasicAdminPaging;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormHidden;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.gemini.util.Paging;
import com.cyvimex.helper.DateHelper;
import com.cyvimex.log.ComponentLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserList extends BasicAdminFunction {

  public static final int DEFAULT_PAGE_SIZE = 30;

  /**
   * This list is shared and filled once. Each dump copies it into a new list, so custom columns
   * are never added to it.
   */
  private static final List<TabularColumn> STANDARD_OBJECT_COLUMNS = new ArrayList<>();

  static {
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("UserID", "getUserID", "0"));
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("Username", "getUserUsername", ""));
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("Email", "getUserEmail", ""));
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("FirstName", "getUserFirstname", ""));
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("LastName", "getUserLastname", ""));
    STANDARD_OBJECT_COLUMNS.add(new ObjectColumn("LastLogin", "getUserLastLogin", ""));
  }

  /**
   * Constructor.
   */
  public UserList() {
    super("user-list", "List Users", "List, filter, and manage application users", "users");
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context, BasicAdminHandler bah, GeminiApplication app,
                        ComponentLog log) {
    ArrayList<BasicWebUser> unfilteredUsers = (ArrayList) app.getStore().list(bah.getUserClass());
    // Passing "admin-user-list" makes the filter form and paging links return here. Other
    // functions can call handleUserList with their own user list and command.
    return handleUserList(bah, app, log, dispatcher, context, unfilteredUsers, "admin-user-list");
  }

  // ----------------------------------------------------------------------

  /**
   * Helper method that handles the actual display of a list of users
   * depending on the parameter collection of unfiltered users. Handles form
   * processing and filtering.
   */
  public boolean handleUserList(BasicAdminHandler bah, GeminiApplication app, ComponentLog log,
                                BasicDispatcher dispatcher, Context context,
                                List<BasicWebUser> unfilteredUsers, String command) {

    UserCategory cat = (UserCategory) bah.getFunctionCategory("users");

    Form form = cat.buildUserListForm(app, context);
    // The hidden cmd routes a filter submission back to the given command.
    form.addElement(new FormHidden("cmd", command, true));
    // The form is processed before filtering so that a valid submission updates the session
    // options. Filtering itself reads the form values.
    cat.processUserListForm(context, form);
    List<BasicWebUser> users = cat.filterUsers(form, unfilteredUsers);

    // Calculate counts so that they can be displayed on the page.
    int unfilteredCount = unfilteredUsers.size();
    int filteredCount = users.size();
    context.putIntDelivery("UserCountUnfiltered", unfilteredCount);
    context.putIntDelivery("UserCountFiltered", filteredCount);

    // If a CSV dump is requested, write the filtered users out as a CSV file.
    if ("csv".equalsIgnoreCase(context.getString("format", ""))) {

      // Combine the standard and custom dump columns.
      TabularColumn[] custom = cat.getCustomUserDumpColumns();
      List<TabularColumn> fields = new ArrayList<>(STANDARD_OBJECT_COLUMNS.size() + custom.length);
      fields.addAll(STANDARD_OBJECT_COLUMNS);
      fields.addAll(Arrays.asList(custom));

      // Build the resulting file name.
      String filename = app.getVersion().getAbbreviatedProductName() + " Users - "
                        + DateHelper.STANDARD_TECH_FORMAT_DATEONLY.format(new Date()) + ".csv";
      // The file name is the product's abbreviated name plus the current date, with a .csv
      // extension.
      return GeminiHelper.dataDump(app, context, fields, users.iterator(), filename, log);
    }

    // Get the current page and the URL and create a new Paging object.
    // Then extract the current page so that it may be displayed in the JSP.
    int currentPage = context.getInt("p", 1);
    String baseURL = context.getCmdURL(command);

    Paging paging = new BasicAdminPaging(baseURL, users.size(), currentPage, getPageSize());

    context.putDelivery("CustomColumns", cat.getCustomUserListColumns());
    context.putDelivery("Paging", paging);
    context.putDelivery("Users", paging.extractCurrentPage(users));

    return bah.includeJsp(context, this);
  }

  /**
   * Pagination size.
   */
  protected int getPageSize() {
    // Subclasses override this method to change the page size.
    return DEFAULT_PAGE_SIZE;
  }

}
