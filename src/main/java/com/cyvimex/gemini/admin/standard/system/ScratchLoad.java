/*
 * Returns the text of one scratch JSP as JSON under "body", read as UTF-8. It uses the same access
 * check and name reduction as the other scratch functions. A denied client, an empty name, a
 * missing file and a read error all end in one "Load failed." reply.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.GeminiHelper;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.FileHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.log.ComponentLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a scratch JSP file.
 */
public class ScratchLoad
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ScratchLoad()
  {
    super("scratch-load", "Loas Scratch", "Load a scratch JSP", "system", false);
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
        File file = cat.getScratchFile(bah, app, filename);
        // A name that resolves to no existing file skips the read and gets the error reply.
        if (file.exists())
        {
          try
          {
            String body = FileHelper.toString(file, StandardCharsets.UTF_8);
            return GeminiHelper.sendJson(context, "body", body);
          }
          catch (IOException e)
          {
            // The read failure is logged with its exception, and control falls through to the
            // shared error reply.
            log.debug("Exception loading scratch file.", 70, e);
          }
        }
      }
    }

    // One generic error covers every failure path, so the client cannot tell which check failed.
    return GeminiHelper.sendJson(context, "error", "Load failed.");
  }
}
