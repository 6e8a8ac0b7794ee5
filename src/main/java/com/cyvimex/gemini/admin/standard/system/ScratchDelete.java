/*
 * Deletes one scratch JSP and answers with JSON: the refreshed file list after a delete attempt,
 * or an error object. The request needs scratch enabled and an allowed client ID, checked by
 * SystemCategory. The requested name is reduced to alphanumerics plus ".jsp" before the file path
 * is built under the scratch directory.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.log.ComponentLog;

import java.io.File;

/**
 * Deletes an existing scratch JSP.
 */
public class ScratchDelete
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ScratchDelete()
  {
    super("scratch-delete", "Scratch Delete", "Delete a scratch JSP", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    SystemCategory cat = (SystemCategory)bah.getFunctionCategory("system");
    if (cat.isScratchEnabled(context))
    {
      String filename = cat.getScratchFilename(context);
      // getScratchFilename returns an empty string when no alphanumeric characters remain, so such
      // a request goes straight to the error reply.
      if (StringHelper.isNonEmpty(filename))
      {
        File file = cat.getScratchFile(bah, app, filename);
        if (file.exists())
        {
          // A failed delete is only logged, and the file list is still sent, so the client sees
          // the file still present.
          if (file.delete() == false)
          {
            log.debug("Could not delete scratch file " + filename);
          }
          return GeminiHelper.sendJson(context, "files", cat.getScratchFiles(bah, app));
        }
      }
    }

    // Reached when scratch access is denied, the name is empty or the file does not exist.
    return GeminiHelper.sendJson(context, "error", "Cannot delete.");
  }
}
