/*
 * Executes a scratch JSP within the current request by including it through the servlet
 * RequestDispatcher, so the page's output becomes the admin response. Existence is checked against
 * the physical JSP directory, while the include uses the web-relative JSP directory, with the same
 * admin JSP path, "scratch/" and the reduced filename appended to both. Missing files and failures
 * while running the page are written into the response as text, and the method returns true in
 * both cases.
 */
package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.Infrastructure;
import com.cyvimex.gemini.Request;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.log.ComponentLog;

import java.io.File;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Invokes a scratch JSP file.
 */
public class ScratchRun
    extends BasicAdminFunction
{
  /**
   * Constructor
   */
  public ScratchRun()
  {
    super("scratch-run", "Run Scratch", "Run a scratch JSP", "system", false);
  }

  @Override
  public boolean handle(BasicDispatcher dispatcher, Context context,
      BasicAdminHandler bah, GeminiApplication app, ComponentLog log)
  {
    SystemCategory cat = (SystemCategory)bah.getFunctionCategory("system");
    // Returning false when scratch access is denied leaves the request unhandled.
    if (cat.isScratchEnabled(context))
    {
      String filename = cat.getScratchFilename(context);
      Infrastructure inf = app.getInfrastructure();
      // The physical file is used only for the existence check and the log line, and the include
      // below resolves its own path.
      File jspFile = cat.getScratchFile(bah, app, filename);
      log.debug("Running scratch JSP: " + jspFile);

      if (jspFile.exists())
      {
        // Ensure HTML content type.
        context.setContentType("text/html");

        // Forward all the original request objects to the dispatcher.
        final Request req = context.getRequest();
        try
        {
          final HttpServletRequest request = req.getRawRequest();
          final HttpServletResponse response = req.getRawResponse();
          final ServletContext servletContext = req.getServletContext();

          // Include the JSP.
          RequestDispatcher rd = servletContext.getRequestDispatcher(inf.getJspDirectory()
              + bah.getJspRelativePath() + "scratch/" + filename);
          // include, unlike forward, leaves the response open for further writes, which the catch
          // blocks rely on to append an error report after any partial output.
          rd.include(request, response);
        }
        catch (Exception exc)
        {
          // The exception's trace is written into the page inside a pre block and flushed, so the
          // user sees why the scratch page failed.
          context.print("<h3>Exception while running scratch JSP " + filename + ":</h3>" +
              "<p><pre>");
          context.printException(exc);
          context.print("</pre></p>");
          context.flush();
        }
        catch (Error err)
        {
          // Errors raised by the included page are caught separately and reported the same way
          // instead of leaving the handler.
          context.print("<h3>Error while running scratch JSP " + filename + ":</h3>" +
              "<p><pre>");
          context.printException(err);
          context.print("</pre></p>");
          context.flush();
        }

        return true;
      }
      else
      {
        // A missing file gets a short plain message, and true is still returned because a response
        // was written.
        context.print("File not found.");
        context.flush();
        return true;
      }
    }

    return false;
  }
}
