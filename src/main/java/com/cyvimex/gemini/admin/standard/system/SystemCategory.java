package com.cyvimex.gemini.admin.standard.system;

import com.cyvimex.gemini.BasicDispatcher;
import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.Handler;
import com.cyvimex.gemini.Infrastructure;
import com.cyvimex.gemini.admin.AdminFunction;
import com.cyvimex.gemini.admin.AdminFunctionCategory;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.helper.CollectionHelper;
import com.cyvimex.helper.FileHelper;
import com.cyvimex.helper.StringHelper;
import com.cyvimex.scheduler.Scheduler;
import com.cyvimex.util.EnhancedProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * BasicAdmin system management category. This class exists primarily
 * as a holder point for the standard system management functions.
 */
public class SystemCategory
    extends AdminFunctionCategory
{
  /**
   * Maximum length of a requested scratch filename; longer names are
   * truncated.
   */
  public static final int MAXIMUM_SCRATCH_FILENAME_LENGTH = 100;

  /**
   * Whether the scratch JSP writer is enabled (disabled by default). For
   * security reasons, you may only enable this for developers who have
   * local access to the web server.
   */
  private boolean scratchEnabled = false;

  /**
   * Clients that can use the scratch JSP writer. (Localhost by
   * default; a blank list results in anyone being allowed access if they
   * have admin rights.)
   */
  private String[] scratchIP = { "127.0.0.1" };

  /**
   * Constructor
   */
  public SystemCategory()
  {
    super("system", "System Management");
  }

  @Override
  public AdminFunction[] getStandardFunctions()
  {
    return new AdminFunction[] {
        new EventList(),
        new EventPauseResume(),
        new EventRun(),
        new ThreadEnd(),
        new ThreadInterrupt(),
        new ThreadList(),
        new ThreadPauseResume(),
        new ThreadView(),
        new ScratchDelete(),
        new ScratchEdit(),
        new ScratchLoad(),
        new ScratchRun(),
        new ScratchSave() };
  }

  @Override
  public void configure(EnhancedProperties props, BasicAdminHandler bah)
  {
    // Scratch
    scratchEnabled = props.getYesNoProperty(bah.getConfigPrefix() + "ScratchEnabled", scratchEnabled);
    // Both settings keep their defaults when the prefixed properties are absent.
    scratchIP = props.getArrayProperty(bah.getConfigPrefix() + "ScratchIP", scratchIP);
  }

  /**
   * Is the scratch file writer / JSP runner enabled for this user?
   */
  protected boolean isScratchEnabled(Context context)
  {
    if (scratchEnabled)
    {
      // An empty ScratchIP list admits any client. Otherwise the client ID must exactly match one
      // entry.
      return CollectionHelper.isEmpty(scratchIP)
          || CollectionHelper.arrayContains(scratchIP, context.getClientID());
    }
    return false;
  }

  /**
   * Gets the filename for the scratch JSP to be read, written, executed,
   * or deleted.
   */
  protected String getScratchFilename(Context context)
  {
    // Truncation happens before the extension is removed. For example, "my-test.jsp" becomes
    // "my-test", then "mytest", and finally "mytest.jsp". Stripping leaves no dots or slashes, so
    // the name can only refer to a file directly in the scratch directory.
    String filename = FileHelper.replaceExtension(StringHelper.truncate(
        context.getString("jsp"), MAXIMUM_SCRATCH_FILENAME_LENGTH),"");
    filename = StringHelper.stripNonAlphanumeric(filename);
    if (StringHelper.isNonEmpty(filename))
    {
      return filename + ".jsp";
    }
    // An empty string means there is no usable name, and callers check for it with isNonEmpty.
    return "";
  }

  /**
   * Gets a scratch JSP file based on a filename.
   */
  protected File getScratchFile(BasicAdminHandler bah, GeminiApplication app,
      String filename)
  {
    Infrastructure inf = app.getInfrastructure();
    return new File(inf.getJspPhysicalDirectory() + bah.getJspRelativePath()
        + "scratch/" + filename);
  }

  /**
   * Loads the template used in the JSP Scratch file creator.
   */
  protected String getScratchTemplate(BasicAdminHandler bah, GeminiApplication app)
  {
    // The template lives in the scratch directory itself. Its hyphenated name can never come out
    // of getScratchFilename, so the scratch functions cannot load, save or delete it.
    File templateFile = getScratchFile(bah, app, "scratch-template.jsp");
    try
    {
      return FileHelper.toString(templateFile, StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      // A placeholder is returned instead of null, so the editor always receives some template
      // text.
      return "[Unable to read template]";
    }
  }

  /**
   * Return a list of the current scratch files.
   */
  protected String[] getScratchFiles(BasicAdminHandler bah, GeminiApplication app)
  {
    Infrastructure inf = app.getInfrastructure();
    File path = new File(inf.getJspPhysicalDirectory() + bah.getJspRelativePath()
        + "scratch/");
    // File.list returns null when the directory is missing or unreadable, and callers must allow
    // for that.
    return path.list(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        // The template is hidden from the listing, so users see only their own scratch files.
        return !"scratch-template.jsp".equals(name);
      }
    });
  }

  /**
   * Checks to see if a thread dump handler has been registered and, if
   * so, delivers a link.
   */
  protected static void deliverLinkToThreadDump(BasicDispatcher dispatcher,
      Context context)
  {
    // Check to see if the thread dump handler has been registered.
    Handler<?, ?> h = dispatcher.getRoledHandler("threaddump");
    // The link is delivered only when a handler has been registered under the "threaddump" role.
    if (h != null)
    {
      context.putDelivery("ThreadDumpUrl", context.getCmdURL("thddmp-go"));
    }
  }

  /**
   * Returns the application's {@link Scheduler}.  If there is no Scheduler,
   * an information screen is rendered stating that the application does
   * not use an event scheduler.
   *
   * @return a Scheduler object if found, else null
   */
  protected static Scheduler getSchedulerReference(BasicAdminHandler bah,
      GeminiApplication app, Context context)
  {
    // Get the scheduler.
    Scheduler scheduler = app.getInfrastructure().getScheduler();
    // Callers must return at once on null, because the information screen has already been
    // rendered.
    if (scheduler == null)
    {
      bah.handleInformation(context, 5,
          "This application does not use an event scheduler.");
      return null;
    }

    return scheduler;
  }
}
