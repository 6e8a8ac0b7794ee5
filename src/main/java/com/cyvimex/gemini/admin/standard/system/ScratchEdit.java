/*
 * Renders the scratch editor page for clients allowed to use scratch files, delivering the current
 * file names and the template text.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.log.ComponentLog;

/**
 * Displays a scratch JSP editor.
 */
public class ScratchEdit
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ScratchEdit()
  {
    super("scratch", "Scratch Files", "Write and run arbitrary JSP scratch files", "system");
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    SystemCategory cat = (SystemCategory)bah.getFunctionCategory("system");
    if (cat.isScratchEnabled(context))
    {
      // Files List
      String[] files = cat.getScratchFiles(bah, app);
      // Retrieve the Template, too.
      String template = cat.getScratchTemplate(bah, app);

      // getScratchFiles returns File.list's result, which is null when the scratch directory is
      // missing or unreadable, so Files is delivered only when a list exists.
      if (files != null)
      {
        context.putDelivery("Files", files);
      }
      if (template != null)
      {
        context.putDelivery("Template", template);
      }

      return bah.includeJsp(context, this);
    }
    // Returning false leaves the request unhandled when scratch is disabled or the client ID is
    // not allowed.
    return false;
  }
}
