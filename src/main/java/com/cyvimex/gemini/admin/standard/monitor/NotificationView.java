/*
 * Displays the notification history of the application's Notifier. The history is turned into
 * JavaScript by a shared writer and placed in the delivery as "notifications" before the
 * function's mustache template renders. If the application has no Notifier, an informational
 * message is shown instead.
 */
package com.cyvimex.gemini.admin.standard.monitor;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.admin.BasicAdminFunction;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.notification.Notification;
import com.cyvimex.gemini.admin.notification.Notifier;
import com.cyvimex.js.JavaScriptWriter;
import com.cyvimex.js.Visitors;
import com.cyvimex.log.ComponentLog;

/**
 * Gemini Admin facility for viewing the Notifications streamed over a Notifier
 * component.
 */
public class NotificationView
    extends BasicAdminFunction
{
  /**
   * Built once and shared by all instances, this writer turns each Notification into an object
   * with five fields read from the named getters.
   */
  private static JavaScriptWriter jsw = JavaScriptWriter.custom()
      .addVisitorFactory(Notification.class, Visitors.forClass(Notification.class,
          "source", "getSource",
          "synopsis", "getSynopsis",
          "details", "getDetails",
          "time", "getTime",
          "severity", "getSeverity"))
      .build();

  /**
   * Constructor.
   */
  public NotificationView()
  {
    super("notifications", "Notifications", "List administrative notifications / alerts", "monitor");
  }

  /**
   * Render the notification list.
   */
  @Override
  public boolean handle(final Context context, final BasicAdminHandler<?> bah,
      final GeminiApplication app, final ComponentLog log)
  {
    Notifier notifier = app.getNotifier();
    if (notifier != null)
    {
      // Extract the notification history.
      context.delivery().put("notifications", jsw.write(notifier.getHistory()));
      // The history must be in the delivery before the template renders, since the template reads
      // it from there.
      return bah.mustache(getTemplateName());
    }
    
    // Handle the condition where no Notifier is used by this application.
    return handleNoNotifier(bah, context);
  }

  /**
   * Static and protected, so it can be called without an instance to produce the same no-Notifier
   * message.
   */
  protected static boolean handleNoNotifier(final BasicAdminHandler<?> bah, final Context context)
  {
    return bah.handleInformation(context, 5, "No Notifier is available within this application.");
  }
}
