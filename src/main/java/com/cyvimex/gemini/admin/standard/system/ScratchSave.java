/*
 * Writes the request's "body" text to a scratch JSP, creating or overwriting it, then replies with
 * the refreshed file list as JSON. Access and name reduction follow SystemCategory, as in the
 * other scratch functions. Any failure results in a single "Save failed." reply.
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
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a scratch JSP file.
 */
public class ScratchSave
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ScratchSave()
  {
    super("scratch-save", "Save Scratch", "Save a scratch JSP", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    SystemCategory cat = (SystemCategory)bah.getFunctionCategory("system");
    if (cat.isScratchEnabled(context))
    {
      String filename = cat.getScratchFilename(context);
      if (StringHelper.isNonEmpty(filename))
      {
        // Actually save the file.
        File file = cat.getScratchFile(bah, app, filename);
        // The whole text to store comes from the "body" request parameter.
        String body = context.getString("body");

        // Try to write to disk.
        try (FileOutputStream fos = new FileOutputStream(file))
        {
          // The file list is built before try-with-resources closes the stream; the new file
          // already appears because opening the FileOutputStream created it.
          fos.write(body.getBytes());
          return GeminiHelper.sendJson(context, "files", cat.getScratchFiles(bah, app));
        }
        catch (IOException ioexc)
        {
          // Write failures, including a scratch directory that does not exist, are only logged,
          // and control falls through to the error reply.
          log.debug("IOException while writing scratch file " +
              filename + ": " + ioexc);
        }
      }
    }

    return GeminiHelper.sendJson(context, "error", "Save failed.");
  }
}
